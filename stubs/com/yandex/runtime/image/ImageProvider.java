package com.yandex.runtime.image;

import android.graphics.Bitmap;

/** Stand-in for Yandex MapKit's image source (not served here): holds a placemark's bitmap. */
public class ImageProvider {

    private final Bitmap bitmap;

    private ImageProvider(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageProvider fromBitmap(Bitmap bitmap) {
        return new ImageProvider(bitmap);
    }

    public Bitmap getImage() {
        return bitmap;
    }
}
