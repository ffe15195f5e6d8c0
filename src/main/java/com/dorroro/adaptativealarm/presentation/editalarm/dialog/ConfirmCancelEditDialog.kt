/*
 * Shows a bottom sheet asking the user to confirm or cancel after an alarm was modified, and hands
 * each button press to a lambda supplied by the caller. Callers chain setOnConfirmCallback and
 * setOnCancelCallback, which return the dialog itself, before showing it; until they are set, each
 * callback does nothing. onCreateView inflates the binding, onViewCreated wires both buttons, and
 * the companion helpers pass the sheet to the stored callback so that it can dismiss it. Pressing
 * a button does not dismiss the sheet by itself.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ConfirmCancelEditBinding

/**
 * PUBLIC API :
 *    setOnConfirmCallback
 *    setOnCancelCallback
 */

class ConfirmCancelEditDialog : RoundedBottomSheetDialogFragment() {

  private var binding: ConfirmCancelEditBinding? = null
  /**
   * Throws if read before onCreateView assigns binding; onViewCreated runs after that, so its
   * reads find it set.
   */
  private val b get() = binding!!

  private var confirmCallback : (ConfirmCancelEditDialog) -> Unit = { _ -> }
  private var cancelCallback  : (ConfirmCancelEditDialog) -> Unit = { _ -> }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog  {
    // The cast assumes the parent class returns a BottomSheetDialog; any other Dialog type would
    // throw ClassCastException here.
    val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    val title = requireContext().resources.getString(R.string.alarm_has_been_modified)
    dialog.setTitle(title)
    return dialog
  }

  /**
   * Returns this through apply, so both setters can be chained in one expression.
   */
  fun setOnCancelCallback(
      onCancelCallback: (ConfirmCancelEditDialog) -> Unit
  ) = apply { cancelCallback = onCancelCallback }

  fun setOnConfirmCallback(
      onConfirmCallback: (ConfirmCancelEditDialog) -> Unit
  ) = apply { confirmCallback = onConfirmCallback }


  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    binding = ConfirmCancelEditBinding.inflate(layoutInflater, null, false)
    return b.root
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.run {
      // The property is set on the result directly, so the window must contain a view with this id
      // or a NullPointerException follows.
      findViewById<View>(R.id.container).fitsSystemWindows = false
      // OR-ing keeps every flag already set and only adds the light navigation bar flag.
      decorView.systemUiVisibility =
              decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    b.confirmButton.setOnClickListener { onConfirmClicked(this, it) }
    b.cancelButton.setOnClickListener { onCancelClicked(this, it) }
  }

  companion object {
    /**
     * The sheet is passed to the callback so that the caller decides when to dismiss it.
     */
    private fun onConfirmClicked(sheet: ConfirmCancelEditDialog, view: View) {
      sheet.confirmCallback.invoke(sheet)
    }
    private fun onCancelClicked(sheet: ConfirmCancelEditDialog, view: View) {
      sheet.cancelCallback.invoke(sheet)
    }

  }


}
