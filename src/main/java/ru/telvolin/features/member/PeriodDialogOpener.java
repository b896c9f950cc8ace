/*
 * Calendar-button listener that builds the period dialog in code: a date button showing the
 * committed period and a spinner of order types set to typeIndex. The date button opens
 * DatePickerOpener, whose picked date lands in owner.pendingPeriod and on the button; OK hands the
 * spinner to PeriodSelectHandler, which commits and reloads, while Cancel leaves everything as it
 * was. ButtonColorizer recolours the two buttons once the dialog is shown.
 */
package ru.telvolin.features.member;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;

class PeriodDialogOpener implements View.OnClickListener {

	final OrderController owner;

	PeriodDialogOpener(OrderController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing while a load is pending.
		if (owner.loaded) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner);

			dialogBuilder.setTitle(StringIds.periodDialogTitle);
			LinearLayout linLayout = new LinearLayout(owner);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			linLayout.setFocusable(true);
			linLayout.setFocusableInTouchMode(true);
			Button dateButton = new Button(owner, null, StyleIds.dateButtonStyle);
			dateButton.setBackgroundResource(DrawableIds.fieldBackground);
			dateButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			dateButton.setAllCaps(false);
			dateButton.setTextColor(Color.parseColor("#97999D"));
			// 10dp horizontal padding in pixels, e.g. 30px at density 3.0, keeps the date text off
			// the field edges.
			int hpad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
			dateButton.setPadding(hpad, 0, hpad, 0);
			dateButton.setText(owner.period);
			// A date picked in a dialog dismissed earlier is dropped, so OK commits what the button shows.
			owner.pendingPeriod = owner.period;
			Spinner spinner = new Spinner(owner);
			spinner.setBackgroundResource(DrawableIds.fieldBackground);
			// Spinner positions follow owner.typeLabels, which is why PeriodSelectHandler can use
			// the selected position as typeIndex.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner, LayoutIds.spinnerItem, owner.typeLabels);
			adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
			spinner.setAdapter(adapter);
			spinner.setSelection(owner.typeIndex);
			TextView dateLabel = new TextView(owner);
			dateLabel.setTextColor(Color.parseColor("#95a8ac"));
			dateLabel.setTextSize(14);
			dateLabel.setGravity(Gravity.LEFT);
			dateLabel.setText(owner.getString(StringIds.dateLabel) + ":");
			TextView typeLabel = new TextView(owner);
			typeLabel.setTextColor(Color.parseColor("#95a8ac"));
			typeLabel.setTextSize(14);
			typeLabel.setGravity(Gravity.LEFT);
			typeLabel.setText(owner.getString(StringIds.typeLabel) + ":");

			// Views are added before their layout params are read below; a new view has none until
			// it is added, so getLayoutParams would return null and the code below would fail.
			linLayout.addView(dateLabel);
			linLayout.addView(dateButton);
			linLayout.addView(typeLabel);
			linLayout.addView(spinner);

			dialogBuilder.setView(linLayout);
			dateButton.setOnClickListener(new DatePickerOpener(PeriodDialogOpener.this, dateButton));
			// Fields get 10dp at the sides and 5dp on top, labels 15dp at the sides and 15dp on
			// top, so each label sits apart from the field above it and close to its own field.
			int fieldSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, owner.displayMetrics);
			int labelSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
			int fieldTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, owner.displayMetrics);
			int labelTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, owner.displayMetrics);
			ViewGroup.LayoutParams dateButtonLayoutParams = dateButton.getLayoutParams();
			// A fixed 35dp height replaces the wrap_content height that the vertical LinearLayout
			// gave the button.
			dateButtonLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, owner.displayMetrics);
			dateButton.setLayoutParams(dateButtonLayoutParams);
			// This is the same params object as above, now cast for margins, so the height set
			// earlier is kept.
			ViewGroup.MarginLayoutParams dateButtonMargParams = (ViewGroup.MarginLayoutParams) dateButton.getLayoutParams();
			dateButtonMargParams.setMargins(fieldSideMargin, fieldTopMargin, fieldSideMargin, 0);
			dateButton.setLayoutParams(dateButtonMargParams);
			ViewGroup.MarginLayoutParams spinnerMargParams = (ViewGroup.MarginLayoutParams) spinner.getLayoutParams();
			spinnerMargParams.setMargins(fieldSideMargin, fieldTopMargin, fieldSideMargin, 0);
			spinner.setLayoutParams(spinnerMargParams);
			ViewGroup.MarginLayoutParams dateLabelMargParams = (ViewGroup.MarginLayoutParams) dateLabel.getLayoutParams();
			dateLabelMargParams.setMargins(labelSideMargin, labelTopMargin, labelSideMargin, 0);
			dateLabel.setLayoutParams(dateLabelMargParams);
			ViewGroup.MarginLayoutParams typeLabelMargParams = (ViewGroup.MarginLayoutParams) typeLabel.getLayoutParams();
			typeLabelMargParams.setMargins(labelSideMargin, labelTopMargin, labelSideMargin, 0);
			typeLabel.setLayoutParams(typeLabelMargParams);
			// The spinner is passed along because its selection is read only when OK is pressed,
			// not on each change.
			dialogBuilder.setPositiveButton(StringIds.ok, new PeriodSelectHandler(this, spinner));
			dialogBuilder.setNegativeButton(StringIds.cancel, new CancelClickHandler(this));

			AlertDialog selDateDialog;
			selDateDialog = dialogBuilder.create();

			// The listener is set before show so it runs on this showing, when getButton can
			// return the buttons.
			selDateDialog.setOnShowListener(new ButtonColorizer(this, selDateDialog));
			selDateDialog.show();
		}
	}
}
