package app.resources2;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class IdRes implements ru.telvolin.resnames.IdNames {
}
