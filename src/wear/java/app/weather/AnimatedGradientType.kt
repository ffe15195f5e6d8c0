/*
 * Catalogs the animated gradient color schemes, each tied to a numeric code and a list of color
 * transitions, and resolves a stored code back to a scheme. findByCode walks the constants in
 * declaration order and falls back to ANIM_WHEAT_SALMON, so a caller always gets a non-null
 * scheme. isActive lets callers tell the empty NONE scheme apart from the animated ones.
 */
package app.weather

import androidx.compose.ui.graphics.Color
import gradient.ColorTransition

/**
 * code is what findByCode matches on and is unique across the constants, so at most one constant
 * matches a given number; stops holds the color transitions the scheme animates through.
 */
enum class AnimatedGradientType(val code: Int, private val label: String, private val stops: List<ColorTransition>) {
    /**
     * NONE has no transitions and is the only constant that findByCode can be told to skip.
     */
    NONE(
        0,
        "None",
        listOf()
    ),
    /**
     * Every animated scheme lists four transitions as two chains of two: the second transition
     * starts on the color the first ends on, and the fourth starts where the third ends, so each
     * chain moves from light to mid to dark without a jump.
     */
    ANIM_WHEAT_SALMON(
        4,
        "Wheat/Salmon",
        listOf(
            ColorTransition(Color(1.0f, 1.0f, 0.84f), Color(0.99f, 0.89f, 0.54f)),
            ColorTransition(Color(0.99f, 0.89f, 0.54f), Color(0.59f, 0.49f, 0.14f)),
            ColorTransition(Color(1.0f, 0.81f, 0.81f), Color(0.95f, 0.51f, 0.51f)),
            ColorTransition(Color(0.95f, 0.51f, 0.51f), Color(0.55f, 0.11f, 0.11f))
        )
    ),
    ANIM_BARBIEPINK_PINKSALMON(
        5,
        "Barbie Pink/Pink Salmon",
        listOf(
            ColorTransition(Color(1.0f, 0.71f, 1.0f), Color(0.96f, 0.31f, 0.64f)),
            ColorTransition(Color(0.96f, 0.31f, 0.64f), Color(0.56f, 0.0f, 0.24f)),
            ColorTransition(Color(1.0f, 0.86f, 0.86f), Color(1.0f, 0.46f, 0.46f)),
            ColorTransition(Color(1.0f, 0.46f, 0.46f), Color(0.6f, 0.06f, 0.06f))
        )
    ),
    ANIM_AQUA_CORNFLOWER(
        6,
        "Aqua/CornFlower",
        listOf(
            ColorTransition(Color(0.49f, 1.0f, 1.0f), Color(0.09f, 0.918f, 0.851f)),
            ColorTransition(Color(0.09f, 0.918f, 0.851f), Color(0.0f, 0.518f, 0.451f)),
            ColorTransition(Color(0.776f, 0.871f, 1.0f), Color(0.376f, 0.471f, 0.918f)),
            ColorTransition(Color(0.376f, 0.471f, 0.918f), Color(0.0f, 0.071f, 0.518f))
        )
    ),
    ANIM_DARKPURPLE_DARKPINK(
        7,
        "Dark Purple/Dark Pink",
        listOf(
            ColorTransition(Color(0.78f, 0.55f, 0.85f), Color(0.38f, 0.15f, 0.45f)),
            ColorTransition(Color(0.38f, 0.15f, 0.45f), Color(0.0f, 0.0f, 0.05f)),
            ColorTransition(Color(1.0f, 0.6f, 0.79f), Color(0.77f, 0.2f, 0.39f)),
            ColorTransition(Color(0.77f, 0.2f, 0.39f), Color(0.37f, 0.0f, 0.0f))
        )
    ),
    ANIM_PURPLEPINK_LIGHTBLUE(
        8,
        "Purple Pink/Light Blue",
        listOf(
            ColorTransition(Color(1.0f, 0.58f, 1.0f), Color(0.94f, 0.18f, 0.76f)),
            ColorTransition(Color(0.94f, 0.18f, 0.76f), Color(0.54f, 0.0f, 0.36f)),
            ColorTransition(Color(0.58f, 0.78f, 1.0f), Color(0.38f, 0.58f, 0.92f)),
            ColorTransition(Color(0.38f, 0.58f, 0.92f), Color(0.0f, 0.18f, 0.52f))
        )
    ),
    ANIM_SLATEBLUE_GRAPE(
        9,
        "Slate blue/Grape",
        listOf(
            ColorTransition(Color(0.8f, 0.87f, 1.0f), Color(0.4f, 0.47f, 0.61f)),
            ColorTransition(Color(0.4f, 0.47f, 0.61f), Color(0.0f, 0.07f, 0.21f)),
            ColorTransition(Color(0.77f, 0.55f, 0.79f), Color(0.37f, 0.15f, 0.39f)),
            ColorTransition(Color(0.37f, 0.15f, 0.39f), Color(0.07f, 0.0f, 0.09f))
        )
    ),
    ANIM_DARKSLATEBLUE_DARKMINT(
        10,
        "Dark Slate blue/Dark Mint",
        listOf(
            ColorTransition(Color(0.49f, 0.71f, 0.81f), Color(0.09f, 0.31f, 0.41f)),
            ColorTransition(Color(0.09f, 0.31f, 0.41f), Color(0.0f, 0.01f, 0.11f)),
            ColorTransition(Color(0.44f, 0.89f, 0.62f), Color(0.34f, 0.79f, 0.52f)),
            ColorTransition(Color(0.34f, 0.79f, 0.52f), Color(0.0f, 0.39f, 0.12f))
        )
    ),
    ANIM_DARKPURPLE2_AQUABLUE(
        11,
        "Dark Purple 2/Aqua Blue",
        listOf(
            ColorTransition(Color(0.76f, 0.54f, 0.88f), Color(0.36f, 0.14f, 0.48f)),
            ColorTransition(Color(0.36f, 0.14f, 0.48f), Color(0.06f, 0.0f, 0.18f)),
            ColorTransition(Color(0.21f, 0.91f, 0.98f), Color(0.11f, 0.81f, 0.87f)),
            ColorTransition(Color(0.11f, 0.81f, 0.87f), Color(0.0f, 0.21f, 0.27f))
        )
    );

    /** Whether the type animates a gradient (every type but NONE). */
    val isActive: Boolean get() = this != NONE

    companion object {
        /**
         * filterNonNoneOnly excludes NONE from matching; for example, findByCode(0, false) returns
         * NONE, while findByCode(0, true) skips it, finds no other code 0 and returns
         * ANIM_WHEAT_SALMON.
         */
        fun findByCode(code: Int, filterNonNoneOnly: Boolean): AnimatedGradientType {
            for (type in values()) {
                if ((filterNonNoneOnly && NONE == type).not() && type.code == code) {
                    return type
                }
            }
            // Any code with no matching constant, such as 3 or a negative number, also lands here,
            // so unknown input never throws.
            return ANIM_WHEAT_SALMON
        }
    }
}
