package ab;

/** Resource ids under their resource names (the ids aapt makes; see build/prepare.sh). */
public final class LayoutIds implements ru.telvolin.resnames.LayoutNames {

    /** This package's R0 (the driver sign-up's first step); ru.telvolin.features' R0 is another layout. */
    public static final int R0 = ru.telvolin.R.layout.unused_reg_driver_one;
}
