package titles

import android.content.Context
import android.content.Intent
import com.dorroro.adaptativealarm.R

/**
 * The title of a plug-in screen: the path the host took to it (its breadcrumb) followed by this
 * screen's name.
 */
object TitleProvider {
    private const val EXTRA_BREADCRUMB = "com.twofortyfouram.locale.intent.extra.BREADCRUMB"

    fun title(context: Context, intent: Intent, current: String): String {
        val breadcrumb = intent.getStringExtra(EXTRA_BREADCRUMB) ?: return current
        return breadcrumb + context.getString(R.string.tasker_breadcrumb_separator) + current
    }
}
