package dao

/**
 * Implemented by TimerDao_Impl.
 */
interface TimerDao
