/*
 * Collects a service request for a vehicle, sends it to the server and then switches the screen to
 * a success panel. onCreate fills the form from intent extras: carInfo feeds the type and mark
 * spinners, typeService and subTypeService choose which address, container or trailer blocks are
 * shown, and an optional Request pre-fills every field and reloads its photos through Picasso. The
 * send button starts CreateEntryTask. Its onPreExecute shows progress and builds the language
 * store. doInBackground then reads the activity's views and fields (loadedState, bitmapCache,
 * photoPicker, carInfo), posts a multipart form to entry/create and hands the response text to
 * onTaskComplete. onTaskComplete either shows the success panel and stores requestId for tracking,
 * or reports the error.
 */
package ru.telvolin.features.client;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import adapter.SpinnerAdapter;
import app.base2.LoadTask;
import app.base2.ProgressActivity;
import item.ListItem;
import app.language.LanguageStore;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.CarBase;
import ru.telvolin.features.data.model.CarInfo;
import ru.telvolin.features.data.model.Request;

/**
 * The progress indicator that CreateEntryTask shows and hides comes from ProgressActivity through
 * showProgress and dismissProgress.
 */
public class RegistrationRequestController extends ProgressActivity {

    Toolbar toolbar;
    LinearLayout layoutTypeOne;
    LinearLayout layoutCarBlock;
    LinearLayout layoutTrailerBlock;

    TextView carNumberView;
    Spinner typeSpinner;
    Spinner markSpinner;

    LinearLayout layoutAddressOne;
    TextInputEditText addressInput;
    TextInputEditText addressGeoInput;

    LinearLayout layoutAddressTwo;
    TextInputEditText addressInputTwo;
    TextInputEditText addressGeoInputTwo;
    TextInputEditText addressToInput;
    TextInputEditText addressGeoToInput;

    EditText crashTypeInput;

    EditText commentInput;

    TextInputEditText phoneDriverInput;
    TextInputEditText phoneMechanicInput;

    TextInputEditText nameDriverInput;
    TextInputEditText nameMechanicInput;

    Button sendButton;

    Button trackButton;

    ImageView phoneImage;

    LinearLayout layoutLoaded;
    EditText autoLadenInput;
    TextView loadedYesView;
    TextView loadedNoView;

    TextInputEditText containerNumberInput;

    LinearLayout layoutPhotoButton;

    LinearLayout photoContainer;

    ScrollView scrollView;

    LinearLayout layoutSuccess;

    PhotoPicker photoPicker;

    /**
     * Stays null unless the intent carries carCheckingId, and the task sends car_checking_id only
     * when it is non-null.
     */
    Integer carCheckingId = null;

    /**
     * Its type and mark lists fill the spinners, and the task later maps spinner positions back to
     * ids through these same lists, so their order must not change after onCreate.
     */
    CarInfo carInfo;

    // 1 = loaded, 0 = not loaded, 2 = not chosen (not sent)
    int loadedState = 2;

    /**
     * Holds bitmaps reloaded from an existing request, keyed by bitmap.toString(). The same key is
     * given to photoPicker as the photo's path, so at send time a path found here is used directly
     * instead of being parsed as a content Uri.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Picasso keeps only a weak reference to a Target, so the targets are held in this field to
     * keep them alive until their loads finish.
     */
    List<Target> pictureTargets;

    /**
     * Stays 0 until a successful response carries a usable id, and is passed to TrackingController
     * as idRequest.
     */
    int requestId = 0;

    /**
     * Both stay null unless the intent has both extras; the task then still sends type_service and
     * sub_type_service as String.valueOf(null), the text "null".
     */
    Integer typeService;
    Integer subTypeService;

    /**
     * Sent as an extra sub_type_service part only when non-zero; at its default of 0 nothing is
     * added.
     */
    int subTypeOverride;

    /**
     * Maps each CarBase to a ListItem of its id and name in list order; the order matters because
     * the task indexes the source list by spinner position minus one.
     */
    private <T extends CarBase> List<ListItem> toListItems(List<T> baseList) {
        List<ListItem> listItems = new ArrayList<>();
        for (T item : baseList) {
            listItems.add(new ListItem(item.getId(), item.getName()));
        }
        return listItems;
    }

    /**
     * Copies the elements into a new ArrayList typed as CarBase, keeping their order.
     */
    private <T extends CarBase> List<CarBase> toBaseList(List<T> baseList) {
        List<CarBase> listItems = new ArrayList<>();
        listItems.addAll(baseList);
        return listItems;
    }

