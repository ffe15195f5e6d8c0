/*
 * Lets the user pick one alarm screen layout from a horizontal list of every AlarmScreenLayout
 * value, and hands the choice to a callback on confirm. The caller must call
 * withCurrentAlarmLayoutType before the view is created, since the adapter and the first scroll
 * read that lateinit field. Taps in the adapter overwrite the field, and confirm passes its latest
 * value to the callback before dismissing. Cancel, swipe-to-hide and pausing all close the sheet
 * without calling the callback.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import adapters.LayoutAdapter
import databinding.SelectAlarmScreenLayoutBinding
import com.dorroro.adaptativealarm.model.AlarmScreenLayout

import kotlin.math.max

class SelectAlarmScreenLayoutBottomSheet() : RoundedBottomSheetDialogFragment() {

    private var binding: SelectAlarmScreenLayoutBinding? = null
    private fun requireBinding() = checkNotNull(binding)

    private var onPositiveCallback: (AlarmScreenLayout) -> Unit = {}
    /**
     * Holds both the starting layout and the most recently tapped one; reading it before it is set
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var currentAlarmLayoutType: AlarmScreenLayout

    companion object

    private fun setupBottomSheetBehavior(dialogInterface: DialogInterface) {
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //DO NOTHING
            }
        })
    }

    /**
     * Sends the last tapped layout, or the starting one if nothing was tapped.
     */
    private fun onConfirmClick(view: View) {
        onPositiveCallback(currentAlarmLayoutType)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                setupBottomSheetBehavior(di)
            }
        }

    /**
     * apply returns the sheet itself, so this chains with withOnPositiveCallback before show().
     */
    fun withCurrentAlarmLayoutType(currentAlarmListLayout: AlarmScreenLayout) = apply {
        this.currentAlarmLayoutType = currentAlarmListLayout
    }

    fun withOnPositiveCallback(onPositiveCallback: (AlarmScreenLayout) -> Unit) = apply {
        this.onPositiveCallback = onPositiveCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SelectAlarmScreenLayoutBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        // The sheet closes whenever its host pauses, so it is never restored without its callback
        // and layout; allowing state loss keeps the dismissal from throwing if state was already
        // saved.
        dismissAllowingStateLoss()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.apply {
            val container = findViewById<View>(R.id.container)
            container.fitsSystemWindows = false
            // The OR keeps the window's existing flags and only adds the light navigation bar.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layouts = AlarmScreenLayout.values().toList()

        requireBinding().layoutsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            itemAnimator = null
            // The adapter reads and writes the selection through these lambdas, matching layouts
            // by code rather than by identity.
            adapter = LayoutAdapter(
                layoutsData = layouts,
                onLayoutSelected = { currentAlarmLayoutType = it },
                isLayoutSelected = { currentAlarmLayoutType.code == it.code }
            )
        }.apply {
            // Treats code as one past the list index, floored at 0: code 3 scrolls to index 2, and
            // code 0 or 1 scrolls to index 0.
            scrollToPosition(max(currentAlarmLayoutType.code - 1, 0))
        }

        requireBinding().confirmButton.setOnClickListener(::onConfirmClick)
        requireBinding().cancelButton.setOnClickListener(::onCancelClick)
    }

}
