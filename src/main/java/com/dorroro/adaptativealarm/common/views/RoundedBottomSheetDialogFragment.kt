/*
 * Base bottom sheet fragment that builds its dialog with the BottomSheetDialogTheme style and,
 * once its view exists, gives subclasses the sheet's BottomSheetBehavior and a CachedPremium.
 */
package com.dorroro.adaptativealarm.common.views

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.CachedPremium
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected lateinit var mBehavior: BottomSheetBehavior<*>

    protected lateinit var cachedPremium: CachedPremium

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The behavior comes from the view's parent container, not the view itself; subclasses can
        // use both fields only after calling super.onViewCreated.
        mBehavior = BottomSheetBehavior.from(view.parent as View)

        cachedPremium = CachedPremium(requireContext())
    }

    /**
     * onCreateDialog passes this value as the dialog's theme.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
