package com.yandex.mapkit.map;

/** Stand-in for Yandex MapKit (not served here): the window a map is shown in. */
public class MapWindow {

    private final Map map;

    public MapWindow(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }
}
