/*
 * Lets the user pick an alarm layout type from a horizontal list inside a preference dialog, and
 * saves the choice when the dialog is confirmed. When the dialog view is bound, the current type
 * is read from AlarmDefaults. An AlarmLayoutAdapter is then filled with every AlarmLayoutType and
 * given this preference. Each assignment to layoutType refreshes that adapter. On a positive
 * close, layoutType is written back through AlarmDefaults, the summary is rebuilt from the stored
 * value, and change listeners receive the type.
 */
package com.dorroro.adaptativealarm.view.dialogs.alarmlayouts

import android.app.AlertDialog
import android.content.Context
import android.content.res.TypedArray
import android.os.Parcelable
import android.preference.DialogPreference
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.preferences.AlarmDefaults

class AlarmLayoutDialogPreference : DialogPreference {

	private var dialogView: View? = null
	private var recyclerView: RecyclerView? = null
	private var adapter: AlarmLayoutAdapter? = null

	/**
	 * Holds the selection while the dialog is open. It starts as the stored type at bind time, and
	 * it is what onDialogClosed saves. Before onBindDialogView creates the adapter, the safe call
	 * skips the refresh.
	 */
	var layoutType: AlarmLayoutType? = null
		set(value) {
			field = value
			adapter?.refresh()

		}

	private val mContext: Context

	companion object {
		/**
		 * Reads the stored type, not layoutType. As an expression, the when must cover every enum
		 * value, so a new AlarmLayoutType needs a branch here.
		 */
		fun getLayoutName(context: Context): String {
			return when (AlarmDefaults.getLayoutType(context)) {
				AlarmLayoutType.STANDARD -> context.resources.getString(R.string.alarm_layout_standard)
				AlarmLayoutType.BIGBUTTONS -> context.resources.getString(R.string.alarm_layout_big_buttons)
				AlarmLayoutType.ROUNDED_PICTURE -> context.resources.getString(R.string.alarm_layout_rounded)
			}
		}
	}

	constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {

		this.mContext = mContext

		// onBindDialogView looks for alarm_layouts_rv inside this layout.
		dialogLayoutResource = R.layout.dialog_preferences_alarm_layouts

		setTitle(R.string.alarm_layout_dialog_title)

	}

	override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
		super.onPrepareDialogBuilder(builder)
		builder.setTitle(context.resources.getString(R.string.alarm_layout_dialog_title)).setCancelable(true)
	}

	override fun onBindDialogView(view: View) {
		super.onBindDialogView(view)

		dialogView = view
		// Assigned before the adapter exists, so the setter's refresh does nothing at this point.
		layoutType = AlarmDefaults.getLayoutType(mContext)
		recyclerView = view.findViewById<View>(R.id.alarm_layouts_rv) as RecyclerView
		adapter = AlarmLayoutAdapter(context, this)
		for (layout in AlarmLayoutType.values()) {
			adapter!!.add(layout)
		}

		recyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
		// With no item animator, the refreshes triggered by layoutType change items without
		// animation.
		recyclerView!!.itemAnimator = null
		recyclerView!!.adapter = adapter

		// Bring the currently stored layout into view
		when (AlarmDefaults.getLayoutType(mContext)) {
			// These positions are fixed numbers per type, independent of the order values() gave
			// the adapter above.
			AlarmLayoutType.STANDARD -> recyclerView!!.a(0)
			AlarmLayoutType.BIGBUTTONS -> recyclerView!!.a(1)
			AlarmLayoutType.ROUNDED_PICTURE -> recyclerView!!.a(2)
		}
	}

	/**
	 * The preference's own persisted value is not used; the current type comes from AlarmDefaults
	 * in onBindDialogView.
	 */
	override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
		// Intentionally empty
	}

	override fun onGetDefaultValue(array: TypedArray, index: Int): Any? {
		return array.getString(index)
	}

	override fun onRestoreInstanceState(state: Parcelable) {
		super.onRestoreInstanceState(state)
	}


	/**
	 * A negative close leaves AlarmDefaults and the summary untouched. If layoutType is null, no
	 * branch matches and nothing is saved, yet the summary is refreshed and listeners receive
	 * null.
	 */
	override fun onDialogClosed(positiveResult: Boolean) {
		if (positiveResult) {
			when (layoutType) {
				AlarmLayoutType.STANDARD -> AlarmDefaults.saveStandardLayout(mContext)
				AlarmLayoutType.BIGBUTTONS -> AlarmDefaults.saveBigButtonsLayout(mContext)
				AlarmLayoutType.ROUNDED_PICTURE -> AlarmDefaults.saveRoundedPictureLayout(mContext)
			}

			updateSummary()
			// The listener's return value is ignored, because the value was already saved above.
			this.callChangeListener(layoutType)
		}
	}

	fun updateSummary() {
		summary = getLayoutName(mContext)
	}

}
