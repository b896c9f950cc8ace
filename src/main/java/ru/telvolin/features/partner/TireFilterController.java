/*
 * Lets the user pick one wheel radius for a tire service and returns to WheelSelectionController.
 * The TireService from the "tireService" extra is cloned, and all taps change only the clone.
 * Apply sends the clone back, with radius-specific prices copied into its services when the
 * partner type is 1. Back or the navigation icon sends the untouched original instead. The
 * "tireServiceSave" extra is passed through unchanged either way.
 */
package ru.telvolin.features.partner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import app.base2.ProgressActivity;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Radius;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.TireService;

public class TireFilterController extends ProgressActivity {
	
	Toolbar toolbar;
	
	FlexboxLayout radiusContainer;

	TextView selectedRadiusView;

	Button applyButton;

	TireService tireService;

	/**
	 * Object exactly as received in the intent, returned on cancel; it stays null when the extra
	 * is absent, and then cancel sends no tire service at all.
	 */
	TireService originalTireService;

	int buttonPadding, buttonWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tireFilterActivity);
		
		if (getIntent().hasExtra("tireService"))
        	originalTireService = (TireService) getIntent().getSerializableExtra("tireService");
        
        // If cloning fails, the screen starts from an empty TireService, so the received radius
        // and lists are not shown.
        if (originalTireService!= null) {
        	try {
        		tireService = (TireService) originalTireService.clone();
        	} catch (CloneNotSupportedException e) {
        		tireService = new TireService();
        	}
        } else
        	tireService = new TireService();
        
        // Vertical padding of each radius button, 15dp in pixels; it is reapplied after every
        // background change.
        buttonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        
        // Example: at density 3.0 the 29dp margin is 87 px, so on a 1080 px wide screen each
        // button is (1080 - 87) / 3 = 331 px wide.
        int raiusContainerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics());
        
        Display display = getWindowManager().getDefaultDisplay();
        
        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        // Three radius buttons per row
        buttonWidth = (metrics.widthPixels-raiusContainerMargin)/3;
        
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				returnToWheelSelection(false);
			}
		});
        
        radiusContainer = (FlexboxLayout) findViewById(ViewIds.radiusContainer);
        
        // Must run after buttonWidth, buttonPadding and radiusContainer are set, because each
        // button reads them when it is created.
        populateRadiusButtons(tireService.getRadiusList());
        
        applyButton = (Button) findViewById(ViewIds.saveButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				returnToWheelSelection(true);
			}
		});
        
	}
	
	/**
	 * keepState true sends the edited clone, false sends the original. In both cases the next
	 * screen is started and this one is finished, so nothing here survives the return.
	 */
	public void returnToWheelSelection(boolean keepState){
		
		Intent intent = new Intent(TireFilterController.this, WheelSelectionController.class);
		
		if(keepState){
			
			intent.putExtra("tireService", tireService);
			
			// Prices are rewritten only for partner type 1 with a non-empty service list and a
			// chosen radius. Each service takes its price from radiusIdAndPrice under the radius
			// id, and a service with no entry for that id keeps its old price.
			if(tireService.getCar().getTypePartner()==1 && tireService.getServiceList().size()>0 && tireService.getRadius() != null){
				
				for(Service service: tireService.getServiceList()){
					
					if(service.getRadiusIdAndPrice().containsKey(tireService.getRadius().getId()))
						service.setPrice(service.getRadiusIdAndPrice().get(tireService.getRadius().getId()));
				}
				
				// Each tire's own service entries are matched by id to the service list and given
				// that entry's price for the radius. For example, a tire entry with id 7 under
				// radius id 3 gets the list service 7's map value for key 3.
				if(tireService.getTires().size()>0){
					
					for(Tire tire: tireService.getTires()){
						
						for(Service service: tire.getServicePrices()){
							
							// Entries without an id are skipped, and the inner loop stops at the
							// first list service with the same id.
							if(service.getId()!=null){
								
								for(Service checkService: tireService.getServiceList()){			
					    			
					    			if(service.getId().equals(checkService.getId())){
					    				
					    				if(checkService.getRadiusIdAndPrice().containsKey(tireService.getRadius().getId()))
					    					service.setPrice(checkService.getRadiusIdAndPrice().get(tireService.getRadius().getId()));
					    				break;
					    			}			
								}
							}
						}
					}
				}
			}
			
		}else{
			
			if (originalTireService!=null) {
				
				intent.putExtra("tireService", originalTireService);
        	}
			
		}
		
		if(getIntent().hasExtra("tireServiceSave"))
			intent.putExtra("tireServiceSave", getIntent().getSerializableExtra("tireServiceSave"));
		
		startActivity(intent);
		finish();
	}
	
	/**
	 * A null or empty list adds no buttons. The button whose radius equals the current one gets
	 * the selected background and is remembered in selectedRadiusView.
	 */
	public void populateRadiusButtons(List<Radius> radiusList) {
		if (radiusList != null && radiusList.size() > 0) {
			for (int i = 0; i < radiusList.size(); i++) {
				
				final Radius radius = radiusList.get(i);
				final TextView button = new TextView(TireFilterController.this);
				
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

				button.setTypeface(Typeface.DEFAULT_BOLD);

				button.setTextColor(Color.parseColor("#FF9517"));
				
				if(tireService.getRadius() != null && radius.equals(tireService.getRadius())) {
					
					button.setBackgroundResource(DrawableIds.radiusSelectedBackground);
					
					selectedRadiusView = button;
					
				} else {
					button.setBackgroundResource(DrawableIds.optionBackground);
				}
								
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				
				button.setLayoutParams(layoutParams);

				button.setText(radius.getName());

				button.setGravity(Gravity.CENTER);

				button.setPadding(0, buttonPadding, 0, buttonPadding);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						// Tapping the radius that is already selected changes nothing, so a radius
						// cannot be cleared by tapping it again.
						if(tireService.getRadius() == null || !radius.equals(tireService.getRadius())) {
							
							tireService.setRadius(radius);
							
							// Null when no radius was preselected, so there is no previous
							// highlight to undo.
							if (selectedRadiusView != null) {
								selectedRadiusView.setBackgroundResource(DrawableIds.optionBackground);
								// setBackgroundResource can replace view padding with the
								// drawable's own, so the padding is set again after each
								// background swap.
								selectedRadiusView.setPadding(0, buttonPadding, 0, buttonPadding);
							}

							button.setBackgroundResource(DrawableIds.radiusSelectedBackground);
							button.setPadding(0, buttonPadding, 0, buttonPadding);

							selectedRadiusView = button;						
						}
					}

				});
				
				radiusContainer.addView(button);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the navigation icon and discards the choice.
		returnToWheelSelection(false);
	}

}
