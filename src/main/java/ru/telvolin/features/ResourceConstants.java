/*
 * Holds three integer constants and inherits those of the implemented ColorNames interface.
 */
package ru.telvolin.features;

public final class ResourceConstants implements ru.telvolin.resnames.ColorNames {
    public static final int ID_7F060024 = 2131099684;
    public static final int ID_7F060042 = 2131099714;
    public static final int ID_7F060090 = 2131099792;
}
