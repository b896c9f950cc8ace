/*
 * Receives the date picked in DatePickerDialog, stores it in the owner's pendingPeriod and shows
 * it on the date button; period itself changes only when PeriodSelectHandler accepts the dialog.
 */
package ru.telvolin.features.member;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetHandler implements DatePickerDialog.OnDateSetListener {

	final DatePickerOpener opener;

	DateSetHandler(DatePickerOpener opener) {
		this.opener = opener;
	}

	// Builds the pending period as dd-MM-yyyy
	@Override
	public void onDateSet(DatePicker view, int y, int m, int d) {
		opener.dialogOpener.owner.pendingPeriod = "";
		if (d < 10) {
			opener.dialogOpener.owner.pendingPeriod += "0" + Integer.toString(d);
		} else {
			opener.dialogOpener.owner.pendingPeriod += Integer.toString(d);
		}
		// The picker's month is zero-based: m = 0 with d = 7 gives 07-01- followed by the unpadded
		// year.
		m++;
		if (m < 10) {
			opener.dialogOpener.owner.pendingPeriod += "-0" + Integer.toString(m);
		} else {
			opener.dialogOpener.owner.pendingPeriod += "-" + Integer.toString(m);
		}
		opener.dialogOpener.owner.pendingPeriod += "-" + Integer.toString(y);
		opener.button.setText(opener.dialogOpener.owner.pendingPeriod);
	}
}
