package resources;

/** Drawable ids under their resource names (see build/prepare.sh). */
public final class DrawableIds implements ru.telvolin.resnames.DrawableNames {}
