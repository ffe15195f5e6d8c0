/*
 * A single shared () -> Unit whose invocation has no effect.
 */
package app.alarm.slide

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
