/*
 * Holds one id set in a static block and HIGHLIGHT, copied from R.color.
 */
package app.resources2;

public final class ColorIds {
	public static final int RES_ID;
	public static final int HIGHLIGHT = ru.telvolin.R.color.HIGHLIGHT;
	
	static {
		RES_ID = 2131165390;
	}
}
