/*
 * Converts a Unix time in seconds to a weekday number from Monday 1 to Sunday 7, using the
 * device's default time zone.
 */
package app.calendar

import java.util.Calendar
import java.util.Date

object WeekCalculator {
    @JvmField val instance = this
    fun getChineseWeekDay(timeSeconds: Int): Int {
        // Multiplying by 1000L widens to Long first, so large second counts cannot overflow Int.
        val time = Calendar.getInstance().apply { time = Date(timeSeconds * 1000L) }
        val weekday = time.get(Calendar.DAY_OF_WEEK)
        time.firstDayOfWeek = Calendar.MONDAY
        time.minimalDaysInFirstWeek = 7
        // Monday = 1 ... Sunday = 7
        return when (weekday) {
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 7
        }
    }
}
