/*
 * Handles taps on empty-photo cards: it either requests camera and image-storage permissions or
 * opens the camera through a new PhotoPickCallback stored on the controller.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.data.model.Tire;

class PhotoPickClickListener implements View.OnClickListener {
    final InfoServiceController controller;
    final Tire tire;

    PhotoPickClickListener(InfoServiceController controller, Tire tire) {
        this.controller = controller;
        this.tire = tire;
    }

    @Override
    public void onClick(View view) {
        // When permissions are needed this tap only requests them with request code 0 and starts
        // no camera. From API 33 READ_MEDIA_IMAGES is asked instead of WRITE_EXTERNAL_STORAGE.
        if (ApiConfig.needsPermissions(controller))
            ActivityCompat.requestPermissions(controller,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    0);
        else {
            // Storing the picker on the controller lets its onActivityResult forward results; each
            // tap replaces the previous picker.
            controller.photoPicker = new PhotoPickCallback(this, controller);
            controller.photoPicker.startCamera(controller);
        }
    }
}
