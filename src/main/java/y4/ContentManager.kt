package y4

/**
 * What the screens show depends on the premium state.
 */
object ContentManager {
    interface ContentListener {
        fun showPremiumContent()
        fun showAdsContent()
        fun onContentLoaded()
        fun showNotPremiumContent()
        fun onContentChanged()
        fun showErrorToast()
    }
}
