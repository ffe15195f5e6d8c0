package com.dorroro.adaptativealarm.repository

import com.dorroro.adaptativealarm.model.ApplicationTheme

/** The user's preferences that the app-wide state carries: the app theme. */
class UserPreferences(val theme: ApplicationTheme)
