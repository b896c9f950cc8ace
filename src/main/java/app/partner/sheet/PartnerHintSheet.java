/*
 * Shows a hint layout in a bottom sheet that opens fully expanded and has a close button that
 * dismisses it. onCreateDialog registers a show listener that gets the sheet's BottomSheetBehavior
 * and expands the sheet. The listener also skips the collapsed state and asks for the expanded
 * state again whenever a drag starts.
 */
package app.partner.sheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;

public class PartnerHintSheet extends BottomSheetDialogFragment {

    ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same bottom sheet style as the partner details sheet, set before the dialog is
        // created.
        setStyle(STYLE_NORMAL, StyleIds.CustomBottomSheetStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.partner_hint_sheet, container, false);
        closeButton = (ImageView) v.findViewById(ViewIds.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The behavior is configured once the dialog is shown, at which point the sheet container
        // is looked up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;

                // This is the material library's container around the content, and its
                // BottomSheetBehavior controls the sheet's state.
                final FrameLayout bottomSheet = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View view, int newState) {
                        // Each drag start is answered with a request for the expanded state, which
                        // counters dragging the sheet down.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }

                    // The slide offset needs no handling.
                    @Override
                    public void onSlide(View view, float slideOffset) {

                    }
                });
            }
        });

        return dialog;
    }
}
