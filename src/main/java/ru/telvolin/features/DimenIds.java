package ru.telvolin.features;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class DimenIds implements ru.telvolin.resnames.DimenNames {
}
