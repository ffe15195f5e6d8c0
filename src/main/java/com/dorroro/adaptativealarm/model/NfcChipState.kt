/*
 * Four NFC chip states, with UNKNOWN declared first and no stored code.
 */
package com.dorroro.adaptativealarm.model

enum class NfcChipState {
    UNKNOWN, NO_CHIP, DISABLED, ENABLED;
}
