/*
 * Holds one int id, assigned in the static initializer below.
 */
package app.resources2;

public final class LayoutIds {
	public static final int RES_ID;
	
	static {
		RES_ID = 2130903048;
	}
}
