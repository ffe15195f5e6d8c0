package com.dorroro.adaptativealarm.model

/*
 * In the list AlarmsListFragment, you have several categories that you can order depending on the setting
 * corresponding to their order in ID. The id is made of : position in the list until 10000,  category in
 * the list * 10000. We add enough zeros to the category in the list enum to actially make corresponding
 * the order in the enum to the order in the list
 */
enum class AlarmCategoryInList(val id: Long) {
    UNKNOWN(-1L),
    TODAY(1 * 10000L),
    TOMORROW(2 * 10000L),
    NEXT(3 * 10000L),
    NEXT_WEEKS(4 * 10000L),
    NEXT_MONTHS(5 * 10000L),
    /**
     * These sit between NEXT_MONTHS (50000) and TASKER (59999), e.g. 5 * 10000 + 4999 = 54999, so
     * they sort after every dated category.
     */
    SCHEDULED_BUT_CALENDAR_ACTIVATED(5 * 10000L + 4999L),
    CALENDAR_BASED_WITHOUT_EVENT(5 * 10000L + 5999L),
    GEOLOC(5 * 10000L + 6999L),
    TASKER(6 * 10000L - 1),
    DISABLED(6 * 10000L),
    /**
     * Each disabled variant is the previous id plus one, giving 60001 to 60004; inserting one
     * shifts every later id.
     */
    DISABLED_CALENDAR(DISABLED.id + 1L),
    DISABLED_GEOLOC(DISABLED_CALENDAR.id + 1L),
    DISABLED_TASKER(DISABLED_GEOLOC.id + 1L),
    DISABLED_BECAUSE_PREMIUM(DISABLED_TASKER.id + 1L);
}
