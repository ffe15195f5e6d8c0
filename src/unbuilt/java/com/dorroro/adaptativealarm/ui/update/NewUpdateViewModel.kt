/*
 * Downloads a changelog text once, when the view model is created, and exposes it as a state flow
 * of UpdateChangelog; it also launches an update intent for a given update status. fetchChangelog
 * makes the blocking request on the IO dispatcher and writes the text into changelogState, which
 * changelogFlow maps and shares. resolveUpdateStatus acts only when the status action is Launch
 * and ignores every other case.
 */
package com.dorroro.adaptativealarm.ui.update

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.BaseViewModel
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import common.UpdateChangelog
import common.UpdateIntentFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import updater.UpdateAction
import updatestatus.UpdateStatusPair
import java.io.IOException

class NewUpdateViewModel(application: Application) : BaseViewModel(application) {

    companion object

    private val changelogState = MutableStateFlow("")
    /**
     * Sharing runs only while collected, with a 5-second grace period after the last collector
     * leaves; collectors see SharingPolicy.INITIAL until the first value is mapped.
     */
    val changelogFlow = combine(changelogState) {
        UpdateChangelog(it[0])
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), SharingPolicy.INITIAL)

    init {
        fetchChangelog()
    }

    private fun fetchChangelog() {
        viewModelScope.launch(Dispatchers.IO) {
            val client = OkHttpClient()
            val request =
                Request.Builder().url("https://updates.example/wakemeup_changelog_latest.md")
                    .build()
            // A failed download leaves the changelog empty
            val responseBodyText = try {
                // A response without a body, or with an error status, also leaves the changelog empty.
                client.newCall(request).execute().use { result ->
                    if (result.isSuccessful) result.body?.string() ?: "" else ""
                }
            } catch (e: IOException) {
                ""
            }

            // Each outcome, including an empty string after a failure, is written on the main
            // dispatcher, so every fetch ends with exactly one write.
            withContext(Dispatchers.Main) {
                changelogState.value = responseBodyText
            }
        }
    }

    fun resolveUpdateStatus(
        context: Context,
        updateStatus: UpdateStatusPair,
    ) {
        when (updateStatus.second) {
            is UpdateAction.Launch -> {
                with(updateStatus.second as UpdateAction.Launch) {
                    launch(
                        intent = UpdateIntentFactory.create(activity = context),
                        resultCode = 999
                    )
                }
            }
            else -> {}
        }
    }


}
