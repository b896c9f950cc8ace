/*
 * Lets a logged-in partner enter a vehicle plate, check it with the server, pick services, an
 * optional box, a vehicle type and photos, and then submit a new service. onCreate binds the views
 * and listeners, then loadBoxes starts LoadBoxesTask, which fills the busy-places line, box chips,
 * the free service list and the cars-in-work rows, and can start an automatic check from intent
 * extras. The submit button works in two stages chosen by numberChecked: first CarCheckTask checks
 * the plate and builds the service chips, then CreateServiceTask posts the selected rows and
 * photos. The stages share state through fields: carNumber and carRegion (kept by the text
 * watchers), boxId, checkingId, requestParams, the service lists and the three service flags. Any
 * edit of the plate calls resetForm, so a new check is needed before creating. SetCheckingDateTask
 * records the start or stop time of a car checking from the start button or a cars-in-work row.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.CarServiceSearchTask;
import app.domain.service.CreateFormTask;
import app.domain.service.NumericKeyboard;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;
import app.domain.service.ServiceListView;
import app.language.LanguageStore;
import app.purchase.DismissListener;
import app.purchase.ItemCallback;
import app.purchase.PayDebtFragment;
import app.purchase.PlateInputFragment;
import app.purchase.TireServiceDialog;
import app.purchase.VehicleTypeFragment;
import app.purchase.VehicleTypeListener;

import widget.ServiceRowView;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.PluralResources;
import ru.telvolin.features.ResourceConstants;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.ServicePrice;
import ru.telvolin.features.data.model.VehicleType;

/**
 * Activity for checking car plates and creating car wash services.
 */
public class AddCarWashController extends ProgressActivity implements OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, DismissListener, ItemCallback, VehicleTypeListener {

    /**
     * View references are bound in onCreate and read by the nested tasks through their activity
     * parameter, so they stay package-visible.
     */
    Toolbar toolbar;
    DisplayMetrics displayMetrics;
    TextView busyPlacesText;
    TextView lineText;
    EditText numberInput;
    EditText regionInput;
    EditText markInput;
    EditText markLabel;
    ImageView clearButton;
    LinearLayout busyPlacesLayout;
    LinearLayout inputBlock;
    Button startButton;
    Button submitButton;
    TextView startTabText;
    TextView endTabText;
    LinearLayout firstTabLayout;
    LinearLayout secondTabLayout;
    ImageView regionIcon;
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout boxLayout;
    LinearLayout boxInfoLayout;
    TextView boxNameText;
    FlexboxLayout boxFlow;
    CheckBox boxCheckBox;
    LinearLayout carsInWorkLayout;
    EditText containerNumberInput;
    /**
     * Plate input mode picked by selectInputType: 0 shows the region field, the on-screen key
     * panel and a 6-character number limit; 1 hides the region field and takes free-form text of
     * any length.
     */
    int carNumberType = 0;
    LinearLayout focusLayout;

    /**
     * Current network locale
     */
    String networkLocale;
    /**
     * Its stroke colour is switched by selectInputType to mark the standard plate card.
     */
    ShapeableImageView typeCardImage;
    ImageView photoIcon;
    /**
     * Holds the number input's layout params while selectInputType changes the width for the
     * chosen plate mode.
     */
    ViewGroup.LayoutParams inputLayoutParams;
    LinearLayout photoContainer;
    LinearLayout photoLayout;
    /**
     * Error text of the car check
     */
    TextView errorText;
    /**
     * Container for showing status
     */
    TextView statusText;
    LinearLayout keypadContainer;

    /**
     * The ID of the current car checking
     */
    int checkingId;

    /**
     * The ID of the selected box.
     */
    int boxId;


    /**
     * Selected payment tab (0, 1 or 2)
     */
    int payType = 0;
    /**
     * Mode of the payment
     */
    int paymentMode = 2;
    /**
     * License plate number
     */
    String carNumber = "";
    /**
     * License plate region
     */
    String carRegion = "";

    /**
     * True while the chips past getVisibleServiceCount are shown; both text watchers and
     * onVehicleTypeChosen set it back to false.
     */
    boolean showingAllServices = false;

    TextView showMoreText;
    FlexboxLayout servicesFlow;
    LinearLayout selectedServicesLayout;
    TextView serviceHintText;
    LinearLayout servicesLayout;
    LinearLayout carNumberBlock;
    TextView addPhotoText;

    /**
     * Services for a checked plate, filled by parseServiceList with toFree false or rebuilt per
     * vehicle type in onVehicleTypeChosen; serviceAdapter serves this list whenever carNumber is
     * not empty.
     */
    ArrayList<Service> services = new ArrayList<>();
    /**
     * Holds the descriptions of the selected chips, not numeric ids, because onServiceClicked
     * matches entries against the chip text.
     */
    ArrayList<String> selectedServiceIds = new ArrayList<>();
    /**
     * Number of services from the server's show list; chips at this index and later start hidden
     * behind the show-more toggle.
     */
    int numberServiceCount = 0;

    /**
     * Built in onCreate on the two plate inputs and the keypad container; updateKeyboard shows its
     * panel only for standard plates.
     */
    NumericKeyboard priceGrid;
    /**
     * Whether the plate was checked
     */
    boolean numberChecked = false;
    /**
     * Is the service with id 2 checked?
     */
    boolean fixedServiceChecked = false;
    /**
     * Is the service with id 1 checked?
     */
    boolean typeOneChecked = false;
    /**
     * Is the service with id -1 checked?
     */
    boolean allServicesChecked = false;

    /**
     * Services offered when no plate is entered, loaded once by LoadBoxesTask with toFree true.
     */
    ArrayList<Service> freeServices = new ArrayList<>();
    /**
     * Size of the free show list, which sets how many free chips are visible before the show-more
     * toggle.
     */
    int freeServiceCount = 0;
    LinearLayout vehicleTypeLayout;
    View vehicleTypeDivider;

    /**
     * Parameters of the car check request; fillRequestParams rewrites the plate, box and locale
     * keys on each check, while pin_code stays until onCancel clears the map.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * PIN dialog opened by CarCheckTask when the server asks for a PIN; it stays null until the
     * first such request.
     */
    public PlateInputFragment pinDialog = null;

    TextView vehicleTypeText;
    /**
     * Vehicle types from the last check's type_list; a non-empty list makes parseServiceList route
     * priced rows into showServices and hideServices instead of services.
     */
    List<VehicleType> vehicleTypes = new ArrayList<>();
    /**
     * Priced rows of the show and hide lists per vehicle type; onVehicleTypeChosen copies the rows
     * that match the chosen type into services.
     */
    List<Service> showServices = new ArrayList<>();
    List<Service> hideServices = new ArrayList<>();
    /**
     * Null until a type is chosen; both the start and the create paths refuse to go on while types
     * exist and this is still null.
     */
    VehicleType selectedVehicleType;
    TextView messageText;
    /**
     * Attached to dim_overlay in onCreate and filled with a message and the plate when a check
     * returns car_error_code 12.
     */
    PayDebtFragment limitFragment;
    /**
     * Covers the form while the limit fragment is shown; its alpha-180 foreground dims what is
     * under it.
     */
    FrameLayout overlayLayout;
    View dimOverlay;

    MenuController menuController;
    PhotoPicker photoHelper;


    ServiceListView serviceAdapter;
    /**
     * Pixel sizes derived from dp in onCreate and reused as chip padding and cell widths, so every
     * chip built here has the same padding.
     */
    int paddingSmall;
    int paddingLarge;
    int horizontalMargin;
    int buttonWidth;
    int cellWidth;

    /**
     * Rows of the on-screen plate keypad, filled with key views from priceGrid in onCreate.
     */
    FlexboxLayout gridRowOne;
    FlexboxLayout gridRowTwo;

    ImageView resetButton;
    LinearLayout registrationLayout;

