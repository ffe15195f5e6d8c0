package com.dorroro.adaptativealarm.demo

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.AlarmDaoProvider

/**
 * The edition a signed-in user runs: the purchased one once the premium pack is bought, else the
 * demo.
 */
object DemoState {
    enum class DemoModeState(val value: Int) {
        UNINITIALIZED(0),
        DEMO_MODE(1),
        PURCHASED_MODE(2);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: UNINITIALIZED
        }
    }

    interface DemoModeListener {
        fun setEditionType(status: DemoModeState)
        fun onDemoModeError()
    }

    /** [listener] hears the edition of [user], on the main thread of [owner]. */
    fun checkStatus(context: Context, user: FirebaseUser, listener: DemoModeListener, owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            val purchased = runCatching {
                withContext(Dispatchers.IO) { AlarmDaoProvider.settingsRepository(context).isPremium() }
            }
            purchased.onSuccess { listener.setEditionType(if (it) DemoModeState.PURCHASED_MODE else DemoModeState.DEMO_MODE) }
                .onFailure { listener.onDemoModeError() }
        }
    }
}
