/*
 * Shows a bottom sheet where the user picks a whole-number quantity and types a plate, then hands
 * both to the hosting activity. The quantity field holds the value that the minus and plus buttons
 * step and that the text watcher rewrites, so the number and the input box stay in step in both
 * directions. Confirm goes ahead only when the plate box is non-empty. It then calls setQuantity
 * before submitWithTotal on the activity, cast to PutOnParkingController, and dismisses.
 * onCreateDialog opens the sheet fully expanded and snaps it back to expanded whenever a drag
 * starts.
 */
package app.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import ru.telvolin.features.partner.PutOnParkingController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;

public class ParkingQuantityFragment extends BottomSheetDialogFragment {
    ImageView closeButton;
    ImageView minusButton;
    ImageView plusButton;
    EditText quantityInput;
    EditText plateInput;
    TextView errorView;
    Button confirmButton;

    PutOnParkingController controller;

    /**
     * Current quantity, starting at 1. The minus button and the text watcher keep it at 1 or more,
     * while the plus button raises it by one per tap.
     */
    int quantity = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.parkingQuantity, container, false);

        // The hosting activity must implement PutOnParkingController, or this cast throws
        // ClassCastException when the view is created.
        controller = (PutOnParkingController) getActivity();

        closeButton = root.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        minusButton = root.findViewById(ViewIds.minusButton);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops at 1: from 2, one tap gives 1, and a further tap leaves both
                // quantity and the text unchanged.
                if (quantity > 1) {
                    // Pre-decrement changes the field before the text is written, so the new value
                    // is shown. setText then fires the watcher, which parses the same number back
                    // into quantity.
                    quantityInput.setText(String.valueOf(--quantity));
                }
            }
        });
        plusButton = root.findViewById(ViewIds.plusButton);
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 3, a tap sets quantity to 4 and writes "4", and the watcher then
                // reads 4 back.
                quantityInput.setText(String.valueOf(++quantity));
            }
        });
        quantityInput = root.findViewById(ViewIds.quantityInput);
        // The starting text is written before the watcher is attached, so this first write does
        // not pass through it.
        quantityInput.setText(String.valueOf(quantity));
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fall back to 1 for empty, invalid or non-positive input
                try {
                    // Reads the box rather than the s argument; both hold the new text at this
                    // point. Example: "0" fails the >= 1 test and is replaced by "1", while text
                    // too large for an int throws NumberFormatException and is handled the same
                    // way.
                    if (quantityInput.getText().length() != 0 && Integer.parseInt(quantityInput.getText().toString()) >= 1) {
                        quantity = Integer.parseInt(quantityInput.getText().toString());
                    } else {
                        // Writing "1" re-enters this watcher, but "1" passes the test, so the
                        // nesting ends after one extra call.
                        quantityInput.setText("1");
                        quantity = 1;
                    }
                } catch (NumberFormatException e) {
                    quantityInput.setText("1");
                    quantity = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        plateInput = root.findViewById(ViewIds.parkingPlateInput);
        errorView = root.findViewById(ViewIds.errorText);
        confirmButton = root.findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier error is hidden first, so a successful tap leaves no stale message
                // behind.
                errorView.setVisibility(View.GONE);
                if (plateInput.getText().length() > 0) {
                    // The count is handed over before submitWithTotal, so the controller already
                    // has it when the plate is submitted.
                    controller.setQuantity(quantity);
                    controller.submitWithTotal(plateInput.getText().toString());
                    dismiss();
                } else {
                    errorView.setText(StringIds.inputRequired);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For a BottomSheetDialogFragment, super returns a BottomSheetDialog, which is why this
        // cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The sheet container is fetched when the dialog is shown, so the behaviour is set
                // up on the live sheet.
                FrameLayout sheet = ((BottomSheetDialog) dialog)
                        .findViewById(BottomSheetIds.bottomSheet);
                BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                // With the collapsed state skipped and hiding allowed, a downward swipe goes
                // straight from expanded to hidden instead of stopping half-way.
                BottomSheetBehavior.from(sheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(sheet).setHideable(true);
                BottomSheetBehavior.from(sheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View view, int i) {
                        // Keep the sheet expanded as soon as a drag starts
                        if (i == BottomSheetBehavior.STATE_DRAGGING) {
                            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    @Override
                    public void onSlide(View view, float v) {

                    }
                });
            }
        });

        return dialog;
    }
}
