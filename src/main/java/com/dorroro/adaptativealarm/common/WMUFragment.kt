/*
 * Base fragment that, in onCreate, takes the SettingsRepository from the WakeMeUpApplication
 * instance; any read of it before onCreate throws, because the backing field is lateinit.
 */
package com.dorroro.adaptativealarm.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorroro.adaptativealarm.WakeMeUpApplication
import settings.SettingsRepository

abstract class WMUFragment : Fragment() {
    protected lateinit var appPreferences : SettingsRepository

    val settingsRepository: SettingsRepository get() = appPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appPreferences = (requireContext().applicationContext as WakeMeUpApplication).settingsRepository
    }
}
