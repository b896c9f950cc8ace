package app.resources2;

public class FlagIds {
	/**
	 * Assigned in the static block, so it is not a compile-time constant.
	 */
	public static final int ONE;
	
	static {
		ONE = 1;
	}
}
