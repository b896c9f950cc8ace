package app.recyclerview.decor

/**
 * Bit tests on an Int: 0x1 is the first flag and 0x2 the second, so 3 has both.
 */
object GridFlags {

    /**
     * Checks if the second flag is set.
     *
     * @param flags The flags to check.
     * @return `true` if the second flag is set, otherwise `false`.
     */
    fun hasSecondFlag(flags: Int): Boolean = flags and 0x2 != 0

    /**
     * Checks if the first flag is set.
     *
     * @param flags The flags to check.
     * @return `true` if the first flag is set, otherwise `false`.
     */
    fun hasFirstFlag(flags: Int): Boolean = flags and 0x1 != 0
}
