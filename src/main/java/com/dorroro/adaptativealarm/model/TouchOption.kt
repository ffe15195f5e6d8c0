package com.dorroro.adaptativealarm.model

/**
 * Touch option enum possible values
 */
enum class TouchOption constructor(val code: Int) {
    /**
     * Codes 0 to 2 match declaration order, but lookup goes by code, so reordering is harmless.
     */
    EXIT(0),

    BRIGHTER(1),

    SHOW(2);
    companion object {
        /**
         * Get the TouchOption from a code
         */
        internal fun getFromCode(code: Int): TouchOption {
            for (option in values()) {

                if (option.code == code) {
                    return option
                }

            }

            //Default return
            return EXIT
        }
    }
}
