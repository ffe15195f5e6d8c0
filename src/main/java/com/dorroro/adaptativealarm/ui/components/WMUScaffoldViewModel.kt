/*
 * Declares a view model that passes the Application to BaseViewModel and adds nothing else.
 */
package com.dorroro.adaptativealarm.ui.components

import android.app.Application

class WMUScaffoldViewModel(
    application: Application,
) : BaseViewModel(application)
