package dao

/**
 * Implemented by StopwatchDao_Impl.
 */
interface StopwatchDao
