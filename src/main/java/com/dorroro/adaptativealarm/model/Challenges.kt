/*
 * Maps stored challenge codes to challenge kinds; the codes are 0, 1, 2 and 4, so 3 matches none.
 */
package com.dorroro.adaptativealarm.model

enum class Challenges private constructor(val code: Int) {
    NONE(0),

    MATH(1),

    TEXT(2),

    NFC(4);

    companion object {

   
        /**
         * Unknown codes, such as 3, fall back to NONE.
         */
        fun fromCode(code: Int): Challenges {
            for (entry in values()) {

                if (code == entry.code) {
                    return entry
                }

            }

            return NONE
        }

        /**
         * True only for the MATH, TEXT or NFC codes; 0 and unknown codes give false.
         */
        fun isChallenge(challenge: Int): Boolean {
            return (isMathChallenge(challenge) ||
                    isTextChallenge(challenge) || isNfcChallenge(challenge))
        }

        fun isMathChallenge(challenge: Int): Boolean {
            return MATH.code == challenge
        }

        fun isNfcChallenge(challenge: Int): Boolean {
            return NFC.code == challenge
        }

        fun isTextChallenge(challenge: Int): Boolean {
            return TEXT.code == challenge
        }
    }

}
