/*
 * Provides a base activity for toolbar screens. initViews makes the toolbar the action bar with a
 * back arrow, copies selection parameters from the starting Intent into fields, and looks up the
 * container and icon views. findBestLocation returns the most accurate last known fix among the
 * enabled providers, or null.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.List;

import app.base2.ProgressActivity;
import ru.telvolin.features.ViewIds;

public abstract class ToolbarActivity
extends ProgressActivity {
    Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout containerLayout;
    ImageView backIcon;
    ImageView addressIcon;
    ImageView mapIcon;
    DisplayMetrics displayMetrics;

    /**
     * These fields keep their initial values (0, "", null, 0) when the Intent lacks the matching
     * extra.
     */
    int selectType = 0;


    String selectAddress = "";
    int partnerId;
    String geoLat;
    String geoLng;
    int cashPayment;

    boolean isMapReady = false;
    boolean isLoading = false;
    boolean isSelectionDone = false;

    /**
     * This must run after the layout is set, since every view here comes from findViewById;
     * getSupportActionBar is non-null once setSupportActionBar has taken the toolbar.
     */
    public void initViews()
    {
        displayMetrics = this.getResources().getDisplayMetrics();

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation arrow behaves like the system back button.
                onBackPressed();
            }
        });

        // Each extra is read only when present, so selectAddress stays "" instead of becoming null
        // when its key is missing. Note that the keys for geoLng and partnerId are "geo_lng" and
        // "idPartner".
        if (this.getIntent().hasExtra("selectType"))
            selectType = this.getIntent().getIntExtra("selectType", 0);

        if (this.getIntent().hasExtra("selectAddress"))
            selectAddress = this.getIntent().getStringExtra("selectAddress");


        if (this.getIntent().hasExtra("geo_lat"))
            geoLat = this.getIntent().getStringExtra("geo_lat");

        if (this.getIntent().hasExtra("geo_lng"))
            geoLng = this.getIntent().getStringExtra("geo_lng");


        if (this.getIntent().hasExtra("cash"))
            cashPayment = this.getIntent().getIntExtra("cash", 0);

        if (this.getIntent().hasExtra("idPartner"))
            partnerId = this.getIntent().getIntExtra("idPartner", 0);

        containerLayout = (LinearLayout) findViewById(ViewIds.container_layout);

        backIcon = (ImageView) findViewById(ViewIds.back_icon);
        addressIcon = (ImageView) findViewById(ViewIds.address_icon);
        mapIcon = (ImageView) findViewById(ViewIds.map_icon);
    }

    Location findBestLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // Only enabled providers are queried; with none, the result is null.
        List<String> mProviders = mLocationManager.getProviders(true);

        Location bestLocation = null;
        for (String provider: mProviders) {
            // Either permission suffices here, unlike the map fragment, which needs both. With
            // neither, the method returns null before querying any provider.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return null;
            Location l = mLocationManager.getLastKnownLocation(provider);
            // Providers without a cached fix are skipped.
            if (l == null) {
                continue;
            }
            // A lower getAccuracy means a tighter radius in meters, so the smallest value wins:
            // gps at 12 m beats network at 40 m.
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {

                bestLocation = l;
            }
        }

        return bestLocation;
    }

}
