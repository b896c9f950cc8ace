package app.build

import ru.telvolin.base.build.BuildType

private fun releaseBuildType(): BuildType = BuildType.fromName("release")

val isDebugBuild: Boolean
    get() = releaseBuildType() == BuildType.DEBUG
