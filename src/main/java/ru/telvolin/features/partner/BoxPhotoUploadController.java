/*
 * Lets the user attach photos with the camera and upload them for one shift. onCreate reads the
 * shift id, date and select-type values from the launching intent, then wires the camera button,
 * the submit button and a layout listener that keeps the submit button's state in step with the
 * photo count. Camera results reach the PhotoPicker through onActivityResult. SubmitPhotoTask
 * uploads through LoadPhotosTask using the shift id and picker held by this activity. On success
 * it clears the photo cache and opens ShiftsController, passing the date and select-type values
 * on.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.base2.ProgressActivity;
import app.domain.service.LoadPhotosTask;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class BoxPhotoUploadController extends ProgressActivity {
    private Toolbar toolbar;

    PhotoPicker photoPicker;

    TextView submitButton;

    LinearLayout photosContainer;
    LinearLayout addPhotoButton;

    int shiftId;

    int selectTypeRequest;
    String date;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for request codes 1005 and 1006 go to the picker, and only once it exists;
        // super still receives every result.
        if (requestCode == 1005 || requestCode == 1006) {
            if (photoPicker != null)
                photoPicker.onActivityResult(requestCode, resultCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_box_photo_upload);

        submitButton = (TextView) findViewById(ViewIds.submit_button);
        addPhotoButton = (LinearLayout) findViewById(ViewIds.add_photo_button);

        photosContainer = (LinearLayout) findViewById(ViewIds.photos_container);

        // Each extra is optional, so a missing one leaves shiftId or selectTypeRequest at 0 and
        // date at null, and SubmitPhotoTask forwards those defaults unchanged.
        if (getIntent().hasExtra("shiftId"))
            shiftId = getIntent().getIntExtra("shiftId", 0);
        if (getIntent().hasExtra("date"))
            date = getIntent().getStringExtra("date");
        if (getIntent().hasExtra("selectTypeRequest"))
            selectTypeRequest = getIntent().getIntExtra("selectTypeRequest", 0);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The picker is bound to photosContainer; each received path is handed to
        // addPhotoFromPath, and the multi-URI callback is empty, so picked URIs add nothing here.
        photoPicker = new PhotoPicker(this, photosContainer) {
            @Override
            public void onPhotoPathReceived(String photoPath) {
                addPhotoFromPath(photoPath);
            }

            @Override
            public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
            }
        };

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are needed, CAMERA is requested along with READ_MEDIA_IMAGES on
                // Android 13 and later, or WRITE_EXTERNAL_STORAGE below that, under request code
                // 0. That same click does not start the camera.
                if (ApiConfig.needsPermissions(BoxPhotoUploadController.this)) {
                    ActivityCompat.requestPermissions(BoxPhotoUploadController.this, new String[]{Manifest.permission.CAMERA, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else
                    photoPicker.startCamera(BoxPhotoUploadController.this);
            }
        });

        // The check runs on every layout pass of the container, so adding or removing a photo view
        // re-evaluates the button; until the first pass the button keeps its layout-defined state.
        photosContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The submit button is active only while at least one photo is attached
                if (photosContainer.getChildCount() > 0) {
                    submitButton.setBackgroundResource(DrawableIds.bg_button_active);
                    submitButton.setTextColor(Color.parseColor("#FFFFFF"));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(DrawableIds.bg_button_inactive);
                    submitButton.setTextColor(Color.parseColor("#009EE0"));
                    submitButton.setEnabled(false);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubmitPhotoTask(BoxPhotoUploadController.this).start();
            }
        });
    }

    /**
     * Static so it holds no implicit reference to the activity; the shift id and picker are read
     * once, when the task is constructed.
     */
    static class SubmitPhotoTask extends LoadPhotosTask<BoxPhotoUploadController> {
        public SubmitPhotoTask(BoxPhotoUploadController ctx) {
            super(ctx, ctx.shiftId, ctx.photoPicker);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(BoxPhotoUploadController ctx, String result) {
            // The base handling of the result runs before this class parses the response.
            super.onPhotosLoaded(ctx, result);

            // A null result ends here with no message shown.
            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    // An error of 0 counts as success. Any other value shows the server's message
                    // if it is present, non-empty and not the literal text "null", and otherwise
                    // the generic error text.
                    if (data.getInt("error") == 0) {
                        PhotoCacheCleaner.clearPhotoCache(ctx);
                        Intent select = new Intent(ctx, ShiftsController.class);
                        select.putExtra("date", ctx.date);
                        select.putExtra("selectTypeRequest", ctx.selectTypeRequest);

                        // The new screen is started on top; this activity is not finished here.
                        ctx.startActivity(select);
                    } else if (data.has("message") && !data.getString("message").equals("null") && data.getString("message") != null && !data.getString("message").equals(""))
                        Toast.makeText(ctx, data.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(ctx, ctx.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A malformed body or a missing or non-integer "error" field ends up here.
                    Toast.makeText(ctx, ctx.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
