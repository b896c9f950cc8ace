/*
 * Shows one partner order on a Yandex map, with the user's position and zoom and recentre
 * controls. onCreate initializes MapKit, asks for location permissions if they are missing, then
 * builds the map, its tap handling, the user location layer and the buttons. Last, it places the
 * partner placemark and moves the camera to it. A tap on the placemark either goes back or opens
 * the client screen with the partner and the user's coordinates, depending on the user's role.
 * When the permission request is granted, the activity relaunches itself with the same extras, so
 * setup reruns with location access. onStart and onStop keep MapKit and the MapView in step with
 * the activity.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.runtime.image.ImageProvider;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.client.ClientModalController;

/**
 * Заказ от партнера (карта)
 *
 */
public class AvailableModalMapYandexController extends ToolbarActivity {

    /**
     * элементы карты
     *
     */
    private MapView mapView;
    /**
     * Draws the user's own position and heading and supplies the target for the recentre button.
     */
    private UserLocationLayer userLocationLayer;
    /**
     * Holds the partner placemark; the tap listener is attached to this collection, so only its
     * objects react to taps.
     */
    private MapObjectCollection mapObjects;
    private MapObjectTapListener tapListener;
    /**
     * Used for the first camera move, for the move to the partner and for recentring; the zoom
     * buttons step 2 levels from the current zoom instead.
     */
    private final int zoomLevel = 11;
    /**
     * Filled with the user's coordinates as text when a location is found. They stay empty
     * otherwise and are passed to the client screen as they are.
     */
    String latitude = "";
    String longitude = "";
    ImageView locateButton;
    ImageView zoomInButton;
    ImageView zoomOutButton;

