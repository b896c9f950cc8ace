package id;

public final class LayoutIds implements ru.telvolin.resnames.LayoutNames {
    /** The initialization activity's layout. */
    public static final int a = activity_initialization;
}
