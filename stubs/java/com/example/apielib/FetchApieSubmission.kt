// Stand-in for apielib's FetchApieSubmission: opens apielib's own recording screen and reads back its submission.
package com.example.apielib

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.example.apielib.model.ApieSubmission
import com.example.apielib.model.ApiePackageInfo

class FetchApieSubmission : ActivityResultContract<ApiePackageInfo?, ApieSubmission?>() {

    override fun createIntent(context: Context, input: ApiePackageInfo?): Intent =
        Intent(ACTION_RECORD_APIE).putExtra(EXTRA_PACKAGE_INFO, input)

    override fun parseResult(resultCode: Int, intent: Intent?): ApieSubmission? {
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        fun file(name: String) = intent.getStringExtra(name) ?: ""
        return ApieSubmission(
            file(EXTRA_PACKAGE_ID),
            intent.getStringExtra(EXTRA_PACKAGE_TYPE),
            file(EXTRA_STATION_A_CHART),
            file(EXTRA_STATION_P_CHART),
            file(EXTRA_STATION_I_CHART),
            file(EXTRA_DRUG_RECORDING),
            file(EXTRA_VIDEO_RECORDING)
        )
    }

    companion object {
        const val ACTION_RECORD_APIE = "com.example.apielib.RECORD_APIE"
        const val EXTRA_PACKAGE_INFO = "apiePackageInfo"
        const val EXTRA_PACKAGE_ID = "apiePackageId"
        const val EXTRA_PACKAGE_TYPE = "apiePackageType"
        const val EXTRA_STATION_A_CHART = "stationAChart"
        const val EXTRA_STATION_P_CHART = "stationPChart"
        const val EXTRA_STATION_I_CHART = "stationIChart"
        const val EXTRA_DRUG_RECORDING = "drugRecording"
        const val EXTRA_VIDEO_RECORDING = "videoRecording"
    }
}
