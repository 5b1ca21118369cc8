package com.zenvaro.adapter

import com.example.apielib.model.ApiePackageInfo

/**
 * Receives a row's package when its buy or feedback action is chosen.
 */
interface OnApieItemInteractionListener {
    fun onApieItemBuyClicked(apiePackageInfo : ApiePackageInfo)

    fun onApieItemFeedbackClicked(apiePackageInfo : ApiePackageInfo)
}
