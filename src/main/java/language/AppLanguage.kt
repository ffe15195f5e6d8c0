package language

import java.util.Locale

/**
 * The languages the app can be shown in, whatever the device's: [code] is the language tag saved
 * in the settings, [displayName] the name in its own language.
 */
enum class AppLanguage(val code: String, val displayName: String) {
    ENGLISH("en", "English"),
    FRENCH("fr", "Français"),
    GERMAN("de", "Deutsch"),
    SPANISH("es", "Español"),
    ITALIAN("it", "Italiano"),
    PORTUGUESE("pt", "Português");

    val locale: Locale get() = Locale.forLanguageTag(code)
}
