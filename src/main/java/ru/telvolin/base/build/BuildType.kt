/*
 * Lists the debug and release builds. fromType matches an exact, case-sensitive name, so "debug"
 * gives DEBUG and any other string throws IllegalArgumentException.
 */
package ru.telvolin.base.build

enum class BuildType(private val type: String) {
    DEBUG("debug"),
    RELEASE("release");

    companion object {
        fun fromType(type: String): BuildType =
            BuildType.values().find { it.type == type } ?: throw IllegalArgumentException(
                "$type wrong type of build type, may be need update names of build types"
            )
    }
}
