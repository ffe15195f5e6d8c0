package uistate

/** The state of AlarmSchedulingProgressionViewModel: the share of the alarms set again so far, from 0 to 1. */
class SchedulingProgressionUiState(val progression: Float)
