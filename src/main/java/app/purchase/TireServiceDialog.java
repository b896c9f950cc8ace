/*
 * Bottom-sheet form that adds a new row to a ServiceListView from a plate text and a whole-number
 * quantity. setRepository must be called before submit. setService can also supply a
 * TireServiceController whose buttons are refreshed after a row is added. Submit checks three
 * things in order: both fields are filled, isNewService accepts the plate, and the quantity
 * parses. The first failure shows its message and keeps the sheet open.
 */
package app.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.res.BottomSheetIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.TireServiceController;
import app.domain.service.ServiceListView;

public class TireServiceDialog extends BottomSheetDialogFragment {
	EditText plateField;
	EditText quantityField;
	ImageView closeButton;
	TextView errorView;
	Button submitButton;
	private ServiceListView repository;
	/**
	 * Optional; when it is left null, the button refresh after adding a row is skipped.
	 */
	private TireServiceController service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.DIALOG_STYLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.TIRE_SERVICE_DIALOG, container, false);
		closeButton = (ImageView) view.findViewById(ViewIds.CLOSE_BUTTON);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		plateField = (EditText) view.findViewById(ViewIds.PLATE_FIELD);
		// The quantity field uses the shared INPUT_FIELD id.
		quantityField = (EditText) view.findViewById(ViewIds.INPUT_FIELD);
		errorView = (TextView) view.findViewById(ViewIds.ERROR_TEXT);
		submitButton = (Button) view.findViewById(ViewIds.SUBMIT_BUTTON);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				errorView.setVisibility(View.GONE);
				// Empty fields are checked first, so a blank quantity shows this error even for a
				// plate that already exists.
				if ((plateField.getText().length() == 0) || (quantityField.getText().length() == 0)) {
					errorView.setText(StringIds.EMPTY_FIELDS_ERROR);
					errorView.setVisibility(View.VISIBLE);
				} else if (!repository.isNewService(plateField.getText().toString())) {
					errorView.setText(StringIds.DUPLICATE_SERVICE_ERROR);
					errorView.setVisibility(View.VISIBLE);
				} else {
					// A quantity that Integer.parseInt cannot read, such as a number outside int
					// range, shows the fields error.
					int quantity;
					try {
						quantity = Integer.parseInt(quantityField.getText().toString());
					} catch (NumberFormatException e) {
						errorView.setText(StringIds.EMPTY_FIELDS_ERROR);
						errorView.setVisibility(View.VISIBLE);
						return;
					}
					// Only the plate and quantity come from the form; every other argument is a
					// fixed value, the same for each row added here.
					repository.addRow(plateField.getText().toString(), quantity, 0, null, 0, 0, 1);

					repository.refreshTotal();
					if (service != null) {
						service.updateButtons();
					}
					// Reached only after the row is added and the total refreshed.
					dismiss();
				}
			}
		});
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

		// Same expand-on-show sheet setup as the other dialogs.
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

	public void setRepository(ServiceListView repository) {
		this.repository = repository;
	}

	public void setService(TireServiceController service) {
		this.service = service;
	}
}
