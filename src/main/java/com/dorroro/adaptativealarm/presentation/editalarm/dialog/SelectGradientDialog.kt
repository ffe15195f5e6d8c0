/*
 * Lets the user pick a gradient from a horizontal list of every Gradient value except NONE, and on
 * the positive button passes the chosen gradient's code to a callback. withSelectedCode sets the
 * starting choice, which is used only when no saved state exists. The choice lives in
 * currentGradient, whose setter refreshes the list, and it is saved to the bundle so it survives
 * recreation.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

import adapter.GradientAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorroro.adaptativealarm.model.Gradient
import databinding.SelectGradientBinding
import kotlin.math.max

class SelectGradientDialog : DialogFragment() {

    /**
     * Assigning a value refreshes the whole list once the adapter exists, so the selection shown
     * follows this field.
     */
    var currentGradient = Gradient.ANIM_WHEAT_SALMON
        set(value) {
            field = value
            // The adapter does not exist yet when the state is restored in onCreate
            if (::gradientAdapter.isInitialized) {
                gradientAdapter.notifyDataSetChanged()
            }
        }

    /**
     * Starting code set by withSelectedCode; it sets the initial scroll position and, on a fresh
     * start, the initial currentGradient.
     */
    private var selectedCode = Gradient.ANIM_WHEAT_SALMON.code
    private var _binding: SelectGradientBinding? = null
    private val binding get() = _binding!!
    private lateinit var gradientAdapter: GradientAdapter
    private var onPositiveCallback: (Int) -> Unit = { }

    /**
     * Sends the code of currentGradient, not selectedCode, so a choice made in the list wins.
     */
    private fun onPositiveClick(view: View) {
        onPositiveCallback(currentGradient.code)
        dismiss()
    }

    private fun onNegativeClick(view: View) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun withSelectedCode(code: Int): SelectGradientDialog {
        selectedCode = code
        return this
    }

    fun withCallback(callback: (Int) -> Unit): SelectGradientDialog {
        onPositiveCallback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden on the host activity's window while this dialog is open.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        savedInstanceState?.let {
            // Restores the choice before the adapter exists, which is why the setter checks
            // isInitialized.
            currentGradient = Gradient.fromCode(it.getInt(SAVE_INSTANCE_STATE_CODE), false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SelectGradientBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the adapter before the binding is cleared and while the RecyclerView is still
        // reachable.
        binding.gradientList.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            // Width is 98% of the display, e.g. 1080 gives 1058, while the height wraps the
            // content.
            window.setLayout((size.x * 0.98).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVE_INSTANCE_STATE_CODE, currentGradient.code)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gradientAdapter = GradientAdapter(requireContext(), this)

        // List order follows the declaration order of Gradient, with NONE skipped.
        for (gradient in Gradient.values()) {
            if (gradient != Gradient.NONE) {
                gradientAdapter.addGradient(gradient)
            }
        }

        binding.gradientList.run {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // No item animations run when the setter refreshes the whole list.
            itemAnimator = null
            adapter = gradientAdapter
            // Scrolls to selectedCode - 1, clamped at zero, e.g. code 3 gives position 2 and code
            // 0 gives position 0.
            scrollToPosition(max(selectedCode - 1, 0))
        }

        binding.positiveButton.setOnClickListener(::onPositiveClick)
        binding.negativeButton.setOnClickListener(::onNegativeClick)
        // On recreation onCreate has already restored the choice, so only a fresh start seeds it
        // from selectedCode; the adapter exists by now, so this assignment also refreshes the
        // list.
        if (savedInstanceState == null) currentGradient = Gradient.fromCode(selectedCode, false)
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the current gradient's code and
         * onCreate reads it back.
         */
        private const val SAVE_INSTANCE_STATE_CODE = "savedstatecode"
    }
}
