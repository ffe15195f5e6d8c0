/*
 * Three lift-phone behaviours with no integer code attached, unlike LiftPhoneAction.
 */
package com.dorroro.adaptativealarm.model

enum class LiftPhoneBehavior{
    NOTHING, DECREASE, MUTE;
}