    /**
     * Invoked when activity is created
     *
     * @param savedInstanceState saved instance
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below; the else branch of the userId
        // check leaves the screen before the vehicle type views are looked up.
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_add_car_wash);

        menuController = new MenuController();

        displayMetrics = getResources().getDisplayMetrics();

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);

        // For type 0 with any role other than 7, the company name shown by the app is set to the
        // user name.
        if (MenuController.type == 0 && MenuController.role != 7)
            MenuController.companyName = MenuController.username;

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // TypedValue converts dp to pixels with the screen density: at density 2.0, 10, 20 and 30
        // dp become 20, 40 and 60 px.
        paddingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        paddingLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        horizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        // Two service chips per row and six keypad cells per row: a 720 px wide screen with a 60
        // px margin gives buttonWidth (720 - 60) / 2 = 330 and cellWidth 660 / 6 = 110.
        buttonWidth = (displayMetrics.widthPixels - horizontalMargin) / 2;
        cellWidth = (displayMetrics.widthPixels - horizontalMargin) / 6;

        // The locale comes from the LanguageInfo preferences and is passed to every task's start,
        // which uses it as the Accept-Language header.
        networkLocale = new LanguageStore((getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE)))
            .getLanguage2().getNetworkLocale();

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= 33) {
            // Ask for the notification permission
            if (ApiConfig.needsNotificationPermission(this))
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 0);

        }

        // Restore session
        MenuController.loadUserInfo(this);
        // A country extra overrides the restored session and is saved at once, so applyRegionRule
        // later sees the new value.
        if (getIntent().hasExtra("country")) {
            MenuController.country = String.valueOf(getIntent().getStringExtra("country"));
            MenuController.saveUserInfo(this);
        }

        // Only a logged-in user (userId above 0) gets the form; anyone else is sent to the auth
        // screen.
        if (MenuController.userId > 0) {
            refreshLayout = findViewById(ViewIds.swipe_refresh);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);

            busyPlacesText = findViewById(ViewIds.busy_places_text);
            busyPlacesText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCarWashController.this,
                            BusyPartnerController.class);
                    startActivity(intent);
                }
            });

            lineText = findViewById(ViewIds.line_text);

            busyPlacesLayout = findViewById(ViewIds.busy_places_layout);

            photoIcon = findViewById(ViewIds.photo_icon);

            // Handle actions of focus input
            focusLayout = findViewById(ViewIds.focus_layout);

            // Handle actions of number input
            numberInput = findViewById(ViewIds.number_input);
            // Any edit of the plate number invalidates an earlier check: the submit button goes
            // back to the check stage and resetForm clears the results of that check.
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    numberChecked = false;
                    updateSubmitButton();
                    showingAllServices = false;

                    // Standard plates move focus to the region field at 6 characters and cut
                    // anything longer. Typing a 7th character into "A123BC" gives carNumber
                    // "A123BC"; setText fires this watcher again with length 6, which sets
                    // carNumber from the text.
                    if (carNumberType == 0) {
                        if (numberInput.getText().length() == 6)
                            regionInput.requestFocus();

                        if (numberInput.getText().length() > 6) {
                            carNumber = numberInput.getText().toString().substring(0, 6);
                            numberInput.setText(carNumber);
                        } else
                            carNumber = numberInput.getText().toString();
                    } else
                        carNumber = numberInput.getText().toString();


                    // The clear icon looks inactive only when both the number and the region are
                    // empty.
                    if (carNumber.length() <= 0 && carRegion.length() <= 0)
                        clearButton.setImageResource(DrawableIds.ic_clear_inactive);
                    else
                        clearButton.setImageResource(DrawableIds.ic_clear_active);

                    resetForm();
                }

                @Override
                public void afterTextChanged(Editable edit) {
                }
            });

            // Handle actions of region input
            regionInput = findViewById(ViewIds.region_input);
            // Works like the number watcher with a 3-character cap: pasting "7777" stores "777"
            // and rewrites the field, which fires the watcher again.
            regionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    numberChecked = false;
                    updateSubmitButton();
                    showingAllServices = false;

                    if (regionInput.getText().length() > 3) {
                        carRegion = s.toString().substring(0, 3);
                        regionInput.setText(carRegion);
                    } else
                        carRegion = s.toString();

                    if (carNumber.length() <= 0 && carRegion.length() <= 0)
                        clearButton.setImageResource(DrawableIds.ic_clear_inactive);
                    else
                        clearButton.setImageResource(DrawableIds.ic_clear_active);

                    resetForm();
                }

                @Override
                public void afterTextChanged(Editable edit) {
                }
            });

            containerNumberInput = findViewById(ViewIds.container_number_input);

            // Handle actions of clear button
            clearButton = findViewById(ViewIds.clear_button);
            // Emptying both fields fires both watchers, which clear carNumber, carRegion and the
            // check results; focus then moves to the focus layout so no plate field keeps the
            // cursor.
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    numberInput.setText("");
                    regionInput.setText("");

                    focusLayout.requestFocus();

                    ApiConfig.hideKeyboard(AddCarWashController.this);
                }
            });

            // Handle actions of mark inputs
            markInput = findViewById(ViewIds.mark_input);
            markLabel = findViewById(ViewIds.mark_label);

            inputBlock = findViewById(ViewIds.input_block);

            // Handle actions of the first tab
            tabOneText = findViewById(ViewIds.tab_one);
            // The three payment chips call selectTab with 1, 0 and 2; the chosen value is sent as
            // pay_type only in payable mode.
            tabOneText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1);
                }
            });

            // Handle actions of the second tab
            tabZeroText = findViewById(ViewIds.tab_zero);
            tabZeroText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                }
            });

            // Handle actions of the third tab
            tabTwoText = findViewById(ViewIds.tab_two);
            tabTwoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2);
                }
            });

            messageText = findViewById(ViewIds.message_text);

            startButton = findViewById(ViewIds.start_button);
            // Starting work needs a vehicle type when the check returned types; otherwise the
            // current checkingId is sent with type "startDatetime".
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hasVehicleTypes() && selectedVehicleType==null){
                        messageText.setText(StringIds.choose_vehicle_type);
                        messageText.setVisibility(View.VISIBLE);
                    }else {
                        // Set car parking start time when start is clicked
                        new SetCheckingDateTask(AddCarWashController.this, checkingId,
                                "startDatetime").start(networkLocale);
                    }
                }
            });

            submitButton = findViewById(ViewIds.submit_button);
            updateSubmitButton();
            // The click does one of two things depending on numberChecked: create a service for a
            // checked plate, or run the check first.
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageText.setVisibility(View.GONE);

                    // The create stage tests in order: a vehicle type when types exist, at least
                    // one selected service row, and then a plate or a mark. Only the first failing
                    // test shows its message.
                    if (numberChecked) {
                        if (hasVehicleTypes() && selectedVehicleType==null){
                            messageText.setText(StringIds.choose_vehicle_type);
                            messageText.setVisibility(View.VISIBLE);
                        }else {
                            if (selectedServicesLayout.getChildCount() == 0){
                                messageText.setText(StringIds.choose_service);
                                messageText.setVisibility(View.VISIBLE);
                            }else {
                                if (carNumber.length() == 0 && markInput.getText().length() == 0){
                                    messageText.setText(StringIds.enter_number_or_mark);
                                    messageText.setVisibility(View.VISIBLE);
                                }else {
                                    // Create the service
                                    new CreateServiceTask(AddCarWashController.this)
                                            .start(networkLocale);
                                }
                            }
                        }
                    } else {
                        // With no plate the server check is skipped: the form switches to payable
                        // mode at once and shows the free services, because
                        // serviceAdapter.getServices returns freeServices while carNumber is
                        // empty.
                        if (carNumber.length() == 0) {
                            showPayableMode();
                            numberChecked = true;
                            updateSubmitButton();
                            errorText.setVisibility(View.GONE);

                            // clearServices runs before renderServices because renderServices only
                            // appends chips and would otherwise leave duplicates.
                            clearServices();
                            serviceAdapter.refreshTotal();

                            markInput.setVisibility(View.VISIBLE);
                            markLabel.setVisibility(View.VISIBLE);

                            renderServices();
                        } else {
                            // Handle unchecked plate number
                            if (carNumberType == 0 && (carNumber.length() < 4 || carRegion.length() < 2)) {
                                // Reached when a standard plate has fewer than 4 number characters
                                // or fewer than 2 region characters, e.g. "A12" with region "77"
                                // fails. Free-form plates only need to be non-empty.
                                messageText.setText(StringIds.invalid_car_number);
                                messageText.setVisibility(View.VISIBLE);
                            } else {
                                // A box must be picked when box chips exist, unless the checkbox
                                // is ticked. With a single box renderBoxes selects it and adds no
                                // chips, so this test passes.
                                if (boxFlow.getChildCount()>0 && !boxCheckBox.isChecked() && boxId==0){
                                    messageText.setText(StringIds.choose_box);
                                    messageText.setVisibility(View.VISIBLE);
                                }else {
                                    // Check parked plate number
                                    submitCarCheck();
                                }
                            }
                        }
                    }

                    // The keyboard is hidden after either stage so the results or the message are
                    // not covered.
                    if (ApiConfig.isKeyboardOpen(
                            AddCarWashController.this, numberInput)) {

                        ApiConfig.hideKeyboard(AddCarWashController.this);
                    }
                }
            });

            resetButton = findViewById(ViewIds.reset_button);
            // Re-runs the check for the same plate after clearing the results; CarCheckTask shows
            // this button only when the server marks the service as external.
            resetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetForm();
                    submitCarCheck();
                }

            });

            // Handle actions of shown more
            showMoreText = findViewById(ViewIds.show_more_text);
            // Toggles only the chips from getVisibleServiceCount() onward. With 3 visible and 7
            // chips, indices 3 to 6 are hidden or shown and the label flips between show more and
            // show less.
            showMoreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (showingAllServices) {
                        for (int i = getVisibleServiceCount(); i < servicesFlow.getChildCount(); i++) {
                            TextView view2 = (TextView) servicesFlow.getChildAt(i);
                            view2.setVisibility(View.GONE);
                        }
                        showMoreText.setText(StringIds.show_more);
                        showingAllServices = false;
                    } else {
                        for (int i = getVisibleServiceCount(); i < servicesFlow.getChildCount(); i++) {
                            TextView view2 = (TextView) servicesFlow.getChildAt(i);
                            view2.setVisibility(View.VISIBLE);
                        }
                        showMoreText.setText(StringIds.show_less);
                        showingAllServices = true;
                    }
                }
            });

            servicesFlow = findViewById(ViewIds.services_flow);
            servicesLayout = findViewById(ViewIds.services_layout);

            // Handle actions of adding photo
            addPhotoText = findViewById(ViewIds.add_photo_text);
            // Opens the tire service dialog bound to serviceAdapter; CarCheckTask and
            // showPayableMode show this link only in payable mode.
            addPhotoText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TireServiceDialog obj = new TireServiceDialog();
                    obj.setRepository(serviceAdapter);
                    obj.show(getSupportFragmentManager(), "dialogModal");
                }
            });

            photoContainer = findViewById(ViewIds.photo_container);
            photoContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The camera starts only on a tap when no permission is missing; otherwise the
                    // tap only asks for CAMERA plus READ_MEDIA_IMAGES on API 33 and up, or
                    // WRITE_EXTERNAL_STORAGE below that.
                    if (ApiConfig.needsPermissions(AddCarWashController.this)) {
                        String permission;
                        if (Build.VERSION.SDK_INT >= 33)
                            permission = Manifest.permission.READ_MEDIA_IMAGES;
                        else
                            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        // Ask for camera and storage permissions
                        ActivityCompat.requestPermissions(AddCarWashController.this, new String[] { Manifest.permission.CAMERA, permission }, 0);
                    } else
                        // Start camera when user wants to add the photo
                        photoHelper.startCamera(AddCarWashController.this);
                }
            });

            photoLayout = findViewById(ViewIds.photo_layout);

            selectedServicesLayout = findViewById(ViewIds.selected_services_layout);
            serviceHintText = findViewById(ViewIds.service_hint_text);
            carNumberBlock = findViewById(ViewIds.car_number_block);

            errorText = findViewById(ViewIds.error_text);

            carsInWorkLayout = findViewById(ViewIds.cars_in_work_layout);

            dimOverlay = findViewById(ViewIds.dim_overlay);

            overlayLayout = findViewById(ViewIds.overlay_layout);
            // The foreground drawable dims the overlay; 180 of 255 leaves it about 70% opaque.
            overlayLayout.setForeground(
                    ContextCompat.getDrawable(AddCarWashController.this, DrawableIds.overlay_foreground));
            overlayLayout.getForeground().setAlpha(180);

            // The empty listener takes the taps so the form under the overlay does not react while
            // the limit fragment is shown.
            overlayLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The fragment is attached now and kept hidden; showOverlay makes its container
            // visible later.
            limitFragment = new PayDebtFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ViewIds.dim_overlay, limitFragment);
            ft.setTransition(4099);
            ft.commit();

            keypadContainer = findViewById(ViewIds.keypad_container);
            gridRowOne = findViewById(ViewIds.grid_row_one);
            gridRowTwo = findViewById(ViewIds.grid_row_two);

            // The keypad writes into numberInput and regionInput. Keys 0 to 11 go to the first row
            // and the rest to the second; with 20 labels the loop builds 21 keys, 12 and 9.
            priceGrid = new NumericKeyboard(this, numberInput, regionInput, keypadContainer);
            for (int i = 0; i < ApiConfig.getKeyLabels().length + 1; i++)
                if (i < 12)
                    gridRowOne.addView(priceGrid.createKeyView(i, cellWidth));
                else
                    gridRowTwo.addView(priceGrid.createKeyView(i, cellWidth));

            startTabText = findViewById(ViewIds.start_tab_text);
            firstTabLayout = findViewById(ViewIds.first_tab_layout);
            endTabText = findViewById(ViewIds.end_tab_text);
            secondTabLayout = findViewById(ViewIds.second_tab_layout);
            regionIcon = findViewById(ViewIds.region_icon);
            typeCardImage = findViewById(ViewIds.type_card_image);

            // The two plate-mode tabs call selectInputType, which does nothing when the mode is
            // already active.
            firstTabLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectInputType(0);
                }
            });

            secondTabLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectInputType(1);
                }
            });

            statusText = findViewById(ViewIds.status_text);

            scrollView = findViewById(ViewIds.scroll_view);

            boxLayout = findViewById(ViewIds.box_layout);
            boxFlow = findViewById(ViewIds.box_flow);

            // Handle box checkbox
            boxCheckBox = findViewById(ViewIds.box_check_box);
            // Ticking the checkbox drops any chosen box and greys all chips; unticking makes them
            // blue again. Chip clicks are ignored while it is ticked.
            boxCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boxId = 0;
                    for (int i = 0; i < boxFlow.getChildCount(); i++) {
                        TextView box = (TextView) boxFlow.getChildAt(i);
                        if (boxCheckBox.isChecked())
                            box.setTextColor(Color.parseColor("#99A7B4"));
                        else
                            box.setTextColor(Color.parseColor("#009EE0"));

                        box.setBackgroundResource(DrawableIds.bg_chip);
                        box.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);
                    }
                }
            });

            boxInfoLayout = findViewById(ViewIds.box_info_layout);
            boxNameText = findViewById(ViewIds.box_name);

            // Sets the keypad panel for the starting plate mode, which is standard.
            updateKeyboard();

            // The adapter's service list depends on the plate: free services with no plate,
            // checked-plate services otherwise. renderServices, checkAllServices and
            // getVisibleServiceCount all make the same choice.
            serviceAdapter = new ServiceListView(this, servicesFlow, selectedServicesLayout, serviceHintText, carNumberBlock) {
                @Override
                public List<Service> getServices() {
                    if (carNumber.length()==0)
                        return freeServices;
                    else
                        return services;
                }
            };

            // Camera results come back as a path; picked images come back as Uris, of which only
            // the first is decoded, saved to the gallery and added.
            photoHelper = new PhotoPicker(this, photoLayout) {
                @Override
                public void onPhotoPathReceived(String photoPath) {
                    addPhotoFromPath(photoPath);
                }

                @Override
                public void onPhotosPicked(Uri... images) throws IOException, NullPointerException {
                    Bitmap picture = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), images[0]);

                    if (picture != null)
                        addPhoto(picture, saveToGallery(picture));
                }
            };
        } else {
            // The screen closes right away and returns before the vehicle type and registration
            // views are bound or boxes are loaded.
            Intent intent = new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
            return;
        }

        vehicleTypeLayout = findViewById(ViewIds.vehicle_type_layout);
        vehicleTypeDivider = findViewById(ViewIds.vehicle_type_divider);
        vehicleTypeText = findViewById(ViewIds.vehicle_type_text);
        // Tapping the type text reopens the type dialog with the current selection, so the user
        // can change the type after a check.
        vehicleTypeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showVehicleTypeDialog();
            }
        });

        registrationLayout = findViewById(ViewIds.registration_layout);

        // Runs only for a logged-in user, after every view used by LoadBoxesTask has been bound.
        loadBoxes();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The done key only hides the keyboard; returning true consumes it, and any other action
        // is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ApiConfig.hideKeyboard(this);
            return true;
        }
        return false;
    }

    /**
     * Labels the button for the current stage: "create" at a fixed width of 10 × paddingLarge (400
     * px at density 2.0) or "check" at wrap width.
     */
    public void updateSubmitButton() {
        ViewGroup.LayoutParams layoutParams = submitButton.getLayoutParams();
        if (numberChecked) {
            submitButton.setText(StringIds.button_create);
            layoutParams.width = paddingLarge * 10;
        } else {
            submitButton.setText(StringIds.button_check);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The button is always re-enabled with its enabled style, which undoes the disabling done
        // for car error codes 9, 110, 111 and 113 as soon as a watcher or a new check calls this.
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(DrawableIds.bg_button_enabled);
        submitButton.setTextColor(Color.parseColor("#009EE0"));
        submitButton.setLayoutParams(layoutParams);
        submitButton.setPadding(paddingLarge, 0, paddingLarge, 0);
    }

    /**
     * Load boxes and services, then apply the country rule
     */
    public void loadBoxes() {
        // The region rule is applied right after the request starts, not when the result arrives.
        new LoadBoxesTask(this).start(networkLocale);
        applyRegionRule();
    }

    public void applyRegionRule() {
        // Any country other than "RU", null included, hides the registration block, forces the
        // free-form plate mode and applies the foreign-country settings.
        if (!"RU".equals(MenuController.country)) {
            registrationLayout.setVisibility(View.GONE);
            selectInputType(1);
            ApiConfig.applyForeignCountry(this);
        }
    }

    /**
     * Override activityResult in order to handle gallery results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Only request codes 1005 and 1006 are passed to photoHelper, and only once it exists;
        // every result still reaches the base class.
        if ((requestCode == 1005
                || requestCode == 1006) && photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Reload the screen on swipe refresh
     */
    @Override
    public void onRefresh() {
        // A swipe refresh restarts the screen instead of reloading data in place.
        this.onDismiss();
    }

    public void selectTab(int tab) {
        if (tab == 0)
            tabZeroText.setBackgroundResource(DrawableIds.bg_chip_selected);
        else
            tabZeroText.setBackgroundResource(DrawableIds.bg_chip);

        // Padding is set again after each background change because setting a background can
        // replace the view's padding with the drawable's.
        tabZeroText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);

        if (tab == 1)
            tabOneText.setBackgroundResource(DrawableIds.bg_chip_selected);
        else
            tabOneText.setBackgroundResource(DrawableIds.bg_chip);

        tabOneText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);

