package app.resources;

/** View ids of the settings screens under their resource names (see build/prepare.sh). */
public final class SettingsViewIds implements ru.telvolin.resnames.IdNames {
}
