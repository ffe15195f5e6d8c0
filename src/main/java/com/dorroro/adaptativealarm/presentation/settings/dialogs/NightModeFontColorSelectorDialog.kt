/*
 * Shows a title-less dialog with a colour picker preset to a caller-given colour, plus confirm and
 * cancel buttons. Callers chain setColor and setValueCallback before showing it, and onViewCreated
 * pushes the stored colour into the picker. Confirm passes the picker's current colour to the
 * value callback and then dismisses; cancel only dismisses. Both buttons are wired through the
 * project's onClickSuspend helper.
 */
package com.dorroro.adaptativealarm.presentation.settings.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.utils.onClickSuspend as setSuspendingClickListener
import databinding.FontColorDialogBinding

class NightModeFontColorSelectorDialog: DialogFragment() {

    companion object

    private var binding: FontColorDialogBinding? = null
    private val requireBinding: FontColorDialogBinding get() = binding!!

    /**
     * Does nothing by default, so confirming an unconfigured dialog just closes it.
     */
    private var valueCallback: (NightModeFontColorSelectorDialog, Int) -> Unit = NoOpValueCallback

    /**
     * Colour applied to the picker when the view is created; 0 unless setColor is called first.
     */
    private var color: Int = 0


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        return dialog
    }

    fun setColor(color: Int): NightModeFontColorSelectorDialog {
        this.color = color
        return this
    }

    fun setValueCallback (callback: (NightModeFontColorSelectorDialog, Int) -> Unit): NightModeFontColorSelectorDialog {
        valueCallback = callback
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FontColorDialogBinding.inflate(inflater, container, false)


        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not kept alive.
        binding = null
    }

    override fun onResume() {
        // Width is 90% of the display, e.g. 1440 px gives 1296, with the height wrapping the
        // content.
        this.dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            val width = (size.x * 0.9).toInt()

            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(17)
        }

        super.onResume()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        requireBinding.wallpaperColorPositive.setSuspendingClickListener {
            // The picker is read at click time, so the callback gets the user's choice rather than
            // the preset colour, and it runs before dismiss.
            valueCallback(this@NightModeFontColorSelectorDialog, requireBinding.wallpaperColorPicker.color)
            dismiss()
        }

        requireBinding.wallpaperColorNegative.setSuspendingClickListener {
            dismiss()
        }

        // Only sets the starting colour; later changes in the picker are read on confirm.
        requireBinding.wallpaperColorPicker.setColor(color)
    }

    private object NoOpValueCallback: (NightModeFontColorSelectorDialog, Int) -> Unit {
        override fun invoke(p1: NightModeFontColorSelectorDialog, p2: Int) { }
    }
}
