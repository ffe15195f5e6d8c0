/*
 * Two named constants, IDLE and START_GPHOTOS, with no fields or methods.
 */
package k6

enum class BackgroundLoadState { IDLE, START_GPHOTOS }
