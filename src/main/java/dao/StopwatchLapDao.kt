package dao

/**
 * Implemented by StopwatchLapDao_Impl.
 */
interface StopwatchLapDao
