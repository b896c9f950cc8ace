/*
 * Receives the result of the photo flow started by TirePhotoClickListener. Each resulting image
 * path is added both to the tire's photo strip on screen and to the tire's own photo list, so a
 * later rebuildTireList draws it again.
 */
package ru.telvolin.features.partner;

import android.net.Uri;
import android.provider.MediaStore;

import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;

import java.io.IOException;
import java.util.ArrayList;

class TirePhotoPickerCallback extends PhotoPicker {
    final TirePhotoClickListener clickListener;

    TirePhotoPickerCallback(TirePhotoClickListener tirePhotoClickListener, ProgressActivity progressActivity) {
        super(progressActivity);
        this.clickListener = tirePhotoClickListener;
    }

    @Override
    public void onPhotoPathReceived(String path) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(path);
        // Position 1 gives the new view a left margin because it follows the add tile. The
        // one-element list makes addPhotoView load element 0.
        clickListener.controller.addPhotoView(arrayList, clickListener.layout, 1);
        clickListener.tire.getPhotosPath().add(path);
    }

    @Override
    public void onPhotosPicked(Uri... uris) throws IOException {
        // Only the first URI is read, so the array must hold at least one. The bitmap is written
        // out by saveToGallery, and the path it returns is what gets shown and stored.
        String saveToGallery = saveToGallery(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]));
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(saveToGallery);
        clickListener.controller.addPhotoView(arrayList, clickListener.layout, 1);
        clickListener.tire.getPhotosPath().add(saveToGallery);
    }
}
