package resources;

/** Drawable ids under their resource names (see build/prepare.sh). */
public final class DrawableRes implements ru.telvolin.resnames.DrawableNames {}