        if (tab == 2)
            tabTwoText.setBackgroundResource(DrawableIds.bg_chip_selected);
        else
            tabTwoText.setBackgroundResource(DrawableIds.bg_chip);

        tabTwoText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);

        // Stored for CreateServiceTask, which sends it as pay_type only while paymentMode is 0.
        payType = tab;
    }

    /**
     * Show payable mode
     */
    public void showPayableMode() {
        markLabel.setText(StringIds.payable_client_label);
        markLabel.setTextColor(Color.parseColor("#FF9517"));
        markInput.setEnabled(true);
        // Payable mode makes CreateServiceTask send pay_type; the tab falls back to 0 and the
        // payment block and tire-service link are shown while the photo block is hidden.
        paymentMode = 0;

        selectTab(0);

        inputBlock.setVisibility(View.VISIBLE);
        addPhotoText.setVisibility(View.VISIBLE);
        photoContainer.setVisibility(View.GONE);
    }

    /**
     * Reset form
     */
    public void resetForm() {
        // Mode 2 is the state before any check result; only a check or showPayableMode changes it.
        paymentMode = 2;
        markLabel.setText("");
        markLabel.setVisibility(View.GONE);
        markInput.setText("");
        markInput.setVisibility(View.GONE);
        containerNumberInput.setText("");
        containerNumberInput.setVisibility(View.GONE);
        // hideResults also clears the service chips, selected rows, photo paths and requestParams,
        // the stored PIN included.
        hideResults();

        resetServiceFlags();

        // Clearing checkingId makes CreateServiceTask leave out car_checking_id until a new check
        // returns one.
        checkingId = 0;
        boxInfoLayout.setVisibility(View.GONE);

        startButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);

        resetButton.setVisibility(View.GONE);

        messageText.setVisibility(View.GONE);

        // Type state is cleared only if types were loaded, which also makes parseServiceList route
        // rows into services again on the next check.
        if (vehicleTypes.size() > 0) {
            vehicleTypeLayout.setVisibility(View.GONE);
            vehicleTypeDivider.setVisibility(View.GONE);
            vehicleTypes.clear();
            vehicleTypeText.setText("");
            selectedVehicleType = null;
            showServices.clear();
            hideServices.clear();
        }
    }

    /**
     * Clear the services
     */
    public void clearServices() {
        // Removes chips, photos and selected rows from the views and empties the backing lists, so
        // the UI and the lists stay in step.
        servicesFlow.removeAllViews();
        photoLayout.removeAllViews();
        selectedServicesLayout.removeAllViews();

        services.clear();
        selectedServiceIds.clear();

        // onCancel empties requestParams, so a PIN stored by onSelected does not outlive a reset.
        onCancel();

        // Guarded because resetForm can run before photoHelper is created at the end of onCreate.
        if (photoHelper != null && photoHelper.getPhotoPaths() != null)
            photoHelper.getPhotoPaths().clear();
    }

    public boolean hasVehicleTypes() {
        return vehicleTypes.size() > 0;
    }

    /**
     * Is the start button visible?
     *
     * @return Visibility state
     */
    public boolean isSubmitVisible() {
        // Checks the start button: while it is visible, renderServices leaves the services block
        // hidden until SetCheckingDateTask shows it.
        return startButton.getVisibility() == View.VISIBLE;
    }

    public void renderServices() {
        // Appends one chip per service from the adapter's current list, the first
        // getVisibleServiceCount() visible. With 2 visible and 5 services, chips 0 and 1 show and
        // chips 2 to 4 start hidden. Callers clear the flow first.
        for (int i = 0; i < serviceAdapter.getServices().size(); i++) {
            if (i < getVisibleServiceCount())
                servicesFlow.addView(createServiceView(serviceAdapter.getServices().get(i).getDescription(), View.VISIBLE));
            else
                servicesFlow.addView(createServiceView(serviceAdapter.getServices().get(i).getDescription(), View.GONE));
        }

        // The toggle is offered only when at least one chip starts hidden.
        if (servicesFlow.getChildCount() > getVisibleServiceCount())
            showMoreText.setVisibility(View.VISIBLE);
        else
            showMoreText.setVisibility(View.GONE);

        // The block is not shown while the start button is waiting to be pressed.
        if (!isSubmitVisible())
            servicesLayout.setVisibility(View.VISIBLE);

        showMoreText.setText(StringIds.show_more);

        // Each chip passes its text to onServiceClicked, which finds the service again by
        // description.
        for (int i = 0; i < servicesFlow.getChildCount(); i++) {
            final TextView child = (TextView) servicesFlow.getChildAt(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onServiceClicked(child.getText().toString());
                }
            });
        }
    }

    /**
     * Create a service chip
     *
     * @param text       - service name
     * @param visibility - initial visibility
     */
    public TextView createServiceView(String text, int visibility) {
        // Chips get fixed padding, a blue colour and half the available width, so two fit in each
        // flexbox row.
        TextView serviceText = new TextView(this);
        serviceText.setText(text);
        serviceText.setTextColor(Color.parseColor("#009EE0"));
        serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        serviceText.setBackgroundResource(DrawableIds.bg_chip);
        serviceText.setGravity(Gravity.CENTER);
        serviceText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        serviceText.setLayoutParams(params);
        serviceText.setVisibility(visibility);
        return serviceText;
    }

    /**
     * Restart the screen
     */
    @Override
    public void onDismiss() {
        // Restarts the screen with extra "intent" set to 1; used after a created service, on swipe
        // refresh and by the dismiss callback.
        Intent resultIntent = new Intent(this, AddCarWashController.class);
        resultIntent.putExtra("intent", 1);
        startActivity(resultIntent);
        finish();
    }

    @Override
    public void onCancel() {
        // Clearing the map drops pin_code as well as the plate parameters.
        requestParams.clear();
    }

    public void dismissPinDialog() {
        // Dismisses only when the dialog exists and is attached, which avoids dismissing a
        // fragment that was never shown.
        if (pinDialog != null && pinDialog.isAdded())
            pinDialog.dismiss();
    }

    @Override
    public void onSelected(String code) {
        // The PIN is stored in the shared parameters and the check is sent again;
        // fillRequestParams rewrites the other keys but keeps pin_code.
        requestParams.put("pin_code", code);
        submitCarCheck();
    }

    /**
     * On service clicked
     *
     * @param value - service value
     */
    public void onServiceClicked(String value) {
        // Finds the chip and the service by the chip's text. Services blocked by
        // isServiceAvailable are ignored without a message, but the total is still refreshed.
        final TextView serviceItem = serviceAdapter.findTextView(value);

        if (serviceItem != null) {
            Service s = serviceAdapter.findService(value);
            if (s != null && isServiceAvailable(s.getId())) {

                // A limit of 0 blocks the service and shows a dialog with its name and limit; any
                // other value lets the chip toggle.
                if (s.getLimit() != 0) {
                    // The selected state is kept in selectedServiceIds by description, and
                    // setServiceChecked adds or removes the matching row.
                    if (selectedServiceIds.contains(value)) {
                        serviceItem.setBackgroundResource(DrawableIds.bg_chip);
                        selectedServiceIds.remove(s.getDescription());
                        setServiceChecked(false, s);
                    } else {
                        serviceItem.setBackgroundResource(DrawableIds.bg_chip_selected);
                        selectedServiceIds.add(s.getDescription());
                        setServiceChecked(true, s);
                    }
                } else
                    showErrorDialog(getString(StringIds.service_limit_reached, s.getDescription(), String.valueOf(s.getLimit())));

            }
            serviceAdapter.refreshTotal();
            serviceItem.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);
        }
    }

    /**
     * Checks service is available
     *
     * @param value - service id for check
     */
    public boolean isServiceAvailable(int value) {
        // Service -1 excludes services 1 and 2 and the other way round: with -1 selected, tapping
        // 1 or 2 is refused; with 1 or 2 selected, tapping -1 is refused. Any other id is always
        // available.
        if (value == -1 || value == 1 || value == 2) {
            if ((value == 2 || value == 1) && allServicesChecked)
                return false;
            if (value == -1 && (fixedServiceChecked || typeOneChecked))
                return false;
        }
        return true;
    }


    /**
     * Reset service flags
     */
    public void resetServiceFlags() {
        // Cleared on each reset and on each type choice, so earlier picks never block services in
        // a new list.
        fixedServiceChecked = false;
        typeOneChecked = false;
        allServicesChecked = false;
    }

    public int getVisibleServiceCount() {
        // Uses the same plate test as serviceAdapter.getServices, so the count always belongs to
        // the list that is rendered.
        if (carNumber.length()==0)
            return freeServiceCount;
        else
            return numberServiceCount;
    }

    /**
     * Add or remove the services with id 1 and 2
     *
     * @param value add when true, remove otherwise
     */
    public void checkAllServices(boolean value) {
        // Selecting service -1 adds rows for every service with id 1 or 2 in the current list;
        // deselecting removes them by description.
        for (Service item : serviceAdapter.getServices()) {
            if (item.getId() != 2 && item.getId() != 1)
                continue;
            if (value)
                serviceAdapter.addRow(item.getDescription(), item.getPrice(),
                        item.getIsFixed(), item.getId(), item.getRequirePhoto(),
                        item.getMultiplicity(), item.getCount());
            else
                serviceAdapter.removeItem(item.getDescription());
        }
    }

    /**
     * Called when a service is selected or unselected
     *
     * @param checked  is the service selected
     * @param position the service
     */
    public void setServiceChecked(boolean checked, final Service position) {
        // The flags feed isServiceAvailable. Service -1 adds no row of its own; it adds or removes
        // the id 1 and 2 rows through checkAllServices.
        if (position.getId() == 2)
            fixedServiceChecked = checked;
        if (position.getId() == 1)
            typeOneChecked = checked;
        if (position.getId() == -1) {
            allServicesChecked = checked;
            checkAllServices(checked);
        } else {
            if (checked)
                serviceAdapter.addRow(position.getDescription(), position.getPrice(),
                        position.getIsFixed(), position.getId(), position.getRequirePhoto(),
                        position.getMultiplicity(), position.getCount());
            else
                serviceAdapter.removeItem(position.getDescription());
        }
    }

    /**
     * Payment chips bound in onCreate; selectTab gives exactly one of them the selected
     * background.
     */
    TextView tabZeroText;
    TextView tabOneText;
    TextView tabTwoText;

    /**
     * Hide block of results
     */
    public void hideResults() {
        // Hides the status line, payment block, photo block, error text and services block before
        // clearing the services.
        statusText.setVisibility(View.GONE);

        inputBlock.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        servicesLayout.setVisibility(View.GONE);

        clearServices();

        // Guarded because resetForm can run before serviceAdapter is created near the end of
        // onCreate.
        if (serviceAdapter != null)
            serviceAdapter.refreshTotal();
    }

    /**
     * Select input type
     *
     * @param index type index
     */
    public void selectInputType(int index) {
        // Does nothing when the mode is already active, so the inputs are only cleared on a real
        // change.
        if (carNumberType != index) {
            MarginLayoutParams mlp = (MarginLayoutParams) numberInput.getLayoutParams();

            inputLayoutParams = numberInput.getLayoutParams();
            if (index == 0) {
                startTabText.setTextColor(Color.parseColor("#5A5A5A"));
                endTabText.setTextColor(Color.parseColor("#99A7B4"));

                typeCardImage.setStrokeColorResource(ResourceConstants.plate_stroke);

                regionIcon.setImageResource(DrawableIds.ic_region_standard);
                photoIcon.setImageResource(DrawableIds.ic_plate_standard);
                // Both widths come from dimension resources; standard mode also shows the region
                // field, free-form mode hides it.
                inputLayoutParams.width = (int) getResources().getDimension(DimenIds.number_input_width_standard);
                regionInput.setVisibility(View.VISIBLE);

            } else if (index == 1) {
                startTabText.setTextColor(Color.parseColor("#99A7B4"));
                endTabText.setTextColor(Color.parseColor("#5A5A5A"));

                typeCardImage.setStrokeColorResource(android.R.color.transparent);
                regionIcon.setImageResource(DrawableIds.ic_region_custom);
                photoIcon.setImageResource(DrawableIds.ic_plate_custom);
                inputLayoutParams.width = (int) getResources().getDimension(DimenIds.number_input_width_custom);
                regionInput.setVisibility(View.GONE);
            }

            // Left margin of half paddingSmall, e.g. 20 px gives 10 px.
            mlp.setMargins(paddingSmall / 2, 0, 0, 0);

            numberInput.setLayoutParams(inputLayoutParams);
            numberInput.setLayoutParams(mlp);

            // Clearing the texts fires both watchers, which reset the form; carNumber is also set
            // here before the new mode is stored.
            numberInput.setText("");
            regionInput.setText("");
            carNumber = "";

            // The mode is stored before updateKeyboard, which reads it to show or hide the keypad
            // panel.
            carNumberType = index;
            updateKeyboard();
        }
    }

    /**
     * Sum the offsets of the view and its parents up to the root
     */
    private void accumulateOffset(ViewGroup root, ViewParent parent, View view, Point offset) {
        // Walks up from the view, adding each level's left and top offsets until the parent is
        // root. The target must lie inside root, or the walk reaches a parent that is not a
        // ViewGroup.
        ViewGroup parentGroup = (ViewGroup) parent;

        offset.x += view.getLeft();
        offset.y += view.getTop();

        // A view 50 px down inside a layout that is 300 px down in the scroll content gives y =
        // 350; root's own offset is not added.
        if (!parentGroup.equals(root))
            accumulateOffset(root, parentGroup.getParent(), parentGroup, offset);
    }

    /**
     * Scroll to view
     *
     * @param scrollView scroll view
     * @param targetView target view
     */

    private void scrollToView(ScrollView scrollView, View targetView) {
        // Scrolls vertically only, to the target's accumulated top offset inside the scroll view.
        Point p = new Point();
        accumulateOffset(scrollView, targetView.getParent(), targetView, p);
        scrollView.smoothScrollTo(0, p.y);
    }

    static void scrollToChild(AddCarWashController cls, ScrollView scrollView, View targetView) {
        // Lets CreateServiceTask scroll to the photo block when the server returns error 19.
        cls.scrollToView(scrollView, targetView);
    }

    /**
     * Fill request params
     */
    public void fillRequestParams() {
        // box_id is sent as "0" when no box is chosen; pin_code, if present, is left in place.
        requestParams.put("car_number", this.carNumber);
        requestParams.put("car_region", this.carRegion);
        requestParams.put("car_number_type", String.valueOf(this.carNumberType));
        requestParams.put("box_id", String.valueOf(this.boxId));

        requestParams.put("accept_language", networkLocale);
    }

    /**
     * Format the number of busy places
     *
     * @param count - busy places count
     */
    public String formatBusyPlaces(Integer count) {
        // Picks the plural form for the count; null formats as zero.
        if (count != null)
            return getResources().getQuantityString(PluralResources.busy_places, count.intValue(), count);
        return getResources().getQuantityString(PluralResources.busy_places, 0, Integer.valueOf(0));
    }

    /**
     * Send the car check request
     */
    public void submitCarCheck() {
        // The shared map is passed as the task's single parameter, so a PIN stored by onSelected
        // goes out with the plate.
        fillRequestParams();
        new CarCheckTask(this).start(new HashMap[]{requestParams});
    }

    /**
     * Checks the car number and shows the result
     */
    static class CarCheckTask extends CarServiceSearchTask<AddCarWashController> {

        /**
         * Applies the check result to the activity's views once the base search task finishes.
         */
        public CarCheckTask(AddCarWashController context) {
            super(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(AddCarWashController context, String result) {
            // The base class handles completion first; the rest parses the JSON, and any
            // JSONException stops there, leaving the view changes already made.
            super.notifyDone(context, result);

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getInt("error") == 0) {

                        // The PIN branch runs only when the server asks for a PIN and
                        // car_error_code is 0 or 157. Code 0 opens a new PIN dialog; code 157 with
                        // a real message shows that message in the open dialog. Any other case
                        // goes on with the normal result.
                        if (jsonObject.has("request_pin_code")
                                && jsonObject.has("car_error_code")
                                && jsonObject.getBoolean("request_pin_code")
                                && (jsonObject.getInt("car_error_code") == 157 || jsonObject.getInt("car_error_code") == 0)) {

                            if (jsonObject.getInt("car_error_code") == 0) {
                                context.pinDialog = new PlateInputFragment();
                                context.pinDialog.show(context.getSupportFragmentManager(), "dialogModal");
                            } else if (jsonObject.getInt("car_error_code") == 157
                                    && jsonObject.has("car_error_message")
                                    && context.pinDialog != null
                                    && !jsonObject.getString("car_error_message").equals("null")
                                    && !jsonObject.getString("car_error_message").equals("")) {
                                context.pinDialog.showError(jsonObject.getString("car_error_message"));
                            }

                        } else {
                            // From here on the check is treated as done, so any PIN dialog is
                            // closed.
                            context.dismissPinDialog();


                            boolean showDialog;
                            StringBuilder allowList = null;
                            // org.json returns "null" for JSON null, so "null" and "" both count
                            // as no list. Entries are numbered: ["Wash", "Dry"] becomes "1.
                            // Wash\n2. Dry\n".
                            if (jsonObject.has("access_allow_list_service")
                                    && !jsonObject.getString("access_allow_list_service").equals("null")
                                    && !jsonObject.getString("access_allow_list_service").equals("")) {
                                JSONArray allowArray = new JSONArray(jsonObject.getString("access_allow_list_service"));

                                if (allowArray.length() > 0) {
                                    allowList = new StringBuilder();
                                    for (int i = 0; i < allowArray.length(); i++) {
                                        allowList.append(i + 1).append(". ").append(allowArray.getString(i)).append("\n");
                                    }
                                }
                            }

                            boolean isExtensible = false;
                            StringBuilder limitList = null;
                            if (jsonObject.has("access_limit_list_service")
                                    && !jsonObject.getString("access_limit_list_service").equals("null")
                                    && !jsonObject.getString("access_limit_list_service").equals("")) {
                                JSONArray limitArray = new JSONArray(jsonObject.getString("access_limit_list_service"));

                                if (limitArray.length() > 0) {
                                    limitList = new StringBuilder();
                                    // The external flag is read only when the limit list is
                                    // non-empty, so an empty limit list keeps the reset button
                                    // hidden.
                                    if (jsonObject.has("service_is_external") && jsonObject.getString("service_is_external") != null && !jsonObject.getString("service_is_external").equals("null")
                                            && !jsonObject.getString("service_is_external").equals(""))

                                        isExtensible = jsonObject.getBoolean("service_is_external");

                                    for (int i = 0; i < limitArray.length(); i++) {
                                        // Limit entries are objects, and only their text field is
                                        // listed.
                                        JSONObject tmp = new JSONObject(limitArray.getString(i));

                                        limitList.append(i + 1).append(". ").append(tmp.getString("text")).append("\n");
                                    }
                                }
                            }

                            StringBuilder denyList = null;
                            if (jsonObject.has("access_deny_list_service")
                                    && !jsonObject.getString("access_deny_list_service").equals("null")
                                    && !jsonObject.getString("access_deny_list_service").equals("")) {
                                JSONArray denyArray = new JSONArray(jsonObject.getString("access_deny_list_service"));

                                if (denyArray.length() > 0) {
                                    denyList = new StringBuilder();
                                    for (int i = 0; i < denyArray.length(); i++) {
                                        denyList.append(i + 1).append(". ").append(denyArray.getString(i)).append("\n");
                                    }
                                }
                            }

                            // Shown only for external services, so the user can re-run the check
                            // after a reset.
                            if (isExtensible)
                                context.resetButton.setVisibility(View.VISIBLE);
                            else
                                context.resetButton.setVisibility(View.GONE);

                            // showDialog delays the vehicle type dialog: when the access dialog
                            // opens, its OK button opens the type dialog instead.
                            if (allowList==null && limitList==null && denyList==null)
                                showDialog = false;
                            else {
                                showDialog = true;
                                context.showAccessDialog(allowList, limitList, denyList, isExtensible);
                            }

                            if (context.pinDialog!=null)
                                context.pinDialog.dismiss();

                            // client 0 switches to payable mode. client 1 locks the mark field,
                            // sets paymentMode 1, shows the photo block and hides the payment
                            // block and box chips.
                            if (jsonObject.getInt("client") == 0) {
                                context.showPayableMode();
                            } else if (jsonObject.getInt("client") == 1) {
                                context.markLabel.setText(StringIds.client_label);
                                context.markLabel.setTextColor(Color.parseColor("#009EE0"));
                                context.markInput.setEnabled(false);
                                context.paymentMode = 1;

                                context.inputBlock.setVisibility(View.GONE);
                                context.addPhotoText.setVisibility(View.GONE);
                                context.photoContainer.setVisibility(View.VISIBLE);
                                context.boxLayout.setVisibility(View.GONE);

                                // With a box chosen, its name is found by matching the chip's box
                                // id tag.
                                if (context.boxId != 0) {
                                    context.boxInfoLayout.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < context.boxFlow.getChildCount(); i++) {
                                        TextView tmp = (TextView) context.boxFlow.getChildAt(i);
                                        int boxId = (Integer) tmp.getTag(StringIds.tag_box_id);
                                        if (boxId == context.boxId) {
                                            String boxName = (String) tmp.getTag(StringIds.tag_box_name);
                                            context.boxNameText.setText(boxName);
                                            break;
                                        }
                                    }
                                }
                            }

                            // A zero or missing checking id leaves the field unchanged.
                            if (jsonObject.has("car_checking_id")
                                    && !jsonObject.getString("car_checking_id").equals("null")
                                    && !jsonObject.getString("car_checking_id").equals("")) {
                                if (jsonObject.getInt("car_checking_id") != 0) {
                                    context.checkingId = jsonObject.getInt("car_checking_id");
                                }
                            }

                            // The container number field is shown only when the server returns 1;
                            // resetForm hides it again.
                            if (jsonObject.has("show_field_container_number")
                                    && !jsonObject.getString("show_field_container_number").equals("null")
                                    && !jsonObject.getString("show_field_container_number").equals("")) {
                                if (jsonObject.getInt("show_field_container_number") == 1) {
                                    context.containerNumberInput.setVisibility(View.VISIBLE);
                                }
                            }

                            // From here the submit button creates instead of checking.
                            // clearServices also empties requestParams, so the PIN is not sent
                            // again.
                            context.numberChecked = true;
                            context.updateSubmitButton();
                            context.errorText.setVisibility(View.GONE);

                            context.clearServices();
                            context.serviceAdapter.refreshTotal();

                            // The server's mark fills the field; a missing or "null" mark clears
                            // it.
                            if (jsonObject.has("mark") && jsonObject.getString("mark") != null
                                    && !jsonObject.getString("mark").equals("null")
                                    && !jsonObject.getString("mark").equals(""))
                                context.markInput.setText(jsonObject.getString("mark"));
                            else
                                context.markInput.setText("");

                            // Types must be loaded before the service lists are parsed, because
                            // parseServiceList routes priced rows by whether types exist.
                            if (jsonObject.has("type_list") && !jsonObject.getString("type_list").equals("null")
                                    && !jsonObject.getString("type_list").equals("")
                                    && !jsonObject.getString("type_list").equals("[]")) {

                                context.vehicleTypeLayout.setVisibility(View.VISIBLE);
                                context.vehicleTypeDivider.setVisibility(View.VISIBLE);
                                JSONArray typeArray = new JSONArray(jsonObject.getString("type_list"));
                                for (int i=0; i<typeArray.length();i++){
                                    JSONObject typeObject = new JSONObject(typeArray.getString(i));
                                    VehicleType item = new VehicleType();
                                    item.setId(typeObject.getInt("type_id"));
                                    item.setName(typeObject.getString("name"));
                                    context.vehicleTypes.add(item);
                                }
                            }

                            context.markInput.setVisibility(View.VISIBLE);
                            context.markLabel.setVisibility(View.VISIBLE);

                            // The show list is parsed first so its size becomes the visible chip
                            // count; the hide list is then appended. 4 shown and 3 hidden services
                            // give numberServiceCount 4 and 7 chips.
                            context.parseServiceList(jsonObject, "service_list_show", false);
                            context.numberServiceCount = context.services.size();
                            context.parseServiceList(jsonObject, "service_list_hide", false);

                            // With vehicle types, chips are built only after a type is chosen, in
                            // onVehicleTypeChosen.
                            if (!context.hasVehicleTypes())
                                context.renderServices();

                            // When the server asks for a start, create is replaced by the start
                            // button and services and photos wait for SetCheckingDateTask.
                            if (jsonObject.has("show_start_button") && !jsonObject.getString("show_start_button").equals("null") && !jsonObject.getString("show_start_button").equals("")) {
                                if (jsonObject.getBoolean("show_start_button")) {
                                    context.submitButton.setVisibility(View.GONE);
                                    context.startButton.setVisibility(View.VISIBLE);
                                    context.photoContainer.setVisibility(View.GONE);
                                    context.servicesLayout.setVisibility(View.GONE);
                                }
                            }

                            // The action depends on car_error_code: 9 hides results and disables
                            // submit; 12 shows the limit overlay; 111 and 113 show an error status
                            // and disable submit; 110 shows a dialog and disables submit; 112
                            // shows a success status.
                            if (jsonObject.has("car_error_code") && jsonObject.has("car_error_message")
                                    && !jsonObject.getString("car_error_message").equals("")) {
                                if (jsonObject.getInt("car_error_code") == 9) {
                                    context.hideResults();
                                    context.errorText.setText(jsonObject.getString("car_error_message"));
                                    context.errorText.setVisibility(View.VISIBLE);
                                    context.submitButton.setEnabled(false);
                                    context.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                    context.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                } else if (jsonObject.getInt("car_error_code") == 12) {
                                    context.limitFragment.setMessage2(jsonObject.getString("car_error_message"));
                                    context.limitFragment.setCarNumber(context.carNumber + context.carRegion);
                                    context.showOverlay();
                                } else if (jsonObject.getInt("car_error_code") == 113
                                        || jsonObject.getInt("car_error_code") == 111) {
                                    context.showStatus(1, jsonObject.getString("car_error_message"));
                                    context.submitButton.setEnabled(false);
                                    context.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                    context.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                } else if (jsonObject.getInt("car_error_code") == 110) {
                                    context.showErrorDialog(jsonObject.getString("car_error_message"));
                                    context.submitButton.setEnabled(false);
                                    context.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                    context.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                } else if (jsonObject.getInt("car_error_code") == 112)
                                    context.showStatus(0, jsonObject.getString("car_error_message"));
                            }

                            // The type dialog opens directly only when no access dialog was shown.
                            if (!showDialog && context.hasVehicleTypes())
                                context.showVehicleTypeDialog();
                        }
                    } else {
                        // For a non-zero error the PIN dialog is closed and the form reset; the
                        // server message is shown only when one is present.
                        if (jsonObject.has("message")) {
                            context.messageText.setText(jsonObject.getString("message"));
                            context.dismissPinDialog();
                            context.resetForm();
                            context.messageText.setVisibility(View.VISIBLE);
                        } else {
                            context.dismissPinDialog();
                            context.resetForm();
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Sets the start or stop date of a car checking
     */
    private static class SetCheckingDateTask extends LoadTask<String, Void, String, AddCarWashController> {

        /**
         * Id and type of the checking to update; type is "startDatetime" or "stopDatetime".
         */
        private final int checkingId;
        private final String checkType;
        /**
         * Each task builds its own client with 120-second connect and read timeouts.
         */
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        /**
         * Keeps the activity as owner and records which checking and which date type the request
         * sets.
         */
        public SetCheckingDateTask(AddCarWashController context, int checkingId,
                                   String checkType) {
            super(context);

            this.checkingId = checkingId;
            this.checkType = checkType;
        }

        @Override
        protected String doInBackground(String... params) {
            String url;
            // Posts the session values, the checking id and the type to the checking-set-date
            // endpoint.
            url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/checking-set-date";

            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("checking_id", String.valueOf(this.checkingId))
                    .add("type", this.checkType)
                    .build();

            // The first start parameter sets Accept-Language; with none, "en-GB" is sent.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", params.length > 0 ? params[0] : "en-GB")
                    .build();
            try {
                Response response = this.httpClient.newCall(request).execute();

                // The body is read as UTF-8; an IOException is logged and null returned, which
                // onTaskComplete shows as a failure toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown only while the owner reference still resolves to the activity.
            AddCarWashController context = getOwnerRef().get();

            if (context != null)
                context.showProgress();
        }

        @Override
        protected void onTaskComplete(AddCarWashController context, String result) {
            // Progress is dismissed before the result is checked, so every outcome ends it.
            context.dismissProgress();

            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);

                    if (response.getInt("error") == 0) {
                        // After a start, create replaces the start button and services and photos
                        // are shown. After a stop, the row with the matching checking id is
                        // removed.
                        if (this.checkType.equals("startDatetime")) {
                            context.startButton.setVisibility(View.GONE);
                            context.submitButton.setVisibility(View.VISIBLE);
                            context.photoContainer.setVisibility(View.VISIBLE);
                            context.servicesLayout.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < context.carsInWorkLayout.getChildCount(); i++) {
                                ConstraintLayout layout = (ConstraintLayout)
                                        context.carsInWorkLayout.getChildAt(i);

                                // Rows are found by the checking id tag set in LoadBoxesTask; the
                                // block is hidden once the last row is gone.
                                if ((Integer) layout.getTag(StringIds.tag_checking_id) == checkingId) {
                                    context.carsInWorkLayout.removeView(layout);
                                    break;
                                }
                            }

                            if (context.carsInWorkLayout.getChildCount() == 0)
                                context.carsInWorkLayout.setVisibility(View.GONE);
                        }
                    } else
                        Toast.makeText(context, context.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
                } catch (JSONException ex) {
                    Toast.makeText(context, context.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(context, context.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads boxes, services and cars in work
     */
    static class LoadBoxesTask extends CreateFormTask<AddCarWashController> {

        /**
         * Turns the form response into busy places, box chips, free services and cars-in-work
         * rows.
         */
        public LoadBoxesTask(AddCarWashController context) {
            super(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(final AddCarWashController context, String result) {
            // The base class handles the form result first; progress is dismissed only for a
            // non-null result.
            super.onFormCreated(context, result);

            if (result != null) {
                context.dismissProgress();

                try {
                    JSONObject response = new JSONObject(result);

                    if (response.getInt("error") == 0) {
                        JSONObject resultObject = new JSONObject(response.getString("result"));

                        // Without "busy" the busy-places block is hidden; without "places" it is
                        // left as it is.
                        if (resultObject.has("places")) {
                            JSONObject places = new JSONObject(resultObject.getString("places"));

                            if (places.has("busy")) {
                                int busyPlaces = places.getInt("busy");
                                context.busyPlacesText.setText(context.getString(StringIds.busy_places_format,
                                        context.formatBusyPlaces(busyPlaces)));
                                context.busyPlacesLayout.setVisibility(View.VISIBLE);
                            } else
                                context.busyPlacesLayout.setVisibility(View.GONE);
                        }

                        // Boxes are handed to renderBoxes only when the list has entries.
                        if (resultObject.has("list_box") && !resultObject.getString("list_box").equals("null")
                                && !resultObject.getString("list_box").equals("")) {
                            final JSONArray items = new JSONArray(resultObject.getString("list_box"));

                            if (items.length() > 0) {
                                final List<Box> boxes = new ArrayList<>();
                                for (int i = 0; i < items.length(); i++) {
                                    final JSONObject row = new JSONObject(items.getString(i));

                                    Box boxItem = new Box(row.getInt("id"), row.getString("name"));
                                    boxes.add(boxItem);
                                }

                                context.renderBoxes(boxes);
                            }
                        }

                        // Show list first, so its size becomes the free visible chip count; the
                        // hide list is then appended to freeServices.
                        context.parseServiceList(resultObject, "service_list_show", true);
                        context.freeServiceCount = context.freeServices.size();
                        context.parseServiceList(resultObject, "service_list_hide", true);

                        // A number extra triggers an automatic check. The region is set first, or
                        // free-form mode is chosen when there is none, and only then the number,
                        // because switching modes clears both fields.
                        if (context.getIntent().hasExtra("number")) {
                            if (context.getIntent().hasExtra("region"))
                                context.regionInput.setText(context.getIntent().getStringExtra("region"));
                            else
                                context.selectInputType(1);

                            context.numberInput.setText(context.getIntent().getStringExtra("number"));

                            context.submitCarCheck();
                        }

                        // Empty values, "null" and "[]" count as no cars in work, which leaves the
                        // block hidden.
                        if (resultObject.has("car_in_work")
                                && !resultObject.getString("car_in_work").equals("null")
                                && !resultObject.getString("car_in_work").equals("")
                                && !resultObject.getString("car_in_work").equals("[]")) {
                            final JSONArray carArray = new JSONArray(resultObject.getString("car_in_work"));

                            for (int i = 0; i < carArray.length(); i++) {
                                JSONObject carObject = new JSONObject(carArray.getString(i));
                                // Each car gets its own inflated row; only the fields with real
                                // values are filled.
                                ConstraintLayout carRow = (ConstraintLayout) context
                                        .getLayoutInflater().inflate(LayoutIds.item_car_in_work, null);

                                if (carObject.has("start_day")
                                        && !carObject.getString("start_day").equals("null")
                                        && !carObject.getString("start_day").equals("")) {
                                    final TextView dateText = carRow.findViewById(ViewIds.start_day_text);
                                    dateText.setText(carObject.getString("start_day"));
                                }

                                if (carObject.has("car_number") && !carObject.getString("car_number").equals("null") && !carObject.getString("car_number").equals("")) {
                                    final TextView numberText = carRow.findViewById(ViewIds.car_number_text);
                                    numberText.setText(carObject.getString("car_number"));
                                }

                                if (carObject.has("star_time") && !carObject.getString("star_time").equals("null") && !carObject.getString("star_time").equals("")) {
                                    final TextView timeText = carRow.findViewById(ViewIds.start_time_text);
                                    timeText.setText(carObject.getString("star_time"));
                                }

                                if (carObject.has("box_name") && !carObject.getString("box_name").equals("null") && !carObject.getString("box_name").equals("")) {
                                    final TextView boxText = carRow.findViewById(ViewIds.box_name);
                                    boxText.setText(carObject.getString("box_name"));
                                }

                                // Only the last row shows the closing divider.
                                if (i == carArray.length() - 1) {
                                    carRow.findViewById(ViewIds.last_row_divider).setVisibility(View.VISIBLE);
                                }

                                // The checking id is required: a missing value throws, which stops
                                // the loop and skips the remaining rows.
                                final int checkingId = carObject.getInt("car_checking_id");
                                carRow.setTag(StringIds.tag_checking_id, checkingId);

                                TextView setEndButton = carRow.findViewById(ViewIds.end_button);
                                setEndButton.setText(StringIds.finish_work);
                                // Ending work sends "stopDatetime" for this row's checking id; on
                                // success SetCheckingDateTask removes the row.
                                setEndButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Set date of departure of the car when button is clicked
                                        new SetCheckingDateTask(context, checkingId,
                                                "stopDatetime").start(context.networkLocale);
                                    }
                                });

                                context.carsInWorkLayout.addView(carRow);
                            }

                            context.carsInWorkLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero error or a parse failure hides the busy-places block.
                        context.busyPlacesLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException ignored) {
                    context.busyPlacesLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Update current keyboard
     */
    public void updateKeyboard() {
        // The keypad panel is shown only for standard plates.
        priceGrid.setPanelVisible(carNumberType == 0);
    }

    /**
     * Set default values and show message for status views
     *
     * @param type    - type of status (0 - success, 1 - error)
     * @param message - message for show in status view
     */
    public void showStatus(int type, String message) {
        // Types other than 0 and 1 keep the previous colours but still show the message.
        if (type == 0) {
            statusText.setBackgroundResource(DrawableIds.bg_status_success);
            statusText.setTextColor(Color.parseColor("#098F67"));
        } else if (type == 1) {
            statusText.setBackgroundResource(DrawableIds.bg_status_error);
            statusText.setTextColor(Color.parseColor("#F31010"));
        }

        // Padding is set after the background so the drawable's padding cannot replace it.
        statusText.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Show access dialog
     *
     * @param allowList    - services
     * @param limitList    - services restrictions
     * @param denyList     - prohibited services
     * @param isExtensible - whether the service is external
     */
    public void showAccessDialog(StringBuilder allowList, StringBuilder limitList, StringBuilder denyList, boolean isExtensible) {
        View dialogView;

        // Each section is made visible only when its list is non-null; the external notice only
        // when isExtensible is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(LayoutIds.dialog_access, null);

        // The dialog can be closed only with OK, which makes sure the type dialog follows when
        // types exist.
        builder.setCancelable(false);

        TextView okButton = dialogView.findViewById(ViewIds.ok_button);

        TextView allowLabel = dialogView.findViewById(ViewIds.allow_label);
        TextView allowListText = dialogView.findViewById(ViewIds.allow_list_text);

        if (allowList != null) {
            allowLabel.setVisibility(View.VISIBLE);
            allowListText.setVisibility(View.VISIBLE);
            allowListText.setText(allowList.toString());
        }

        TextView limitLabel = dialogView.findViewById(ViewIds.limit_label);
        TextView limitListText = dialogView.findViewById(ViewIds.limit_list_text);
        if (limitList != null) {
            limitLabel.setVisibility(View.VISIBLE);
            limitListText.setVisibility(View.VISIBLE);
            limitListText.setText(limitList.toString());
        }

        TextView denyLabel = dialogView.findViewById(ViewIds.deny_label);
        TextView denyListText = dialogView.findViewById(ViewIds.deny_list_text);
        if (denyList != null) {
            denyLabel.setVisibility(View.VISIBLE);
            denyListText.setVisibility(View.VISIBLE);
            denyListText.setText(denyList.toString());
        }

        TextView extensibleLabel = dialogView.findViewById(ViewIds.extensible_label);
        View extensibleLine = dialogView.findViewById(ViewIds.extensible_line);
        if (isExtensible) {
            extensibleLabel.setVisibility(View.VISIBLE);
            extensibleLine.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (hasVehicleTypes())
                    showVehicleTypeDialog();
            }
        });

        dialog.show();
    }

    /**
     * Render list of boxes
     *
     * @param items - boxes list
     */
    public void renderBoxes(final List<Box> items) {
        // With exactly one box it is chosen at once and no chips are built, so the box block stays
        // hidden and the box test on submit is skipped.
        if (items.size() == 1) {
            boxId = items.get(0).id;
        } else {
            for (int i = 0; i < items.size(); i++) {
                final Box item = items.get(i);

                final TextView boxText = new TextView(this);

                boxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                boxText.setTextColor(Color.parseColor("#009EE0"));
                boxText.setBackgroundResource(DrawableIds.bg_chip);

                boxText.setText(item.name);
                boxText.setGravity(Gravity.CENTER);
                // Id and name go into view tags; CarCheckTask reads them back to show the chosen
                // box name.
                boxText.setTag(StringIds.tag_box_id, item.id);
                boxText.setTag(StringIds.tag_box_name, item.name);

                boxText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);

                boxText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While the checkbox is ticked, chip taps do nothing.
                        if (!boxCheckBox.isChecked()) {
                            // Tapping the chosen chip again deselects it; tapping another one
                            // resets all chips and highlights the new one, so at most one box is
                            // chosen.
                            if (boxId != 0 && (Integer) boxText.getTag(StringIds.tag_box_id) == boxId) {
                                boxId = 0;

                                boxText.setBackgroundResource(DrawableIds.bg_chip);
                            } else {
                                boxId = (int) boxText.getTag(StringIds.tag_box_id);
                                for (int i = 0; i < boxFlow.getChildCount(); i++) {
                                    TextView tmp = (TextView) boxFlow.getChildAt(i);

                                    tmp.setBackgroundResource(DrawableIds.bg_chip);
                                    tmp.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);
                                }

                                boxText.setBackgroundResource(DrawableIds.bg_box_selected);
                            }

                            boxText.setPadding(paddingLarge, paddingSmall, paddingLarge, paddingSmall);
                        }
                    }
                });

                boxFlow.addView(boxText);
            }

            boxLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses one named list of services into Service objects and throws JSONException to the
     * caller; both callers catch it.
     */
    public void parseServiceList(JSONObject jsonObject, String account, boolean toFree) throws JSONException {
        if (jsonObject.has(account) && jsonObject.getString(account) != null
                && !jsonObject.getString(account).equals("null") && !jsonObject.getString(account).equals("")) {
            JSONArray servicesArray = new JSONArray(jsonObject.getString(account));

            if (servicesArray.length() > 0) {
                for (int i = 0; i < servicesArray.length(); i++) {
                    JSONObject jsonService = new JSONObject(servicesArray.getString(i));

                    if (jsonService.has("name") && jsonService.getString("name") != null
                            && !jsonService.getString("name").equals("null")
                            && !jsonService.getString("name").equals("")) {
                        // A service with list_price gives one Service per price row: id 5 with
                        // rows for types 1 and 2 gives two items named alike, each with its own
                        // type and price.
                        if (jsonService.has("list_price") && jsonService.getString("list_price") != null
                                && !jsonService.getString("list_price").equals("null")
                                && !jsonService.getString("list_price").equals("")
                                && !jsonService.getString("list_price").equals("[]")) {

                            JSONArray rows = new JSONArray(jsonService.getString("list_price"));

                            for (int j = 0; j < rows.length(); j++) {
                                Service item = new Service();
                                item.setDescription(jsonService.getString("name"));
                                item.setId(jsonService.getInt("id"));
                                item.setIsFixed(jsonService.getInt("is_fixed"));

                                JSONObject row = new JSONObject(rows.getString(j));

                                // Type, price and limit are copied only when the row's service_id
                                // equals the service id; otherwise the item keeps its defaults.
                                if (item.getId()==row.getInt("service_id")){

                                    if (row.has("type_id") && !row.getString("type_id").equals("null")
                                            && !row.getString("type_id").equals("")){
                                        item.setTypeId(row.getInt("type_id"));
                                    }

                                    if (row.has("price") && !row.getString("price").equals("null")
                                            && !row.getString("price").equals("")){
                                        item.setPrice(row.getInt("price"));
                                    }

                                    if (row.has("limit") && !row.getString("limit").equals("null")
                                            && !row.getString("limit").equals("")){
                                        item.setLimit(row.getInt("limit"));
                                    }
                                }

                                // Rows go to showServices or hideServices by list name while
                                // vehicle types are loaded, otherwise to services; toFree is not
                                // used in this branch.
                                if (hasVehicleTypes()){
                                    if (account.equals("service_list_show")){
                                   showServices.add(item);
                                 }else
                                   hideServices.add(item);
                                }else
                                   services.add(item);
                            }
                        }else {
                            // Without list_price the service's own price and limit are used, and
                            // toFree decides between freeServices and services.
                            Service item = new Service();
                            item.setDescription(jsonService.getString("name"));
                            item.setId(jsonService.getInt("id"));
                            item.setIsFixed(jsonService.getInt("is_fixed"));

                            if (jsonService.has("price") && !jsonService.getString("price").equals("null")
                                    && !jsonService.getString("price").equals("")){
                                item.setPrice(jsonService.getInt("price"));
                            }

                            if (jsonService.has("limit") && !jsonService.getString("limit").equals("null")
                                    && !jsonService.getString("limit").equals("")){
                                item.setLimit(jsonService.getInt("limit"));
                            }

                            if (toFree)
                                freeServices.add(item);
                            else
                                services.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Show the overlay with the limit fragment
     */
    public void showOverlay() {
        // The keyboard is hidden before the overlay and the limit fragment container are shown.
        ApiConfig.hideKeyboard(this);
        overlayLayout.setVisibility(View.VISIBLE);
        dimOverlay.setVisibility(View.VISIBLE);
    }


    /**
     * Box entry
     */
    public static class Box implements Serializable, Cloneable {

        /**
         * Box id
         */
        public int id;

        /**
         * Box name
         */
        public String name;


        /**
         * Class constructor
         *
         * @param itemId   box id
         * @param itemName box name
         */
        public Box(int itemId, String itemName) {
            // Built from list_box rows in LoadBoxesTask and passed to renderBoxes.
            this.id = itemId;
            this.name = itemName;
        }

        /**
         * Clone entity
         *
         * @throws CloneNotSupportedException an exception in the case when cloning fails
         */

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public boolean equals(Object o) {
            // Boxes are equal when both id and name match.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Box box = (Box) o;
            return id == box.id &&
                    name.equals(box.name);
        }

        @Override
        public int hashCode() {
            // Hashing by id alone agrees with equals, since equal boxes share an id.
            return id;
        }
    }

    /**
     * Creates the service for the checked car
     */
    static class CreateServiceTask extends LoadTask<String, Void, String, AddCarWashController> {

        /**
         * Like SetCheckingDateTask, each task has its own client with 120-second timeouts.
         */
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        /**
         * 0 leaves ignore_limit out; the retry after error 4 passes 1.
         */
        int ignoreLimit = 0;

        public CreateServiceTask(AddCarWashController context) {
            super(context);
        }

        public CreateServiceTask(AddCarWashController context, int ignoreLimit) {
            super(context);

            this.ignoreLimit = ignoreLimit;
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null when the activity is gone, so the request is never built.
            AddCarWashController context = getOwnerRef().get();

            if (context == null)
                return null;

            String url;
            url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/create";

            // The multipart form carries the session, the plate fields and the mark text; the
            // fields below are added only when they apply.
            MultipartBody.Builder requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("token", MenuController.token)
                    .addFormDataPart("device_token", MenuController.deviceToken)
                    .addFormDataPart("user_id", String.valueOf(MenuController.userId))
                    .addFormDataPart("car_number", context.carNumber)
                    .addFormDataPart("car_region", context.carRegion)
                    .addFormDataPart("car_number_type", String.valueOf(context.carNumberType))
                    .addFormDataPart("mark_name", context.markInput.getText().toString());

            if (ignoreLimit != 0)
                requestBody.addFormDataPart("ignore_limit", String.valueOf(ignoreLimit));

            // pay_type goes only with payable mode (paymentMode 0), which showPayableMode sets.
            if (context.paymentMode == 0)
                requestBody.addFormDataPart("pay_type", String.valueOf(context.payType));

            if (context.checkingId != 0)
                requestBody.addFormDataPart("car_checking_id", String.valueOf(context.checkingId));

            if (context.boxId != 0)
                requestBody.addFormDataPart("box_id", String.valueOf(context.boxId));

            // The PIN is sent only while requestParams still holds it.
            if (context.requestParams.containsKey("pin_code"))
                requestBody.addFormDataPart("pin_code", context.requestParams.get("pin_code"));

            // car_type_id needs both a chosen type and a non-null id.
            if (context.selectedVehicleType!=null && context.selectedVehicleType.getId()!=null)
                requestBody.addFormDataPart("car_type_id", String.valueOf(context.selectedVehicleType.getId()));

            if (context.containerNumberInput.length() != 0)
                requestBody.addFormDataPart("container_number", String.valueOf(context.containerNumberInput.getText()));

            // partner_id is always sent, taken from the session's company id.
            requestBody.addFormDataPart("partner_id", String.valueOf(MenuController.companyId));

            // One ServicePrice per selected row: a fixed-price row sends only its id; any other
            // row sends its id, or its description when it has none, plus its price.
            List<ServicePrice> serviceList = new ArrayList<>(
                    context.selectedServicesLayout.getChildCount());
            for (int i = 0; i < context.selectedServicesLayout.getChildCount(); i++) {
                ServiceRowView view = (ServiceRowView) context.selectedServicesLayout.getChildAt(i);

                ServicePrice item = new ServicePrice();
                if (view.getIsFixPrice() == 1)
                    item.id = view.getServiceId();
                else {
                    if (view.getServiceId() != null)
                        item.id = view.getServiceId();
                    else
                        item.description = view.getDescription();

                    item.price = view.getPrice();
                }

                serviceList.add(item);
            }

            // Jackson writes the list as JSON; if that fails, an empty string is sent as
            // list_service.
            StringWriter writer = new StringWriter();
            ObjectMapper objectMapper = new JsonMapper();
            String json = "";
            try {
                objectMapper.writeValue(writer, serviceList);
                json = writer.toString();
            } catch (Exception ignored) {
            }

            requestBody.addFormDataPart("list_service", json);

            // Each stored photo path is parsed as a Uri, decoded and attached as "file[]"; images
            // that cannot be read are skipped.
            final List<String> uriStringList = context.photoHelper.getPhotoPaths();

            for (String item : uriStringList) {
                Bitmap bm = null;
                try {
                    bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                            Uri.parse(item));
                } catch (IOException ignored) {
                }
                if (bm != null)
                    context.photoHelper.attachPhoto(bm, requestBody, "file[]",null);
            }

            MultipartBody formBody = requestBody.build();

            // Accept-Language follows the same rule as in SetCheckingDateTask.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", params.length > 0 ? params[0] : "en-GB")
                    .build();
            try {
                Response response = this.httpClient.newCall(request).execute();

                // A network failure is logged and null returned; onTaskComplete then only
                // dismisses the progress.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown only while the activity is still reachable.
            AddCarWashController context = getOwnerRef().get();
            if (context != null) {
                context.showProgress();
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(final AddCarWashController context, String result) {
            // The action depends on the error value: 0 shows a toast, clears the photo cache and
            // restarts the screen; 4 asks for confirmation; 19 scrolls to the photo block and
            // shows a dialog; anything else shows the server message.
            context.dismissProgress();
            if (result != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("error") == 0) {

                        Toast.makeText(context, context.getString(StringIds.service_created) + "!", Toast.LENGTH_SHORT).show();

                        PhotoCacheCleaner.clearPhotoCache(context);

                        context.onDismiss();
                    } else if (jsonObject.getInt("error") == 4) {
                        // The dialog uses the server's title and message and can only be left with
                        // a button; cancel does nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(jsonObject.getString("title")).setMessage(jsonObject.getString("message")).setCancelable(false)
                                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User cancelled the dialog
                                    }
                                })
                                .setPositiveButton(context.getString(StringIds.proceed), new DialogInterface.OnClickListener() {
                                    // Proceed repeats the whole request with ignore_limit set to 1
                                    // and the same locale.
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The retry is started with the network locale. It also
                                        // sets ignore_limit to 1.
                                        new CreateServiceTask(context, 1).start(context.networkLocale);
                                    }
                                });
                        builder.create().show();
                    }else if (jsonObject.getInt("error")==19){
                        // Scrolling to photoContainer puts the photo block in view before the
                        // dialog opens.
                        scrollToChild(context, context.scrollView, context.photoContainer);
                        context.showErrorDialog(jsonObject.getString("message"));
                    } else {
                        context.messageText.setText(jsonObject.getString("message"));
                        context.messageText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Shows a message dialog
     *
     * @param message - message for show in dialog window
     */
    public void showErrorDialog(String message) {
        View dialogView;

        // A one-button dialog showing the given text; it can be cancelled, unlike the access
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(LayoutIds.dialog_message, null);

        TextView okButton = dialogView.findViewById(ViewIds.ok_button);

        TextView messageText = dialogView.findViewById(ViewIds.dialog_message);
        messageText.setText(message);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showVehicleTypeDialog(){
        // The fragment gets the loaded types and the current choice; it reports back through
        // onVehicleTypeChosen.
        VehicleTypeFragment obj = new VehicleTypeFragment();
        obj.setVehicleTypes(vehicleTypes);
        obj.setSelectedType(selectedVehicleType);
        obj.show(getSupportFragmentManager(), "dialogModal");
    }

    @Override
    public void onVehicleTypeChosen(VehicleType data) {
        // A new type replaces the whole service selection: chips, rows, photos, stored PIN and
        // service flags are cleared first.
        clearServices();
        resetServiceFlags();
        showingAllServices=false;
        carNumberBlock.setVisibility(View.GONE);
        vehicleTypeText.setText(data.getName());
        messageText.setVisibility(View.GONE);

        // Matches by type id with Objects.equals, which handles null ids. Show rows go first so
        // their count is the visible count.
        for (int i=0; i<showServices.size(); i++){
            if (java.util.Objects.equals(data.getId(), showServices.get(i).getTypeId())){
                services.add(showServices.get(i));
            }
        }
        numberServiceCount = services.size();

        // Hidden rows of the type are appended unless services already contains them. With show
        // rows A, B and hide row C for type 2, numberServiceCount is 2 and C starts hidden.
        for (int i=0; i<hideServices.size(); i++){
            if (java.util.Objects.equals(data.getId(), hideServices.get(i).getTypeId())
                    && !services.contains(hideServices.get(i))){
                services.add(hideServices.get(i));
            }
        }

        renderServices();

        // No matching services hides the block and shows a message.
        if (servicesFlow.getChildCount() == 0){
            servicesLayout.setVisibility(View.GONE);
            messageText.setText(StringIds.no_services_for_type);
            messageText.setVisibility(View.VISIBLE);
        }

        // The choice is stored last, and the start and create paths test it before going on.
        selectedVehicleType = data;
    }
}
