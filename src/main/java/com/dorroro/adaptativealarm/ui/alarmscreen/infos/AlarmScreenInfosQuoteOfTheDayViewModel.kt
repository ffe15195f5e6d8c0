/*
 * Exposes the quote of the day as a StateFlow that starts as Loading. It wraps each quote that
 * QuoteRepository emits in a QuoteResult.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.infos

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import quotes.QuoteRepository
import uistate.QuoteResult

class AlarmScreenInfosQuoteOfTheDayViewModel(
    application: Application
) : BaseViewModel(application) {
    private val quoteRepository = QuoteRepository(application)
    val quote : StateFlow<SharingPolicy?> = combine(quoteRepository.quoteOfTheDayFlow()) { (quote) ->
            QuoteResult(quote)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SharingPolicy.Loading
        )

    companion object
}
