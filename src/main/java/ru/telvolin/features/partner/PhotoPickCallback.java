/*
 * Receives photos from the PhotoPicker flow and uploads them with PutPhotoTask, against the act id
 * when MenuController.type is 14 and the service id otherwise, carrying the tire of the listener
 * that opened the picker.
 */
package ru.telvolin.features.partner;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;
import app.domain.service.PutPhotoTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.MenuController;

class PhotoPickCallback extends PhotoPicker {
    final PhotoPickClickListener clickListener;

    PhotoPickCallback(PhotoPickClickListener clickListener, ProgressActivity mActivity) {
        super(mActivity);

        this.clickListener = clickListener;
    }

    @Override
    public void onPhotosPicked(Uri... uris) throws IOException {
        // A null or empty pick ends here without any upload.
        if (uris == null || uris.length == 0)
            return;

        List<String> photosPath = new ArrayList<>();

        for (Uri uri : uris) {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);

            // URIs that give no bitmap are skipped, so an upload starts only if at least one
            // decodes; each bitmap is saved through saveToGallery and its returned name is what
            // gets sent.
            if (bitmap != null) {
                String fileName = saveToGallery(bitmap);
                photosPath.add(fileName);
            }
        }

        if (photosPath.size() > 0) {
            // All decoded photos go up in one task under the same id as a single path, tagged with
            // the tapped tire, which may be null.
            new PutPhotoTask<>(clickListener.controller, MenuController.type == 14 ? clickListener.controller.actId : clickListener.controller.serviceId, this, clickListener.tire).start(photosPath.toArray(new String[0]));
        }
    }

    @Override
    public void onPhotoPathReceived(String path) {
        // A single path from the picker is sent as-is in a one-element array, without decoding or
        // saving.
        new PutPhotoTask<>(clickListener.controller, MenuController.type == 14 ? clickListener.controller.actId : clickListener.controller.serviceId, this, clickListener.tire).start(new String[]{path});
    }
}
