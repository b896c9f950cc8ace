package session

/** A full name as the profile keeps it: words separated by single spaces, no outer spaces. */
fun String.toFormattedFullName(): String = trim().split("\\s+".toRegex()).joinToString(" ")
