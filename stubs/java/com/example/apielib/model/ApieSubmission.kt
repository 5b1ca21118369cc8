// Stand-in for apielib's ApieSubmission: the recordings and charts made for one APIE package (file paths).
package com.example.apielib.model

data class ApieSubmission(
    val apiePackageId: String = "",
    val apiePackageType: String? = null,
    val stationAChart: String = "",
    val stationPChart: String = "",
    val stationIChart: String = "",
    val drugRecording: String = "",
    val videoRecording: String = ""
)
