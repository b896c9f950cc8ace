package util

/** Reads the server's 0/1 flags (is_archive, is_delete). */
object Predicates {
    fun isTrue(value: Int): Boolean = value == 1
}
