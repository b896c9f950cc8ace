package strings

/** The search text as the notice list sends it: trimmed, empty for none. */
fun String?.toSearchQuery(): String = this?.trim().orEmpty()
