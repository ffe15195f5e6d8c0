/*
 * Builds one random addition question with four answer choices when the view model is created, and
 * publishes it through a state flow that first holds Loading. The init coroutine runs once, so a
 * new question needs a new view model. isCorrectAnswer checks a chosen value against the published
 * challenge.
 */
package com.dorroro.adaptativealarm.ui.alarmscreen.challenges

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorroro.adaptativealarm.ui.components.SharingPolicy
import java.util.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import uistate.MathChallenge

class MathChallengeViewModel(
    application: Application
) : AndroidViewModel(application) {
    /**
     * Holds Loading until the init coroutine replaces it with a MathChallenge, and challenge
     * exposes it read-only.
     */
    private val mutableChallenge : MutableStateFlow<SharingPolicy?> =
        MutableStateFlow(SharingPolicy.Loading)
    val challenge : StateFlow<SharingPolicy?> = mutableChallenge

    init {
        viewModelScope.launch {
            val random = Random()

            // mathAdd1 is 0..7 and mathAdd2 is 7..14, so the sum is 7..21, for example 3 + 10 =
            // 13.
            val mathAdd1 = random.nextInt(8)
            val mathAdd2 = random.nextInt(8) + 7

            val answerSum = mathAdd1 + mathAdd2

            // The value is 1..4 and gives the slot that holds the correct answer.
            val questionIndex = random.nextInt(4) + 1

            // three distinct wrong answers, all different from the sum
            var wrongAnswer1: Int
            do {
                // nextInt(7) gives 0..6, and the loop retries on 0, so this is sum-1..sum-6.
                wrongAnswer1 = answerSum - random.nextInt(7)
            } while (wrongAnswer1 == answerSum)

            var wrongAnswer2: Int
            do {
                // This gives sum+1..sum+4 once the loop has skipped a draw of 0.
                wrongAnswer2 = answerSum + random.nextInt(5)
            } while (wrongAnswer2 == answerSum || wrongAnswer2 == wrongAnswer1)

            var wrongAnswer3: Int
            do {
                // This gives sum-1..sum-8, and the loop redraws on any clash with the sum or the
                // earlier wrong answers.
                wrongAnswer3 = answerSum - random.nextInt(9)
            } while (wrongAnswer3 == answerSum || wrongAnswer3 == wrongAnswer1 || wrongAnswer3 == wrongAnswer2)

            // the correct answer is placed at the position given by questionIndex
            mutableChallenge.value = when (questionIndex) {
                1 -> MathChallenge(questionIndex,
                    answerSum,
                    wrongAnswer1,
                    wrongAnswer2,
                    wrongAnswer3,mathAdd1,mathAdd2)

                2 -> MathChallenge(questionIndex,
                    wrongAnswer1,
                    answerSum,
                    wrongAnswer2,
                    wrongAnswer3,mathAdd1,mathAdd2)

                3 -> MathChallenge(questionIndex,
                    wrongAnswer1,
                    wrongAnswer2,
                    answerSum,
                    wrongAnswer3,mathAdd1,mathAdd2)

                else -> MathChallenge(questionIndex,
                    wrongAnswer1,
                    wrongAnswer2,
                    wrongAnswer3,
                    answerSum,mathAdd1,mathAdd2)
            }
        }
    }

    /**
     * Returns false while the flow still holds Loading or null, because the safe cast fails.
     */
    fun isCorrectAnswer(answerSelected: Int): Boolean {
        val mathChallenge = challenge.value as? MathChallenge ?: return false
        return answerSelected == mathChallenge.correctAnswer
    }
}
