/*
 * Negative-button listener that does nothing; the AlertDialog closes by itself, leaving period and
 * type unchanged.
 */
package ru.telvolin.features.member;

import android.content.DialogInterface;

class CancelClickHandler implements DialogInterface.OnClickListener {

	final PeriodDialogOpener dialogOpener;

	CancelClickHandler(PeriodDialogOpener dialogOpener) {
		this.dialogOpener = dialogOpener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
