package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

/** Stand-in for Yandex MapKit (not served here): a placemark at a point. */
public class PlacemarkMapObject extends MapObject {

    private final Point geometry;
    private final ImageProvider icon;

    PlacemarkMapObject(Point geometry, ImageProvider icon) {
        this.geometry = geometry;
        this.icon = icon;
    }

    public Point getGeometry() {
        return geometry;
    }
}
