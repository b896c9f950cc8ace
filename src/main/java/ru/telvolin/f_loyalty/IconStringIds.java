package ru.telvolin.f_loyalty;

/** The loyalty screen's strings, under the names the code uses. */
public final class IconStringIds implements ru.telvolin.resnames.StringNames {
}
