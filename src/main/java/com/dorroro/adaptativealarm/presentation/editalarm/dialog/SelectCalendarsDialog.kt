/*
 * Shows a centred dialog that lists the device's calendars, lets the user pick one and enter a
 * title and description, and reports the choice through a callback. Callers configure it with
 * setSelectedCalendar and withTags, then call showWithCallback, which stores the callback and
 * shows the fragment. Once the fragment is started, calendars are read on the IO dispatcher into
 * the shared calendars list, and the adapter is then built on the main thread with the preselected
 * calendar. Confirm reads the selection from the adapter rather than from the selectedCalendar
 * field, calls the callback only when a calendar is selected, and always dismisses.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import calendar.CalendarEventReader
import com.dorroro.adaptativealarm.model.SynchableCalendar
import databinding.SelectCalendarsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCalendarsDialog : DialogFragment() {

  // region Fields
  private var _binding: SelectCalendarsBinding? = null
  /**
   * Throws outside the span from onCreateView to onDestroyView, because _binding is null there.
   */
  private val binding get() = _binding!!

  /**
   * Cleared and refilled each time the loading coroutine runs, so repeated loads do not duplicate
   * entries.
   */
  private val calendars : MutableList<SynchableCalendar> = ArrayList()
  /**
   * Copied into titleInput only in onViewCreated, so withTags must be called before the view is
   * created to have any effect.
   */
  private var tags = ""
  /**
   * Starting selection handed to the adapter; assignSelectedCalendar overwrites it when the user
   * picks a row.
   */
  private var selectedCalendar : SynchableCalendar? = null

  private var positiveCallback : (SynchableCalendar, String, String) -> Unit =
          { _, _, _ -> }
  // endregion

  // region Lifecycle
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // With a transparent window background, only what the inflated layout draws is visible.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return dialog
  }

  fun showWithCallback(
        positiveCallback : (SynchableCalendar,String, String) -> Unit,
        transaction: FragmentManager,
        tag: String
  ){
    this.positiveCallback = positiveCallback
    this.show(transaction, tag)
  }

  fun setSelectedCalendar(calendar: SynchableCalendar?) = apply {
    selectedCalendar = calendar
  }

  fun withTags(tags: String) = apply { this.tags = tags }

  // Accepts tags but leaves the dialog unchanged
  fun ignoreTags(tags: String) = apply { }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View? {
    _binding = SelectCalendarsBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    // Detaches the adapter while the binding is still non-null; _binding is cleared only after
    // super.onDestroyView.
    binding.filterCalendarsRv.adapter = null
    super.onDestroyView()
    _binding = null
  }

  override fun onResume() {
    dialog?.window?.run {
      val point = Point()
      this.windowManager.defaultDisplay.getSize(point)
      // Takes 98% of the display width and 60% of its height; for example, a 1080x2340 display
      // gives a 1058x1404 window.
      this.setLayout((point.x * 0.98).toInt(), (point.y * 0.60).toInt())
      this.setGravity(Gravity.CENTER)
    }
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.filterCalendarsRv.run {
      layoutManager = LinearLayoutManager(activity)
      itemAnimator = null
    }

    binding.titleInput.setText(tags)
    binding.cancelButton.setOnClickListener { onCancelClicked(this, it) }
    binding.confirmButton.setOnClickListener { onConfirmClicked(this, it) }

    // launchWhenStarted suspends until the lifecycle reaches at least STARTED, so the query waits
    // until the dialog is showing.
    lifecycleScope.launchWhenStarted {
      withContext(Dispatchers.IO){
        // The list is changed on the IO dispatcher and read on Main only after this withContext
        // returns, so the two steps never overlap.
        calendars.clear()
        calendars.addAll(
          CalendarEventReader.queryCalendars(requireContext(), requireContext().contentResolver, null, "")
        )
      }

      withContext(Dispatchers.Main){
        binding.filterCalendarsRv.run {
          // The adapter receives the current selectedCalendar as its preselection, and its
          // selection callback writes the choice back into that field.
          adapter =  SelectCalendarDialogListAdapter(selectedCalendar, binding.filterCalendarsRv)
                  .withCalendars(calendars)
                  .withOnCalendarSelected { synchableCalendar ->
                    assignSelectedCalendar(this@SelectCalendarsDialog, synchableCalendar)
                  }
        }
      }
    }
  }
  // endregion

  // region Private Helpers
  companion object {

    private fun assignSelectedCalendar(dialog: SelectCalendarsDialog, calendar: SynchableCalendar) {
      dialog.selectedCalendar = calendar
    }

    private fun onCancelClicked(dialog: SelectCalendarsDialog, view: View) {
      dialog.dismiss()
    }

    private fun onConfirmClicked(dialog: SelectCalendarsDialog, view: View) {
      // The safe cast gives null if confirm is pressed before the calendars have loaded, and then
      // no callback fires.
      val adapter = dialog.binding.filterCalendarsRv.adapter as? SelectCalendarDialogListAdapter
      val inputTitle = dialog.binding.titleInput.text.toString()
      val inputDesc : String = dialog.binding.descriptionInput.text.toString()
      val selectedCalendar : SynchableCalendar? = adapter?.getSelectedCalendar()

      // Invoked only when a calendar is selected; dismiss below runs in either case.
      selectedCalendar?.run { dialog.positiveCallback(this, inputTitle, inputDesc) }
      dialog.dismiss()
    }
  }
  // endregion
}
