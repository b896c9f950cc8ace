package ru.telvolin.features;

/**
 * The holder of a single resource id value.
 */
public final class IdResources implements ru.telvolin.resnames.IdNames {

    /**
     * Like the other holders, this is a compile-time constant inlined into callers, so a new value
     * reaches them only after they are recompiled.
     */
    public static final int ID = 2131558401;

}
