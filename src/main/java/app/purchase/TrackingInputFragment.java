/*
 * Bottom sheet that collects a tracking number and passes it to the hosting activity as a
 * rejection. The host is not taken from getActivity but supplied through setHost. Submit forwards
 * the text only when that host is non-null and implements TrackingController: it calls
 * sendRejection and then closes. An empty field shows a required-field message instead. onPause
 * hides the keyboard through ApiConfig whenever a host is set, and the show listener keeps the
 * sheet expanded.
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

import app.base2.ProgressActivity;
import app.res.BottomSheetIds;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.client.TrackingController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;

public class TrackingInputFragment extends BottomSheetDialogFragment {
    private ImageView closeButton;
    private Button submitButton;
    private EditText inputField;

    private TextView errorView;

    /**
     * Supplied by setHost. While it is null, submitting text does nothing and onPause skips hiding
     * the keyboard.
     */
    private ProgressActivity host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.trackingInput, container, false);
        closeButton = rootView.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inputField = rootView.findViewById(ViewIds.trackingInput);
        errorView = rootView.findViewById(ViewIds.errorText);
        submitButton = rootView.findViewById(ViewIds.trackingSubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous error is hidden at the start of every tap, so a later non-empty
                // submit clears it.
                errorView.setVisibility(View.GONE);
                // Only an empty field is rejected; whitespace alone passes.
                if (inputField.getText().length() == 0) {
                    if (host != null) {
                        errorView.setText(StringIds.trackingNumberRequired);
                    } else {
                        errorView.setText(StringIds.trackingNumberRequired);
                    }
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // If the host is missing or does not implement TrackingController, the tap
                    // sends nothing and the sheet stays open.
                    if (host != null && host instanceof TrackingController) {
                        ((TrackingController) host).sendRejection(inputField.getText().toString());
                        dismiss();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Removing the fragment on dismiss also runs onPause, so the keyboard is hidden both when the
     * sheet closes and when the app leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (host != null) {
            ApiConfig.hideKeyboard(host);
        }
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

    /**
     * Call this before the sheet is used; the reference is kept for the fragment's lifetime.
     */
    public void setHost(ProgressActivity host) {
        this.host = host;
    }
}
