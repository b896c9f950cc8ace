/*
 * Bottom-sheet form that reads one whole number and writes it to a ServiceListView entry. The
 * caller configures it through the setters before showing it. setRepository supplies both the
 * repository and the activity used for the keyboard, while setRow, setAmountView, setMode and
 * setCount give the values passed along on submit. Submit validates the field, then calls
 * updateItem and refreshTotal when mode is 1, or updateGroupItem and refreshTotalForMode for any
 * other mode, and dismisses. onResume raises the soft keyboard for the field, and onPause hides
 * it.
 */
package app.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.base2.ProgressActivity;
import app.res.BottomSheetIds;
import widget.ServiceRowView;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import app.domain.service.ServiceListView;

public class InputDialog extends BottomSheetDialogFragment {
	/**
	 * 1 selects the single-item path; any other value is forwarded as the mode to the group update
	 * and refresh.
	 */
	private int mode;
	private EditText inputField;
	private ImageView closeButton;
	private TextView amountView;
	private ServiceRowView row;
	/**
	 * Forwarded unchanged to updateItem or updateGroupItem.
	 */
	private int count;
	private TextView errorView;
	private Button submitButton;
	private ServiceListView repository;
	/**
	 * Taken from repository.getContext() in setRepository; it is null until then, which turns off
	 * the keyboard handling in onResume and onPause.
	 */
	private ProgressActivity activity;

	/**
	 * Without setMode or setCount, both stay 1, so submitting takes the single-item path.
	 */
	public InputDialog() {
		this.mode = 1;
		this.count = 1;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRow(ServiceRowView row) {
		this.row = row;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAmountView(TextView amountView) {
		this.amountView = amountView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, StyleIds.DIALOG_STYLE);
	}

	public void setRepository(ServiceListView repository) {
		this.repository = repository;
		// Must run before submit is tapped, because the submit handler calls repository directly.
		this.activity = repository.getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.INPUT_DIALOG, container, false);
		this.closeButton = (ImageView) view.findViewById(ViewIds.CLOSE_BUTTON);
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		this.inputField = (EditText) view.findViewById(ViewIds.INPUT_FIELD);
		// Focus is requested now and again in onResume, once the field is attached.
		this.inputField.requestFocus();
		this.errorView = (TextView) view.findViewById(ViewIds.ERROR_TEXT);
		this.submitButton = (Button) view.findViewById(ViewIds.SUBMIT_BUTTON);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Any earlier error is hidden before the
				// field is checked again.
				errorView.setVisibility(View.GONE);
				// Empty text is rejected here. Any other text that Integer.parseInt cannot read,
				// such as a number outside int range, shows the same error below.
				if (inputField.getText().length() == 0) {
					errorView.setText(StringIds.EMPTY_VALUE_ERROR);
					errorView.setVisibility(View.VISIBLE);
				} else {
					int price;
					try {
						// A leading sign is accepted, so "-3" is passed on as -3 and "+7" as 7.
						price = Integer.parseInt(InputDialog.this.inputField.getText().toString());
					} catch (NumberFormatException e) {
						errorView.setText(StringIds.EMPTY_VALUE_ERROR);
						errorView.setVisibility(View.VISIBLE);
						return;
					}
					if (mode == 1) {
						repository.updateItem(row, amountView, price, count);
						repository.refreshTotal();
					} else {
						repository.updateGroupItem(row, amountView, price, mode, count);
						repository.refreshTotalForMode(mode);
					}
					// Dismissal happens only after a value passes parsing; either error keeps the
					// sheet open for another try.
					dismiss();
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// post runs the request from the field's message queue after onResume returns, by which
		// time the view is attached to the dialog window.
		this.inputField.post(new Runnable() {
			public void run() {
				// Skipped while no context came from setRepository.
				if ((InputDialog.this.inputField != null) && (InputDialog.this.activity != null)) {
					InputDialog.this.inputField.requestFocus();
					((InputMethodManager) InputDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(InputDialog.this.inputField, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.activity != null) {
			// Undoes the showSoftInput call from onResume when the sheet leaves the foreground.
			ApiConfig.hideKeyboard(this.activity);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
		// Same setup as the other sheets: expanded on show, collapse skipped, hideable, and set
		// back to expanded whenever a drag starts.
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
}
