/*
 * Carries a premium flag, a message and a status flag, none of which has a default.
 */
package com.zenvaro.webservice.responsepojo

data class PremiumuserResp(
    val is_premium: Boolean,
    val message: String,
    val status: Boolean
)
