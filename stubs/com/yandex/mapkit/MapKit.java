package com.yandex.mapkit;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

/** Stand-in for Yandex MapKit (not served here): makes the user-location layer. */
public class MapKit {

    public UserLocationLayer createUserLocationLayer(MapWindow window) {
        return new UserLocationLayer();
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
