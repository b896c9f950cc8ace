/*
 * Edits the services and photos of one tire, or applies services to a group of tires, inside a
 * TireService passed between screens. Extras supply the TireService, the tire being edited, the
 * selected tires and a summary mode. Service chips in a flexbox toggle rows managed by a
 * ServiceListView subclass, which also supplies per-service limits. The search field rebuilds the
 * chips through ServiceFilter. Saving turns the rows back into Service objects, writes them into
 * the TireService, and restarts WheelSelectionController with it. selectedServiceIds and the
 * children of selectedServicesContainer together hold the current selection.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.flexbox.FlexboxLayout;

import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;
import app.domain.service.ServiceListView;
import app.purchase.TireServiceDialog;
import app.strings.WorkdayLabels;
import widget.ServiceRowView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.TireService;

public class TireServiceController extends ProgressActivity {
	
	Toolbar toolbar;
	
	TextView summaryText;
	
	FlexboxLayout serviceContainer;
	
	LinearLayout selectedServicesContainer;
	
	ServiceListView selectionManager;
	
	TextView summaryLabel;
	
	LinearLayout noServicesSection;
	
	TextView dialogButton;
	
	TextView tiresCountLabel;
	
	LinearLayout priceSection;
	
	LinearLayout addPhotoButton;
	
	LinearLayout photoContainer;
	
	Button clearButton;
	
	Button saveButton;
	
	int padding;
	
	TireService tireService;
	
	/**
	 * originalTire is the tire from the intent and is used to locate it in the list; editedTire is
	 * its clone, or a new tire, and receives the edits.
	 */
	Tire originalTire, editedTire;
	
	PhotoPicker photoManager;
	
	/**
	 * 1 shows a fixed summary for the whole set and 2 lists each selected tire; with selected
	 * tires and any other value the summary stays empty.
	 */
	int selectClick = 0;
    
    /**
     * Non-null switches to group mode: each row is wrapped in a LinearLayout, totals are scaled by
     * its size, and saving goes through applyServicesToSelectedTires.
     */
    List<Tire> selectedTires;
    
    /**
     * Holds service descriptions, and chips and rows are matched by description throughout.
     */
    ArrayList<String> selectedServiceIds = new ArrayList<String>();
    
    /**
     * -1 means the edited tire is not in the list yet and is appended on save; otherwise the tire
     * at this index is replaced.
     */
    int editIndex = -1;
    
    ImageView clearSearchButton;
    
    EditText searchField;
    
    Filter serviceFilter;
    
    /**
     * True only while stored photo paths are reloaded in onCreate, so those images keep their URI
     * instead of being saved again.
     */
    boolean restoringPhotos = false;
    
    LinearLayout rootLayout;
    
    TextView supportButton;
    
    boolean keyboardVisible = false;

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tireServiceActivity);
		
		// tireService is dereferenced below without a null check, so this extra is required.
		if (getIntent().hasExtra("tireService"))
			tireService = (TireService) getIntent().getSerializableExtra("tireService");
		
		if (getIntent().hasExtra("tire"))
			originalTire = (Tire) getIntent().getSerializableExtra("tire");
		
		if (getIntent().hasExtra("selectTires"))
        	selectedTires = (ArrayList<Tire>) getIntent().getSerializableExtra("selectTires");
		
		if (getIntent().hasExtra("selectClick"))
			selectClick = getIntent().getIntExtra("selectClick", 0);
		
		// contains and indexOf rely on Tire.equals, so editIndex points at the first equal tire.
		if (originalTire != null) {
        	if (tireService.getTires().contains(originalTire))
        		editIndex = tireService.getTires().indexOf(originalTire);
        	
        	try {
        		editedTire = (Tire) originalTire.clone();
        	} catch (CloneNotSupportedException e1) {
        		editedTire = new Tire();
        	}
        } else {
        	editedTire = new Tire();
        }
		
		Resources resources = getResources();
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
				
		toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(DrawableIds.backIcon);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				returnToWheelSelection(false);
			}
		});
		
		summaryText = (TextView) findViewById(ViewIds.summaryText);

		if (selectedTires != null) {
		
			if (selectClick == 1) 
				summaryText.setText(StringIds.selectAllSummary);
			else if (selectClick == 2) {
				
				// Tire descriptions are joined with newlines, with no newline after the last one.
				for (int i = 0; i < selectedTires.size(); i++) {
					
					summaryText.append(describeTire(selectedTires.get(i)));
					
					if (i != selectedTires.size()-1)
	                    summaryText.append("\n");

				}
			}
		
		} else {
			summaryText.setText(describeTire(editedTire));
		}

		serviceContainer = (FlexboxLayout) findViewById(ViewIds.serviceContainer);
		
		selectedServicesContainer = (LinearLayout) findViewById(ViewIds.selectedServicesContainer);
		
		summaryLabel = (TextView) findViewById(ViewIds.summaryLabel);
		
		noServicesSection = (LinearLayout) findViewById(ViewIds.noServicesSection);
		
		dialogButton = (TextView) findViewById(ViewIds.dialogButton);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				TireServiceDialog tireServiceDialog = new TireServiceDialog();
				
				tireServiceDialog.setRepository(selectionManager);
				
				tireServiceDialog.setService(TireServiceController.this);
				
				tireServiceDialog.show(getSupportFragmentManager(), "dialogModal");			
			}
		});
		
		// The extra-services dialog is offered only for partner type 0 when a single tire is being
		// edited.
		if (tireService.getCar().getTypePartner() == 0 && selectedTires == null)
			dialogButton.setVisibility(View.VISIBLE);
		
		tiresCountLabel = (TextView) findViewById(ViewIds.tiresCountLabel);

		if (selectedTires != null)
			tiresCountLabel.setText(getString(StringIds.tiresCount,
					WorkdayLabels.getCountText(selectedTires.size(), this)));

		clearSearchButton = (ImageView) findViewById(ViewIds.clearSearchButton);
		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				searchField.setText("");
			}
		});

		searchField = (EditText) findViewById(ViewIds.searchField);
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
				// One filter is reused so a newer query replaces pending ones. ServiceFilter
				// filters on s.
				if (serviceFilter == null)
					serviceFilter = new ServiceFilterable().getFilter();

				serviceFilter.filter(s);
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				if (s.toString().length() > 0)
					clearSearchButton.setVisibility(View.VISIBLE);
				else
					clearSearchButton.setVisibility(View.GONE);
			}
		});

		rootLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
		// Reads supportButton, which is assigned further down; layout callbacks fire only after
		// onCreate has finished.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				
				Rect r = new Rect();
			    rootLayout.getWindowVisibleDisplayFrame(r);
			    
			    int rootLayoutRootHeight = rootLayout.getRootView().getHeight();
			    // Example: root height 2000 and visible bottom 1200 give a difference of 800,
			    // which is above 300 (15%), so the support button is shown.
			    int heightDiff = rootLayoutRootHeight - (r.bottom);
	
			    // A visible area shrunk by more than 15% of the root height means the keyboard is open
			    if (heightDiff > rootLayoutRootHeight * 0.15) {
			        if (!keyboardVisible) {
			            
			        	keyboardVisible = true;
			        }
			    } else if (keyboardVisible) {
			    	
			        keyboardVisible = false;
			    }
			    
			    if (keyboardVisible) {
			        
			    	supportButton.setVisibility(View.VISIBLE);
			    } else {
			        
			    	supportButton.setVisibility(View.GONE);
			    }				
			}
		});

		supportButton = (TextView) findViewById(ViewIds.supportButton);
		supportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ApiConfig.openSupport(TireServiceController.this);
			}
		});
		
		// The anonymous subclass supplies the service list and limit figures that toggleService
		// checks before adding a row.
		selectionManager = new ServiceListView(this, serviceContainer, 
				selectedServicesContainer, summaryLabel, noServicesSection) {

			@Override
			public List<Service> getServices() {
				
				return tireService.getServiceList();
			}

			@Override
			public int getLimit(Integer id) {
				
				// Returns -1, meaning unlimited, for a null id or for an id not in the service
				// list.
				if (id != null) {
					
					for (Service service : getServices()) {

						if (service.getId().equals(id))
							return service.getLimit();
					}
				}
				
				return -1;
			}

			@Override
			public int getMultiplier() {

				// Each selected tire takes one unit of a service, so the remaining limit is
				// divided by this count.
				if (selectedTires != null && selectedTires.size() > 0)
					return selectedTires.size();

				return 1;
			}

			@Override
			public int getBaseLimit(Integer id) {

				int sum = 0;

				// Counts of this service already booked on tires outside the current selection
				for (Tire tire : tireService.getTires()) {

					// The tire being edited and the selected tires are left out because their
					// counts are what the current rows replace.
					if (!tire.equals(originalTire)) {

						if (!isTireSelected(tire)) {

							for (Service service : tire.getServicePrices()) {

								if (service.getId().equals(id))
									sum += service.getCount();

							}
						}
					}
				}

				return sum;
			}

			public boolean isTireSelected(Tire tire) {

				if (selectedTires != null && selectedTires.contains(tire))
					return true;

				return false;
			}
		};
		
		// Rows and selectedServiceIds are filled before showServices, so the matching chips are
		// drawn as selected.
		if (editedTire.getServicePrices().size() > 0) {
			
			for(Service service: editedTire.getServicePrices()) {
				
				selectedServiceIds.add(service.getDescription());
				
				selectionManager.addRow(service.getDescription(), service.getPrice(), service.getIsFixed(), 
	    				service.getId(), service.getRequirePhoto(), service.getMultiplicity(), service.getCount());
			}
		}
		
		showServices(tireService.getServiceList());
		
		priceSection = (LinearLayout) findViewById(ViewIds.priceSection);
		
		addPhotoButton = (LinearLayout) findViewById(ViewIds.addPhotoButton);
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (ApiConfig.needsPermissions(TireServiceController.this)) {

					final String storagePermission;

					// From API 33 the image permission is READ_MEDIA_IMAGES; below that it is
					// WRITE_EXTERNAL_STORAGE.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
						storagePermission =  Manifest.permission.READ_MEDIA_IMAGES;
					else
						storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

					ActivityCompat.requestPermissions(TireServiceController.this,
						new String[] {
							Manifest.permission.CAMERA,
							storagePermission }, 0);

				} else
					photoManager.startCamera(TireServiceController.this);
			}
		});
		
		photoContainer = (LinearLayout) findViewById(ViewIds.photoContainer);
		
		photoManager = new PhotoPicker(TireServiceController.this, photoContainer) {
			
			@Override
			public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
				
				// Only the first URI is read.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]);
				
                if (bitmap != null) {

                    // Restored photos keep their original URI as the path; new photos get the path
                    // returned by saveToGallery.
                    String path = restoringPhotos ? uris[0].toString() : saveToGallery(bitmap);

                    addPhoto(bitmap, path);
                }				
			}
			
			@Override
			public void onPhotoPathReceived(String path) {
				
				addPhotoFromPath(path);			
			}
		};
		
		// Paths starting with "file" are added straight from the path, and anything else is parsed
		// as a URI and decoded. An IOException is ignored, so one unreadable photo does not stop
		// the rest.
		if (editedTire.getPhotosPath().size() > 0) {
			
			restoringPhotos = true;
			
			for (String path : editedTire.getPhotosPath()) {
				
				if (path.startsWith("file")) {
					
					photoManager.onPhotoPathReceived(path);
				} else {
					
					try {
						photoManager.onPhotosPicked(Uri.parse(path));
					} catch (IOException e) {}
				}
			}
		}
		
		// Reset so that camera results arriving later are saved as new photos.
		restoringPhotos = false;
		
		clearButton = (Button) findViewById(ViewIds.clearButton);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				clearSelection();
			}
		});
		
		saveButton = (Button) findViewById(ViewIds.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				returnToWheelSelection(true);
			}
		});
        
        // Shows the total and the clear button for rows prefilled from the edited tire.
        updateButtons();
        
	}
	
	/**
	 * keepState false still sends tireService, but without this screen's edits. With keepState, an
	 * empty row list removes the edited tire if it was already in the list, and otherwise the rows
	 * are rebuilt into Service objects.
	 */
	public void returnToWheelSelection(boolean keepState){
		
		Intent intent = new Intent(TireServiceController.this, WheelSelectionController.class);
		
		if(keepState){
			
			// With no rows and a new tire (editIndex -1), nothing is added.
			if(selectedServicesContainer.getChildCount() == 0 && editIndex != -1) {
				
				tireService.getTires().remove(editIndex);
			
			} else if(selectedServicesContainer.getChildCount() > 0){
				
				List<Service> services = new ArrayList<Service>();
				
				for (int i = 0; i < selectedServicesContainer.getChildCount(); i++) {
					
					ServiceRowView row = null;
					
					if (selectedTires == null) {
						
						row = (ServiceRowView) selectedServicesContainer.getChildAt(i);	
					
					} else {
						
						// In group mode each child is a wrapper whose first child is the
						// ServiceRowView.
						LinearLayout rowGroup = (LinearLayout) selectedServicesContainer.getChildAt(i);
						
						row = (ServiceRowView) rowGroup.getChildAt(0);
					}
					
					Service service = new Service();
					service.setId(row.getServiceId());
					service.setDescription(row.getDescription());
					service.setIsFixed(row.getIsFixPrice());
					
					// A row without a price is stored with price 0.
					if (row.getPrice() != null) 
						service.setPrice(row.getPrice());
					else
						service.setPrice(0);	
					
					service.setRequirePhoto(row.getRequirePhoto());
					service.setCount(row.getCount());	
					service.setMultiplicity(row.getMultiplicity());
					
					services.add(service);
				}
				
				if (selectedTires == null) {
					
					editedTire.setServicePrices(services);
					
					if (editIndex == -1)
						tireService.getTires().add(editedTire);
					else					
						tireService.getTires().set(editIndex, editedTire);
					
					// editedTire is the same object that was put in the list, so setting the
					// photos after the add still reaches the saved tire.
					editedTire.setPhotosPath(photoManager.getPhotoPaths());
				
				} else {
					
					applyServicesToSelectedTires(services);
				}
			}
		}
		
		intent.putExtra("tireService", tireService);
		
		if(getIntent().hasExtra("tireServiceSave"))
			intent.putExtra("tireServiceSave", getIntent().getSerializableExtra("tireServiceSave"));
		
		startActivity(intent);
		finish();	
	}

	/**
	 * Each listed tire equal to a selected one has the count of each same-id service overwritten,
	 * keeping that entry's price and other fields, or gets a clone of the service added. It is
	 * then removed from selectedTires, and whatever remains is appended as new tires with cloned
	 * services. For example, with selected tires A (listed) and B (new), A is updated in place and
	 * B is added.
	 */
	public void applyServicesToSelectedTires(List<Service> services) {

		for (Tire tire : tireService.getTires()) {

			if (selectedTires.contains(tire)) {

				for (Service service : services) {

					boolean isUpdated = false;

					for (Service currservice : tire.getServicePrices()) {

						if (service.getId().equals(currservice.getId())) {

							currservice.setCount(service.getCount());

							isUpdated = true;
							break;
						}
					}

					// When cloning fails, that service is skipped without notice.
					if (!isUpdated)
						try {
							tire.getServicePrices().add((Service) service.clone());
						} catch (CloneNotSupportedException e) {}
				}

				// Removes from selectedTires while the loop walks tireService.getTires(), so the
				// loop below sees only tires that are not in the list yet.
				selectedTires.remove(tire);
			}
		}

		for (Tire tire : selectedTires) {

			for (Service service : services) {

				try {
					tire.getServicePrices().add((Service) service.clone());
				} catch (CloneNotSupportedException e) {}
			}

			tireService.getTires().add(tire);
		}
	}

	/**
	 * Type-vector 3 yields a pack title; car type 2 yields the number plus the location label;
	 * otherwise describeTireTitle plus the location. Each variant adds the radius name when a
	 * radius is set. Location labels are lower-cased and newlines in them become spaces.
	 */
	public String describeTire(Tire tire){

		String description = null;
		
		if(tire.getTypeVector() == 3){
			
			if(tireService.getRadius() != null){
				
				return getString(StringIds.packTitleWithRadius, String.valueOf(tire.getNumberVector()), tireService.getRadius().getName());
			}
			else
				return  getString(StringIds.packTitle, String.valueOf(tire.getNumberVector()));
		}
		else if(tireService.getTypeCar() == 2) {
			
			if(tireService.getRadius() != null)
				return getString(StringIds.tireTitleCarTypeTwoWithRadius, String.valueOf(tire.getNumberVector()), 
									WorkdayLabels.getLabel(tire.getLocation(), this).toLowerCase().
									replaceAll("\n", " "), 
									tireService.getRadius().getName());
			else
				return getString(StringIds.tireTitleCarTypeTwo, String.valueOf(tire.getNumberVector()), WorkdayLabels.getLabel(tire.getLocation(), this).toLowerCase().replaceAll("\n", " "));		
		}
		else{
			
			if(tireService.getRadius() != null)
				description = describeTireTitle(tire) + ", " + WorkdayLabels.getLabel(tire.getLocation(), this).toLowerCase().replaceAll("\n", " ") + ", "+tireService.getRadius().getName();
			else
				description = describeTireTitle(tire) + ", " + WorkdayLabels.getLabel(tire.getLocation(), this).toLowerCase().replaceAll("\n", " ");
		}

		return description;
	}
	
	/**
	 * Type-vector 1 uses its own string resource; every other type uses the generic tire title.
	 */
	public String describeTireTitle(Tire tire){
		
		String description = null;
		
		if(tire.getTypeVector() == 1)
			description = getString(StringIds.tireTitleTypeOne, String.valueOf(tire.getNumberVector()));
		else
			description = getString(StringIds.tireTitle, String.valueOf(tire.getNumberVector()));
		
		return description;
	}
	
	/**
	 * Adds one chip per service, selected when its description is in selectedServiceIds. Callers
	 * that rebuild the chips clear the container first.
	 */
	public void showServices(List<Service> services){
		
		if (services!= null && services.size()>0) {
			
			for (int i = 0; i < services.size(); i++) {
				
				final Service service =  services.get(i);
				final TextView button = new TextView(TireServiceController.this);
				
				button.setTextColor(Color.parseColor("#002535"));
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				
				if(selectedServiceIds.contains(service.getDescription())){
					button.setBackgroundResource(DrawableIds.serviceSelectedBackground);
                }
                else{
                	button.setBackgroundResource(DrawableIds.optionBackground);  	
                }
				
				button.setText(services.get(i).getDescription());
				
				button.setPadding(padding, padding, padding, padding);
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						toggleService(service.getDescription());				
					}
				});
				
				serviceContainer.addView(button);
			}
		}
	}

	/**
	 * Looks up the chip and service by description, then removes the row if it is selected or adds
	 * it if the limit allows. Example of the integer check: limit 8, base 4, two tires gives (8 -
	 * 4) / 2 = 2, so the row is added; limit 5 gives 1 / 2 = 0, so the dialog is shown.
	 */
	public void toggleService(String description){
		
		TextView view = selectionManager.findTextView(description);
		
		if (view!= null) {

			Service service = selectionManager.findService(description);
			
			if (service != null) {
				
				if(selectedServiceIds.contains(description)){
					
					view.setBackgroundResource(DrawableIds.optionBackground);
					
					selectedServiceIds.remove(service.getDescription());
                    
					if (selectedTires == null)
                    	selectionManager.removeItem(service.getDescription());
					else
						selectionManager.removeGroup(service.getDescription());
                    
				} else {
					
					int currLimit = selectionManager.getLimit(service.getId());

					// -1 means no limit; otherwise the remaining limit per selected tire must be at least one
					if (currLimit == -1 || (currLimit - selectionManager.getBaseLimit(service.getId())) / 
							selectionManager.getMultiplier() > 0) {
					
						view.setBackgroundResource(DrawableIds.serviceSelectedBackground);
						
						selectedServiceIds.add(service.getDescription());

						if (selectedTires == null)
							selectionManager.addRow(service.getDescription(), service.getPrice(),
									service.getIsFixed(), service.getId(), service.getRequirePhoto(), 
									service.getMultiplicity(), service.getCount());
						else
							selectionManager.addGroupRow(service.getDescription(), service.getPrice(),
									service.getIsFixed(), service.getId(), selectedTires.size(), 
									service.getRequirePhoto(), service.getMultiplicity(), service.getCount());

					} else 
						showInfoDialog();
														
				}		
			}
			
			// Padding is reset because the background swap above can change it.
			view.setPadding(padding, padding, padding, padding);
			
			updateButtons();
			
			// When the last row is removed, clearSelection also drops the photos and hides the
			// price and clear controls.
			if(selectedServicesContainer.getChildCount() == 0)
				clearSelection();
		}
	}
	
	/**
	 * Resets only the chips currently shown, which after a search may be a subset. It also empties
	 * the ids, rows and photos and hides the price section and clear button.
	 */
	public void clearSelection(){
		
		for (int i = 0; i < serviceContainer.getChildCount(); i++) {
			TextView view = (TextView) serviceContainer.getChildAt(i);
			
			view.setBackgroundResource(DrawableIds.optionBackground);
			
			view.setPadding(padding, padding, padding, padding);
		}
		
		selectedServiceIds.clear();
		selectedServicesContainer.removeAllViews();
		
		selectionManager.refreshTotal();
		
		photoManager.getContainer().removeAllViews();
		photoManager.getPhotoPaths().clear();	
		
		priceSection.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);    
	}
	
	/**
	 * Only makes controls visible; hiding them is left to clearSelection. The price section
	 * appears only for partner type 1 when a single tire is being edited.
	 */
	public void updateButtons() {

		if (selectedTires == null)
			selectionManager.refreshTotal();
		else
			selectionManager.refreshTotalForMode(selectedTires.size());

		if (selectedServicesContainer.getChildCount() > 0) {

			if (tireService.getCar().getTypePartner() == 1 && selectedTires == null)
				priceSection.setVisibility(View.VISIBLE);

			clearButton.setVisibility(View.VISIBLE);
		}

	}
	
	public void showInfoDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(TireServiceController.this);

		View alertDialogView = getLayoutInflater().inflate(LayoutIds.infoDialog, null);
		
		final View closeButton = (TextView) alertDialogView.findViewById(ViewIds.closeButton);
		
		TextView infoText = (TextView) alertDialogView.findViewById(ViewIds.infoText);
		infoText.setText(StringIds.serviceLimitMessage);

		builder.setView(alertDialogView);

		final AlertDialog dialog = builder.create();
		// A transparent window background lets the inflated layout's own shape show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	    closeButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            
	        	dialog.dismiss();
	        }
	    });
	
	    dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request codes 1005 and 1006 go to photoManager, and the superclass is called for
		// every result.
		if (requestCode == 1005 || requestCode == 1006) {

			if (photoManager != null)
				photoManager.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * performFiltering runs on a worker thread and publishResults on the UI thread, as
	 * android.widget.Filter arranges.
	 */
	public class ServiceFilter extends Filter {
	    ArrayList<Service> filteredServices;

	    @Override
	    protected FilterResults performFiltering(CharSequence name) {
	        
	        // Matching is a case-insensitive substring test on the description.

	        FilterResults results = new FilterResults();
	        
	        filteredServices = new ArrayList<Service>();

	        // An empty query returns no matches, and publishResults then shows the full list
	        // instead.
	        if (name.toString().length() > 0) {
	            
	            for (Service service : tireService.getServiceList()) {

	                if (service.getDescription().toLowerCase().contains(name.toString().toLowerCase()))
	                	filteredServices.add(service);
	            }
	        }

	        // The matches reach publishResults in the results object.
	        results.values = filteredServices;
	        return results;
	    }

	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results) {
	    	
	        serviceContainer.removeAllViews();
	        
	        if (constraint.length() > 0)
	            showServices((List<Service>) results.values);
	        else
	        	showServices(tireService.getServiceList());
	    }
	}
	
	/**
	 * Exists only to create a ServiceFilter for the search field.
	 */
	public class ServiceFilterable implements Filterable {
	    @Override
	    public Filter getFilter() {
	        return new ServiceFilter();
	    }
	}
	
	@Override
    public void onBackPressed() {
		// Back sends tireService without this screen's edits.
		returnToWheelSelection(false);
    }

}
