/*
 * Three ids set in a static block plus three values copied from R.color. Values set in the static
 * block are not compile-time constants, so other classes read them at run time.
 */
package app.resources2;

public final class StringIds {
	public static final int RES_A;
	public static final int RES_B;
	public static final int RES_C;
	public static final int HIGHLIGHT = ru.telvolin.R.color.HIGHLIGHT;
	public static final int activeText = ru.telvolin.R.color.activeText;
	public static final int inactiveText = ru.telvolin.R.color.inactiveText;
	
	static {
		RES_A = 2131099684;
		RES_B = 2131099794;
		RES_C = 2131099798;
	}
}
