/*
 * Holds a response whose fields all have defaults, so it can be built with no arguments and an
 * empty result list.
 */
package com.zenvaro.webservice.responsepojo

import com.example.apielib.model.ApiePackageInfo

data class ApiePackageResp(
    val status: String="",
    val message: String="",
    val tutorial_video: String="",
    val primium_discount: String="",
    val result: List<ApiePackageInfo> = emptyList()
)
