/*
 * Holds one shared integer constant, which the static initializer sets to 1.
 */
package app.resources;

public class Defaults {
    public static final int VALUE;

    static {
        VALUE = 1;
    }
}
