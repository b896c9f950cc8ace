/*
 * Declares a single no-argument callback to run when something is dismissed.
 */
package app.purchase;

public interface DismissListener {
    void onDismiss();
}
