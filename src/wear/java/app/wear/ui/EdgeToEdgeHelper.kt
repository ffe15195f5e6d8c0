/*
 * Lets an activity draw behind the system bars via androidx's enableEdgeToEdge.
 */
package app.wear.ui

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge

object EdgeToEdgeHelper {
    fun enable(activity: ComponentActivity) = activity.enableEdgeToEdge()
}
