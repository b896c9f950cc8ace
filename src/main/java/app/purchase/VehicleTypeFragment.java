/*
 * Bottom sheet that lists vehicle types as tappable rows, highlights the current choice and
 * reports the confirmed choice to the activity. setVehicleTypes and setSelectedType must be called
 * before the view is created. onCreateView then turns 15dp into pixels and calls populateList.
 * populateList builds one TextView per type, highlights the type equal to the preselection and
 * enables confirm when a preselection exists. Tapping a row moves the highlight and updates
 * selectedType. Confirm passes selectedType to a VehicleTypeListener host, if there is one, and
 * closes.
 */
package app.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import app.res.BottomSheetIds;

import ru.telvolin.features.data.model.VehicleType;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StyleIds;

public class VehicleTypeFragment extends BottomSheetDialogFragment {
    /**
     * The row currently drawn as selected, kept so that the next tap can restore its normal
     * background.
     */
    TextView selectedView;
    LinearLayout listContainer;
    ImageView closeButton;
    Button confirmButton;
    /**
     * Matched against each type with equals, so the highlight depends on VehicleType's equals, not
     * on object identity.
     */
    private VehicleType selectedType;
    VehicleTypeListener listener;
    /**
     * Vertical row padding in pixels, from 15dp. For example, at a display density of 2.0 it is
     * 30.
     */
    int padding;

    List<VehicleType> vehicleTypes;

    @Override
    public void onCreate(Bundle savedInsanceState) {
        super.onCreate(savedInsanceState);
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.vehicleType, container, false);

        if (getActivity() instanceof VehicleTypeListener) {
            listener = (VehicleTypeListener) getActivity();
        }

        closeButton = root.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton = root.findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // selectedType is still null if nothing was preselected and no row was tapped.
                    // In that case, confirm keeps the state the layout gives it.
                    listener.onVehicleTypeChosen(selectedType);
                }
                dismiss();
            }
        });
        listContainer = root.findViewById(ViewIds.vehicleTypeList);
        // Computed before populateList, which reads it for every row.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        populateList(vehicleTypes);

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout sheet = ((BottomSheetDialog) dialog)
                        .findViewById(BottomSheetIds.bottomSheet);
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

    public void populateList(List<VehicleType> items) {
        // A null or empty list adds no rows and leaves confirm unchanged.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                VehicleType vehicleType = items.get(i);
                TextView view = new TextView(getActivity());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                view.setTextColor(Color.parseColor("#002535"));
                // With no preselection, selectedType is null, and by the equals contract no row
                // matches.
                if (vehicleType.equals(selectedType)) {
                    view.setBackgroundResource(DrawableIds.itemSelected);
                    selectedView = view;
                } else {
                    view.setBackgroundResource(DrawableIds.itemNormal);
                }
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setText(vehicleType.getName());
                view.setGravity(Gravity.CENTER);
                // Padding is set after the background because applying a background drawable that
                // has its own padding can replace the view's padding.
                view.setPadding(0, padding, 0, padding);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every tap enables confirm, including a tap on the row that is already
                        // highlighted.
                        confirmButton.setEnabled(true);
                        confirmButton.setBackgroundResource(DrawableIds.confirmEnabled);
                        confirmButton.setTextColor(Color.parseColor("#009EE0"));
                        // Tapping the highlighted row again changes nothing beyond the confirm
                        // styling.
                        if (!vehicleType.equals(selectedType)) {
                            selectedType = vehicleType;
                            if (selectedView != null) {
                                selectedView.setBackgroundResource(DrawableIds.itemNormal);
                                // Padding is reapplied after each background change, for the same
                                // reason as when the row was built.
                                selectedView.setPadding(0, padding, 0, padding);
                            }
                            view.setBackgroundResource(DrawableIds.itemSelected);
                            view.setPadding(0, padding, 0, padding);
                            selectedView = view;
                        }
                    }
                });
                listContainer.addView(view);
            }
            // A preselection enables confirm at once without a tap, even if it matched no row.
            if (selectedType != null) {
                confirmButton.setBackgroundResource(DrawableIds.confirmEnabled);
                confirmButton.setTextColor(Color.parseColor("#009EE0"));
                confirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Must be set before the view is created to affect the highlight. A later call still changes
     * what confirm sends.
     */
    public void setSelectedType(VehicleType type) {
        selectedType = type;
    }

    public void setVehicleTypes(List<VehicleType> types) {
        vehicleTypes = types;
    }
}
