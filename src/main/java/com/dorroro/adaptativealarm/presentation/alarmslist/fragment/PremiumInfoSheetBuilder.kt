/*
 * Configures an info sheet offering premium activation; cancelling does nothing and confirming
 * starts PremiumActivity from the sheet's activity.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.presentation.premium.PremiumActivity
import com.maxkeppeler.sheets.info.InfoSheet

internal class PremiumInfoSheetBuilder(private val content: StringBuilder) : (InfoSheet) -> Unit {
    override fun invoke(infoSheet: InfoSheet) {
        infoSheet.title(R.string.premium_activation_title)
        // The builder is read when the sheet is configured, so text appended before then is
        // included.
        infoSheet.content(content.toString())
        infoSheet.onNegative(R.string.cancel) { }
        infoSheet.onPositive(R.string.premium_pack) {
            PremiumActivity.launchForResult(infoSheet.requireActivity())
        }
    }
}
