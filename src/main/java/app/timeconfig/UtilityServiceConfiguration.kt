/*
 * Holds the initial and last-update configuration times as Long values, both defaulting to zero.
 */
package app.timeconfig

internal data class UtilityServiceConfiguration(
    val initialConfigTime: Long = 0,
    val lastUpdateConfigTime: Long = 0
)
