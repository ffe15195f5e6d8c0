/*
 * Creates the alarm view model for the alarms list fragment, using the host activity's
 * application.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import viewmodel.AlarmViewModel

class AlarmViewModelFactory(private val fragment: AlarmsListFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        val application = fragment.requireActivity().application
        // Whatever modelClass is requested, this returns an AlarmViewModel, and the unchecked cast
        // holds only when T is that class.
        return AlarmViewModel(application) as T
    }
}
