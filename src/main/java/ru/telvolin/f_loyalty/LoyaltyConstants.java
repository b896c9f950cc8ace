/*
 * Holds DEFAULT_ID, which is assigned in a static block, so it is not a compile-time constant and
 * is read from this class at run time.
 */
package ru.telvolin.f_loyalty;

public class LoyaltyConstants {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 1;
    }
}
