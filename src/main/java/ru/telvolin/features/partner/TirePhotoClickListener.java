/*
 * Click handler for the add-photo tile in one tire's photo strip. It either asks for camera and
 * image permissions or starts the camera through a TirePhotoPickerCallback bound to that strip and
 * tire.
 */
package ru.telvolin.features.partner;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.data.model.Tire;

class TirePhotoClickListener implements View.OnClickListener {
    final WheelSelectionController controller;
    final LinearLayout layout;
    final Tire tire;

    TirePhotoClickListener(WheelSelectionController wheelSelectionController, LinearLayout linearLayout, Tire tire2) {
        this.controller = wheelSelectionController;
        this.layout = linearLayout;
        this.tire = tire2;
    }

    @Override
    public void onClick(View view) {
        if (ApiConfig.needsPermissions(controller)) {
            // Request code 0. API 33 and up asks for READ_MEDIA_IMAGES and older versions ask for
            // WRITE_EXTERNAL_STORAGE; on this path the tap does not open the camera.
            ActivityCompat.requestPermissions(controller, new String[]{"android.permission.CAMERA", Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        } else {
            // Stored on the controller so its onActivityResult can forward results for request
            // codes 1005 and 1006 to this picker.
            controller.photoPicker = new TirePhotoPickerCallback(TirePhotoClickListener.this, controller);
            controller.photoPicker.startCamera(controller);
        }
    }
}
