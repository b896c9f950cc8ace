/*
 * Shows one partner order on a Google map, with a marker whose icon depends on the order type and
 * payment mode. onCreate loads the layout, starts the MapView and asks for the map asynchronously,
 * then wires three buttons. Two of those buttons only act once onMapReady has stored the map in
 * googleMap. onMapReady centres on the user's location when a location permission is held, builds
 * the marker icon, and places it at the partner's coordinates if both are present. The lifecycle
 * overrides forward each activity event to the MapView, which needs them to render and release
 * resources.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;

/**
 *  Заказ от партнера (карта)
 *
 */
public class AvailableModalMapGoogleController extends ToolbarActivity implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; every use outside onMapReady checks for null first.
     */
    GoogleMap googleMap;
    MapView mapView;

    /**
     * жизненный цикл
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_map_client);

        initViews();

        // карта
        mapView = (MapView)findViewById(ViewIds.google);
        // The MapView needs the saved state and a resume call before it draws. getMapAsync later
        // calls back into onMapReady on this activity.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        MapsInitializer.initialize(this);

        // показать или скрыть панель
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelectionDone mirrors whether the panel is visible, so each tap flips both
                // together: hidden becomes visible, visible becomes hidden.
                if (!isSelectionDone) {
                    isSelectionDone = true;
                    containerLayout.setVisibility(View.VISIBLE);
                }
                else {
                    isSelectionDone = false;
                    containerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // гибридный вид карты
        addressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // googleMap stays null until onMapReady assigns it, so until then these buttons
                // do nothing.
                if (googleMap != null) {
                    // Switching the map type also closes the panel, so picking an option dismisses
                    // the menu it came from.
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    isSelectionDone = false;
                    containerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // обычный вид карты
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (googleMap != null) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isSelectionDone = false;
                    containerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * завершение работы
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this forward, the MapView's resources would outlive the activity.
        mapView.onDestroy();
    }

    /**
     * нижний уровень памяти
     *
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * пауза
     *
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * возобновление
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MapView already got one onResume call in onCreate; this repeats it on every later
        // return to the foreground.
        mapView.onResume();
    }

    /**
     * карта готова
     *
     */
    @Override
    public void onMapReady(final GoogleMap map) {

        // проверяем доступность служб локации
        if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Either fine or coarse permission is enough to show the user's location. With neither,
            // only the location layer and the move to the user are skipped. No permission is
            // requested here.
            // активируем кнопку Моего местоположения
            map.getUiSettings().setCompassEnabled(true);
            // The my-location layer needs a location permission at run time, which is why it sits
            // inside the permission check.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);

            // локация на карте
            Location location = findBestLocation(this);
            // findBestLocation can return null, for example with no recent fix. The camera then
            // stays at its default position until the partner marker moves it.
            if (location != null) {
                LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(locationLatLng).zoom(10).bearing(0).tilt(0).build()));
            }
        }
        isLoading = true;
        // From here on the type buttons and the map-click handler have a map to act on.
        googleMap = map;

        // свертывание выезжающего окна
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // смена состояния окна
                if (isSelectionDone) {
                    isSelectionDone = false;
                    containerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The marker is sized in density-independent units. At a density of 2.0 the icon becomes
        // 112 by 130 pixels.
        int pxWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                56, displayMetrics);
        int pxHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                65, displayMetrics);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 2;

        // red is the fallback. It survives only when selectType is 2, because the last branch
        // gives every unlisted value the delivery3 image. For example, selectType 5 gets delivery3
        // and selectType 2 keeps red.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.red);

        // BMV A
        if (selectType == 4) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.bmw);
        }
        // cash
        else if (selectType == 7) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.cash);
        }
        // Express
        else if (selectType == 10) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.express);
        }
        // для курьера
        else if (selectType == 14) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.courier_order);
        }
        // коворкинг старт
        else if (selectType == 18) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.coworking_start);
        }
        // коворкинг пончик
        else if (selectType == 19) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.coworking_round);
        }
        // коворкинг купи слона
        else if (selectType == 20) {
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.coworking_ele);
        }
        // delivery
        else if (selectType != 2){
            bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.delivery3);
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                bmp, pxWidth, pxHeight, true);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(resizedBitmap);

        // пересоздаем маркер, если выбрали оплату наличкой
        if (selectType == 7) {
            if (cashPayment == 1) {
                bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.from3);
            }
            else {
                bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.cash_marker);
            }
            resizedBitmap = Bitmap.createScaledBitmap(
                    bmp, pxWidth, pxHeight, true);
            descriptor = BitmapDescriptorFactory.fromBitmap(resizedBitmap);
        }

        // задаем маркер для партнера
        if (geoLat == null || geoLat.equals("")) {
            return;
        }
        if (geoLng == null || geoLng.equals("")) {
            return;
        }

        // A decimal comma is turned into a point before parsing, so "55,75" becomes 55.75. Text
        // that still isn't a number makes parseDouble throw NumberFormatException.
        String latitude = geoLat.replace(',', '.');
        String longitude = geoLng.replace(',', '.');
        LatLng pointLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        googleMap.addMarker(new MarkerOptions()
                .position(pointLatLng)
                .title(selectAddress)
                .icon(descriptor));
        // This zooms to street level (15) on the partner, overriding the zoom-10 view of the user
        // set earlier.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(pointLatLng, 15F));

        // по нажатию на маркер возвращаемся назад
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the tap, so the default marker behaviour (info window
                // and centring) does not run; the tap just leaves the screen.
                onBackPressed();
                return true;
            }
        });

    }

}
