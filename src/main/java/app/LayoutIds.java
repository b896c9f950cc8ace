package app;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class LayoutIds implements ru.telvolin.resnames.LayoutNames {
}
