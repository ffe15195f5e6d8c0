/*
 * Stand-in for Horologist's focus helper (com.google.android.horologist:compose-layout), which no
 * registry here serves: a focus requester that asks for the focus once composed.
 */
package com.google.android.horologist.compose.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

@Composable
fun rememberActiveFocusRequester(): FocusRequester = remember { FocusRequester() }
