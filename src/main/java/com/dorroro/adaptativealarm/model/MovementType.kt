package com.dorroro.adaptativealarm.model

/**
 * Constants for the different movement features
 * including shake, handRotation and flip
 */
interface MovementType {

    /**
     * Shake, hand and flip share one numbering (0 nothing, 1 snooze, 2 dismiss); keep the three
     * groups aligned when adding an action.
     */
    companion object {
        /**
         * Does nothing when shaking phone
         */
        const val SHAKE_TO_NOTHING = 0


        /**
         * Snooze a running alarm when shaking phone
         */
        const val SHAKE_TO_SNOOZE = 1


        /**
         * Dismisses a running alarm when shaking phone
         */
        const val SHAKE_TO_DISMISS = 2


        /**
         * Does nothing when rotating phone
         */
        const val HAND_TO_NOTHING = 0

        /**
         * Snooze a running alarm when rotating phone
         */
        const val HAND_TO_SNOOZE = 1


        /**
         * Dismisses a running alarm when rotating phone
         */
        const val HAND_TO_DISMISS = 2


        /**
         * Does nothing when flipping phone
         */
        const val FLIP_TO_NOTHING = 0


        /**
         * Snooze a running alarm when flipping phone
         */
        const val FLIP_TO_SNOOZE = 1


        /**
         * Dismisses a running alarm when flipping phone
         */
        const val FLIP_TO_DISMISS = 2
    }
}
