/*
 * Recolours the period dialog's negative and positive buttons once it is shown, because
 * AlertDialog.getButton returns the buttons only after the dialog has been created.
 */
package ru.telvolin.features.member;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class ButtonColorizer implements DialogInterface.OnShowListener {

	final PeriodDialogOpener dialogOpener;
	final AlertDialog dialog;

	ButtonColorizer(PeriodDialogOpener dialogOpener, AlertDialog dialog) {
		this.dialogOpener = dialogOpener;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Uses the stored dialog rather than the callback argument; both refer to the same dialog.
		Button negButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		negButton.setTextColor(Color.parseColor ("#FF8F8F8F"));

		Button posButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		posButton.setTextColor(Color.parseColor("#0e8bc0"));
	}
}
