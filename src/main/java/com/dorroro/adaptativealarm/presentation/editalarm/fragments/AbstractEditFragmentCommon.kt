/*
 * Base for the alarm edit fragments. All of them share one activity-scoped AlarmEditor, and each
 * non-null EditState it emits is stored as editedAlarm and editionType, then the subclass hooks
 * run in a fixed order. onCreate builds the premium cache and holidays repository before any view
 * exists, so the hooks can use them. editedAlarm and editionType are lateinit, so isQuickNap,
 * isLocked and isUnlocked throw until the first state arrives. The rest are helpers for read-only
 * text fields, active and inactive styling, and messages.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.WMUFragment
import com.dorroro.adaptativealarm.model.CachedPremium
import com.dorroro.adaptativealarm.model.EditionTypes
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.AppUtils
import com.google.android.material.textfield.TextInputEditText
import location.FragmentCallbacks
import graphics.SaturationFilter
import viewmodels.AlarmEditor
import models.EditState
import repositories.AlarmHolidaysRepository
import repository.AlarmRepository
import views.ImageViewTint

abstract class AbstractEditFragmentCommon : WMUFragment(),
    FragmentCallbacks {

    abstract fun bindViews()
    abstract fun bindListeners()
    abstract fun refreshState()
    abstract fun updateUi()
    abstract fun updateHeader()
    abstract fun updateFooter()
    abstract fun setupDefaults()
    abstract val fragmentKey: String

    protected val fragmentTag: String
        get() = "sampledev:EditFrg" + fragmentKey

    /**
     * activityViewModels makes every edit fragment in the same activity get the same AlarmEditor
     * instance. The factory runs only when none exists yet and hands it the SavedStateHandle and
     * the repository from AppUtils.
     */
    protected val viewModel: AlarmEditor by activityViewModels {
        object : AbstractSavedStateViewModelFactory(this, null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T {
                val ctx = requireContext()
                return AlarmEditor(handle, AppUtils.getAlarmRepository(ctx)) as T
            }
        }
    }

    protected val isQuickNap
        get() = editionType == EditionTypes.DEFAULT_QUICKNAP
    protected val isLocked
        get() = editedAlarm.locked
    protected val isUnlocked
        get() = !editedAlarm.locked

    protected fun setPreferences(p: AlarmRepository) {}

    /**
     * Realise la logique commune de l'editition,
     * de met l'action OnClick sur la View, et l'execute sur le
     * OnFocus
     */
    protected fun bindReadOnlyField(
        tiet: TextInputEditText,
        onClickAction:() -> Unit
    ) {
        // TYPE_NULL blocks typing. The action runs both when the field gains focus and when it is
        // clicked, so it fires however the field is reached.
        tiet.apply {
            inputType = InputType.TYPE_NULL
            setOnFocusChangeListener { view, focus -> onFocusChanged(onClickAction, view, focus) }
            setOnClickListener { view -> onFieldClicked(onClickAction, view) }
        }
    }

    protected fun resetState() { }

    /**
     * A null state is ignored. Views are bound before listeners and before the UI, header and
     * footer updates that read them, so this order must be kept.
     */
    private fun onEditStateChanged(state: EditState?) {
        state ?: return
        this.editedAlarm = state.item
        this.editionType = state.editionType

        bindViews()
        bindListeners()
        refreshState()
        setupDefaults()
        updateUi()
        updateHeader()
        updateFooter()
    }

    private fun onFocusChanged(onClickAction: () -> Unit, view: View,
                                                     hasFocus: Boolean) {
        if(hasFocus){
            onClickAction()
        }
    }

    private fun onFieldClicked(onClickAction: () -> Unit, view: View) {
        onClickAction()
    }

    /**
     * A null array does nothing. GONE, unlike INVISIBLE, frees the hidden views' layout space.
     */
    protected fun setViewsVisible(view: Array<View>?, visible: Boolean) {
        if (view != null) {
            for (v in view) {
                v.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Undoes styleIconActive: label-colour tint and no background, in place of the action colour
     * on a circle.
     */
    protected fun styleIconInactive(iv: ImageView){
        ImageViewTint.setTintColor(iv, ContextCompat.getColor(requireContext(), R.color.text_label))
        iv.background = null
    }

    /**
     * The reloaded state reaches every fragment observing the shared view model through
     * onEditStateChanged.
     */
    fun refreshViewModel() {
        viewModel.reload()
    }

    protected fun styleTextInactive(iv: TextView){
        iv.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_label))
        iv.background = null
    }

    protected fun styleIconActive(iv: ImageView){
        ImageViewTint.setTintColor(iv, ContextCompat.getColor(requireContext(), R.color.action_icon_on_background_color))
        iv.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_circle_app700)
    }

    protected fun styleTextActive(iv: TextView){
        iv.setTextColor(ContextCompat.getColor(requireContext(), R.color.action_icon_on_background_color))
        iv.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_circle_app700)
    }

    protected lateinit var editionType: EditionTypes
    lateinit var editedAlarm: Alarm
    protected lateinit var cachedPremium: CachedPremium
    protected lateinit var alarmHolidaysRepository: AlarmHolidaysRepository

    /**
     * Starts at -1, so isAlarmId(-1) is true until setAlarmId is called.
     */
    private var alarmId: Long = -1

    protected fun isAlarmId(id: Long): Boolean = id == alarmId
    protected fun setAlarmId(id: Long) {
        this.alarmId = id }

    override fun getCallbackContext(): Context = requireContext()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.cachedPremium = CachedPremium(requireContext())
        val prefs = AppUtils.getAlarmRepository(requireContext())
        setPreferences(prefs)
        alarmHolidaysRepository = AppUtils.getAlarmHolidaysRepository(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to viewLifecycleOwner. LiveData sends the current state when the
        // view is recreated, so the hooks run again for each new view.
        viewModel.editState.observe(viewLifecycleOwner) {
            state: EditState? -> onEditStateChanged(state)
        }
    }

    /**
     * requireView throws if called when the fragment has no view.
     */
    protected fun showMessage(idMessage: Int) {
        SaturationFilter.showMessage(idMessage, this.requireView())
    }
}
