package ru.telvolin.f_loyalty;

/** The loyalty screen's drawables, under the names the code uses. */
public final class IconResIds implements ru.telvolin.resnames.DrawableNames {
}
