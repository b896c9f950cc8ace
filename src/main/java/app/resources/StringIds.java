/*
 * Holds a single integer identifier, set from a fixed literal in the static block.
 */
package app.resources;

public final class StringIds {
    public static final int ID;

    static {
        ID = 2131886373;
    }
}
