/*
 * Shows a title-less dialog with a transparent window background where the user edits a
 * whole-number temperature and applies it. Callers chain setTemperature, setValueCallback and
 * setDismissCallback before showing it; the stored temperature is only written into the field in
 * onViewCreated. Apply passes the value to the value callback only when the text parses as an Int,
 * while the close button and a cancel both report through the dismiss callback. The view binding
 * exists only between onCreateView and onDestroyView, and the dialog dismisses itself whenever it
 * pauses.
 */
package com.dorroro.adaptativealarm.presentation.settings.dialogs

import android.app.Dialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import databinding.TemperatureDialogBinding

class MinimumMaximumTemperatureDialog : DialogFragment() {

    companion object

    /**
     * Null outside the view lifecycle; reading requireBinding then throws.
     */
    private var binding: TemperatureDialogBinding? = null
    private val requireBinding: TemperatureDialogBinding get() = binding!!

    /**
     * Initial value shown in the field; 0 unless setTemperature is called first.
     */
    private var temperature: Int = 0

    /**
     * The callbacks do nothing by default, so the dialog works even if the caller registers
     * neither.
     */
    private var valueCallback: (MinimumMaximumTemperatureDialog, Int) -> Unit = NoOpValueCallback
    private var dismissCallback: (MinimumMaximumTemperatureDialog) -> Unit = NoOpDismissCallback


    /**
     * Drops the title bar and clears the window background so only the layout's own background
     * shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        return dialog
    }

    /**
     * Returns this so setup can be chained, e.g. setTemperature(20).setValueCallback(cb).
     */
    fun setTemperature(temp: Int): MinimumMaximumTemperatureDialog {
        temperature = temp
        return this
    }

    fun setDismissCallback(callback: (MinimumMaximumTemperatureDialog) -> Unit): MinimumMaximumTemperatureDialog{
        dismissCallback = callback
        return this
    }

    fun setValueCallback (callback: (MinimumMaximumTemperatureDialog, Int) -> Unit): MinimumMaximumTemperatureDialog {
        valueCallback = callback
        return this
    }

    /**
     * Runs on back press or outside touch, reporting to the dismiss callback after the base class
     * handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissCallback(this@MinimumMaximumTemperatureDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = TemperatureDialogBinding.inflate(inflater, container, false)


        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as leaving the app, closes the dialog; this path calls neither callback.
        dismiss()
    }

    override fun onResume() {
        // Sized before super.onResume: width is 90% of the display, e.g. 1080 px gives 972, and
        // height wraps the content.
        this.dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            val width = (size.x * 0.9).toInt()

            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(17)
        }

        super.onResume()

        val imm = this@MinimumMaximumTemperatureDialog.requireActivity()
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT lets the system decline to show the keyboard.
        imm.showSoftInput(requireBinding.minimumMaximumTemperature, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        val temperatures = Array(600) {(it-300).toString()}

        requireBinding.minimumMaximumTemperatureApply.setOnClickListener(::onPositiveClick)

        // The text is set before the watcher is added, so the initial value does not run the
        // watcher.
        requireBinding.minimumMaximumTemperature.setText(temperature.toString())
        requireBinding.minimumMaximumTemperature.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                // A blank field greys out and disables Apply; any text, even just "-", enables it.
                if (p0 != null && !TextUtils.isEmpty(p0.toString())) {
                    requireBinding.minimumMaximumTemperatureApply.setTextColor(ContextCompat.getColor(requireActivity(), R.color.app_700))
                    requireBinding.minimumMaximumTemperatureApply.isEnabled = true
                } else {
                    requireBinding.minimumMaximumTemperatureApply.setTextColor(ContextCompat.getColor(requireActivity(), R.color.grey_700))
                    requireBinding.minimumMaximumTemperatureApply.isEnabled = false
                }

            }

            override fun beforeTextChanged(p0: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(p0: Editable) {
            }
        })


        requireBinding.minimumMaximumTemperatureClose.setOnClickListener(::onNegativeClick)
    }

    /**
     * Blank or non-numeric text such as "-" or "12a" is ignored; a valid value goes to the
     * callback and the dialog stays open.
     */
    private fun onPositiveClick(v: View) {
        val value = requireBinding.minimumMaximumTemperature.text.toString()
        if (!TextUtils.isEmpty(value))
            value.toIntOrNull()?.let { valueCallback(this@MinimumMaximumTemperatureDialog, it) }
    }

    private fun onNegativeClick(v: View) {
        // Dismisses first, then reports to the dismiss callback.
        dismiss()
        dismissCallback(this@MinimumMaximumTemperatureDialog)
    }

    private object NoOpValueCallback: (MinimumMaximumTemperatureDialog, Int) -> Unit {
        override fun invoke(p1: MinimumMaximumTemperatureDialog, p2: Int) { }
    }

    private object NoOpDismissCallback: (MinimumMaximumTemperatureDialog) -> Unit {
        override fun invoke(p1: MinimumMaximumTemperatureDialog) { }
    }
}