    /**
     * Applies one of the three states to the toggle backgrounds and shows the tonnage block only
     * for state 1. Every call clears autoLadenInput, so a stored tonnage must be written after
     * this call, as onCreate does when restoring a request.
     */
    public void setLoadedState(int loadedState) {
        this.loadedState = loadedState;
        loadedYesView.setBackgroundResource(loadedState == 1 ? DrawableIds.toggle_selected_background : DrawableIds.toggle_unselected_background);
        loadedNoView.setBackgroundResource(loadedState == 0 ? DrawableIds.toggle_selected_background : DrawableIds.toggle_unselected_background);
        layoutLoaded.setVisibility(loadedState == 1 ? View.VISIBLE : View.GONE);
        autoLadenInput.setText("");

        // Padding is set again after the background change, since assigning a new background
        // drawable can change a view's padding.
        loadedYesView.setPadding(0, (int) getResources().getDimension(DimenIds.toggle_padding), 0, (int) getResources().getDimension(DimenIds.toggle_padding));
        loadedNoView.setPadding(0, (int) getResources().getDimension(DimenIds.toggle_padding), 0, (int) getResources().getDimension(DimenIds.toggle_padding));

    }

    /**
     * Index 0 of the list is always a "not selected" item with id 0, so carBases[k] sits at
     * spinner position k+1. For example, bases [A, B] with itemToSet B give [none, A, B] and
     * selection 2, which the task maps back to list index 1, B. The int i is a string resource id
     * handed to SpinnerAdapter.
     */
    public <T extends CarBase> void setupSpinner(int i, List<T> carBases, Spinner markSpinner, ListItem itemToSet) {
        List<ListItem> list = new ArrayList<>();
        list.add(new ListItem(0, getString(StringIds.spinner_not_selected)));
        if (carBases != null && carBases.size() > 0) {
            list.addAll(toListItems(carBases));
        }
        // A null or empty carBases leaves only the placeholder, and the task never sends an id
        // while position 0 is selected.
        markSpinner.setAdapter(new SpinnerAdapter(this, list, i));
        // Если мы указали предмет, который должен быть выбран и этот предмет присутствует в списке, выбираем его
        if (itemToSet != null && list.contains(itemToSet)) {
            markSpinner.setSelection(list.indexOf(itemToSet));
        }
    }

