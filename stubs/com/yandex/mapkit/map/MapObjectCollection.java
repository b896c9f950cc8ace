package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Yandex MapKit (not served here): a collection of map objects, kept in a list. As
 * nothing is drawn, a test taps a placemark with {@link #tap(PlacemarkMapObject)}.
 */
public class MapObjectCollection extends MapObject {

    private final List<MapObject> objects = new ArrayList<>();
    private final List<MapObjectTapListener> listeners = new ArrayList<>();

    public MapObjectCollection addCollection() {
        MapObjectCollection collection = new MapObjectCollection();
        objects.add(collection);
        return collection;
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider icon) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(point, icon);
        objects.add(placemark);
        return placemark;
    }

    public void addTapListener(MapObjectTapListener listener) {
        listeners.add(listener);
    }

    public void remove(MapObject object) {
        objects.remove(object);
    }

    public void clear() {
        objects.clear();
    }

    /** The objects now in the collection. */
    public List<MapObject> getObjects() {
        return new ArrayList<>(objects);
    }

    /** Delivers a tap on the placemark to the listeners, as a finger on the map would. */
    public boolean tap(PlacemarkMapObject placemark) {
        for (MapObjectTapListener listener : listeners) {
            if (listener.onMapObjectTap(placemark, placemark.getGeometry())) return true;
        }
        return false;
    }
}
