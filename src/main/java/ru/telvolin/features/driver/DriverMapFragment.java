/*
 * Shows partners as pins on a Yandex map for the driver screen, along with the user's own
 * position, a locate button and zoom buttons. Loading runs through three callbacks: beforeLoad
 * empties the lists, addPartnerToMap turns each partner with coordinates into a MapPlacemark with
 * its icon, and onPartnersLoaded redraws the map collection from the placemarks list. The code
 * expects beforeLoad to come first, because placemarks is created there. Tapping a pin opens the
 * order screen when the controller has a product list; otherwise it highlights the pin through
 * onPartnerSelected and opens a details sheet. The map is built only when both location
 * permissions are granted; otherwise the map fields stay null.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKit;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

import cache.CacheManager;
import app.partner.sheet.PartnerDetailsSheet;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.OrderShopController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.i_database.model.PartnerList;
import ru.telvolin.i_database.model.PartnerMap;

public class DriverMapFragment
        extends AvailableMainFragment {
    /**
     * Null until onCreateView passes the permission check, which is why onStart and onStop test
     * it.
     */
    private MapView mapView;
    /**
     * A sub-collection that holds only the partner pins, so clearing it in onPartnersLoaded leaves
     * the user location layer in place.
     */
    private MapObjectCollection mapObjects;
    private MapObjectTapListener tapListener;
    /**
     * The map object currently drawn with the highlighted icon; onPartnerSelected removes it
     * before adding the next one, and onPause resets it.
     */
    private MapObject selectedMarker;
    /**
     * One entry per partner id with usable coordinates, built during a load. It is null until the
     * first beforeLoad, so addPartnerToMap, onPartnersLoaded and onPartnerSelected all need
     * beforeLoad to have run.
     */
    private List<MapPlacemark> placemarks;
    private UserLocationLayer userLocationLayer;

    ImageView locateButton;
    ImageView zoomInButton;
    ImageView zoomOutButton;

    public DriverMapFragment()
    {

    }

    /**
     * Picks the pin icon for a partner; selected chooses the "_selected" variant of each drawable. Own
     * objects (ourObject 1) return right after scaling, so the payment-type icons below never
     * apply to them.
     */
    private  Bitmap loadPinBitmap(int ourObject, int statusCash, boolean selected)
    {
        // The choice has three levels: own objects first, then the default pin when
        // controller.selectType is 0, then a type-specific pin.
        Bitmap bitmap = null;

        if (ourObject == 1) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_own_selected : DrawableIds.marker_own);
        else if (controller.selectType == 0)
        {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ?
                    DrawableIds.marker_default_selected :
                    DrawableIds.marker_default
            );
        }
        else
        {
            // This generic pin is kept only when the bare selectType field is 2 and
            // controller.selectType matches none of the listed values; every other branch below
            // overwrites it.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type_selected : DrawableIds.marker_type);

            if (controller.selectType == 4) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type4_selected : DrawableIds.marker_type4);
            else if (controller.selectType == 7) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type7_selected : DrawableIds.marker_type7);
            else if (controller.selectType == 10) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type10_selected : DrawableIds.marker_type10);
            else if (controller.selectType == 14) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type14_selected : DrawableIds.marker_type14);
            else if (controller.selectType == 18) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type18_selected : DrawableIds.marker_type18);
            else if (controller.selectType == 19) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type19_selected : DrawableIds.marker_type19);
            else if (controller.selectType == 20) bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_type20_selected : DrawableIds.marker_type20);
            else if (selectType == 2) {}
            else bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_default_selected : DrawableIds.marker_default);
        }

        // Every pin is resized with minItemHeight as the width and maxItemHeight as the height, in
        // that argument order, before either return.
        bitmap = Bitmap.createScaledBitmap(bitmap, minItemHeight, maxItemHeight, true); // уменьшим изображение

        if (ourObject == 1)
            return bitmap;

        // For selectType 7 with menu role 6, the pin is replaced entirely by a payment icon:
        // status_cash 1 gives the cash icon, and any other value gives the card icon.
        if (controller.selectType == 7 && MenuController.role == 6) {
            if (statusCash != 1) // card
            {
                // Only unselected icons are cached, under the keys "card" and "cash"; a selected
                // icon is decoded and scaled on every call. For example, the first unselected card
                // partner decodes and stores the icon, later unselected card partners reuse that
                // same Bitmap, and a tap decodes a fresh selected one.
                if (CacheManager.getInstance().getCache().get("card") == null || selected)
                {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_card_selected : DrawableIds.marker_card); // цвет карты

                    // уменьшим изображение
                    bitmap = Bitmap.createScaledBitmap(bitmap, minItemHeight, maxItemHeight, true);

                    if (!selected)
                        CacheManager.getInstance().getCache().put("card", bitmap);
                }
                else {
                    bitmap = (Bitmap) CacheManager.getInstance().getCache().get("card");
                }
            }
            else
            {
                if (CacheManager.getInstance().getCache().get("cash") == null || selected)
                {
                    bitmap = BitmapFactory.decodeResource(activity.getResources(), selected ? DrawableIds.marker_cash_selected : DrawableIds.marker_cash);

                    // уменьшим изображение
                    bitmap = Bitmap.createScaledBitmap(bitmap, minItemHeight, maxItemHeight, true);

                    if (!selected)
                        CacheManager.getInstance().getCache().put("cash", bitmap);
                }
                else
                {
                    bitmap = (Bitmap) CacheManager.getInstance().getCache().get("cash");
                }
            }
        }

        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MapKit is initialised and the activity field is assigned before inflating, so MapKit is
        // ready when the layout's MapView is created.
        MapKitFactory.initialize(activity = getActivity());
        rootView = inflater.inflate(LayoutIds.fragment_driver_map, container, false);

        initState();

        // Both fine and coarse permission are required here. If either is missing, the bare layout
        // is returned with no map, listeners, location layer or loading.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return rootView;

        mapView = (MapView) rootView.findViewById(ViewIds.map_view);
        // The tap listener registered on this collection covers only the partner pins placed in
        // it.
        mapObjects = mapView.getMap().getMapObjects().addCollection();

        // Add the listener using an anonymous inner class.
        tapListener = new MapObjectTapListener() {
            @Override
            public boolean onMapObjectTap(MapObject mapObject, Point point) {
                // The user data on every placemark is the partner id, set in onPartnersLoaded and
                // onPartnerSelected.
                if (ids.indexOf(mapObject.getUserData()) >= 0)
                {
                    // The index lookup maps the tapped object's boxed id back to the int stored in
                    // ids; a pin whose id is not in ids is ignored.
                    int i = ids.indexOf(mapObject.getUserData());
                    int id = ids.get(i);

                    if(partnersById.containsKey(id))
                    {
                        PartnerMap pm = partnersById.get(id);
                        if (pm != null)
                        {

                            // A non-null product list means an order is in progress. The partner's
                            // map fields are copied into a PartnerList and sent with the products
                            // and numbers to OrderShopController, and the pin is not highlighted.
                            if (controller.listProduct != null)
                            {
                                PartnerList pl = new PartnerList();
                                pl.id = pm.id;
                                pl.geo_lat = pm.geo_lat;
                                pl.geo_lon = pm.geo_lon;
                                pl.full_address = pm.full_address;
                                pl.name_obj = pm.name_obj;
                                pl.kilometer = pm.kilometer;
                                pl.road_name = pm.road_name;
                                Intent intent = new Intent(getActivity(), OrderShopController.class);
                                intent.putParcelableArrayListExtra("arrayListObjectProduct", controller.productObjects);
                                intent.putExtra("partner_list_object", pl);
                                intent.putExtra("arrayListNumber", controller.numbers);
                                startActivity(intent);
                            }
                            else {
                                // This must be set before onPartnerSelected, so that onPartnerSelected
                                // removes the tapped object and puts the highlighted placemark in
                                // its place.
                                selectedMarker = mapObject;
                                onPartnerSelected(pm, true);

                                PartnerDetailsSheet partnerDetailsSheet = PartnerDetailsSheet.newInstance(pm);
                                partnerDetailsSheet.show(activity.getSupportFragmentManager(), "partnerModal");
                            }
                        }
                    }
                }
                // Returning true marks every tap on this collection as handled, including the taps
                // ignored above.
                return true;
            }
        };

        mapObjects.addTapListener(tapListener);

        // When the inherited getLastKnownLocation yields a fix, the camera jumps there at zoom 11
        // with a zero-length animation; otherwise the camera keeps its default position.
        Location bestLocation = getLastKnownLocation();
        if (bestLocation != null)
        {
            mapView.getMap().move(
                    new CameraPosition(new Point(bestLocation.getLatitude(), bestLocation.getLongitude()), 11.0f, 0.0f, 0.0f),
                    new Animation(Animation.Type.SMOOTH, 0),
                    null);
        }

        MapKit mapKit = MapKitFactory.getInstance();
        // The layer draws the device position with a heading arrow on this map window.
        userLocationLayer = mapKit.createUserLocationLayer(mapView.getMapWindow());
        userLocationLayer.setVisible(true);
        userLocationLayer.setHeadingEnabled(true);

        locateButton = (ImageView) rootView.findViewById(ViewIds.locate_button);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Centres on the location layer's camera target at zoom 11 over one second. Any
                // NullPointerException, such as when the layer has no position yet, is swallowed,
                // so the tap does nothing.
                try {
                    mapView.getMap().move(
                            new CameraPosition(userLocationLayer.cameraPosition().getTarget(), 11.0f, 0.0f, 0.0f),
                            new Animation(Animation.Type.SMOOTH, 1),
                            null);
                }
                catch (NullPointerException nullPointerException)
                {

                }
            }
        });

        zoomInButton = (ImageView) rootView.findViewById(ViewIds.zoom_in_button);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds 2 to the current zoom around the current target, so 11 becomes 13;
                // tilt and azimuth go back to 0.
                mapView.getMap().move(
                        new CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() + 2.0f, 0.0f, 0.0f),
                        new Animation(Animation.Type.SMOOTH, 1),
                        null);
            }
        });

        zoomOutButton = (ImageView) rootView.findViewById(ViewIds.zoom_out_button);
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like zoom in but subtracts 2, so 13 goes back to 11.
                mapView.getMap().move(
                        new CameraPosition(mapView.getMap().getCameraPosition().getTarget(), mapView.getMap().getCameraPosition().getZoom() - 2.0f, 0.0f, 0.0f),
                        new Animation(Animation.Type.SMOOTH, 1),
                        null);
            }
        });

        // These run last, after mapObjects exists, since onPartnersLoaded returns early while it
        // is null.
        bindViews();
        checkAndLoad();
        startLocationUpdates();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates. Clearing selectedMarker means a later onPartnerSelected will not try
        // to remove an object from a previous session.
        if(locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
        selectedMarker = null;
    }


    @Override
    public void beforeLoad() {
        // All per-load state is reset so a reload starts from empty lists; placemarks is reused
        // when present and created on the first load.
        partnersById.clear();
        tempIds.clear();

        // очистить ИД
        ids.clear();

        if (placemarks != null) placemarks.clear();
        else placemarks  = new ArrayList<MapPlacemark>();
    }

    @Override
    public void addPartnerToMap(PartnerMap partner) {
        int partnerId = partner.id;

        // tempIds records every partner passed in, even ones without coordinates or already added,
        // and the icon is decoded for those too.
        tempIds.add(partnerId);
        Bitmap pinIcon = this.loadPinBitmap(partner.our_object, partner.status_cash, false);

        // Partners whose id is already added, or whose latitude or longitude is null or empty, get
        // no placemark. Commas become dots so that Double.parseDouble in MapPlacemark reads
        // "55,75" as 55.75; any other non-numeric text throws there.
        if (ids.indexOf(partnerId) == -1 && partner.geo_lat != null && partner.geo_lon != null && !partner.geo_lat.equals("") && !partner.geo_lon.equals(""))
        {
            String geoLat = partner.geo_lat.replace(',', '.');
            String geoLon = partner.geo_lon.replace(',', '.');
            ids.add(partnerId);
            placemarks.add(new MapPlacemark(
                            geoLat,
                            geoLon,
                            pinIcon,
                            partnerId
                    )
            );
        }
    }

    @Override
    public void onStart() {
        // The mapView check covers the case where the permissions were missing and no map was
        // built.
        super.onStart();

        // Activity being started
        MapKitFactory.getInstance().onStart();

        if(mapView != null)
            mapView.onStart();
    }

    @Override
    public void onStop() {
        // Shutdown reverses onStart: the view stops before MapKit, and both stop before
        // super.onStop.
        if(mapView != null)
            mapView.onStop();

        MapKitFactory.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onPartnersLoaded() {
        if (mapObjects == null) return; // no map is set up without both location permissions
        // Clearing removes every pin, including the highlighted one, before one placemark per list
        // entry is redrawn with its stored icon.
        mapObjects.clear();

        for (MapPlacemark placemark :
                placemarks) {
            MapObject mapObject = mapObjects.addPlacemark(placemark.getPoint(), placemark.getIcon());
            mapObject.setUserData(placemark.getPartnerId());
        }
    }

    @Override
    public void onPartnerSelected(PartnerMap partner, boolean selected) {
        // A linear scan finds the first placemark with the partner's id; with no match, nothing
        // changes.
        MapPlacemark desiredMp = null;

        for (MapPlacemark mp :
                placemarks) {
            int i = mp.getPartnerId();

            if (i == partner.id) {
                desiredMp = mp;
                break;
            }
        }

        if (desiredMp != null)
        {
            // The placemark is rebuilt at the same point with the icon for the new state and moved
            // to the end of the list. The coordinates pass through String.valueOf and are parsed
            // back by the constructor.
            Bitmap pinIcon = this.loadPinBitmap(partner.our_object, partner.status_cash, selected);
            placemarks.remove(desiredMp);

            MapPlacemark newMp = new MapPlacemark(
                    String.valueOf(desiredMp.getPoint().getLatitude()),
                    String.valueOf(desiredMp.getPoint().getLongitude()),
                    pinIcon,
                    desiredMp.getPartnerId()
            );

            placemarks.add(newMp);

            // The object tracked in selectedMarker leaves the map before its replacement is added
            // and remembered. For example, a tap sets selectedMarker to the tapped pin, which is
            // removed here and replaced by its highlighted version.
            if (selectedMarker != null)
                mapObjects.remove(selectedMarker);

            selectedMarker = mapObjects.addPlacemark(newMp.getPoint(), newMp.getIcon());
            selectedMarker.setUserData(newMp.getPartnerId());
        }
    }

    /**
     * One partner pin: a parsed point, an icon built from the bitmap, and the partner id. The
     * constructor uses Double.parseDouble, so callers must pass dot-decimal numbers.
     */
    class MapPlacemark{
        private Point point;
        private ImageProvider icon;
        private int partnerId;

        public MapPlacemark(String lat, String lon, Bitmap bitmap, int partnerId)
        {
            this.point = new Point(Double.parseDouble(lat), Double.parseDouble(lon));
            this.icon = ImageProvider.fromBitmap(bitmap);
            this.partnerId = partnerId;
        }

        public ImageProvider getIcon() {
            return icon;
        }

        public Point getPoint() {
            return point;
        }

        public int getPartnerId() {
            return partnerId;
        }
    }
}
