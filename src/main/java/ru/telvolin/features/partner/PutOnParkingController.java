/*
 * Runs a screen where a signed-in partner enters a vehicle plate, has the server check it, and
 * then registers a paid service for that vehicle. onCreate binds the views only when
 * MenuController.userId is positive; otherwise it opens the auth screen and finishes. It then
 * starts PlacesInfoTask, which fills the place counters and the stored price list, and runs a
 * check when the launching intent carries a plate. The submit button works in two phases,
 * controlled by isConfirmed: first CarCheckTask applies the server's mode, prices, limits and
 * vehicle types, then CreateOrderTask posts an order built from those shared fields. Any edit to
 * the plate calls resetForm and clears isConfirmed, so an order always uses the latest check or
 * the empty-plate path. Success, pull-to-refresh and dismissal restart the activity instead of
 * resetting it in place.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import app.purchase.DismissListener;
import app.purchase.ItemCallback;
import app.purchase.ParkingQuantityFragment;
import app.purchase.PayDebtFragment;
import app.purchase.PlateInputFragment;
import app.purchase.VehicleTypeFragment;
import app.purchase.VehicleTypeListener;

import app.domain.service.CarServiceSearchTask;
import app.domain.service.CreateFormTask;
import app.domain.service.NumericKeyboard;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;

import app.language.LanguageStore;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import ru.telvolin.features.data.model.VehicleType;
import ru.telvolin.features.driver.PartnerBottomSheet;

public class PutOnParkingController extends ProgressActivity implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, DismissListener, ItemCallback, VehicleTypeListener {

    /**
     * Mirror the number and region inputs. Their text watchers keep these in sync, and they are
     * sent with both the car check and the order.
     */
    String region = "";
    String number = "";
    /**
     * Number of services to order. The count watcher keeps it at 1 or more, or within the limit
     * when one is set. It is multiplied by price for the displayed total.
     */
    int quantity = 1;

    /**
     * Parallel lists behind the amount spinner: amountLabels[i] is the formatted text of
     * amounts[i]. The adapter is built on amountLabels itself, so both lists are always cleared
     * and refilled in place rather than replaced.
     */
    ArrayList<Integer> amounts = new ArrayList<>();
    ArrayList<String> amountLabels = new ArrayList<>();

    /**
     * Unit price of the currently selected option. The starting 150 is also seeded as the only
     * spinner entry in onCreate.
     */
    int price = 150;
    /**
     * Set to 2 by resetForm, 0 by resetToBaseMode and 1 when a check answers client 1. Only mode 0
     * adds pay_type to the order.
     */
    int mode = 2;
    /**
     * Index of the selected payment tab (0, 1 or 2), written only by selectTab.
     */
    int paymentType = 0;

    /**
     * Decides what the submit button does: false runs a car check, true creates the order. Every
     * edit to either plate field sets it back to false.
     */
    boolean isConfirmed = false;
    /**
     * 0 means a plate with a separate region field, a 6-character cap and the keypad panel. 1
     * hides the region field. It is sent as car_number_type.
     */
    int numberType = 0;
    String locale;

    /**
     * Copy of the price list from the places response. The empty-plate submit path restores it,
     * because a car check can overwrite amounts.
     */
    ArrayList<Integer> savedAmounts = new ArrayList<>();
    /**
     * Form parameters for CarCheckTask, including pin_code stored by onSelected. onCancel clears
     * it, and clearPhotos calls onCancel, so resetForm and a successful check both drop a stored
     * pin.
     */
    HashMap<String, String> requestParams = new HashMap<>();

    /**
     * Created by CarCheckTask when the server asks for a pin. Later responses either show an error
     * in it or close it through dismissPinDialog.
     */
    public PlateInputFragment pinDialog = null;

    /**
     * A limit of -1 means no limit. While hasLimit is true, the increase button and the count
     * watcher keep quantity at or below limit.
     */
    boolean hasLimit = false;
    int limit = -1;
    /**
     * Filled from a check's type_list. While it is non-empty, the submit button refuses to order
     * until a type is selected, and the order sends car_type_id.
     */
    List<VehicleType> vehicleTypes = new ArrayList<>();

    MenuController menuController;
    Toolbar toolbar;
    DisplayMetrics displayMetrics;
    /**
     * Pixel sizes converted from dp in onCreate and reused for padding, margins and button widths.
     */
    int smallPadding;
    int horizontalPadding;
    int keypadMargin;
    /**
     * A sixth of the screen width less the 30dp margin. Example: a 1080px screen at density 3
     * gives a 90px margin and (1080 - 90) / 6 = 165px per key.
     */
    int keyWidth;

    TextView busyText;
    TextView bookingText;
    TextView freeText;
    TextView indeptedLink;
    LinearLayout placesLayout;
    ImageView firstModeIcon;
    LinearLayout numberBlock;
    EditText numberInput;
    EditText regionInput;
    EditText markInput;
    EditText paymentText;
    LinearLayout paymentOptionsLayout;
    TextView tabFirst;
    TextView tabSecond;
    TextView tabThird;
    TextView limitText;
    ImageView decreaseButton;
    ImageView increaseButton;
    ImageView externalIcon;
    ImageView clearButton;
    EditText countInput;
    TextView totalText;
    TextView messageText;
    Button submitButton;
    Spinner amountSpinner;
    CheckedTextView spinnerLabel;
    ArrayAdapter<String> amountAdapter;
    TextView statusText;
    TextView carErrorText;
    LinearLayout photoLayout;
    LinearLayout photosContainer;
    PhotoPicker photoPicker;
    ScrollView scrollView;
    LinearLayout detailsLayout;
    Button confirmButton;
    View fragmentContainer;
    FrameLayout loadingOverlay;
    PayDebtFragment serviceFragment;
    LinearLayout keypadContainer;
    FlexboxLayout keypadRowOne;
    FlexboxLayout keypadRowTwo;
    NumericKeyboard keypad;
    TextView firstModeLabel;
    LinearLayout firstModeButton;
    TextView secondModeLabel;
    LinearLayout secondModeButton;
    ImageView firstModeBadge;
    ShapeableImageView modeCard;
    VehicleType selectedVehicleType;
    LinearLayout vehicleTypesLayout;
    View vehicleTypesDivider;
    TextView vehicleTypeText;
    LinearLayout nonRussiaBlock;
    ViewGroup.LayoutParams numberLayoutParams;
    SwipeRefreshLayout refreshLayout;

    /**
     * Id returned by the last check. It is sent as car_checking_id only when non-zero, and
     * resetForm sets it back to 0.
     */
    int carCheckingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_put_on_parking);
        // The notification permission exists only from API 33, so older devices skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= 33 && ApiConfig.needsNotificationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        menuController = new MenuController();
        displayMetrics = getResources().getDisplayMetrics();
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);

        // When MenuController.type is 0 and role is not 7, username is copied into companyName.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Converts dp to pixels at the device density. Example: at density 2.0 these become 20, 40
        // and 60px.
        smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        keypadMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
        keyWidth = (displayMetrics.widthPixels - keypadMargin) / 6;
        // The network locale from the stored language settings. It is later sent as
        // accept_language in the check and as the Accept-Language header on the order.
        LanguageStore languageStore = new LanguageStore(getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        locale = languageStore.getLanguage2().getNetworkLocale();

        // User info must be loaded before userId and country are read below.
        MenuController.loadUserInfo(this);

        // A country passed in the intent replaces the stored one and is saved.
        // applyRegionRestrictions reads it at the end of onCreate.
        if (getIntent().hasExtra("country")) {
            MenuController.country = String.valueOf(getIntent().getStringExtra("country"));
            MenuController.saveUserInfo(this);
        }

        // Views are bound only for a signed-in user. The else branch returns, so the code after
        // this block never touches unbound views.
        if (MenuController.userId > 0) {
            refreshLayout = findViewById(ViewIds.swipe_refresh);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);

            busyText = findViewById(ViewIds.busy_places);
            busyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PutOnParkingController.this, BusyPartnerController.class);
                    startActivity(i);
                }
            });

            bookingText = findViewById(ViewIds.booked_places);
            bookingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PutOnParkingController.this, ReservationPartnerController.class);
                    startActivity(i);
                }
            });

            freeText = findViewById(ViewIds.free_places);

            indeptedLink = findViewById(ViewIds.indebted_places);
            indeptedLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(PutOnParkingController.this, IndeptedPartnerController.class);
                    startActivity(i);
                }
            });

            placesLayout = findViewById(ViewIds.places_layout);
            firstModeIcon = findViewById(ViewIds.mode_icon);
            numberBlock = findViewById(ViewIds.number_block);
            numberInput = findViewById(ViewIds.number_input);
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit invalidates the previous check: the button switches back to the
                    // check label and the car error is hidden.
                    isConfirmed = false;
                    updateSubmitButton();
                    hideCarError();

                    // In mode 0, reaching 6 characters moves focus to the region field and longer
                    // text is cut to 6. Example: pasting "ABCDEFGH" stores "ABCDEF". The setText
                    // call re-enters this watcher, which sees 6 characters and requests region
                    // focus again.
                    if (numberType == 0) {
                        if (numberInput.getText().length() == 6) {
                            regionInput.requestFocus();
                        }

                        if (numberInput.getText().length() > 6) {
                            number = numberInput.getText().toString().substring(0, 6);
                            numberInput.setText(number);
                        } else {
                            number = numberInput.getText().toString();
                        }
                    } else {
                        number = numberInput.getText().toString();
                    }

                    // The clear icon looks active whenever either plate field has text.
                    if (number.length() <= 0 && region.length() <= 0) {
                        clearButton.setImageResource(DrawableIds.ic_clear_inactive);
                    } else {
                        clearButton.setImageResource(DrawableIds.ic_clear_active);
                    }

                    // Hides everything the previous check revealed (details, photos, limits,
                    // vehicle types), so stale results are never ordered against a new plate.
                    resetForm();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            regionInput = findViewById(ViewIds.region_input);

            regionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isConfirmed = false;
                    updateSubmitButton();
                    hideCarError();

                    // The region is capped at 3 characters. setText re-enters the watcher with the
                    // shortened text, which then takes the else branch.
                    if (regionInput.getText().length() > 3) {
                        region = s.toString().substring(0, 3);
                        regionInput.setText(region);
                    } else {
                        region = s.toString();
                    }

                    if (number.length() <= 0 && region.length() <= 0) {
                        clearButton.setImageResource(DrawableIds.ic_clear_inactive);
                    } else {
                        clearButton.setImageResource(DrawableIds.ic_clear_active);
                    }

                    resetForm();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            clearButton = (ImageView) findViewById(ViewIds.clear_button);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each setText fires its field's watcher, so the form is reset and isConfirmed
                    // is cleared twice. Focus then moves to numberBlock so the keyboard can close.
                    numberInput.setText("");
                    regionInput.setText("");
                    numberBlock.requestFocus();
                    ApiConfig.hideKeyboard(PutOnParkingController.this);
                }
            });

            // Seeds the spinner with the default price as its only option until a price list
            // arrives.
            amounts.add(price);
            amountLabels.add(getString(StringIds.amount_format, String.valueOf(price)));
            amountSpinner = findViewById(ViewIds.amount_spinner);
            amountAdapter = new ArrayAdapter<>(this, LayoutIds.spinner_amount_item, ViewIds.amount_text, amountLabels);
            amountAdapter.setDropDownViewResource(LayoutIds.spinner_amount_dropdown);
            amountSpinner.setAdapter(amountAdapter);
            amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Setting the count text fires the count watcher while price still holds the
                    // previous option. The label below is then rewritten to
                    // amountLabels[position], which matches the total because quantity is now 1.
                    quantity = 1;
                    countInput.setText(String.valueOf(quantity));

                    price = amounts.get(position);

                    // The selected view can be null before layout, so the NullPointerException is
                    // ignored and the label update is skipped.
                    try {
                        LinearLayout layout = (LinearLayout) amountSpinner.getSelectedView();
                        CheckedTextView textView = (CheckedTextView) layout.getChildAt(1);
                        textView.setText(amountLabels.get(position));
                    } catch (NullPointerException ignored) {
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            markInput = findViewById(ViewIds.mark_input);
            paymentText = findViewById(ViewIds.payment_text);
            paymentOptionsLayout = findViewById(ViewIds.payment_options);

            tabSecond = findViewById(ViewIds.tab_second);
            tabSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(1);
                }
            });

            tabFirst = findViewById(ViewIds.tab_first);
            tabFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(0);
                }
            });

            tabThird = findViewById(ViewIds.tab_third);
            tabThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(2);
                }
            });

            limitText = findViewById(ViewIds.limit_text);
            decreaseButton = findViewById(ViewIds.decrease_button);
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Quantity never drops below 1. Any shown limit warning is hidden because the
                    // count is now under the limit.
                    if (quantity > 1) {
                        quantity -= 1;
                        countInput.setText(String.valueOf(quantity));
                        totalText.setText(buildAmountLabel());
                        updateAmountLabel();

                        if (limitText.isShown()) {
                            limitText.setVisibility(View.GONE);
                        }
                    }
                }
            });

            increaseButton = (ImageView) findViewById(ViewIds.increase_button);
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    // At the limit the count is not raised and a warning shows instead. Example:
                    // limit 3 with quantity 3 shows the plural text for 3 and leaves quantity at
                    // 3.
                    if (hasLimit && quantity >= limit) {
                        limitText.setText(getString(StringIds.limit_reached, getResources().getQuantityString(PluralResources.services, limit, limit)));
                        limitText.setVisibility(View.VISIBLE);
                    } else {
                        quantity += 1;
                        countInput.setText(String.valueOf(quantity));
                        totalText.setText(buildAmountLabel());
                        updateAmountLabel();
                    }
                }
            });

            externalIcon = (ImageView) findViewById(ViewIds.external_icon);
            externalIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the form and runs the check again with the current plate. The icon is
                    // visible only after a check reported an external service together with a
                    // limit list.
                    resetForm();
                    sendCarCheck();
                }
            });
            totalText = findViewById(ViewIds.amount_text);
            countInput = findViewById(ViewIds.count_input);

            countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Normalizes the typed count. Without a limit, empty text or a value below 1
                    // becomes "1". With a limit, values above it become the limit, and values
                    // below 1 become 1 when the limit is positive. Example: limit 5 and "12" gives
                    // "5". Each setText re-enters this watcher, and the second pass finds a valid
                    // value.
                    try {
                        if (!hasLimit) {
                            if (countInput.getText().length() == 0 || Integer.parseInt(countInput.getText().toString()) < 1) {
                                countInput.setText("1");
                                quantity = 1;
                            } else {
                                quantity = Integer.parseInt(countInput.getText().toString());
                            }
                        } else {
                            if (Integer.parseInt(countInput.getText().toString()) > limit) {
                                countInput.setText(String.valueOf(limit));
                                quantity = limit;
                            } else if (Integer.parseInt(countInput.getText().toString()) < 1 && limit > 0) {
                                countInput.setText("1");
                                quantity = 1;
                            } else {
                                quantity = Integer.parseInt(countInput.getText().toString());
                            }
                        }
                    } catch (NumberFormatException e) {
                        countInput.setText("1");
                        quantity = 1;
                    }

                    // Recomputed on every change, including programmatic resets, so the total and
                    // the spinner label always show quantity * price.
                    totalText.setText(buildAmountLabel());
                    updateAmountLabel();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            messageText = findViewById(ViewIds.message_text);
            submitButton = findViewById(ViewIds.submit_button);
            updateSubmitButton();
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageText.setVisibility(View.GONE);

                    // Second phase. An order needs a plate number or a mark, and a vehicle type
                    // whenever the last check offered types.
                    if (isConfirmed) {
                        if (number.length() == 0 && markInput.getText().length() == 0) {
                            messageText.setText(StringIds.enter_car_number);
                            messageText.setVisibility(View.VISIBLE);
                        } else if (hasVehicleTypes() && selectedVehicleType == null) {
                            messageText.setText(StringIds.select_vehicle_type);
                            messageText.setVisibility(View.VISIBLE);
                        } else {
                            // An empty array means no total_amount field is added to the order.
                            new CreateOrderTask(PutOnParkingController.this).start(new String[0]);
                        }
                    } else {
                        // With an empty plate, no server check runs. The saved price list is
                        // restored, base payment mode is applied and the form is confirmed
                        // locally, with the third tab hidden.
                        if (number.length() == 0) {
                            quantity = 1;
                            loadSavedAmounts();
                            amountAdapter.notifyDataSetChanged();

                            // resetToBaseMode passes null to applyPriceList, so no JSON is parsed
                            // here and the exception cannot arise from parsing.
                            try {
                                resetToBaseMode();
                            } catch (JSONException ignored) {
                            }

                            isConfirmed = true;
                            updateSubmitButton();
                            clearPhotos();
                            tabThird.setVisibility(View.GONE);
                            countInput.setText(String.valueOf(quantity));
                            markInput.setVisibility(View.VISIBLE);
                            paymentText.setVisibility(View.VISIBLE);
                            detailsLayout.setVisibility(View.VISIBLE);
                        } else if (numberType == 0 && (number.length() < 4 || region.length() < 2)) {
                            messageText.setText(StringIds.invalid_car_number);
                            messageText.setVisibility(View.VISIBLE);
                        } else {
                            sendCarCheck();
                        }
                    }

                    // The keyboard is closed after every submit, whichever branch ran.
                    if (ApiConfig.isKeyboardOpen(PutOnParkingController.this, numberInput)) {
                        ApiConfig.hideKeyboard(PutOnParkingController.this);
                    }
                }
            });

            photoLayout = findViewById(ViewIds.photo_layout);
            photoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Camera access is requested together with media read permission on API 33 and
                    // above, or storage write permission below. When nothing needs granting, the
                    // camera opens directly.
                    if (ApiConfig.needsPermissions(PutOnParkingController.this)) {
                        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        ActivityCompat.requestPermissions(PutOnParkingController.this, new String[]{Manifest.permission.CAMERA, permission}, 0);
                    } else {
                        photoPicker.startCamera(PutOnParkingController.this);
                    }
                }
            });

            photosContainer = findViewById(ViewIds.photos_container);
            photoPicker = new PhotoPicker(this, photosContainer) {
                @Override
                public void onPhotoPathReceived(String path) {
                    addPhotoFromPath(path);
                }

                @Override
                public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]);
                    if (bitmap != null) {
                        addPhoto(bitmap, saveToGallery(bitmap));
                    }
                }
            };

            carErrorText = findViewById(ViewIds.car_error_text);
            detailsLayout = findViewById(ViewIds.details_layout);
            confirmButton = findViewById(ViewIds.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same plate-or-mark rule as the submit button. Otherwise a quantity dialog
                    // opens and the old message is hidden.
                    if (number.length() == 0 && markInput.getText().length() == 0) {
                        messageText.setText(StringIds.enter_car_number);
                        messageText.setVisibility(View.VISIBLE);
                    } else {
                        new ParkingQuantityFragment().show(getSupportFragmentManager(), "dialogModal");
                        messageText.setVisibility(View.GONE);
                    }
                }
            });

            fragmentContainer = findViewById(ViewIds.fragment_container);
            loadingOverlay = findViewById(ViewIds.loading_overlay);
            loadingOverlay.setForeground(ContextCompat.getDrawable(this, DrawableIds.overlay_foreground));
            // 180 of 255 alpha dims the content under the overlay. The empty click listener
            // consumes taps so the form underneath cannot be used while it is shown.
            loadingOverlay.getForeground().setAlpha(180);
            loadingOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The debt fragment is attached up front. showLoading reveals it when a check returns
            // car_error_code 12.
            serviceFragment = new PayDebtFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ViewIds.fragment_container, serviceFragment);
            ft.setTransition(4099);
            ft.commit();

            keypadContainer = findViewById(ViewIds.keypad_container);
            keypadRowOne = findViewById(ViewIds.keypad_row_one);
            keypadRowTwo = findViewById(ViewIds.keypad_row_two);
            keypad = new NumericKeyboard(this, numberInput, regionInput, keypadContainer);

            // Creates getKeyLabels().length + 1 keys. Indices 0 to 11 go to the first row and the
            // rest to the second. Example: 20 labels give 21 keys, split 12 and 9.
            for (int i = 0; i < ApiConfig.getKeyLabels().length + 1; i++) {
                if (i < 12) {
                    keypadRowOne.addView(keypad.createKeyView(i, keyWidth));
                } else {
                    keypadRowTwo.addView(keypad.createKeyView(i, keyWidth));
                }
            }

            firstModeLabel = findViewById(ViewIds.first_mode_label);
            firstModeButton = findViewById(ViewIds.first_mode_button);
            secondModeLabel = findViewById(ViewIds.second_mode_label);
            secondModeButton = findViewById(ViewIds.second_mode_button);
            firstModeBadge = findViewById(ViewIds.mode_badge);
            modeCard = findViewById(ViewIds.mode_card);

            firstModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(0);
                }
            });

            secondModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMode(1);
                }
            });

            statusText = findViewById(ViewIds.status_text);
            scrollView = findViewById(ViewIds.scroll_view);
            // The keypad panel is shown only for numberType 0.
            updateKeypadMode();
        } else {
            startActivity(new AuthScreen().createIntent(this));
            finish();
            return;
        }

        // Reached only for a signed-in user, because the other branch returns.
        vehicleTypesLayout = findViewById(ViewIds.vehicle_types_layout);
        vehicleTypesDivider = findViewById(ViewIds.vehicle_types_divider);
        vehicleTypeText = findViewById(ViewIds.vehicle_type_text);
        vehicleTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehicleTypeDialog();
            }
        });

        nonRussiaBlock = findViewById(ViewIds.non_russia_block);
        // Starts the places request and applies the country rules straight away, without waiting
        // for the response.
        loadPlaces();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1005 and 1006 are forwarded to the photo picker. Every result still
        // goes to super.
        if (requestCode == 1005 || requestCode == 1006) {
            if (photoPicker != null) {
                photoPicker.onActivityResult(requestCode, resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss() {
        // Starting a fresh instance and finishing this one discards all form state. Refresh and a
        // successful order both use this to reset.
        Intent i = new Intent(this, PutOnParkingController.class);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only the Done action is consumed, closing the keyboard. Other actions return false so
        // default handling continues.
        if (id == EditorInfo.IME_ACTION_DONE) {
            ApiConfig.hideKeyboard(PutOnParkingController.this);
            return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        onDismiss();
    }

    @Override
    public void onSelected(String pinCode) {
        // The pin entered in the plate dialog is stored in requestParams, and the check is resent.
        // putFormParams adds the plate fields alongside it.
        requestParams.put("pin_code", pinCode);
        sendCarCheck();
    }

    /**
     * Sets up the payment-required mode. The current amounts list is used with its last entry
     * selected, or price 0 when the list is empty. The payment tabs and confirm button are shown,
     * tab 0 is selected and the photo block is hidden.
     */
    public void resetToBaseMode() throws JSONException {
        paymentText.setText(StringIds.payment_required);
        paymentText.setTextColor(Color.parseColor("#FF9517"));
        markInput.setEnabled(true);
        mode = 0;

        // applyPriceList reads the last element of amounts, so it must not be reached with an
        // empty list.
        if (amounts.size() > 0) {
            applyPriceList(null);
        } else {
            setPrice(0);
        }

        paymentOptionsLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        selectTab(0);
        photoLayout.setVisibility(View.GONE);
    }

    public void updateSubmitButton() {
        ViewGroup.LayoutParams layoutParams = submitButton.getLayoutParams();

        // When confirmed, the button becomes the submit action at 10 * horizontalPadding wide
        // (200dp). Otherwise it shows the check label at wrap-content width.
        if (isConfirmed) {
            submitButton.setText(StringIds.submit);
            layoutParams.width = horizontalPadding * 10;
        } else {
            submitButton.setText(StringIds.check_car);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Always re-enables the button and restores the active style. This undoes the disabled
        // look CarCheckTask applies for some car error codes.
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(DrawableIds.bg_button_active);
        submitButton.setTextColor(Color.parseColor("#009EE0"));
        submitButton.setLayoutParams(layoutParams);
        submitButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    public void updateAmountLabel() {
        // The selected spinner item's second child shows quantity * price. Example: 3 services at
        // 150 show the 450 label. Nothing happens if no item view exists yet.
        LinearLayout layout = (LinearLayout) amountSpinner.getSelectedView();

        if (layout != null) {
            spinnerLabel = (CheckedTextView) layout.getChildAt(1);
            spinnerLabel.setText(buildAmountLabel());
        }
    }

    public void selectMode(int mode) {
        // Selecting the current mode does nothing, so the plate fields are kept.
        if (numberType != mode) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) numberInput.getLayoutParams();
            numberLayoutParams = numberInput.getLayoutParams();

            // Mode 0 shows the region field with the standard input width. Mode 1 hides the region
            // field and uses the foreign width.
            if (mode == 0) {
                firstModeLabel.setTextColor(Color.parseColor("#5A5A5A"));
                secondModeLabel.setTextColor(Color.parseColor("#99A7B4"));
                modeCard.setStrokeColorResource(ResourceConstants.mode_card_stroke);
                firstModeBadge.setImageResource(DrawableIds.ic_badge_standard);
                firstModeIcon.setImageResource(DrawableIds.ic_mode_standard);
                numberLayoutParams.width = (int) getResources().getDimension(DimenIds.number_width_standard);
                regionInput.setVisibility(View.VISIBLE);
            } else if (mode == 1) {
                firstModeLabel.setTextColor(Color.parseColor("#99A7B4"));
                secondModeLabel.setTextColor(Color.parseColor("#5A5A5A"));
                modeCard.setStrokeColorResource(android.R.color.transparent);
                firstModeBadge.setImageResource(DrawableIds.ic_badge_foreign);
                firstModeIcon.setImageResource(DrawableIds.ic_mode_foreign);
                numberLayoutParams.width = (int) getResources().getDimension(DimenIds.number_width_foreign);
                regionInput.setVisibility(View.GONE);
            }

            layoutParams.setMargins(smallPadding / 2, 0, 0, 0);
            numberInput.setLayoutParams(numberLayoutParams);
            numberInput.setLayoutParams(layoutParams);
            // Both fields are emptied, which fires their watchers and resets the form before
            // numberType changes.
            numberInput.setText("");
            regionInput.setText("");
            number = "";
            numberType = mode;
            updateKeypadMode();
        }
    }

    /**
     * Drops any limit from a check or vehicle type and hides the warning.
     */
    public void resetLimitState() {
        limit = -1;
        hasLimit = false;

        if (limitText.isShown()) {
            limitText.setVisibility(View.GONE);
        }
    }

    public void clearPhotos() {
        // Removes thumbnails and stored paths, then calls onCancel, which also clears
        // requestParams, including any pin_code.
        photosContainer.removeAllViews();
        photoPicker.getPhotoPaths().clear();
        onCancel();
    }

    public void clearVehicleTypes() {
        // Acts only when types are present. The type views stay hidden until a check returns a
        // type_list.
        if (hasVehicleTypes()) {
            vehicleTypes.clear();
            selectedVehicleType = null;
            vehicleTypeText.setText("");
            vehicleTypesLayout.setVisibility(View.GONE);
            vehicleTypesDivider.setVisibility(View.GONE);
        }
    }

    public void selectTab(int tab) {
        // Exactly one tab gets the selected background.
        if (tab == 0) {
            tabFirst.setBackgroundResource(DrawableIds.bg_tab_selected);
        } else {
            tabFirst.setBackgroundResource(DrawableIds.bg_tab);
        }

        // Padding is reapplied after each background change, because setting a background drawable
        // can replace a view's padding.
        tabFirst.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);

        if (tab == 1) {
            tabSecond.setBackgroundResource(DrawableIds.bg_tab_selected);
        } else {
            tabSecond.setBackgroundResource(DrawableIds.bg_tab);
        }

        tabSecond.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);

        if (tab == 2) {
            tabThird.setBackgroundResource(DrawableIds.bg_tab_selected);
        } else {
            tabThird.setBackgroundResource(DrawableIds.bg_tab);
        }

        tabThird.setPadding(horizontalPadding, smallPadding, horizontalPadding, smallPadding);
        paymentType = tab;
    }

    public void submitWithTotal(String total) {
        // Runs the order with the given value sent as total_amount.
        new CreateOrderTask(this).start(new String[]{total});
    }

    public void dismissPinDialog() {
        // The dialog is dismissed only while it is attached, so calling this with no dialog or a
        // closed one does nothing.
        if (pinDialog != null && pinDialog.isAdded()) {
            pinDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        requestParams.clear();
    }

    public void putFormParams() {
        // Writes the plate fields into requestParams without clearing it, so a stored pin_code is
        // sent with them.
        requestParams.put("car_number", number);
        requestParams.put("car_region", region);
        requestParams.put("car_number_type", String.valueOf(numberType));
        requestParams.put("accept_language", locale);
    }

    public String buildAmountLabel() {
        // Formats quantity * price. Example: 2 services at 150 give the label for 300.
        return getString(StringIds.amount_format, String.valueOf(quantity * price));
    }

    public boolean hasVehicleTypes() {
        return vehicleTypes.size() > 0;
    }

    public void loadPlaces() {
        new PlacesInfoTask(this).start(new String[]{locale});
        applyRegionRestrictions();
    }

    public void showLoading() {
        // Covers the form with the dim overlay and shows the debt fragment above it.
        ApiConfig.hideKeyboard(this);
        loadingOverlay.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    public void applyRegionRestrictions() {
        // Any country other than "RU", including an unset one, hides nonRussiaBlock and forces the
        // number-only plate mode.
        if (!"RU".equals(MenuController.country)) {
            nonRussiaBlock.setVisibility(View.GONE);
            selectMode(1);
            ApiConfig.applyForeignCountry(this);
        }
    }

    @Override
    public void onVehicleTypeChosen(VehicleType type) {
        // Clears the previous limit and photos before applying the chosen type. Paths are cleared
        // directly rather than through clearPhotos, so requestParams is kept.
        resetLimitState();
        photosContainer.removeAllViews();
        photoPicker.getPhotoPaths().clear();
        selectedVehicleType = type;
        vehicleTypeText.setText(type.getName());
        price = selectedVehicleType.getPrice();
        totalText.setText(getString(StringIds.amount_format, String.valueOf(selectedVehicleType.getPrice())));
        quantity = 1;
        // The count watcher runs here while hasLimit is still false. The type's own limit, if it
        // is not -1, is applied afterwards.
        countInput.setText(String.valueOf(quantity));

        if (selectedVehicleType.getLimit() != -1) {
            hasLimit = true;
            limit = selectedVehicleType.getLimit();
        }

        messageText.setVisibility(View.GONE);
    }

    public void sendCarCheck() {
        // The shared requestParams map itself, not a copy, is handed to the task.
        putFormParams();
        new CarCheckTask(this).start(new HashMap[]{requestParams});
    }

    public void updateKeypadMode() {
        keypad.setPanelVisible(numberType == 0);
    }

    public void showStatus(int level, String text) {
        // Level 0 uses the success style and level 1 the error style. Any other level keeps
        // whatever style was applied last.
        if (level == 0) {
            statusText.setBackgroundResource(DrawableIds.bg_status_success);
            statusText.setTextColor(Color.parseColor("#098F67"));
        } else if (level == 1) {
            statusText.setBackgroundResource(DrawableIds.bg_status_error);
            statusText.setTextColor(Color.parseColor("#F31010"));
        }

        statusText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
    }

    public void applyPriceList(JSONArray jsonArray) throws JSONException {
        // A null array reuses the current amounts. Either way the last entry becomes the price,
        // the spinner shows and the single-total label hides.
        if (jsonArray != null) {
            loadAmountList(jsonArray);
        }

        price = amounts.get(amounts.size() - 1);
        amountSpinner.setSelection(amounts.size() - 1);
        updateAmountLabel();
        amountSpinner.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.GONE);
    }

    public void setQuantity(int value) {
        // Only stores the value. No view is updated.
        quantity = value;
    }

    public void setPrice(int value) {
        // Single-price display: the spinner is hidden and the total text shows quantity * price.
        price = value;
        amountSpinner.setVisibility(View.GONE);
        totalText.setVisibility(View.VISIBLE);
        totalText.setText(buildAmountLabel());
    }

    public void loadSavedAmounts() {
        // Refills the existing lists that the adapter holds. The caller must notify the adapter
        // afterwards.
        amountLabels.clear();
        amounts.clear();

        for (int i = 0; i < savedAmounts.size(); i++) {
            amounts.add(savedAmounts.get(i));
            amountLabels.add(getString(StringIds.amount_format, String.valueOf(savedAmounts.get(i))));
        }
    }

    public void loadAmountList(JSONArray jsonArray) throws JSONException {
        // Both lists are cleared first. A non-integer entry throws partway through, leaving only
        // the entries parsed so far.
        amountLabels.clear();
        amounts.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            amounts.add(jsonArray.getInt(i));
            amountLabels.add(getString(StringIds.amount_format, String.valueOf(jsonArray.getInt(i))));
        }
    }

    public void showVehicleTypeDialog() {
        // Opens the type picker preset to the current selection. This activity implements
        // VehicleTypeListener, whose onVehicleTypeChosen applies a chosen type.
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.setVehicleTypes(vehicleTypes);
        fragment.setSelectedType(selectedVehicleType);
        fragment.show(getSupportFragmentManager(), "dialogModal");
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_message, null);
        TextView closeButton = dialogView.findViewById(ViewIds.close_button);
        TextView messageText = dialogView.findViewById(ViewIds.message_dialog_text);
        messageText.setText(message);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // A transparent window lets the inflated layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void showAccessDialog(StringBuilder allowList, StringBuilder limitList, StringBuilder denyList, boolean isExternal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_access_list, null);
        // Not cancelable, so only the close button dismisses the dialog.
        builder.setCancelable(false);
        TextView closeButton = dialogView.findViewById(ViewIds.close_button);
        TextView allowTitle = dialogView.findViewById(ViewIds.allow_list_title);
        TextView allowText = dialogView.findViewById(ViewIds.allow_list_text);

        // Each section appears only when its text was built, so a null builder keeps that section
        // hidden.
        if (allowList != null) {
            allowTitle.setVisibility(View.VISIBLE);
            allowText.setVisibility(View.VISIBLE);
            allowText.setText(allowList.toString());
        }

        TextView limitTitle = dialogView.findViewById(ViewIds.limit_list_title);
        TextView limitText = dialogView.findViewById(ViewIds.limit_list_text);

        if (limitList != null) {
            limitTitle.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limitList.toString());
        }

        TextView denyTitle = dialogView.findViewById(ViewIds.deny_list_title);
        TextView denyText = dialogView.findViewById(ViewIds.deny_list_text);

        if (denyList != null) {
            denyTitle.setVisibility(View.VISIBLE);
            denyText.setVisibility(View.VISIBLE);
            denyText.setText(denyList.toString());
        }

        TextView externalTitle = dialogView.findViewById(ViewIds.external_dialog_title);
        View externalIcon = dialogView.findViewById(ViewIds.external_dialog_icon);

        if (isExternal) {
            externalTitle.setVisibility(View.VISIBLE);
            externalIcon.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Opens the vehicle type picker after the dialog closes. This is why CarCheckTask
                // skips its own picker when this dialog was shown.
                if (hasVehicleTypes()) {
                    showVehicleTypeDialog();
                }
            }
        });

        dialog.show();
    }

    /**
     * view must be inside scrollView. The offset is summed up the parent chain and the scroll view
     * scrolls to that vertical position.
     */
    private void scrollToView(final ScrollView scrollView, final View view) {
        Point position = new Point();
        accumulateOffset(scrollView, view.getParent(), view, position);
        scrollView.smoothScrollTo(0, position.y);
    }

    // Sums the view's offsets up the parent chain until the scroll container is reached
    private void accumulateOffset(ViewGroup scrollView, ViewParent current, View target, Point outPosition) {
        // Each step adds the current view's left and top within its parent, then climbs one level
        // until the parent is the scroll view.
        ViewGroup parent = (ViewGroup) current;
        outPosition.x += target.getLeft();
        outPosition.y += target.getTop();

        if (!parent.equals(scrollView)) {
            accumulateOffset(scrollView, parent.getParent(), parent, outPosition);
        }
    }

    public void hideCarError() {
        // Brings back the details hidden by a car error code 9 response.
        detailsLayout.setVisibility(View.VISIBLE);
        carErrorText.setVisibility(View.GONE);
    }

    /**
     * Posts the order form built from the activity's fields and handles the server's reply.
     */
    static class CreateOrderTask extends LoadTask<String, Void, String, PutOnParkingController> {
        OkHttpClient httpClient;
        int ignoreLimit;

        public CreateOrderTask(PutOnParkingController activity) {
            super(activity);
            // Both timeouts are 120 seconds. ignoreLimit 0 means no ignore_limit field is sent.
            httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
            ignoreLimit = 0;
        }

        public CreateOrderTask(PutOnParkingController activity, int ignoreLimit) {
            super(activity);
            httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
            // Used with 1 when the user chooses to continue after an error 4 response.
            this.ignoreLimit = ignoreLimit;
        }

        @Override
        protected String doInBackground(String... params) {
            // The activity may be gone by the time this runs. The task then returns null without
            // sending anything.
            PutOnParkingController parent = (PutOnParkingController) getOwnerRef().get();

            if (parent == null) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/create";
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("token", MenuController.token);
            builder.addFormDataPart("device_token", MenuController.deviceToken);
            builder.addFormDataPart("user_id", String.valueOf(MenuController.userId));
            builder.addFormDataPart("car_number", parent.number);
            builder.addFormDataPart("car_region", parent.region);
            builder.addFormDataPart("car_number_type", String.valueOf(parent.numberType));
            builder.addFormDataPart("mark_name", parent.markInput.getText().toString());
            builder.addFormDataPart("count_service", String.valueOf(parent.quantity));
            builder.addFormDataPart("amount", String.valueOf(parent.price));

            // Fields are added only when present: pay_type only in mode 0, total_amount only when
            // passed in, car_checking_id only when non-zero, pin_code only when still stored, and
            // car_type_id only for a selected type.
            if (ignoreLimit != 0) {
                builder.addFormDataPart("ignore_limit", String.valueOf(ignoreLimit));
            }

            if (parent.mode == 0) {
                builder.addFormDataPart("pay_type", String.valueOf(parent.paymentType));
            }

            if (params.length > 0) {
                builder.addFormDataPart("total_amount", params[0]);
            }

            if (parent.carCheckingId != 0) {
                builder.addFormDataPart("car_checking_id", String.valueOf(parent.carCheckingId));
            }

            if (parent.requestParams.containsKey("pin_code")) {
                builder.addFormDataPart("pin_code", parent.requestParams.get("pin_code"));
            }

            if (parent.hasVehicleTypes()) {
                if (parent.selectedVehicleType != null) {
                    builder.addFormDataPart("car_type_id", String.valueOf(parent.selectedVehicleType.getId()));
                }
            }

            builder.addFormDataPart("partner_id", String.valueOf(MenuController.companyId));

            // Each stored path is parsed as a URI and decoded. Paths that fail to load are
            // skipped, and the rest are attached as file[] parts.
            for (String path : parent.photoPicker.getPhotoPaths()) {
                Bitmap bitmap = null;

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(parent.getContentResolver(), Uri.parse(path));
                } catch (IOException ignored) {
                }

                if (bitmap != null) {
                    parent.photoPicker.attachPhoto(bitmap, builder, "file[]", null);
                }
            }

            MultipartBody body = builder.build();
            Request request = new Request.Builder().url(url).post(body).header("Accept-Language", parent.locale).build();

            // The body is read as UTF-8 whatever the HTTP status. A network failure returns null,
            // and the completion step then only closes the progress.
            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(final PutOnParkingController parent, String response) {
            parent.dismissProgress();

            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);

                    // Error 0 confirms with a toast, restarts the screen and clears cached photos.
                    // Error 4 asks whether to resend with ignore_limit 1. Error 19 scrolls to the
                    // photo block and shows the message. Any other error shows the server message
                    // under the form.
                    if (json.getInt("error") == 0) {
                        Toast.makeText(parent, parent.getString(StringIds.service_created) + "!", Toast.LENGTH_SHORT).show();
                        parent.onDismiss();
                        PhotoCacheCleaner.clearPhotoCache(parent);
                    } else if (json.getInt("error") == 4) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                        builder.setTitle(json.getString("title")).setMessage(json.getString("message")).setCancelable(false).setNegativeButton(parent.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton(parent.getString(StringIds.continue_anyway), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reuses the current field values, since the dialog leaves the
                                // form untouched.
                                new CreateOrderTask(parent, 1).start(new String[0]);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else if (json.getInt("error") == 19) {
                        parent.scrollToView(parent.scrollView, parent.photoLayout);
                        parent.showMessageDialog(json.getString("message"));
                    } else {
                        parent.messageText.setText(json.getString("message"));
                        parent.messageText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException ignored) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress only if the activity still exists.
            PutOnParkingController parent = (PutOnParkingController) getOwnerRef().get();

            if (parent != null) {
                parent.showProgress();
            }
        }
    }

    /**
     * Applies a car check response to the form. The request itself is built by
     * CarServiceSearchTask from the passed parameters.
     */
    static class CarCheckTask extends CarServiceSearchTask<PutOnParkingController> {
        public CarCheckTask(PutOnParkingController parent) {
            super(parent);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(PutOnParkingController carCheckActivity, String response) {
            super.notifyDone(carCheckActivity, response);

            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getInt("error") == 0) {
                        // A pin is requested when request_pin_code is true and car_error_code is 0
                        // or 157. Code 0 opens a new pin dialog. Code 157 shows the server's
                        // non-empty message inside the existing dialog. Nothing else on the form
                        // changes in this branch.
                        if (json.has("request_pin_code") && json.has("car_error_code") && json.getBoolean("request_pin_code") && (json.getInt("car_error_code") == 157 || json.getInt("car_error_code") == 0)) {
                            if (json.getInt("car_error_code") == 0) {
                                carCheckActivity.pinDialog = new PlateInputFragment();
                                carCheckActivity.pinDialog.show(carCheckActivity.getSupportFragmentManager(), "dialogModal");
                            } else if (json.getInt("car_error_code") == 157 && json.has("car_error_message") && carCheckActivity.pinDialog != null && !json.getString("car_error_message").equals("null") && !json.getString("car_error_message").equals("")) {
                                carCheckActivity.pinDialog.showError(json.getString("car_error_message"));
                            }
                        } else {
                            // Every other successful response closes any pin dialog and rebuilds
                            // the form.
                            carCheckActivity.dismissPinDialog();
                            StringBuilder allowList = null;
                            JSONArray l;

                            // Each list field is a JSON array stored as a string. Its items become
                            // numbered lines, for example "1. first\n2. second\n". An empty array
                            // leaves the builder null, so its section stays hidden.
                            if (json.has("access_allow_list_service") && !json.getString("access_allow_list_service").equals("null") && !json.getString("access_allow_list_service").equals("")) {
                                l = new JSONArray(json.getString("access_allow_list_service"));

                                if (l.length() > 0) {
                                    allowList = new StringBuilder();

                                    for (int i = 0; i < l.length(); i++) {
                                        allowList.append(i + 1).append(". ").append(l.getString(i)).append("\n");
                                    }
                                }
                            }

                            boolean isExternal = false;
                            StringBuilder limitList = null;

                            if (json.has("access_limit_list_service") && !json.getString("access_limit_list_service").equals("null") && !json.getString("access_limit_list_service").equals("")) {
                                l = new JSONArray(json.getString("access_limit_list_service"));

                                if (l.length() > 0) {
                                    // The external flag is read only when the limit list is
                                    // non-empty. Limit items are objects whose text field is
                                    // listed.
                                    isExternal = json.has("service_is_external") && json.getString("service_is_external") != null && !json.getString("service_is_external").equals("null") && !json.getString("service_is_external").equals("") && json.getBoolean("service_is_external");
                                    limitList = new StringBuilder();

                                    for (int j = 0; j < l.length(); j++) {
                                        JSONObject jl = new JSONObject(l.getString(j));
                                        limitList.append(j + 1).append(". ").append(jl.getString("text")).append("\n");
                                    }
                                }
                            }

                            StringBuilder denyList = null;

                            if (json.has("access_deny_list_service") && !json.getString("access_deny_list_service").equals("null") && !json.getString("access_deny_list_service").equals("")) {
                                l = new JSONArray(json.getString("access_deny_list_service"));

                                if (l.length() > 0) {
                                    denyList = new StringBuilder();

                                    for (int k = 0; k < l.length(); k++) {
                                        denyList.append(k + 1).append(". ").append(l.getString(k)).append("\n");
                                    }
                                }
                            }

                            boolean isAccessData = false;
                            carCheckActivity.externalIcon.setVisibility(isExternal ? View.VISIBLE : View.GONE);

                            // isAccessData records that the access dialog is open. Its close
                            // button opens the type picker, so the picker is not opened again at
                            // the end.
                            if (allowList != null || limitList != null || denyList != null) {
                                carCheckActivity.showAccessDialog(allowList, limitList, denyList, isExternal);
                                isAccessData = true;
                            }

                            // A limit of -1 from the server means no limit.
                            if (json.has("limit") && !json.getString("limit").equals("null") && !json.getString("limit").equals("")) {
                                carCheckActivity.limit = json.getInt("limit");
                                carCheckActivity.hasLimit = carCheckActivity.limit != -1;
                            }

                            carCheckActivity.quantity = 1;

                            // Client 0 sets base payment mode with the current amounts. Client 1
                            // sets client-payment mode with price 0, a read-only mark and photos.
                            // Any other value leaves mode as it was.
                            if (json.getInt("client") == 0) {
                                carCheckActivity.resetToBaseMode();
                            } else if (json.getInt("client") == 1) {
                                carCheckActivity.paymentText.setText(StringIds.client_payment);
                                carCheckActivity.paymentText.setTextColor(Color.parseColor("#009EE0"));
                                carCheckActivity.mode = 1;
                                carCheckActivity.markInput.setEnabled(false);
                                carCheckActivity.paymentOptionsLayout.setVisibility(View.GONE);
                                carCheckActivity.confirmButton.setVisibility(View.GONE);
                                carCheckActivity.setPrice(0);
                                carCheckActivity.photoLayout.setVisibility(View.VISIBLE);
                            }

                            // The id is stored only when it is non-zero, so 0 keeps whatever
                            // resetForm left.
                            if (json.has("car_checking_id") && !json.getString("car_checking_id").equals("null") && !json.getString("car_checking_id").equals("") && json.getInt("car_checking_id") != 0) {
                                carCheckActivity.carCheckingId = json.getInt("car_checking_id");
                            }

                            carCheckActivity.isConfirmed = true;
                            carCheckActivity.updateSubmitButton();
                            carCheckActivity.countInput.setText(String.valueOf(carCheckActivity.quantity));
                            // Also clears requestParams through onCancel, so a pin used for this
                            // check is not kept.
                            carCheckActivity.clearPhotos();

                            // This overrides the price set above. One entry gives a single total.
                            // Several entries fill the spinner with the last one selected; for
                            // example, [100, 150, 200] selects 200. An empty array changes
                            // nothing.
                            if (json.has("price")) {
                                JSONArray list = new JSONArray(json.getString("price"));

                                if (list.length() == 1) {
                                    carCheckActivity.setPrice(list.getInt(0));
                                } else if (list.length() > 1) {
                                    carCheckActivity.applyPriceList(list);
                                }
                            }

                            if (json.has("mark") && json.getString("mark") != null && !json.getString("mark").equals("null") && !json.getString("mark").equals("")) {
                                carCheckActivity.markInput.setText(json.getString("mark"));
                            } else {
                                carCheckActivity.markInput.setText("");
                            }

                            // Types are appended to the existing list. Entries without a name are
                            // skipped, and the id comes from type_id.
                            if (json.has("type_list") && !json.getString("type_list").equals("null") && !json.getString("type_list").equals("") && !json.getString("type_list").equals("[]")) {
                                carCheckActivity.vehicleTypesLayout.setVisibility(View.VISIBLE);
                                carCheckActivity.vehicleTypesDivider.setVisibility(View.VISIBLE);
                                JSONArray typeList = new JSONArray(json.getString("type_list"));

                                for (int k = 0; k < typeList.length(); k++) {
                                    JSONObject item = new JSONObject(typeList.getString(k));
                                    VehicleType type = new VehicleType();

                                    if (item.has("name") && !item.getString("name").equals("null") && !item.getString("name").equals("")) {
                                        type.setId(item.getInt("type_id"));
                                        type.setName(item.getString("name"));
                                        carCheckActivity.vehicleTypes.add(type);
                                    }
                                }
                            }

                            // With types present, each entry updates the first type with the same
                            // type_id. Without types, each entry sets the screen-wide price and
                            // limit directly, so the last entry wins.
                            if (json.has("list_price") && !json.getString("list_price").equals("null") && !json.getString("list_price").equals("") && !json.getString("list_price").equals("[]")) {
                                JSONArray list = new JSONArray(json.getString("list_price"));

                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject item = new JSONObject(list.getString(i));

                                    if (carCheckActivity.vehicleTypes.size() > 0) {
                                        for (int j = 0; j < carCheckActivity.vehicleTypes.size(); j++) {
                                            VehicleType type = carCheckActivity.vehicleTypes.get(j);

                                            if (type.getId().intValue() == item.getInt("type_id")) {
                                                if (item.has("price") && !item.getString("price").equals("null") && !item.getString("price").equals("")) {
                                                    type.setPrice(item.getInt("price"));
                                                }

                                                if (item.has("limit") && !item.getString("limit").equals("null") && !item.getString("limit").equals("")) {
                                                    type.setLimit(item.getInt("limit"));
                                                }

                                                break;
                                            }
                                        }
                                    } else {
                                        if (item.has("price") && !item.getString("price").equals("null") && !item.getString("price").equals("")) {
                                            carCheckActivity.setPrice(item.getInt("price"));
                                        }

                                        if (item.has("limit") && !item.getString("limit").equals("null") && !item.getString("limit").equals("")) {
                                            carCheckActivity.limit = item.getInt("limit");
                                            carCheckActivity.hasLimit = carCheckActivity.limit != -1;
                                        }
                                    }
                                }
                            }

                            carCheckActivity.markInput.setVisibility(View.VISIBLE);
                            carCheckActivity.paymentText.setVisibility(View.VISIBLE);
                            carCheckActivity.detailsLayout.setVisibility(View.VISIBLE);

                            // Requires both keys and a non-empty message. Code 9 hides the details
                            // and disables submit. Code 12 opens the debt fragment with the number
                            // and region concatenated. Codes 111 and 113 show an error status and
                            // disable submit. Code 110 shows a dialog and disables submit. Code
                            // 112 shows a success status.
                            if (json.has("car_error_code") && json.has("car_error_message") && !json.getString("car_error_message").equals("")) {
                                if (json.getInt("car_error_code") == 9) {
                                    carCheckActivity.carErrorText.setText(json.getString("car_error_message"));
                                    carCheckActivity.carErrorText.setVisibility(View.VISIBLE);
                                    carCheckActivity.paymentOptionsLayout.setVisibility(View.GONE);
                                    carCheckActivity.confirmButton.setVisibility(View.GONE);
                                    carCheckActivity.photoLayout.setVisibility(View.GONE);
                                    carCheckActivity.clearPhotos();
                                    carCheckActivity.detailsLayout.setVisibility(View.GONE);
                                    carCheckActivity.submitButton.setEnabled(false);
                                    carCheckActivity.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                    carCheckActivity.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                } else if (json.getInt("car_error_code") == 12) {
                                    carCheckActivity.serviceFragment.setMessage2(json.getString("car_error_message"));
                                    carCheckActivity.serviceFragment.setCarNumber(carCheckActivity.number + carCheckActivity.region);
                                    carCheckActivity.showLoading();
                                } else if (json.getInt("car_error_code") != 113 && json.getInt("car_error_code") != 111) {
                                    if (json.getInt("car_error_code") == 110) {
                                        carCheckActivity.showMessageDialog(json.getString("car_error_message"));
                                        carCheckActivity.submitButton.setEnabled(false);
                                        carCheckActivity.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                        carCheckActivity.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                    } else if (json.getInt("car_error_code") == 112) {
                                        carCheckActivity.showStatus(0, json.getString("car_error_message"));
                                    }
                                } else {
                                    carCheckActivity.showStatus(1, json.getString("car_error_message"));
                                    carCheckActivity.submitButton.setEnabled(false);
                                    carCheckActivity.submitButton.setBackgroundResource(DrawableIds.bg_button_disabled);
                                    carCheckActivity.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                                }

                                // Any non-zero code removes the offered vehicle types, so no type
                                // is required or sent.
                                if (json.getInt("car_error_code") != 0) {
                                    carCheckActivity.vehicleTypesLayout.setVisibility(View.GONE);
                                    carCheckActivity.vehicleTypesDivider.setVisibility(View.GONE);
                                    carCheckActivity.vehicleTypes.clear();
                                }
                            }

                            // The picker opens automatically only when no access dialog is open
                            // and types remain.
                            if (!isAccessData && carCheckActivity.hasVehicleTypes()) {
                                carCheckActivity.showVehicleTypeDialog();
                            }
                        }
                    } else if (json.has("message")) {
                        carCheckActivity.messageText.setText(json.getString("message"));
                        carCheckActivity.messageText.setVisibility(View.VISIBLE);
                        carCheckActivity.dismissPinDialog();
                        carCheckActivity.resetForm();
                    } else {
                        carCheckActivity.dismissPinDialog();
                        carCheckActivity.resetForm();
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Returns the form to its unchecked state. The order matters: clearPhotos also empties
     * requestParams, the count is reset while the old limit still applies, and then the limit is
     * dropped.
     */
    public void resetForm() {
        statusText.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        clearPhotos();
        mode = 2;
        paymentText.setText("");
        paymentOptionsLayout.setVisibility(View.GONE);
        // Shows the third tab again, which the empty-plate submit path hides.
        tabThird.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        amountSpinner.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        markInput.setVisibility(View.GONE);
        paymentText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
        quantity = 1;
        countInput.setText(String.valueOf(quantity));
        carCheckingId = 0;
        resetLimitState();
        externalIcon.setVisibility(View.GONE);
        clearVehicleTypes();
    }

    /**
     * Fills the place counters and the stored price list when the screen opens.
     */
    static class PlacesInfoTask extends CreateFormTask<PutOnParkingController> {
        public PlacesInfoTask(PutOnParkingController parent) {
            super(parent);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(PutOnParkingController controller, String response) {
            // A null response skips everything below, including closing the progress.
            super.onFormCreated(controller, response);

            if (response != null) {
                controller.dismissProgress();

                try {
                    JSONObject body = new JSONObject(response);

                    if (body.getInt("error") == 0) {
                        JSONObject result = new JSONObject(body.getString("result"));

                        if (result.has("places")) {
                            JSONObject places = new JSONObject(result.getString("places"));

                            // Each counter that is present is shown with its plural count text. A
                            // missing counter is hidden.
                            if (places.has("busy")) {
                                int count = places.getInt("busy");
                                controller.busyText.setText(controller.getString(StringIds.busy_places, PartnerBottomSheet.formatPlacesCount(Integer.valueOf(count), controller)));
                                controller.busyText.setVisibility(View.VISIBLE);
                            } else {
                                controller.busyText.setVisibility(View.GONE);
                            }

                            if (places.has("booking")) {
                                int count = places.getInt("booking");
                                controller.bookingText.setText(controller.getString(StringIds.booked_places, PartnerBottomSheet.formatPlacesCount(Integer.valueOf(count), controller)));
                                controller.bookingText.setVisibility(View.VISIBLE);
                            } else {
                                controller.bookingText.setVisibility(View.GONE);
                            }

                            if (places.has("free")) {
                                int count = places.getInt("free");
                                controller.freeText.setText(controller.getString(StringIds.free_places, PartnerBottomSheet.formatPlacesCount(Integer.valueOf(count), controller)));
                                controller.freeText.setVisibility(View.VISIBLE);
                                // Gives the indepted link the free text's height. Example: a free
                                // text height of 120px against a link height of 96px sets the link
                                // to 120px with weight 1. The listener removes itself only after
                                // resizing, so while the heights already match it stays registered
                                // and checks on every layout pass.
                                controller.freeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int height = controller.freeText.getHeight();

                                        if (controller.indeptedLink.getHeight() != height) {
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 1);
                                            controller.indeptedLink.setLayoutParams(layoutParams);
                                            controller.freeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });
                            } else {
                                controller.freeText.setVisibility(View.GONE);
                            }

                            controller.placesLayout.setVisibility(View.VISIBLE);
                        }

                        // A non-empty list replaces amounts. The current amounts are then copied
                        // to savedAmounts; for example, an empty list saves the seeded [150].
                        if (result.has("price_private")) {
                            JSONArray list = result.getJSONArray("price_private");

                            if (list.length() > 0) {
                                controller.loadAmountList(list);
                            }

                            if (controller.amounts.size() > 0) {
                                controller.savedAmounts.clear();
                                controller.savedAmounts.addAll(controller.amounts);
                            }
                        }

                        // When the intent carries a plate, a region extra fills the region field.
                        // Without one, the screen switches to number-only mode first, because
                        // selectMode clears the fields. The number is set last and the check is
                        // sent.
                        if (controller.getIntent().hasExtra("number")) {
                            if (controller.getIntent().hasExtra("region")) {
                                controller.regionInput.setText(controller.getIntent().getStringExtra("region"));
                            } else {
                                controller.selectMode(1);
                            }

                            controller.numberInput.setText(controller.getIntent().getStringExtra("number"));
                            controller.sendCarCheck();
                        }
                    } else {
                        controller.placesLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException ignored) {
                    // An unparsable reply hides the counters, the same as an error response.
                    controller.placesLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
