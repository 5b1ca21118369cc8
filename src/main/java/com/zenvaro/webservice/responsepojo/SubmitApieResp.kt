/*
 * Holds a submission response made of a status flag, a message and a list of nested Info records.
 */
package com.zenvaro.webservice.responsepojo

data class SubmitApieResp(
    val info: List<Info>,
    val message: String,
    val status: Boolean
) {
    /**
     * Every Info field, ids included, is a String with no default.
     */
    data class Info(
        val apiePackageId: String,
        val apiePackageType: String,
        val drugRecording: String,
        val stationAChart: String,
        val stationIChart: String,
        val stationPChart: String,
        val submission_id: String,
        val userId: String,
        val videoRecording: String
    )
}
