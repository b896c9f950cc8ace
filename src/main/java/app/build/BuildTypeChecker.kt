/*
 * Exposes a debug-build flag by comparing a build type resolved from a string against the debug
 * type.
 */
package app.build

import ru.telvolin.base.build.BuildType

private fun releaseBuildType(): BuildType = BuildType.fromType("release")

val isDebugBuild: Boolean
    get() = releaseBuildType() == BuildType.DEBUG
