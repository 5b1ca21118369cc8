// Stand-in for apielib's ApiePackageInfo: one APIE package as the app's list and feedback screens use it.
package com.example.apielib.model

import android.os.Parcel
import android.os.Parcelable

data class ApiePackageInfo(
    val apiePackageId: String = "",
    val apieTitle: String = "",
    val apieImage: String = "",
    val feedbackStatus: String = "",
    val feedback: String = "",
    val standardPrice: String = "",
    val expressPrice: String = "",
    val discount: String = "",
    var apiePackageType: String = "",
    var userSelectedPrice: String = "",
    var standardDscPrice: String = "",
    var expressDscPrice: String = "",
    var userSelectedDscPrice: String = "",
    var hostUrl: String = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringArray(
        arrayOf(
            apiePackageId, apieTitle, apieImage, feedbackStatus, feedback, standardPrice, expressPrice, discount,
            apiePackageType, userSelectedPrice, standardDscPrice, expressDscPrice,
            userSelectedDscPrice, hostUrl
        )
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiePackageInfo> {
            override fun createFromParcel(source: Parcel): ApiePackageInfo {
                val v = source.createStringArray()!!
                return ApiePackageInfo(
                    v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13]
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ApiePackageInfo>(size)
        }
    }
}
