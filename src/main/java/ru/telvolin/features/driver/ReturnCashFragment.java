/*
 * Lets a driver attach a receipt photo, from the camera or the gallery, and submit a cash-return
 * request. onCreateView wires the views and fills the card and phone rows from the hosting
 * ReturnCashController activity. Picking a photo source starts another activity, whose result
 * comes back through onActivityResult; that method decodes the bitmap and hands off to
 * showPhotoPreview. Submit becomes enabled only once detailsFilled and photoLoaded are both true,
 * and different handlers set those two flags. UploadPhotoTask then shrinks the bitmap, writes it
 * to a JPEG, posts it as multipart form data and, in onTaskComplete, shows either the success
 * layout or the server's message.
 */
package ru.telvolin.features.driver;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;
import ru.telvolin.features.util.HttpRequest;

public class ReturnCashFragment extends ProgressFragment {

    RelativeLayout cameraLayout;
    RelativeLayout successLayout;
    TextView continueText;
    RelativeLayout submitLayout;
    /**
     * Set to 0 by the camera radio and 1 by the gallery radio, and sent as type_reception. Type 0
     * requires a credit card and type 1 requires a phone, so this value decides which detail gates
     * detailsFilled.
     */
    int receptionType = 0;
    /**
     * Full-size bitmap decoded in onActivityResult. UploadPhotoTask reads it on its background
     * thread and scales a copy, leaving this one untouched.
     */
    Bitmap photoBitmap = null;
    Uri imageUri = null;
    ImageView photoView;
    ImageView clearButton;
    RadioButton cameraRadio;
    RadioButton galleryRadio;
    TextView firstInfoText;
    TextView secondInfoText;
    TextView firstHintText;
    TextView secondHintText;
    View rootView;
    ReturnCashController returnCashController;
    DisplayMetrics displayMetrics;
    TextView errorText;

