package uistate

import com.dorroro.adaptativealarm.ui.components.SharingPolicy

/**
 * The question [mathAdd1] + [mathAdd2] with four answers; [questionIndex] (1 to 4) tells which one
 * is the sum.
 */
class MathChallenge(
    val questionIndex: Int,
    val answer1: Int,
    val answer2: Int,
    val answer3: Int,
    val answer4: Int,
    val mathAdd1: Int,
    val mathAdd2: Int
) : SharingPolicy() {
    val answers get() = listOf(answer1, answer2, answer3, answer4)

    val correctAnswer get() = answers[questionIndex - 1]
}
