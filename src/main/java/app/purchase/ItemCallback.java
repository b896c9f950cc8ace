/*
 * Callback pair: one receives the chosen item string, the other signals cancellation.
 */
package app.purchase;

public interface ItemCallback {
    void onSelected(String item);
    void onCancel();
}