    private File createPhotoFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Check_" + timestamp + "_";
        File mtsDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MTS");
        File image = new File(mtsDirectory, imageFileName +".jpg");
        photoUri = "file://" + image.getAbsolutePath();
        return image;
    }

    /**
     * True when the detail required by the current reception type (card for 0, phone for 1) is
     * present. Submit needs this and photoLoaded together.
     */
    boolean detailsFilled;
    boolean canSubmit = true;
    boolean photoLoaded;
    /**
     * Written only by createPhotoFile; read by onActivityResult for the camera request and by
     * scanMediaFile.
     */
    private String photoUri;
    ScrollView scrollView;
    ProgressBar progressBar;

    /**
     * Broadcasts a media scan for the captured file so it shows up in gallery apps. Only the
     * camera path calls this, since gallery picks already live in the media store.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(photoUri));
        getActivity().sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the camera capture and 1 is the gallery pick, matching the two
        // startActivityForResult calls in the photo-source dialog.
        switch(requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to the EXTRA_OUTPUT location instead of returning the
                    // image, so the file is read back from the path that createPhotoFile recorded
                    // before launch.
                    imageUri = Uri.parse(photoUri);
                    try {
                        photoBitmap = MediaStore.Images.Media.getBitmap(
                                ReturnCashFragment.this.getActivity().getContentResolver(),
                                imageUri
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If decoding failed, no preview is shown and photoLoaded stays false, so
                    // submit remains disabled.
                    if (photoBitmap == null) {
                        return;
                    }
                    showPhotoPreview();
                    scanMediaFile();
                }
                break;
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    try {
                        // For a gallery pick the chosen image comes back as the intent's data URI.
                        // A null intent or a decoding failure lands in the catch blocks and leaves
                        // the form unchanged.
                        imageUri = data.getData();
                        photoBitmap = MediaStore.Images.Media.getBitmap(
                                ReturnCashFragment.this.getActivity().getContentResolver(),
                                imageUri
                        );
                        if (photoBitmap == null) {
                            return;
                        }
                        showPhotoPreview();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        rootView = inflater.inflate(LayoutIds.m_driver_return_cash, container, false);
        // The cast requires the host activity to be a ReturnCashController. It supplies
        // creditCard, phone, companyId and the panel views used by resetPhoto.
        returnCashController = (ReturnCashController) getActivity();
        displayMetrics = getResources().getDisplayMetrics();
        scrollView = (ScrollView) rootView.findViewById(ViewIds.driver_return_cash_scroll_layout);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.driver_return_cash_progress_spinner);
        successLayout = (RelativeLayout) rootView.findViewById(ViewIds.driver_return_cash_success_layout);
        cameraLayout = (RelativeLayout) rootView.findViewById(ViewIds.driver_return_cash_camera_layout);
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        continueText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_continue_text);
        submitLayout = (RelativeLayout) rootView.findViewById(ViewIds.driver_return_cash_submit_layout);
        // Stays disabled until showPhotoPreview or a radio handler finds both the photo and the
        // required detail in place.
        submitLayout.setEnabled(false);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit blocks a second upload while one is running. onTaskComplete sets it
                // back to true on every path, including a null response and a JSON parse failure.
                if (canSubmit) {
                    canSubmit = false;
                    errorText.setVisibility(View.INVISIBLE);
                    new ReturnCashFragment.UploadPhotoTask(ReturnCashFragment.this).start(new String[0]);
                }
            }
        });

        // errorText is assigned after the submit listener that uses it. That works because the
        // listener only runs on a click, after onCreateView has returned.
        errorText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_error_text);

        photoView = (ImageView) rootView.findViewById(ViewIds.driver_return_cash_photo_view);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's items are indexed by which: 0 starts a camera capture and 1 opens
                // the gallery picker.
                String array[] = getResources().getStringArray(ArrayResources.photo_type_choose_array);
                AlertDialog.Builder builder = new AlertDialog.Builder(ReturnCashFragment.this.getActivity());
                builder.setTitle(StringIds.choose_photo_source)
                        .setItems(array, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Make sure the MTS folder in the public DCIM directory exists
                                        File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DCIM), "MTS");
                                        if (! imagesFolder.exists()) {
                                            imagesFolder.mkdir();
                                        }
                                        try {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            Uri uri = FileProvider.getUriForFile(ReturnCashFragment.this.getActivity(),
                                                    "ru.telvolin.provider",
                                                    createPhotoFile());
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                            startActivityForResult(intent, 0);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 1:
                                        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(gallery, 1);
                                        break;
                                }
                            }
                        });
                builder.create().show();
            }
        });

        clearButton = (ImageView) rootView.findViewById(ViewIds.driver_return_cash_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Rather than clearing only the image, this closes the whole panel through
                 // resetPhoto after ApiConfig.beforeClose has run.
                 ApiConfig.beforeClose(returnCashController);
                 resetPhoto();
            }
        });

        cameraRadio = (RadioButton) rootView.findViewById(ViewIds.driver_return_cash_camera_radio_button);

        cameraRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio handler checks itself and unchecks the other, keeping the two buttons
                // mutually exclusive.
                cameraRadio.setChecked(true);
                galleryRadio.setChecked(false);
                receptionType = 0;
                // Camera type (0) requires a card. An empty card shows the required text in red
                // and disables submit. A present card sets detailsFilled and enables submit only
                // if a photo is already loaded.
                if (returnCashController.creditCard.equals("")) {
                    firstInfoText.setText(StringIds.credit_card_required);
                    firstInfoText.setTextColor(Color.parseColor("#F31010"));
                    firstHintText.setText(StringIds.hint_add);
                    detailsFilled = false;
                    submitLayout.setBackgroundResource(DrawableIds.return_cash_submit_grey_fat_button_gradient);
                    submitLayout.setEnabled(false);
                    continueText.setTextColor(Color.parseColor("#99A7B4"));
                } else {
                    firstInfoText.setText(returnCashController.creditCard);
                    firstInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    firstHintText.setText(StringIds.hint_change_card);
                    detailsFilled = true;
                    if (photoLoaded) {
                        submitLayout.setBackgroundResource(DrawableIds.return_cash_submit_fat_button_gradient);
                        submitLayout.setEnabled(true);
                        continueText.setTextColor(Color.parseColor("#009EE0"));
                    }
                }
                // The literal text "null" is treated like an empty phone. Here the phone row is
                // informational only and does not touch detailsFilled or submit.
                if (returnCashController.phone.equals("") || returnCashController.phone.equals("null")) {
                    secondInfoText.setText(StringIds.phone_not_specified);
                    secondInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    secondHintText.setText(StringIds.hint_add);
                } else {
                    secondInfoText.setText(returnCashController.phone);
                    secondInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    secondHintText.setText(StringIds.hint_change_phone);
                }
            }
        });

        galleryRadio = (RadioButton) rootView.findViewById(ViewIds.driver_return_cash_gallery_radio_button);

        galleryRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraRadio.setChecked(false);
                galleryRadio.setChecked(true);
                // Mirrors the camera handler with the roles swapped: for type 1 the phone is
                // required and the card is informational.
                receptionType = 1;
                if (returnCashController.creditCard.equals("")) {
                    firstInfoText.setText(StringIds.credit_card_not_specified);
                    firstInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    firstHintText.setText(StringIds.hint_add);
                } else {
                    firstInfoText.setText(returnCashController.creditCard);
                    firstInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    firstHintText.setText(StringIds.hint_change_card);
                }
                if (returnCashController.phone.equals("") || returnCashController.phone.equals("null")) {
                    secondInfoText.setText(StringIds.phone_required);
                    secondInfoText.setTextColor(Color.parseColor("#F31010"));
                    secondHintText.setText(StringIds.hint_add);
                    detailsFilled = false;
                    submitLayout.setBackgroundResource(DrawableIds.return_cash_submit_grey_fat_button_gradient);
                    submitLayout.setEnabled(false);
                    continueText.setTextColor(Color.parseColor("#99A7B4"));
                } else {
                    secondInfoText.setText(returnCashController.phone);
                    secondInfoText.setTextColor(Color.parseColor("#99A7B4"));
                    secondHintText.setText(StringIds.hint_change_phone);
                    detailsFilled = true;
                    if (photoLoaded) {
                        submitLayout.setBackgroundResource(DrawableIds.return_cash_submit_fat_button_gradient);
                        submitLayout.setEnabled(true);
                        continueText.setTextColor(Color.parseColor("#009EE0"));
                    }
                }
            }
        });

        // The info and hint views are found only after the radio listeners that use them. The
        // listeners read these fields on click, once onCreateView has returned.
        firstInfoText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_credit_card_info);
        // The texts set here are overwritten by the card and phone checks below.
        firstInfoText.setText(returnCashController.creditCard);
        secondInfoText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_phone_info);
        secondInfoText.setText(returnCashController.phone);

        firstHintText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_credit_card_hint);
        firstHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        secondHintText = (TextView) rootView.findViewById(ViewIds.driver_return_cash_phone_hint);
        secondHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The initial state matches the default receptionType of 0, so the checks below repeat the
        // camera handler's logic. They do not enable submit, which stays off because no photo is
        // loaded yet.
        cameraRadio.setChecked(true);

        if (returnCashController.creditCard.equals("")) {
            firstInfoText.setText(StringIds.credit_card_required);
            firstInfoText.setTextColor(Color.parseColor("#F31010"));
            firstHintText.setText(StringIds.hint_add);
            detailsFilled = false;
        } else {
            firstInfoText.setText(returnCashController.creditCard);
            firstInfoText.setTextColor(Color.parseColor("#99A7B4"));
            firstHintText.setText(StringIds.hint_change_card);
            detailsFilled = true;
        }
        if (returnCashController.phone.equals("") || returnCashController.phone.equals("null")) {
            secondInfoText.setText(StringIds.phone_not_specified);
            secondInfoText.setTextColor(Color.parseColor("#99A7B4"));
            secondHintText.setText(StringIds.hint_add);
        }
        else {
            secondInfoText.setText(returnCashController.phone);
            secondInfoText.setTextColor(Color.parseColor("#99A7B4"));
            secondHintText.setText(StringIds.hint_change_phone);
        }
        // The permission request goes through the activity with request code 0, so its result
        // reaches the activity's callback rather than this fragment.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
        }
        return rootView;
    }

    /**
     * Hides the controller's panel and dim layer and pops the back stack, which removes this
     * fragment when it is on top. It then clears panelOpen and companyId and has the controller
     * reload its current page.
     */
    public void resetPhoto () {
        returnCashController.panelView.setVisibility (View.GONE);

        returnCashController.dimLayer.setVisibility (View.GONE);

        returnCashController.getSupportFragmentManager().popBackStack();

        returnCashController.panelOpen = false;
        returnCashController.companyId = 0;
        returnCashController.loadCurrentPage();
    }

    public void showPhotoPreview () {
        // Converts 25 dp to pixels for the corner radius; at a density of 2.0 this gives 50 px.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(cornerRadius, 0);
        Picasso.get()
                .load(imageUri)
                .transform(transformation)
                .into(photoView);

        // Disabling the photo view stops the source dialog from reopening once a photo is shown,
        // so the close button is the only way to start over.
        photoView.setEnabled(false);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        photoLoaded = true;

        // If the required detail is still missing, submit stays off until a radio handler finds
        // it.
        if (detailsFilled) {
            submitLayout.setBackgroundResource(DrawableIds.return_cash_submit_fat_button_gradient);
            submitLayout.setEnabled(true);
            continueText.setTextColor(Color.parseColor("#009EE0"));
        }
    }

    /**
     * A static task that reaches its fragment through getOwnerRef(). Because get() may yield null,
     * each step checks the result before use. doInBackground builds and sends the request off the
     * UI thread, and onTaskComplete applies the result to the views.
     */
    static class UploadPhotoTask extends LoadTask<String, Void, String, ReturnCashFragment> {

        String responseBody;

        public UploadPhotoTask(ReturnCashFragment fragment) {
            super(fragment);
        }

        protected void onPreExecute () {
            super.onPreExecute();

            final ru.telvolin.features.driver.ReturnCashFragment dialog = (ru.telvolin.features.driver.ReturnCashFragment)this.getOwnerRef().get();

            if (dialog == null) {
                return;
            }

            // The spinner shown here is hidden again at the start of onTaskComplete.
            dialog.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            ReturnCashFragment dialog = (ReturnCashFragment)this.getOwnerRef().get();

            // A null result here is reported as a network error in onTaskComplete.
            if (dialog == null) {
                return null;
            }

            // The multipart form carries token and user_id from MenuController's static fields,
            // company_id from the host controller and the current receptionType, before any photo
            // is added.
            HttpRequest request = HttpRequest.post(ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "drivers/add-request-money-back");
            request.contentType("multipart/form-data");
            request.part("token", MenuController.token);
            request.numberPart("user_id", MenuController.userId);
            request.numberPart("company_id", dialog.returnCashController.companyId);
            request.part("type_reception", String.valueOf(dialog.receptionType));

            try {
                // A null photoBitmap throws here, falls into the outer catch and returns null,
                // which onTaskComplete reports as a network error.
                int origWidth = dialog.photoBitmap.getWidth();
                int origHeight = dialog.photoBitmap.getHeight();

                // Scale the photo down to at most 1280 wide or 1024 high
                int destWidth;
                int destHeight;
                // Landscape photos check the width limit first, portrait ones the height limit,
                // and integer division truncates. For example, 4000x3000 becomes 1280x960 and
                // 3000x4000 becomes 768x1024. Only one limit is applied per branch, so 2000x1900
                // becomes 1280x1216.
                if (origWidth > origHeight) {
                    if (origWidth > 1280) {
                        destHeight = origHeight * 1280 / origWidth;
                        destWidth = 1280;
                    } else if (origHeight > 1024) {
                        destWidth = origWidth * 1024 / origHeight;
                        destHeight = 1024;
                    } else {
                        destHeight = origHeight;
                        destWidth = origWidth;
                    }
                }

                else {
                    if (origHeight > 1024) {
                        destWidth = origWidth * 1024 / origHeight;
                        destHeight = 1024;
                    } else if (origWidth > 1280) {
                        destHeight = origHeight * 1280 / origWidth;
                        destWidth = 1280;
                    } else {
                        destHeight = origHeight;
                        destWidth = origWidth;
                    }
                }

                // With filter set to false the scaling uses no bilinear filtering.
                Bitmap bitmap = Bitmap.createScaledBitmap(dialog.photoBitmap, destWidth, destHeight, false);
                Long tsLong = Calendar.getInstance().getTime().getTime();
                // The colon from HH:mm is stripped when the path is built, so the name becomes
                // photoHHmm-dd-MM-yyyy.jpg. Uploads in the same minute reuse that name, which is
                // why an existing file is deleted first.
                String time = new SimpleDateFormat("HH:mm-dd-MM-yyyy").format(tsLong);
                // This MTS folder sits at the external storage root, separate from the DCIM/MTS
                // folder used for camera captures.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "MTS");
                // True if the folder already exists or was just created. Otherwise the task
                // returns null and a network error is shown.
                boolean done = (file.exists() && file.isDirectory()) || file.mkdirs();
                if (!done) {
                    return null;
                }
                if (done) {
                    File imagePath = new File((Environment.getExternalStorageDirectory() + File.separator + "MTS" + File.separator + "photo" + time + ".jpg")
                            .replace(":", "").replace("?", ""));
                    if (imagePath.exists()) {
                        imagePath.delete();
                    }
                    // If createNewFile returns false, no file part is added, but the request below
                    // is still sent without a photo.
                    if (imagePath.createNewFile()) {
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(imagePath);
                            // Quality 100 keeps the most JPEG detail. A false result is turned
                            // into an IOException, the stream is closed in the catch, and the
                            // rethrow reaches the outer catch, which returns null.
                            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                                throw new IOException("JPEG compression failed");
                            }
                            os.flush();
                            os.close();
                        } catch (Exception e) {
                            if (os != null) {
                                os.close();
                            }
                            throw e;
                        }
                        // Sent under the part name files with the fixed filename mts.jpg, whatever
                        // the local file is called.
                        request.filePart("files", "mts.jpg", "image/jpg", imagePath);
                    }
                }
            } catch (Exception e) {
                return null;
            }

            // Any status other than 200 yields null, which onTaskComplete shows as a network
            // error.
            if (request.code() == HttpURLConnection.HTTP_OK) {
                responseBody = request.body();
            }
            else {
                return null;
            }
            return responseBody;
        }

        @Override
        protected void onTaskComplete(ReturnCashFragment fragment, String responseBody) {

            // Runs with the fragment that LoadTask hands over, so the spinner started in
            // onPreExecute is hidden first, whatever the outcome.
            fragment.progressBar.setVisibility(View.INVISIBLE);

            if (responseBody == null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.network_error), Toast.LENGTH_SHORT).show();
                fragment.canSubmit = true;
                return;
            }

            try {
                JSONObject obj = new JSONObject (responseBody);

                // An error value of 0 counts as success: the form and submit button are hidden,
                // the success layout is shown and companyId is cleared. Any other value shows the
                // server's message inside the form so the user can retry.
                if (obj.getInt("error") == 0) {
                    fragment.scrollView.setVisibility(View.GONE);
                    fragment.submitLayout.setVisibility(View.GONE);
                    fragment.successLayout.setVisibility(View.VISIBLE);

                    fragment.returnCashController.companyId = 0;
                }
                else {
                    // A missing error or message key throws JSONException, which is handled like
                    // an unreadable body with the network-error toast.
                    fragment.errorText.setText (obj.getString("message"));
                    fragment.errorText.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(fragment.getActivity(), fragment.getString(StringIds.network_error), Toast.LENGTH_SHORT).show();
            }
            fragment.canSubmit = true;
        }
    }
}
