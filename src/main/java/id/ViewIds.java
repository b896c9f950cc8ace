package id;

public final class ViewIds implements ru.telvolin.resnames.IdNames {
    /** The initialization activity's fragment container. */
    public static final int b = fragment_container;
}
