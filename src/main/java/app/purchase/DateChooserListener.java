/*
 * Receives the picked date as text; CalendarDialog sends it as dd.MM.yyyy.
 */
package app.purchase;

public interface DateChooserListener {
	void onDateChosen(String date);
}
