package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (not served here): an object on the map with the app's data. */
public class MapObject {

    private Object userData;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
