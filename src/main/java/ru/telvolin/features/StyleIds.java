package ru.telvolin.features;

/**
 * The holder of R.style id's value.
 */
public final class StyleIds implements ru.telvolin.resnames.StyleNames {
    
    /**
     * These are compile-time constants inlined into callers, so an edit here needs those callers
     * to be rebuilt.
     */
    public static final int STYLE_1 = 2131886374;
    
    public static final int STYLE_2 = 2131886377;
    
    /**
     * This value sits 418 above STYLE_2 (2131886795 - 2131886377), so the three are not
     * consecutive.
     */
    public static final int STYLE_3 = 2131886795;

}
