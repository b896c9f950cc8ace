package resources;

/** Drawable ids under their resource names (see build/prepare.sh). */
public final class IconRes implements ru.telvolin.resnames.DrawableNames {}