    /**
     * жизненный цикл
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // MapKit must be initialized before the layout holding the MapView is inflated, so this
        // call comes before setContentView.
        MapKitFactory.initialize(this);
        setContentView(LayoutIds.activity_map_available);

        initViews();

        // проверяем доступность служб локации
        if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // The request is asynchronous: setup below goes on without waiting. The answer arrives
            // in onRequestPermissionsResult, under request code 11.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
        }


            // слой карты
            mapView = (MapView) findViewById(ViewIds.yandex);
            mapObjects = mapView.getMap().getMapObjects().addCollection();
            tapListener = new MapObjectTapListener() {
                @Override
                public boolean onMapObjectTap(MapObject mapObject, Point point) {
                    // вернуть назад
                    if (MenuController.role == 6 || MenuController.role == 7) {
                        onBackPressed();
                    }
                    // открываем окно клиента
                    else {
                        Intent intent = new Intent(AvailableModalMapYandexController.this, ClientModalController.class);
                        intent.putExtra("idPartner", partnerId);
                        intent.putExtra("geo_lat", latitude);
                        intent.putExtra("geo_lng", longitude);
                        intent.putExtra("selectType", selectType);
                        startActivity(intent);
                    }
                    // Returning true marks the tap as handled, so it does not reach the map
                    // beneath.
                    return true;
                }
            };
            mapObjects.addTapListener(tapListener);

            // моя локация на карте
            Location location = null;
            // Unlike the request above, which fires when either permission is missing, the
            // location is read only when both are granted.
            if ((androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                location = findBestLocation(this);
            }
            if (location != null) {
                latitude = Double.toString(location.getLatitude());
                longitude = Double.toString(location.getLongitude());
                // An animation duration of 0 makes this move immediate.
                mapView.getMap().move(
                        new CameraPosition(new Point(location.getLatitude(), location.getLongitude()), zoomLevel, 0, 0),
                        new Animation(Animation.Type.SMOOTH, 0),
                        null);
            }

            // слой о местоположении
            userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.getMapWindow());
            userLocationLayer.setVisible(true);
            userLocationLayer.setHeadingEnabled(true);

            // кнопка центрирования
            locateButton = (ImageView) findViewById(ViewIds.btn_locate);
            locateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the layer has no position yet, the call chain throws
                    // NullPointerException. It is swallowed, so the tap does nothing.
                    try {
                        mapView.getMap().move(
                                new CameraPosition(userLocationLayer.cameraPosition().getTarget(), zoomLevel, 0.0f, 0.0f),
                                new Animation(Animation.Type.SMOOTH, 1),
                                null);
                    }
                    // не найдено местоположения
                    catch (NullPointerException e) {
                    }
                }
            });

            // кнопка приближения
            zoomInButton = (ImageView) findViewById(ViewIds.zoom_in);
            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This keeps the current target and adds 2 to the zoom, so zoom 11 becomes 13.
                    // It also resets azimuth and tilt to 0.
                    mapView.getMap().move(
                            new CameraPosition(mapView.getMap().getCameraPosition().getTarget(),
                                    mapView.getMap().getCameraPosition().getZoom() + 2, 0.0f, 0.0f),
                            new Animation(Animation.Type.SMOOTH, (float) 1),
                            null);
                }
            });

            // кнопка отдаления
            zoomOutButton = (ImageView) findViewById(ViewIds.zoom_out);
            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as zoom in but subtracts 2, so zoom 11 becomes 9.
                    mapView.getMap().move(
                            new CameraPosition(mapView.getMap().getCameraPosition().getTarget(),
                                    mapView.getMap().getCameraPosition().getZoom() - 2, 0.0f, 0.0f),
                            new Animation(Animation.Type.SMOOTH, (float) 1),
                            null);
                }
            });

            // The icon is 56 by 65 density-independent pixels, which is 112 by 130 pixels at a
            // density of 2.0.
            int pxWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56, displayMetrics);
            int pxHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    65, displayMetrics);

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 2;

            // The same icon choice as on the Google map: red stays only for selectType 2, listed
            // types get their own image, and any other value gets delivery3.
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
            else if (selectType != 2) {
                bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.delivery3);
            }

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                    bmp, pxWidth, pxHeight, true);

            // пересоздаем маркер, если выбрали оплату наличкой
            if (selectType == 7) {
                // For type 7 the icon is rebuilt: cashPayment 1 gives from3, and any other value
                // gives cash_marker.
                if (cashPayment == 1) {
                    bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.from3);
                } else {
                    bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.cash_marker);
                }
                resizedBitmap = Bitmap.createScaledBitmap(
                        bmp, pxWidth, pxHeight, true);
            }

            // задаем маркер для партнера
            if (geoLat.equals("")) {
                return;
            }
            if (geoLng.equals("")) {
                return;
            }

            // Commas become points so parseDouble accepts values such as "55,75"; anything else
            // non-numeric throws NumberFormatException.
            String lat = geoLat.replace(',', '.');
            String lng = geoLng.replace(',', '.');

            // Added to mapObjects, so the collection's tap listener handles taps on this
            // placemark.
            mapObjects.addPlacemark(
                    new Point(Double.parseDouble(lat), Double.parseDouble(lng)),
                    ImageProvider.fromBitmap(resizedBitmap));

            // перемещаем камеру на эту точку
            mapView.getMap().move(
                    new CameraPosition(new Point(Double.parseDouble(lat), Double.parseDouble(lng)), zoomLevel, 0, 0),
                    new Animation(Animation.Type.SMOOTH, 0),
                    null);

    }

    /**
     * результат разрешений
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the fine-location one in the request order, is checked. On a
        // grant, the activity starts a fresh copy of itself with its current extras and finishes
        // this one, so onCreate runs again with location access.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Intent intent = new Intent(this, AvailableModalMapYandexController.class);
            intent.putExtra("selectType", selectType);
            intent.putExtra("geo_lat", geoLat);
            intent.putExtra("geo_lng", geoLng);
            // The cash extra is always sent as 0 here, whatever cashPayment currently holds.
            intent.putExtra("cash", 0);
            intent.putExtra("idPartner", partnerId);
            intent.putExtra("selectAddress", selectAddress);

            startActivity(intent);
            finish();
        }
    }

    /**
     * запуск
     *
     */
    @Override
    public void onStart() {
        super.onStart();

        // MapKit starts before the MapView and, in onStop, stops after it, so the view always runs
        // inside an active MapKit.
        MapKitFactory.getInstance().onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    /**
     * остановка
     *
     */
    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        MapKitFactory.getInstance().onStop();
        super.onStop();
    }

}