    /**
     * Shows the server's message in a custom dialog layout whose OK text dismisses it.
     */
    public void showErrorDialog(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(LayoutIds.dialog_message, null);
        final TextView buttonOk = (TextView) view.findViewById(ViewIds.dialog_button_ok);
        final TextView textView = (TextView) view.findViewById(ViewIds.dialog_message_text);
        textView.setText(message);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to photoPicker; every result, including
        // these, still reaches super.
        if (requestCode == 1005 || requestCode == 1006) {
            if (photoPicker != null) {
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Once the success panel is shown, back opens RequestController with NEW_TASK and
        // CLEAR_TASK, which removes this finished form from the back stack instead of returning to
        // it.
        if (layoutSuccess.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, RequestController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_registration_request);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutTypeOne = (LinearLayout) findViewById(ViewIds.layout_type_one);
        layoutCarBlock = (LinearLayout) findViewById(ViewIds.layout_car_block);
        layoutTrailerBlock = (LinearLayout) findViewById(ViewIds.layout_trailer_block);

        // The default 0 is never used here because hasExtra is checked first.
        if (getIntent().hasExtra("carCheckingId")) carCheckingId = getIntent().getIntExtra("carCheckingId", 0);
        if (getIntent().hasExtra("carInfo")) carInfo = (CarInfo) getIntent().getSerializableExtra("carInfo");

        carNumberView = findViewById(ViewIds.car_number);
        typeSpinner = (Spinner) findViewById(ViewIds.type_spinner);
        markSpinner = (Spinner) findViewById(ViewIds.mark_spinner);
        // An empty type or mark list becomes null, so that spinner holds only the placeholder; a
        // typeId or markId of 0 means nothing is preselected.
        if (carInfo != null) {
            carNumberView.setText(carInfo.getNumberCar());

            List<CarBase> carTypes = null;
            ListItem selectedCarType = null;
            if (carInfo.getCarTypeList().size() > 0) {
                carTypes = toBaseList(carInfo.getCarTypeList());
            }
            if (carInfo.getTypeId() != 0) {
                selectedCarType = new ListItem(carInfo.getTypeId(), carInfo.getTypeName());
            }
            setupSpinner(StringIds.car_type, carTypes, typeSpinner, selectedCarType);
            List<CarBase> carMarks = null;
            ListItem selectedCarMark = null;
            if (carInfo.getCarMarkList().size() > 0) {
                carMarks = toBaseList(carInfo.getCarMarkList());
            }
            if (carInfo.getMarkId() != 0) {
                selectedCarMark = new ListItem(carInfo.getMarkId(), carInfo.getMarkName());
            }
            setupSpinner(StringIds.car_mark, carMarks, markSpinner, selectedCarMark);
        } else {
            // Without carInfo both spinners show just the placeholder, and the task cannot send
            // car_type_id or car_mark_id.
            setupSpinner(StringIds.car_type, null, typeSpinner, null);
            setupSpinner(StringIds.car_mark, null, markSpinner, null);
        }

        layoutAddressOne = (LinearLayout) findViewById(ViewIds.layout_address_one);
        addressInput = (TextInputEditText) findViewById(ViewIds.address_input);
        addressGeoInput = (TextInputEditText) findViewById(ViewIds.address_geo_input);

        layoutAddressTwo = (LinearLayout) findViewById(ViewIds.layout_address_two);
        addressInputTwo = (TextInputEditText) findViewById(ViewIds.address_input_two);
        addressGeoInputTwo = (TextInputEditText) findViewById(ViewIds.address_geo_input_two);
        addressToInput = (TextInputEditText) findViewById(ViewIds.address_to_input);
        addressGeoToInput = (TextInputEditText) findViewById(ViewIds.address_geo_to_input);

        crashTypeInput = (EditText) findViewById(ViewIds.crash_type_input);
        commentInput = (EditText) findViewById(ViewIds.comment_input);

        phoneDriverInput = (TextInputEditText) findViewById(ViewIds.phone_driver_input);
        phoneMechanicInput = (TextInputEditText) findViewById(ViewIds.phone_mechanic_input);
        nameDriverInput = (TextInputEditText) findViewById(ViewIds.name_driver_input);
        nameMechanicInput = (TextInputEditText) findViewById(ViewIds.name_mechanic_input);
        containerNumberInput = (TextInputEditText) findViewById(ViewIds.container_number_input);

        layoutLoaded = (LinearLayout) findViewById(ViewIds.layout_loaded);
        autoLadenInput = (EditText) findViewById(ViewIds.auto_laden_input);
        loadedYesView = (TextView) findViewById(ViewIds.loaded_yes);
        // The two toggles set loadedState to 1 or 0; only these clicks and a restored request move
        // it off the initial 2.
        loadedYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadedState(1);
            }
        });
        loadedNoView = (TextView) findViewById(ViewIds.loaded_no);
        loadedNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadedState(0);
            }
        });

        sendButton = (Button) findViewById(ViewIds.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a fresh task; the empty Integer array is ignored by
                // doInBackground.
                new CreateEntryTask(RegistrationRequestController.this).start(new Integer[0]);
            }
        });

        phoneImage = (ImageView) findViewById(ViewIds.phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:88000000000"));
                startActivity(callIntent);
            }
        });

        layoutPhotoButton = (LinearLayout) findViewById(ViewIds.layout_photo_button);
        layoutPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needsPermissions reports true, this click only asks for the camera plus the
                // image-read permission on API 33 and later, or write storage on older versions;
                // startCamera runs only on a click where it reports false.
                if (ApiConfig.needsPermissions(RegistrationRequestController.this)) {
                    ActivityCompat.requestPermissions(RegistrationRequestController.this,
                            new String[]{ Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            0);
                } else {
                    photoPicker.startCamera(RegistrationRequestController.this);
                }
            }
        });

        photoContainer = (LinearLayout) findViewById(ViewIds.photo_container);
        // Camera shots come back as a file path and go to addPhotoFromPath. For picked images only
        // the first Uri is decoded, saved to the gallery, and added under the path that
        // saveToGallery returns.
        photoPicker = new PhotoPicker(this, photoContainer) {
            @Override
            public void onPhotoPathReceived(String photoPath) {
                addPhotoFromPath(photoPath);
            }

            @Override
            public void onPhotosPicked(Uri... photos) throws IOException, NullPointerException {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photos[0]);
                if (bitmap != null) {
                    addPhoto(bitmap, saveToGallery(bitmap));
                }
            }
        };

        scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
        layoutSuccess = (LinearLayout) findViewById(ViewIds.layout_success);
        trackButton = (Button) findViewById(ViewIds.track_button);
        // Passes requestId as set by the last successful response, or 0 if none carried an id.
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationRequestController.this, TrackingController.class);
                intent.putExtra("idRequest", requestId);
                startActivity(intent);
            }
        });


        // Both extras must be present before either is read. Type 3 with subtype 1 shows the
        // single-address block and with subtype 2 the from/to block; type 2 with subtype 0 hides
        // the type and car blocks and shows the trailer block. Any other pair leaves the layout's
        // default visibility.
        if (getIntent().hasExtra("typeService") && getIntent().hasExtra("subTypeService")) {
            typeService = getIntent().getIntExtra("typeService", 0);
            subTypeService = getIntent().getIntExtra("subTypeService", 0);

            if (typeService == 3) {
                if (subTypeService == 1) {
                    layoutAddressOne.setVisibility(View.VISIBLE);
                } else if (subTypeService == 2) {
                    layoutAddressTwo.setVisibility(View.VISIBLE);
                }
            } else if (typeService == 2) {
                if (subTypeService == 0) {
                    layoutTypeOne.setVisibility(View.GONE);
                    layoutCarBlock.setVisibility(View.GONE);
                    layoutTrailerBlock.setVisibility(View.VISIBLE);
                }
            }
        }

        // Edit mode: the form is filled from a stored Request. setLoadedState runs before the
        // tonnage is written because it clears that field. isLoadedCar maps only to 1 or 0, so a
        // restored request always sends car_loaded.
        if (getIntent().hasExtra("request")) {
            Request request = (Request) getIntent().getSerializableExtra("request");
            if (request != null) {
                crashTypeInput.setText(request.getTypeOfFailure());
                setLoadedState(request.isLoadedCar() ? 1 : 0);
                autoLadenInput.setText(request.getTonnage());
                commentInput.setText(request.getComment());

                // These blocks are chosen by the request's own type and subtype and made visible
                // here, independent of the typeService extras read above.
                if (request.getTypeService() == 3) {
                    if (request.getSubTypeService() == 1) {
                        layoutAddressOne.setVisibility(View.VISIBLE);
                        addressInput.setText(request.getAddress());
                        addressGeoInput.setText(request.getCoordinates());
                    } else if (request.getSubTypeService() == 2) {
                        layoutAddressTwo.setVisibility(View.VISIBLE);
                        addressInputTwo.setText(request.getAddressFromWhich());
                        addressToInput.setText(request.getAddressWhere());
                        addressGeoInputTwo.setText(request.getCoordinatesFromWhich());
                        addressGeoToInput.setText(request.getCoordinatesWhere());
                    }
                } else if (request.getTypeService() == 2) {
                    if (request.getSubTypeService() == 0) {
                        containerNumberInput.setText(request.getContainerNumber());
                    }
                }
                phoneDriverInput.setText(request.getPhoneDriver());
                phoneMechanicInput.setText(request.getPhoneResponsible());
                nameDriverInput.setText(request.getFioDriver());
                nameMechanicInput.setText(request.getFioResponsible());

                // Each stored photo URL is loaded asynchronously. A loaded bitmap is cached and
                // added to photoPicker under the same key, which lets the task find it again at
                // send time. The failure callbacks do nothing, so a photo that fails to load
                // simply does not appear.
                if (request.getPhotos().size() > 0) {
                    pictureTargets = new ArrayList<>(request.getPhotos().size());
                    for (int i = 0; i < request.getPhotos().size(); i++) {
                        pictureTargets.add(new Target() {
                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                // Object's default toString gives each bitmap instance its own
                                // key, which doubles as the path given to photoPicker.
                                bitmapCache.put(bitmap.toString(), bitmap);
                                photoPicker.addPhoto(bitmap, bitmap.toString());
                            }
                        });
                        Picasso.get().load(request.getPhotos().get(i)).into(pictureTargets.get(i));
                    }
                }
            }
        }

    }

    /**
     * Static, so it holds the activity only through LoadTask's owner reference, which can come
     * back null. onPreExecute runs first and creates languageHelper, which doInBackground needs
     * for the Accept-Language header. onTaskComplete receives the raw response text.
     */
    static class CreateEntryTask extends LoadTask<Integer, Void, String, RegistrationRequestController> {

        OkHttpClient httpClient;

        LanguageStore languageHelper;

        public CreateEntryTask(RegistrationRequestController controller) {
            super(controller);
            // Each task builds its own client with 120-second connect and read timeouts.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // If the activity is gone, nothing is sent and null is returned.
            RegistrationRequestController controller = getOwnerRef().get();
            if (controller == null)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/create";
            // These four parts are sent on every request: the session values from MenuController's
            // static fields and the displayed car number.
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", MenuController.token)
                    .addFormDataPart("device_token", MenuController.deviceToken)
                    .addFormDataPart("user_id", String.valueOf(MenuController.userId))
                    .addFormDataPart("car_number", controller.carNumberView.getText().toString())
                    ;

            // An idRequest extra adds an id part, so the server receives the id of an existing
            // entry.
            if (controller.getIntent().hasExtra("idRequest")) {
                requestBodyBuilder.addFormDataPart("id", String.valueOf(controller.getIntent().getIntExtra("idRequest", 0)));
            }

            // Address parts are added only for the matching type and subtype, and only when their
            // text is non-empty. Both subtypes use the names address and address_geo, and subtype
            // 2 adds the _to pair.
            if (controller.typeService != null && controller.typeService == 3) {
                if (controller.subTypeService == 1) {
                    if (controller.addressInput.getText() != null && controller.addressInput.getText().length() > 0 ) {
                        requestBodyBuilder.addFormDataPart("address", controller.addressInput.getText().toString());
                    }
                    if (controller.addressGeoInput.getText() != null && controller.addressGeoInput.getText().length() > 0) {
                        requestBodyBuilder.addFormDataPart("address_geo", controller.addressGeoInput.getText().toString());
                    }
                } else if (controller.subTypeService == 2) {
                    if (controller.addressInputTwo.getText() != null && controller.addressInputTwo.getText().length() > 0)
                        requestBodyBuilder.addFormDataPart("address", controller.addressInputTwo.getText().toString());
                    if (controller.addressGeoInputTwo.getText() != null && controller.addressGeoInputTwo.getText().length() > 0)
                        requestBodyBuilder.addFormDataPart("address_geo", controller.addressGeoInputTwo.getText().toString());
                    if (controller.addressToInput.getText() != null && controller.addressToInput.getText().length() > 0)
                        requestBodyBuilder.addFormDataPart("address_to", controller.addressToInput.getText().toString());
                    if (controller.addressGeoToInput.getText() != null && controller.addressGeoToInput.getText().length() > 0)
                        requestBodyBuilder.addFormDataPart("address_geo_to", controller.addressGeoToInput.getText().toString());
                }
            } else if (controller.typeService != null && controller.typeService == 2) {
                if (controller.subTypeService == 0) {
                    if (controller.containerNumberInput.getText() != null && controller.containerNumberInput.getText().length() > 0)
                        requestBodyBuilder.addFormDataPart("container_number", controller.containerNumberInput.getText().toString());
                }
            }

            if (controller.carCheckingId != null) requestBodyBuilder.addFormDataPart("car_checking_id", String.valueOf(controller.carCheckingId));

            // Unlike the optional fields, these two are always sent, even when the values are
            // null.
            requestBodyBuilder.addFormDataPart("type_service", String.valueOf(controller.typeService));
            requestBodyBuilder.addFormDataPart("sub_type_service", String.valueOf(controller.subTypeService));

            // Optional text fields become parts only when non-empty, so a blank field is omitted
            // rather than sent as an empty string.
            if (controller.crashTypeInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("type_crash", controller.crashTypeInput.getText().toString());
            // State 2 sends nothing about loading. State 0 sends only car_loaded=0; state 1 sends
            // car_loaded=1 and also auto_laden when the tonnage field is non-empty.
            if (controller.loadedState != 2) {
                requestBodyBuilder.addFormDataPart("car_loaded", String.valueOf(controller.loadedState));
                if (controller.loadedState == 1 && controller.autoLadenInput.getText().length() > 0)
                    requestBodyBuilder.addFormDataPart("auto_laden", controller.autoLadenInput.getText().toString());
            }
            if (controller.nameDriverInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("name_driver", controller.nameDriverInput.getText().toString());
            if (controller.nameMechanicInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("name_mechanic", controller.nameMechanicInput.getText().toString());
            if (controller.phoneDriverInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("phone_driver", controller.phoneDriverInput.getText().toString());
            if (controller.phoneMechanicInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("phone_mechanic", controller.phoneMechanicInput.getText().toString());
            if (controller.commentInput.getText().length() > 0)
                requestBodyBuilder.addFormDataPart("comment", controller.commentInput.getText().toString());

            // The multipart builder appends parts, so a non-zero override adds a second
            // sub_type_service part after the one above.
            if (controller.subTypeOverride != 0) {
                requestBodyBuilder.addFormDataPart("sub_type_service", String.valueOf(controller.subTypeOverride));
            }

            // Position minus one undoes the placeholder offset: position 2 reads
            // getCarMarkList().get(1). The check on carInfo keeps spinners that hold only the
            // placeholder from being indexed.
            if (controller.markSpinner.getSelectedItemPosition() != 0) {
                if (controller.carInfo != null && controller.carInfo.getCarMarkList().size() > 0) {
                    requestBodyBuilder.addFormDataPart("car_mark_id", String.valueOf(controller.carInfo.getCarMarkList().get(controller.markSpinner.getSelectedItemPosition() - 1).getId()));
                }
            }
            if (controller.typeSpinner.getSelectedItemPosition() != 0) {
                if (controller.carInfo != null && controller.carInfo.getCarTypeList().size() > 0) {
                    requestBodyBuilder.addFormDataPart("car_type_id", String.valueOf(controller.carInfo.getCarTypeList().get(controller.typeSpinner.getSelectedItemPosition() - 1).getId()));
                }
            }

            // Reloaded photos are taken from bitmapCache; any other path is decoded as a content
            // Uri. A path that throws IOException is skipped and the rest are still sent, and each
            // bitmap is attached as a file[] part through photoPicker.
            List<String> photoPaths = controller.photoPicker.getPhotoPaths();

            for (String photo : photoPaths) {
                Bitmap bitmapToSave = null;
                if (controller.bitmapCache.size() > 0 && controller.bitmapCache.containsKey(photo)) {
                    bitmapToSave = controller.bitmapCache.get(photo);
                } else {
                    try {
                        bitmapToSave = MediaStore.Images.Media.getBitmap(controller.getContentResolver(), Uri.parse(photo));
                    } catch (IOException e) {
                        continue;
                    }
                }
                if (bitmapToSave != null) {
                    controller.photoPicker.attachPhoto(bitmapToSave, requestBodyBuilder, "file[]", null);
                }
            }

            MultipartBody requestBody = requestBodyBuilder.build();

            // languageHelper, set in onPreExecute, supplies the locale sent in the Accept-Language
            // header.
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", languageHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                // The call blocks on this background thread. The body is decoded as UTF-8 whatever
                // the HTTP status, and an IOException yields null.
                Response response = httpClient.newCall(request).execute();
                String result = new String(response.body().bytes(), "UTF-8");
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(RegistrationRequestController controller, String s) {
            // Progress is dismissed before any branch, so it closes on success, error and null
            // alike.
            controller.dismissProgress();
            if (s != null) {
                try {
                    JSONObject jsonResult = new JSONObject(s);
                    // A zero error code hides the form and the dial icon and shows the success
                    // panel and track button. requestId is updated only when id is present and not
                    // "" or "null", and the cached photos are then cleared.
                    if (jsonResult.getInt("error") == 0) {
                        controller.scrollView.setVisibility(View.GONE);
                        controller.phoneImage.setVisibility(View.GONE);
                        controller.trackButton.setVisibility(View.VISIBLE);
                        controller.layoutSuccess.setVisibility(View.VISIBLE);
                        if (jsonResult.has("id")) {
                            if (!jsonResult.getString("id").equals("") && !jsonResult.getString("id").equals("null")) {
                                controller.requestId = jsonResult.getInt("id");
                            }
                        }

                        PhotoCacheCleaner.clearPhotoCache(controller);
                    } else if (jsonResult.getInt("error") == 1 && jsonResult.has("message") && !jsonResult.getString("message").equals("null") && !jsonResult.getString("message").equals("")) {
                        controller.showErrorDialog(jsonResult.getString("message"));
                    } else {
                        Toast.makeText(controller, controller.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Text that is not JSON, lacks error, or holds an id that is not an int all
                    // land here.
                    Toast.makeText(controller, controller.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Null covers both a network failure and an owner that was gone in doInBackground.
                Toast.makeText(controller, controller.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the activity is already gone, the method returns before languageHelper is
            // created.
            RegistrationRequestController controller = getOwnerRef().get();
            if (controller == null)
                return;

            controller.showProgress();
            // Built from the private LanguageInfo preferences on the UI thread, before
            // doInBackground reads it.
            languageHelper = new LanguageStore(controller.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }
    }
}
