/*
 * Shows a full color picker in a dialog and reports the outcome through a Callback. newInstance
 * stores the callback and starting color, and onCreateView loads that color into the
 * ColorPickerView and wires the OK and Cancel buttons. OK passes the picker's current color to
 * onColorSelected and dismisses, while Cancel cancels the dialog so that onCancel calls
 * onCancelled. The starting color survives recreation through the saved-state bundle, but the
 * callback does not.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import com.rarepebble.colorpicker.ColorPickerView

class FullColorPickerDialog : DialogFragment() {

    interface Callback {
        fun onColorSelected(dialog: FullColorPickerDialog, newColor: Int)
        fun onCancelled()
    }

    companion object {
        fun newInstance(callBack: FullColorPickerDialog.Callback,
                        color: Int): FullColorPickerDialog {
            val dialog =
                FullColorPickerDialog()

            dialog.configure(callBack, color)
            return dialog
        }
    }

    /**
     * Held only in memory; after the fragment is recreated it is null, and the ?. calls skip the
     * notification.
     */
    private var callBack: Callback? = null
    private var colorPickerView: ColorPickerView? = null
    /**
     * The starting color; the picker's later edits are not copied back here, so saved state keeps
     * this value.
     */
    private var color = 0

    fun configure(callBack: Callback, color: Int) {
        this.callBack = callBack
        this.color = color
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callBack?.onCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This sets the hosting activity's window, not the dialog's, so that the soft keyboard
        // stays hidden.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        savedInstanceState?.let {
            color = it.getInt("color")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutView: View = inflater.inflate(R.layout.dialog_full_color_picker, container,
            false)
        colorPickerView = layoutView.findViewById<View>(R.id.color_picker_view) as ColorPickerView
        colorPickerView?.color = color

        val positiveButton: Button = layoutView.findViewById<View>(R.id.ok) as Button
        positiveButton.setOnClickListener{
            onOkClicked(it)
        }
        val negativeButton: Button = layoutView.findViewById<View>(R.id.cancel) as Button
        negativeButton.setOnClickListener{
            onCancelClicked(it)
        }

        return layoutView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The feature request has to come before the dialog's content is set, which DialogFragment
        // does after this method returns.
        val dialog = super.onCreateDialog(savedInstanceState)

        /** Request a window without the title  */
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("color", color)
    }

    private fun onOkClicked(view: View) {
        // Tell the listener that the caller has selected a color.
        notifyColorSelected()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        // The OnCancelListener will notify the listener that we were cancelled
        dialog?.cancel()
    }

    private fun notifyColorSelected() {
        // The view is assigned in onCreateView, and this runs only from the OK button, so the view
        // already exists here.
        callBack?.onColorSelected(this, colorPickerView!!.color)
    }

    override fun onPause(){
        super.onPause()
        // Any pause, such as leaving the app, closes the dialog; dismiss does not go through
        // onCancel, so neither callback method is called.
        this.dismiss()
    }
}
