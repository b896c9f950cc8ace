/*
 * Holds a single int id, assigned in the static initializer.
 */
package app.resources2;

public final class TextIds {
	public static final int RES_ID;
	
	static {
		RES_ID = 2131886364;
	}
}
