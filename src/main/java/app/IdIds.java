package app;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class IdIds implements ru.telvolin.resnames.IdNames {
}
