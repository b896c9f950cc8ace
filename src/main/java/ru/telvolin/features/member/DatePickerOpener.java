/*
 * Opens a DatePickerDialog from the period dialog's date button, starting at the owner's committed
 * period, or at today when that is empty; the chosen date goes to DateSetHandler, which writes it
 * back onto this button.
 */
package ru.telvolin.features.member;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class DatePickerOpener implements View.OnClickListener {

	final PeriodDialogOpener dialogOpener;
	final Button button;

	DatePickerOpener(PeriodDialogOpener dialogOpener, Button button) {
		this.dialogOpener = dialogOpener;
		this.button = button;

	}

	@Override
	public void onClick(View v) {
		int year;
		int month;
		int day;

		Calendar today = Calendar.getInstance();
		if (dialogOpener.owner.period.equals("")) {
			year = today.get(Calendar.YEAR);
			month = today.get(Calendar.MONTH);
			day = today.get(Calendar.DAY_OF_MONTH);
		} else {
			// period is day-month-year; leading zeros are stripped before parsing, and the month
			// is made zero-based for the picker, so 11 becomes index 10.
			String[] dateDigits = dialogOpener.owner.period.split("-", 3);
			year = Integer.parseInt(dateDigits[2].replaceAll("^0*", ""));
			month = Integer.parseInt(dateDigits[1].replaceAll("^0*", "")) - 1;
			day = Integer.parseInt(dateDigits[0].replaceAll("^0*", ""));
		}

		DatePickerDialog dialog = new DatePickerDialog(dialogOpener.owner, new DateSetHandler(this), year, month, day); // установим обработчик и начальную дату и запускаем диалог
		dialog.show();
	}
}
