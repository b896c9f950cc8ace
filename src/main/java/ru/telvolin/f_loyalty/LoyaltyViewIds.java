package ru.telvolin.f_loyalty;

/** The loyalty screen's layouts, under the names the code uses. */
public final class LoyaltyViewIds implements ru.telvolin.resnames.LayoutNames {
}
