/*
 * Shows a dialog for editing a decimal movement value, prefilled from a value the caller sets (4
 * by default). On OK the text is parsed as a Float. A parse failure shows a toast and keeps the
 * dialog open. Exactly -1 only invokes the callback. Any other value is saved to the settings
 * repository before the keyboard is hidden, the dialog is dismissed and the callback runs. Cancel
 * hides the keyboard and closes without saving or invoking the callback, and any pause closes the
 * dialog.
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
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.AppUtils
import databinding.RingtoneMovementDialogBinding
import G5.ToastNotifier as ToastHelper

class RingtoneMovementDialogFragment : DialogFragment() {


    /**
     * Receives only the dialog, not the value; OK invokes it on the -1 path and after saving.
     */
    private var positiveCallback: (RingtoneMovementDialogFragment) -> Unit = {}
    /**
     * Only seeds the input text, e.g. 4f shows as "4.0"; OK reads the text, never this field.
     */
    private var movementValue: Float = 4f

    private var binding: RingtoneMovementDialogBinding? = null
    private val requireBinding: RingtoneMovementDialogBinding
        get() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setPositiveCallback(positiveCallback: (RingtoneMovementDialogFragment) -> Unit)
            : RingtoneMovementDialogFragment {
        this.positiveCallback = positiveCallback
        return this
    }

    /**
     * Affects the prefill only if called before onViewCreated, which reads the value once.
     */
    fun setMovementValue(movementValue: Float)
            : RingtoneMovementDialogFragment {
        this.movementValue = movementValue
        return this
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RingtoneMovementDialogBinding.inflate(
            inflater,
            container,
            false
        )
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground closes the dialog without saving or invoking the callback.
        this.dismiss()
    }

    override fun onResume() {
        val dialog: Dialog? = this.dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val size = Point()
                window
                    .windowManager
                    .defaultDisplay
                    .getSize(size)
                // Same sizing as the other settings dialogs: 90% of the display width, height
                // wrapping the content.
                val width = size.x * 0.9
                dialog.window?.setLayout(
                    width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
                )

                window.setGravity(Gravity.CENTER)
            }
        }
        super.onResume()
        // A detached fragment simply skips showing the keyboard instead of throwing.
        val activity = this.activity ?: return
        val imm: InputMethodManager = activity
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(requireBinding.input, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppUtils.onClick(requireBinding.ok) {
            // Null text becomes an empty string, which toFloat rejects, so the toast path below
            // covers it.
            val valueStr = requireBinding.input.text?.toString() ?: ""

            // Any parse failure, including empty text, shows a toast and keeps the dialog open.
            val value = try {
                valueStr.toFloat()
            } catch (t: Throwable) {
                ToastHelper.show(
                    requireContext(),
                    R.string.settings_category_movement_decimal_number_mandatory,
                    Toast.LENGTH_LONG
                )
                return@onClick
            }

            // Typing "-1" or "-1.0" skips saving; the keyboard is not hidden on this path before
            // dismissal.
            if (value == -1f) {
                positiveCallback.invoke(this)
                dismiss()
                return@onClick
            }

            // Saving happens before the callback runs, so a callback that reads the repository
            // sees the new value.
            AppUtils.settingsRepository(this)
                .saveMovementValue(value)

            val imm: InputMethodManager = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // The input's window token is used to hide the keyboard before dismissal removes that
            // window.
            imm.hideSoftInputFromWindow(requireBinding.input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            dismiss()
            positiveCallback.invoke(this)
            dismiss()
        }

        // Cancel never saves and never invokes the positive callback.
        AppUtils.onClick(requireBinding.cancel) {
            val imm: InputMethodManager = requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(requireBinding.input.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            dismiss()
        }

        requireBinding.input.setText(movementValue.toString())

    }

    companion object
}
