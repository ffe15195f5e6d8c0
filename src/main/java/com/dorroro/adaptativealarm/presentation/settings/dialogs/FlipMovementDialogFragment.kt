/*
 * Shows a centered dialog for editing the flip-movement setting as an integer. The input starts
 * with defaultValue; OK parses the text, stores it through the settings repository, hides the
 * keyboard, dismisses the dialog and runs the positive callback. Callers chain setDefaultValue and
 * setPositiveCallback before showing. onResume sizes the window to 90% of the display width and
 * asks for the soft keyboard, while Cancel only hides the keyboard and dismisses. Every pause also
 * dismisses the dialog, so it never stays across the app going to the background.
 */
package com.dorroro.adaptativealarm.presentation.settings.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.utils.settingsRepositoryOf
import com.dorroro.adaptativealarm.utils.setOnClickCoroutine
import databinding.FlipMovementBinding

class FlipMovementDialogFragment : DialogFragment() {
    private var _binding: FlipMovementBinding? = null
    private val binding get() = _binding!!

    /**
     * Put into the input in onViewCreated, so it must be set before the view is created to appear.
     */
    private var defaultValue: Int = 10
    private var positiveCallback: FlipMovementDialogFragment.() -> Unit = {}


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With no title bar and a transparent window background, only the inflated layout is
        // visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setPositiveCallback(positiveCallback: FlipMovementDialogFragment.() -> Unit): FlipMovementDialogFragment =
        this.apply {
            this.positiveCallback = positiveCallback
        }

    /**
     * value to display by default in input.
     */
    fun setDefaultValue(defaultValue: Int): FlipMovementDialogFragment =
        this.apply {
            this.defaultValue = defaultValue
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FlipMovementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onResume() {
        // Set layout width to 90% of the display width, height to wrap_content
        dialog?.window?.let { window ->
            val size = with(Point()) { window.windowManager.defaultDisplay.getSize(this); this }
            // For example, a 1080 px wide display gives a width of 972 px, and the height wraps
            // the content.
            val screenWidth = (size.x * 0.9).toInt()
            window.setLayout(
                screenWidth, // Width
                ViewGroup.LayoutParams.WRAP_CONTENT // Height
            )
            window.setGravity(Gravity.CENTER)
        }
        super.onResume()
        // The keyboard is requested after super.onResume, once the window is sized and resumed.
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.input, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ok.setOnClickCoroutine {
            val value = binding.input.text?.toString() ?: ""
            // Text that fails to parse, such as "" or "abc", becomes 10, and "25" becomes 25.
            val intValue = runCatching { value.toInt() }.getOrDefault(10)
            // An entry of -1 runs the callback and dismisses without saving and without hiding the
            // keyboard.
            if (intValue == -1) { // -1 = dismiss, cancel not saved
                positiveCallback()
                dismiss()
                return@setOnClickCoroutine
            }
            val repo = settingsRepositoryOf()
            // Only values other than -1 reach the repository, including the fallback 10 for text
            // that does not parse.
            repo.saveFlipMovement(intValue)
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            dismiss()
            // The callback runs with this fragment as receiver after dismissal has been requested.
            positiveCallback()
            dismiss()
        }

        binding.cancel.setOnClickCoroutine {
            // Cancel leaves the stored setting unchanged and never runs the positive callback.
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            dismiss()
        }
        // Fills the input with the caller's default, or 10 if setDefaultValue was never called.
        binding.input.setText(defaultValue.toString())
    }

    companion object {

    }



}
