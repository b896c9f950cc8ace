/*
 * Bottom sheet where the user types a plate and submits it to the hosting activity through
 * ItemCallback. The submit button is enabled and restyled only while the field holds text. Tapping
 * it passes the text to onSelected without closing the sheet, and the host can call showError to
 * mark the field and show a message. The back icon sends onCancel and then closes. Every dismissal
 * goes through the overridden dismiss, which hides the keyboard first. The show listener keeps the
 * sheet expanded, even after a drag begins.
 */
package app.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.res.BottomSheetIds;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StyleIds;

public class PlateInputFragment extends BottomSheetDialogFragment {
    TextView submitButton;
    ImageView backButton;
    EditText inputField;
    TextView errorView;

    /**
     * Assigned only when the activity implements ItemCallback. While it is null, submit does
     * nothing and back only closes the sheet.
     */
    ItemCallback listener;

    @Override
    public void onCreate(Bundle savedInsanceState) {
        super.onCreate(savedInsanceState);
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.plateInput, container, false);
        if (getActivity() instanceof ItemCallback) {
            listener = (ItemCallback) getActivity();
        }
        errorView = root.findViewById(ViewIds.errorLabel);
        submitButton = root.findViewById(ViewIds.submitButton);
        inputField = root.findViewById(ViewIds.plateInput);
        backButton = root.findViewById(ViewIds.closeButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // onCancel is sent before dismiss(), while the sheet is still open.
                    listener.onCancel();
                }
                dismiss();
            }
        });
        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The check ignores the event's action, so both the key-down and the key-up of
                // Enter hide the keyboard. Both are consumed, and Enter never submits.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text enables the button, spaces included, and clearing the field
                // disables it again. Until the first edit, the button keeps the state the layout
                // gives it.
                if (inputField.getText().length() != 0) {
                    submitButton.setBackgroundResource(DrawableIds.submitEnabled);
                    submitButton.setTextColor(Color.parseColor("#009EE0"));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(DrawableIds.submitDisabled);
                    submitButton.setTextColor(Color.parseColor("#99A7B4"));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet stays open after onSelected; this fragment does not dismiss itself on
                // submit.
                String plate = inputField.getText().toString();
                if (listener != null) {
                    listener.onSelected(plate);
                }
            }
        });
        return root;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() so it does not stay up after the sheet closes.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout sheet = ((BottomSheetDialog) dialog)
                        .findViewById(BottomSheetIds.bottomSheet);
                // Opens fully expanded. With collapse skipped and hiding allowed, a downward swipe
                // hides the sheet instead of leaving it half-open.
                BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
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

    public void hideKeyboard() {
        // Does nothing unless both getContext() and getView() are non-null.
        if (getContext() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of the fragment's own view picks the sheet's window, from which the
            // keyboard opened for the field is closed.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Requires the view to exist. Nothing here hides the message or restores the field background
     * when the text later changes, so the error state stays until the view is rebuilt.
     */
    public void showError(String error) {
        errorView.setText(error);
        inputField.setBackgroundResource(DrawableIds.inputError);
        errorView.setVisibility(View.VISIBLE);
    }
}
