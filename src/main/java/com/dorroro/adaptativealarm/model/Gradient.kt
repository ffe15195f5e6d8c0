/*
 * Lists the selectable background gradients, each with a stored integer code, a display title and
 * a list of GradientStop values built from ColorSpec.of calls. NONE carries an empty stop list,
 * while every animated entry carries four stops. Stored codes come back through fromCode, which
 * can leave NONE out of the lookup and falls back to ANIM_WHEAT_SALMON whenever nothing matches.
 */
package com.dorroro.adaptativealarm.model

import S4.GradientStop
import m0.ColorSpec

/**
 * The code is the value that gets stored, so renumbering an entry changes which gradient an
 * already saved value resolves to. Codes need to stay distinct, since fromCode returns only the
 * first match.
 */
enum class Gradient(
    val code: Int,
    val title: String,
    val gradientColors: List<GradientStop>
) {
    /**
     * NONE has no stops, so anything iterating gradientColors gets an empty list for it; it is the
     * only entry fromCode can filter out.
     */
    NONE(
        0,
        "None",
        listOf()
    ),
    /**
     * Codes jump from 0 to 4, so stored codes 1 to 3 match no entry and resolve to this fallback
     * entry. The four stops form two chained pairs: the second stop's topAndHalfColor repeats the
     * first stop's bottomAndHalfColor, and the fourth repeats the third's. Every later entry
     * follows the same layout.
     */
    ANIM_WHEAT_SALMON(
        4,
        "Wheat/Salmon",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of(1f, 1f, 0.84f), bottomAndHalfColor= ColorSpec.of(0.99f, 0.89f, 0.54f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.99f, 0.89f, 0.54f), bottomAndHalfColor= ColorSpec.of(0.59f, 0.49f, 0.14f)),
            GradientStop(topAndHalfColor= ColorSpec.of(1f, 0.81f, 0.81f), bottomAndHalfColor= ColorSpec.of(0.95f, 0.51f, 0.51f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.95f, 0.51f, 0.51f), bottomAndHalfColor= ColorSpec.of(0.55f, 0.11f, 0.11f)),
        )
    ),
    ANIM_BARBIEPINK_PINKSALMON(
        5,
        "Barbie Pink/Pink Salmon",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of(1f, 0.71f, 1f), bottomAndHalfColor= ColorSpec.of(0.96f, 0.31f, 0.64f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.96f, 0.31f, 0.64f), bottomAndHalfColor= ColorSpec.of(0.56f, 0f, 0.24f)),
            GradientStop(topAndHalfColor= ColorSpec.of(1f, 0.86f, 0.86f), bottomAndHalfColor= ColorSpec.of(1f, 0.46f, 0.46f)),
            GradientStop(topAndHalfColor= ColorSpec.of(1f, 0.46f, 0.46f), bottomAndHalfColor= ColorSpec.of(0.6f, 0.06f, 0.06f)),
        )
    ),
    ANIM_AQUA_CORNFLOWER(
        6,
        "Aqua/CornFlower",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of(0.49f, 1f, 1f), bottomAndHalfColor= ColorSpec.of(0.09f, 0.918f, 0.851f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.09f, 0.918f, 0.851f), bottomAndHalfColor= ColorSpec.of(0f, 0.518f, 0.451f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.776f, 0.871f, 1f), bottomAndHalfColor= ColorSpec.of(0.376f, 0.471f, 0.918f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.376f, 0.471f, 0.918f), bottomAndHalfColor= ColorSpec.of(0f, 0.071f, 0.518f)),
        )
    ),
    ANIM_DARKPURPLE_DARKPINK(
        7,
        "Dark Purple/Dark Pink",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of(0.78f, 0.55f, 0.85f), bottomAndHalfColor= ColorSpec.of(0.38f, 0.15f, 0.45f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.38f, 0.15f, 0.45f), bottomAndHalfColor= ColorSpec.of(0f, 0f, 0.05f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 1f, 0.6f, 0.79f), bottomAndHalfColor= ColorSpec.of(0.77f, 0.2f, 0.39f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.77f, 0.2f, 0.39f), bottomAndHalfColor= ColorSpec.of( 0.37f, 0f, 0f )),
        )
    ),
    ANIM_PURPLEPINK_LIGHTBLUE(
        8,
        "Purple Pink/Light Blue",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of( 1f, 0.58f, 1f), bottomAndHalfColor= ColorSpec.of(0.94f, 0.18f, 0.76f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.94f, 0.18f, 0.76f), bottomAndHalfColor= ColorSpec.of(0.54f, 0f, 0.36f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.58f, 0.78f, 1f), bottomAndHalfColor= ColorSpec.of( 0.38f, 0.58f, 0.92f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.38f, 0.58f, 0.92f), bottomAndHalfColor= ColorSpec.of(0f, 0.18f, 0.52f)),
        )
    ),
    ANIM_SLATEBLUE_GRAPE(
        9,
        "Slate blue/Grape",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of( 0.8f, 0.87f, 1f), bottomAndHalfColor= ColorSpec.of(0.4f, 0.47f, 0.61f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.4f, 0.47f, 0.61f), bottomAndHalfColor= ColorSpec.of(0f, 0.07f, 0.21f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.77f, 0.55f, 0.79f), bottomAndHalfColor= ColorSpec.of(0.37f, 0.15f, 0.39f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.37f, 0.15f, 0.39f), bottomAndHalfColor= ColorSpec.of(0.07f, 0f, 0.09f)),
        )
    ),
    ANIM_DARKSLATEBLUE_DARKMINT(
        10,
        "Dark Slate blue/Dark Mint",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of( 0.49f, 0.71f, 0.81f), bottomAndHalfColor= ColorSpec.of(0.09f, 0.31f, 0.41f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.09f, 0.31f, 0.41f), bottomAndHalfColor= ColorSpec.of(0f, 0.01f, 0.11f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.44f, 0.89f, 0.62f), bottomAndHalfColor= ColorSpec.of(0.34f, 0.79f, 0.52f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.34f, 0.79f, 0.52f), bottomAndHalfColor= ColorSpec.of(0f, 0.39f, 0.12f)),
        )
    ),
    ANIM_DARKPURPLE2_AQUABLUE(
        11,
        "Dark Purple 2/Aqua Blue",
        listOf(
            GradientStop(topAndHalfColor= ColorSpec.of( 0.76f, 0.54f, 0.88f), bottomAndHalfColor= ColorSpec.of(0.36f, 0.14f, 0.48f)),
            GradientStop(topAndHalfColor= ColorSpec.of(0.36f, 0.14f, 0.48f), bottomAndHalfColor= ColorSpec.of(0.06f,  0f, 0.18f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.21f, 0.91f, 0.98f), bottomAndHalfColor= ColorSpec.of( 0.11f, 0.81f, 0.87f)),
            GradientStop(topAndHalfColor= ColorSpec.of( 0.11f, 0.81f, 0.87f), bottomAndHalfColor= ColorSpec.of(0f, 0.21f, 0.27f)),
        )
    );
    companion object {
        /**
         * With ignoreNone false, fromCode(0, false) returns NONE. With ignoreNone true, NONE is
         * filtered out first, so fromCode(0, true) finds nothing and yields ANIM_WHEAT_SALMON. A
         * known animated code such as 7 returns ANIM_DARKPURPLE_DARKPINK either way. The fallback
         * is an animated gradient even when NONE is allowed, so an unknown code like 2 or 12 never
         * maps to NONE.
         */
        fun fromCode(code: Int, ignoreNone: Boolean): Gradient {
            return entries
                .filter { ignoreNone.not() || it != NONE }
                .find { it.code == code }
                ?: ANIM_WHEAT_SALMON
        }
    }
}
