package resources;

/** Dimension ids under their resource names (see build/prepare.sh). */
public final class DimenIds implements ru.telvolin.resnames.DimenNames {}
