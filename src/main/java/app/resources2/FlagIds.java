/*
 * Three int constants, all equal to 1; ONE is assigned in the static block.
 */
package app.resources2;

public class FlagIds {
	public static final int ONE;
	public static final int viewModel = 1;
	public static final int VIEW_MODEL = 1;
	
	static {
		ONE = 1;
	}
}
