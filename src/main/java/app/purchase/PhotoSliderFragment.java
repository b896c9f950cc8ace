/*
 * Shows a list of photo URLs in an image slider inside a bottom sheet that is held expanded.
 * setPhotos must be called before the view is created. onCreateView then gives the list to a
 * PhotoSliderAdapter, with centre cropping on, and attaches the adapter to the slider. The close
 * icon dismisses the sheet. The show listener expands the sheet and expands it again whenever a
 * drag starts.
 */
package app.purchase;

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
import com.smarteist.autoimageslider.SliderView;

import java.util.List;

import app.partners.PhotoSliderAdapter;
import app.res.BottomSheetIds;

import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;

public class PhotoSliderFragment extends BottomSheetDialogFragment {
    private SliderView sliderView;
    private ImageView closeButton;

    /**
     * Held as given by setPhotos and read once, in onCreateView.
     */
    private List<String> photos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.photoSlider, container, false);
        closeButton = rootView.findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sliderView = rootView.findViewById(ViewIds.photoSlider);
        // The adapter is built from the activity, so the fragment must be attached when its view
        // is created.
        PhotoSliderAdapter adapter = new PhotoSliderAdapter(getActivity());
        adapter.setCenterCrop(true);

        // setPhotos must be called before the view is created. A null or empty list calls dismiss()
        // straight away instead of showing an empty slider.
        if (photos != null && photos.size() > 0) {
            // The URL list is set on the adapter before the adapter is attached to the slider.
            adapter.setUrls(photos);
            sliderView.setSliderAdapter(adapter);
        } else {
            dismiss();
        }

        return rootView;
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
     * Has no effect on a slider that already exists; call it before the fragment is shown.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
