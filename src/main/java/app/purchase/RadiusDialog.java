/*
 * Bottom sheet that lets the user pick one Radius from a list shown as equal-width chips, three
 * per row. setRadii and setSelectedRadius must be called before the view is created, because
 * onCreateView builds the chips at once and marks the one equal to selectedRadius. Tapping a chip
 * moves the highlight and updates selectedRadius. The confirm button hands the current
 * selectedRadius to the host activity's applyRadius and dismisses, while the close button
 * dismisses without applying anything.
 */
package app.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.res.BottomSheetIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Radius;
import ru.telvolin.features.partner.WheelSelectionController;

public class RadiusDialog extends BottomSheetDialogFragment {
	/**
	 * List given by setRadii; it is read only when onCreateView builds the chips.
	 */
	List<Radius> radii;
	/**
	 * Current choice, compared with equals; it stays null if none was set and no chip was tapped.
	 */
	Radius selectedRadius;
	/**
	 * Chip that currently shows the selected background, so the next tap can restore its normal
	 * background.
	 */
	TextView selectedView;
	int chipWidth;
	int chipPadding;
	FlexboxLayout radiusContainer;
	ImageView closeButton;
	Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.DIALOG_STYLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.RADIUS_DIALOG, container, false);
		closeButton = (ImageView) view.findViewById(ViewIds.CLOSE_BUTTON);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RadiusDialog.this.dismiss();
			}
		});

		confirmButton = (Button) view.findViewById(ViewIds.SUBMIT_BUTTON);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The host activity must implement WheelSelectionController; otherwise the cast
				// throws ClassCastException.
				if (RadiusDialog.this.getActivity() != null) {
					((WheelSelectionController) RadiusDialog.this.getActivity()).applyRadius(selectedRadius);
				}
				RadiusDialog.this.dismiss();
			}
		});
		radiusContainer = (FlexboxLayout) view.findViewById(ViewIds.RADIUS_CONTAINER);
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		// Vertical padding inside each chip; horizontal padding is zero and the text is centred.
		chipPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
		// Width set aside before dividing. On a 1080 px screen at density 3, 29dp is 87 px, so
		// each chip gets (1080 - 87) / 3 = 331 px.
		int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, displayMetrics);
		DisplayMetrics metrics = new DisplayMetrics();
		// Measures the full default display width, not the width of the sheet.
		WindowManager manager = this.getActivity().getWindowManager();
		manager.getDefaultDisplay().getMetrics(metrics);
		// Three chips per row
		chipWidth = (metrics.widthPixels - paddingLeft) / 3;
		// Runs after chipWidth and chipPadding are set, since each chip copies them.
		buildRadiusChips(radii);
		return view;
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
						.findViewById(BottomSheetIds.BOTTOM_SHEET);

				BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
				BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
				BottomSheetBehavior.from(bottomSheet).setHideable(true);

				BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
					@Override
					public void onSlide(View view, float slideOffset) {

					}

					@Override
					public void onStateChanged(View view, int newState) {
						// Keep the sheet expanded as soon as the user starts dragging it
						if (newState == BottomSheetBehavior.STATE_DRAGGING) {
							BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
						}
					}
				});
			}

		});
		return dialog;
	}

	public void buildRadiusChips(List<Radius> chips) {
		// A null or empty list adds no chips and leaves selectedView null.
		if (chips != null && chips.size() > 0) {
			for (int i = 0; i < chips.size(); i++) {
				final Radius radius = chips.get(i);
				final TextView chip = new TextView(this.getActivity());
				chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				chip.setTypeface(Typeface.DEFAULT_BOLD);
				chip.setTextColor(Color.parseColor("#FF9517"));

				// If several entries equal selectedRadius, each gets the selected background and
				// selectedView ends on the last one.
				if (radius.equals(selectedRadius)) {
					chip.setBackgroundResource(DrawableIds.SELECTED_CHIP_BACKGROUND);
					selectedView = chip;
				} else {
					chip.setBackgroundResource(DrawableIds.CHIP_BACKGROUND);
				}
				// Plain ViewGroup.LayoutParams are given; FlexboxLayout converts them to its own
				// type when the chip is added.
				chip.setLayoutParams(new ViewGroup.LayoutParams(chipWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				chip.setText(radius.getName());
				chip.setGravity(Gravity.CENTER);
				chip.setPadding(0, chipPadding, 0, chipPadding);
				chip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Tapping the chip that is already selected changes nothing.
						if (!radius.equals(selectedRadius)) {
							selectedRadius = radius;

							if (selectedView != null) {
								// setBackgroundResource can replace a view's padding with the
								// drawable's own, so the vertical padding is applied again after
								// each background change.
								selectedView.setBackgroundResource(DrawableIds.CHIP_BACKGROUND);
								selectedView.setPadding(0, chipPadding, 0, chipPadding);
							}
							chip.setBackgroundResource(DrawableIds.SELECTED_CHIP_BACKGROUND);
							chip.setPadding(0, chipPadding, 0, chipPadding);
							selectedView = chip;
						}
					}
				});
				// Chips are appended to whatever radiusContainer already holds.
				this.radiusContainer.addView(chip);
			}
		}
	}

	public void setSelectedRadius(Radius selectedRadius) {
		this.selectedRadius = selectedRadius;
	}

	public void setRadii(List<Radius> radii) {
		this.radii = radii;
	}
}
