package dateformat

import org.threeten.bp.format.DateTimeFormatter

/** How a notification's time shows: the time of day for today's, the date and time for older ones. */
val TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
