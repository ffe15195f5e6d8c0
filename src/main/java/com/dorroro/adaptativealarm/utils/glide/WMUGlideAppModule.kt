/*
 * Empty AppGlideModule subclass that overrides nothing, so Glide's default options and registry
 * stay in effect.
 */
package com.dorroro.adaptativealarm.utils.glide

import com.bumptech.glide.module.AppGlideModule

class WMUGlideAppModule : AppGlideModule()
