/*
 * Bottom sheet of action buttons for a tire or its service record. Callers set its data through
 * the setters before it is shown, because onCreateView reads those fields once. mode picks the
 * base buttons: phone dial buttons, the photos button with optional phones, or one button that
 * opens TireServiceController and finishes the host activity. When MenuController.type is 4 and
 * both tire and tireService are set, edit buttons are added that call WheelSelectionController to
 * toggle dual tires for the truck or the front, or to add a spare row. onCreateDialog keeps the
 * sheet expanded.
 */
package ru.telvolin.features;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.res.BottomSheetIds;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.TireService;
import ru.telvolin.features.data.model.Truck;
import ru.telvolin.features.partner.TireServiceController;
import ru.telvolin.features.partner.WheelSelectionController;

public class TireBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
	
	RelativeLayout closeArea;
	Button photosButton;
	Button closeButton;

	LinearLayout buttonContainer;

	Tire tire;
	TireService tireService;
	TireService savedTireService;
	Truck truck;

	JSONArray photoUrls;
	int mode; // 1 - телефоны, 2 - фото и телефоны, 3 - переход в шиномонтаж
	/**
	 * addPhoneButtons reads this list without a null check, so mode 1 needs setPhones before the
	 * view is created; in mode 2 a null list only skips the phone buttons.
	 */
	List<String> phones;
	WheelSelectionController wheelController;

	DisplayMetrics displayMetrics;
	/**
	 * Vertical padding in pixels for every tag button, converted from 20 dp; for example, at
	 * density 2.0 it is 40 px.
	 */
	int padding;

	public void setPhotoUrls(JSONArray photoUrls) {
		this.photoUrls = photoUrls;
	}

	public void setWheelController(WheelSelectionController wheelController) {
		this.wheelController = wheelController;
	}

	public void setTire(Tire tire) {
		this.tire = tire;
	}

	public void setTireService(TireService tireService) {
		this.tireService = tireService;
	}

	public void setSavedTireService(TireService savedTireService) {
		this.savedTireService = savedTireService;
	}

	public void setTruck(Truck truck) {
		this.truck = truck;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before onCreateDialog builds the dialog, which is why it is called
        // in onCreate.
        setStyle(STYLE_NORMAL, StyleIds.bottom_sheet_dialog);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		
	    View view = inflater.inflate(LayoutIds.bottom_sheet_tire, group, false);
	    
	    closeArea = (RelativeLayout)view.findViewById(ViewIds.close_area);
		closeArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		photosButton = (Button)view.findViewById(ViewIds.photos_button);
		photosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotos();
			}
		});

		displayMetrics = getResources().getDisplayMetrics();
		// This is computed before any createTagButton call below, because that method reads
		// padding; moving it later would leave the buttons with zero padding.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
		
		closeButton = (Button)view.findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		buttonContainer = (LinearLayout) view.findViewById(ViewIds.button_container);

		// If mode keeps its default of 0, none of these branches add buttons, and the photos
		// button keeps the visibility set in the layout.
		if(mode == 1) {
			addPhoneButtons();
		}else if(mode == 2){
			if(phones == null){
				photosButton.setVisibility(View.VISIBLE);
			}else {
				photosButton.setVisibility(View.VISIBLE);
				addPhoneButtons();
			}
		}else if(mode == 3){
			Button openTireService = createTagButton(getString(StringIds.open_tire_service));
			openTireService.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Does nothing when getActivity() returns null. Otherwise finish is called on getActivity() after
					// the new activity has been started.
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(), TireServiceController.class);
						intent.putExtra("tireService", tireService);
						intent.putExtra("tire", tire);
						// The tireServiceSave extra is only added when a saved service was set, so
						// the receiver finds no such extra otherwise.
						if(savedTireService != null) {
							intent.putExtra("tireServiceSave", savedTireService);
						}
						startActivity(intent);
						getActivity().finish();
					}
				}
			});
			buttonContainer.addView(openTireService);
		}


		// With type 4, these buttons are added only when tire and tireService are both set.
		if (MenuController.type == 4 && tire != null && tireService != null) {

			// This button is only for trucks with typeVector 2. The label follows the count when
			// the button is created: a count of 1 offers adding dual tires, and any other count
			// offers removing them.
			if (truck != null && truck.getTypeVector() == 2) {

				Button button;
				if (truck.getCountTire() == 1) {
					button = createTagButton(getString(StringIds.add_dual_tires));
				} else {
					button = createTagButton(getString(StringIds.remove_dual_tires));
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Count is read again at click time. A count of 2 removes, 1 adds, and any
						// other value only calls dismiss().
						if (wheelController != null && truck.getCountTire() == 2) {
							wheelController.removeTruckTires(truck);
						} else if (wheelController != null && truck.getCountTire() == 1) {
							wheelController.showDualTiresOnTruck(truck.getNumberVector());
						}
						dismiss();
					}
				});
				buttonContainer.addView(button);

			}
			// The spare-row button appears for a tire of typeVector 3 while fewer than 12 spare
			// tires are counted.
			if (tire.getTypeVector() == 3 && tireService.getCountSpareTire() < 12) {
				Button button;
				button = createTagButton(getString(StringIds.add_spare_row));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wheelController != null) {
							// The new row gets the next ordinal, then the count is raised to stay
							// in step. For example, from 11 this adds row 12 and the count becomes
							// 12, so the button no longer appears. Both steps are skipped when
							// there is no wheelController.
							wheelController.addOrdinalRow(tireService.getCountSpareTire()+1);
							tireService.setCountSpareTire(tireService.getCountSpareTire()+1);
						}
						dismiss();
					}
				});
				buttonContainer.addView(button);
			}

			// Front dual toggle, for typeCar 2 and any tire whose typeVector is not 3. A count of
			// 1 gives the add label and any other count gives remove. The click reads the count
			// again: 2 calls removeFrontTires and 1 calls switchToDualMode.
			if (tireService.getTypeCar() == 2 && tire.getTypeVector() != 3) {

				Button button;
				if (tireService.getCountTire() == 1) {
					button = createTagButton(getString(StringIds.add_dual_tires));
				} else {
					button = createTagButton(getString(StringIds.remove_dual_tires));
				}
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wheelController != null && tireService.getCountTire() == 2) {
							wheelController.removeFrontTires();
						} else if (wheelController != null && tireService.getCountTire() == 1) {
							wheelController.switchToDualMode();
						}
						dismiss();
					}
				});
				buttonContainer.addView(button);

			}
		}
	    
	    return view;
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {	
		// The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
		com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                
                // The container is looked up once the dialog is shown; the BottomSheetBehavior
                // attached to it controls the sheet's state.
                final FrameLayout bottomSheet = (FrameLayout) d.findViewById(BottomSheetIds.bottom_sheet);               
                
                // The sheet opens fully expanded and skips the collapsed state, but it can still
                // be hidden.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View view, float slideOffset) {
                    
                    }

                    @Override
                    public void onStateChanged(View view, int newState) {
                        // Each time a drag starts, the expanded state is requested again.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING)
                        {
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
            }
        });
		
		return dialog;
		
	}


	/**
	 * Builds a full-width button with 20 sp text and the shared vertical padding. It uses
	 * getActivity() as its context, so it is only called while the fragment is attached, as in
	 * onCreateView.
	 */
	public Button createTagButton(String title) {
		Button button;
		button = new Button(getActivity());
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(DrawableIds.tag_button_background);
		button.setTextColor(Color.parseColor("#009EE0"));
		button.setText(title);
		button.setAllCaps(false);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		button.setPadding(0, padding, 0, padding);
		return button;
	}


	public void openPhotos(){

		// Relative entries get ApiConfig.getImageBaseUrl() prepended, and entries starting with
		// http are kept as they are. An entry that throws JSONException is skipped.
		// FullPhotoController is started only if at least one URL remains.
		if(photoUrls != null && photoUrls.length() > 0) {

			ArrayList<String> imageUrls = new ArrayList<>();
			for(int i = 0; i < photoUrls.length(); ++i) {
				try {
					imageUrls.add(photoUrls.getString(i).startsWith("http") ? photoUrls.getString(i) : ApiConfig.getImageBaseUrl() + photoUrls.getString(i));
				}catch (JSONException ignored){}
			}

			if(imageUrls.size() > 0){
				Intent intent = new Intent(requireContext(), FullPhotoController.class);
				intent.putExtra("imageUrls", imageUrls);
				startActivity(intent);
			}

		}

	}

	public void addPhoneButtons(){
		for (int i = 0; i < phones.size(); ++i) {
			// Copied into a final local so each listener dials its own number.
			final int index = i;
			Button button = createTagButton(phones.get(i));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phones.get(index)));
						getActivity().startActivity(intent);
					}
				}
			});
			buttonContainer.addView(button);
		}
	}

	public void setMode(int mode){
		this.mode = mode;
	}

	public void setPhones(List<String> phones){
		this.phones = phones;
	}
	
}
