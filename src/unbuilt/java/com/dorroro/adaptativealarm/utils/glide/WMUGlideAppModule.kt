package com.dorroro.adaptativealarm.utils.glide

import x3.a_2

/**
 * Declares no members, so all behaviour comes from the superclass.
 */
class WMUGlideAppModule : a_2()
