/*
 * OK handler of the period dialog: with a network, it commits pendingPeriod and the spinner's type
 * when either differs, updates the title, scrolls to the top and starts a new OrderListLoader;
 * without one it only shows a toast.
 */
package ru.telvolin.features.member;

import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;

class PeriodSelectHandler implements DialogInterface.OnClickListener {

	final PeriodDialogOpener dialogOpener;
	final Spinner spinner;

	PeriodSelectHandler(PeriodDialogOpener dialogOpener, Spinner spinner) {
		this.dialogOpener = dialogOpener;
		this.spinner = spinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a network nothing is committed, so the list keeps showing the previous period
		// and type.
		if (MenuController.isNetworkAvailable(dialogOpener.owner)) {
			int selTypeIdx = spinner.getSelectedItemPosition();
			// Reload only when the period or the type actually changed
			if (!dialogOpener.owner.period.equals(dialogOpener.owner.pendingPeriod) || dialogOpener.owner.typeIndex != selTypeIdx) {
				dialogOpener.owner.period = dialogOpener.owner.pendingPeriod;
				dialogOpener.owner.typeIndex = selTypeIdx;
				dialogOpener.owner.actionBar.setTitle(dialogOpener.owner.period);

				dialogOpener.owner.scrollView.fullScroll(ScrollView.FOCUS_UP);
				// Set here as well as in onPreExecute, so the calendar is blocked from this click
				// on.
				dialogOpener.owner.loaded = false;
				OrderController.OrderListLoader loader = new OrderController.OrderListLoader(dialogOpener.owner);
				loader.start(new String[] { dialogOpener.owner.period, String.valueOf(dialogOpener.owner.typeIds[dialogOpener.owner.typeIndex]) });
			}
		} else {
			Toast.makeText(dialogOpener.owner.getApplicationContext(), dialogOpener.owner.getString(StringIds.noNetwork), Toast.LENGTH_SHORT).show();
		}
	}
}
