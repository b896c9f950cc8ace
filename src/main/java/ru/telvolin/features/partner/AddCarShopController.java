/*
 * Drives a partner screen where a car plate is entered, checked against the server and then turned
 * into an act or an opened order. Every edit of the number or region field wipes the previous
 * result, and the action button's label holds the current step: check car, create act (with or
 * without confirmation) or open order. CarCheckTask parses the check reply into access lists,
 * vehicle types and products, which feed ProductsAdapter. CreateActTask then posts the plate, the
 * cart counts, the chosen type, the check id, any pin code and the photos. requestParams,
 * carCheckingId and both product lists are shared by these steps and reset by clearResults, so a
 * check has to succeed before an act can be created.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.CarServiceSearchTask;
import app.domain.service.NumericKeyboard;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;
import app.language.LanguageStore;
import app.purchase.ItemCallback;
import app.purchase.PlateInputFragment;
import app.purchase.VehicleTypeFragment;
import app.purchase.VehicleTypeListener;

import java.io.IOException;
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

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ResourceConstants;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.VehicleType;
import ru.telvolin.features.partner.adapter.ProductsAdapter;

import model.ProductItem2;

/**
 * The activity is its own listener for pull-to-refresh, the pin entry callbacks (onSelected,
 * onCancel) and vehicle type selection (onVehicleTypeChosen), so the dialogs it opens report back
 * by calling these methods directly.
 */
public class AddCarShopController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener, ItemCallback, VehicleTypeListener {
    LinearLayout individualOption;
    TextView individualLabel;
    LinearLayout legalOption;
    TextView legalLabel;
    ImageView modeIcon;
    ImageView modeBadge;
    ShapeableImageView modeCard;
    /**
     * carRegion and carNumber mirror the two input fields through their text watchers and are what
     * the check and the act send; for regional plates they are capped at 3 and 6 characters.
     */
    String carRegion = "";
    String carNumber = "";
    /**
     * 0 is a regional plate with a separate region field and the custom keypad, 1 is any other
     * plate with the region field hidden; only switchCarMode changes it.
     */
    int carNumberType = 0;
    /**
     * Parameters handed to the car check. The plate fields are rewritten on each submit, but a
     * "pin_code" entry stays until onCancel clears the map, so a pin entered once is resent when
     * the same check is repeated.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Kept after it is shown so a later check reply can either show the server's error inside it
     * or dismiss it.
     */
    public PlateInputFragment pinDialog = null;
    List<VehicleType> vehicleTypes = new ArrayList<>();
    EditText regionInput;
    EditText carNumberInput;
    ViewGroup.LayoutParams numberLayoutParams;
    LinearLayout foreignBanner;
    RecyclerView productsList;
    /**
     * When the check reply carries vehicle types, every parsed price row goes to allProducts and
     * filteredProducts gets the rows matching the chosen type. Without types, rows go straight to
     * filteredProducts, which is the list the adapter shows.
     */
    List<ProductItem2> allProducts = new ArrayList<>();
    List<ProductItem2> filteredProducts = new ArrayList<>();
    LinearLayout productsLayout;
    TextView totalText;
    TextView errorText;
    Button actionButton;
    EditText statusField;
    SwipeRefreshLayout refreshLayout;
    LinearLayout attachPhotoButton;
    /**
     * Order to open from the "open order" button; it is set only when a check reply reports an
     * existing order.
     */
    int orderId = 0;
    PhotoPicker photoPicker;
    LinearLayout photoContainer;
    LinearLayout ordersCountLayout;
    TextView onlineLink;
    TextView actsLink;
    TextView orderMessageText;
    ImageView plateIcon;
    LinearLayout focusHolder;
    String acceptLanguage;
    ImageView refreshIcon;
    /**
     * Both values are pixels: 10dp and 20dp converted with the screen density, so at density 2.0
     * they are 20 and 40.
     */
    int smallSpacing;
    int padding;
    /**
     * Id returned by the last successful check; 0 means none, and the act request only sends it
     * when it is non-zero.
     */
    int carCheckingId;
    NumericKeyboard keypad;
    Toolbar toolbar;
    DisplayMetrics displayMetrics;
    TextView vehicleTypeText;
    View typeListDivider;
    FlexboxLayout firstKeypadRow;
    /**
     * Width of one keypad key, derived in onCreate so that six keys plus spacing fill the screen
     * width.
     */
    int cellSize;
    VehicleType selectedVehicleType;
    FlexboxLayout secondKeypadRow;
    LinearLayout keypadLayout;
    LinearLayout typeListLayout;
    MenuController menuController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: user info is loaded before the country extra overwrites it, and the
        // keypad, inputs and photo picker all exist before loadInitForm can call switchCarMode on
        // a non-RU country.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAddCarShop);
        // The notification permission exists only from API 33 on, so it is requested only there
        // and only when ApiConfig reports it is still needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ApiConfig.needsNotificationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
        this.menuController = new MenuController();
        MenuController.loadUserInfo(this);
        // A country passed by the caller replaces the stored one and is saved at once;
        // checkForeignCountry later reads it to choose the plate mode.
        if (getIntent().hasExtra("country")) {
            MenuController.country = String.valueOf(getIntent().getStringExtra("country"));
            MenuController.saveUserInfo(this);
        }
        this.displayMetrics = getResources().getDisplayMetrics();
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        this.toolbar.setNavigationIcon(DrawableIds.iconBack);
        // For type 0 users whose role is not 7, the username is used as the company name.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { AddCarShopController.this.onBackPressed(); }
        });
        this.smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.displayMetrics);
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.displayMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Six keys per row share the width left after three small spacings. Example: 1080px wide
        // at density 3 gives smallSpacing 30, so (1080 − 90) / 6 = 165px per key.
        this.cellSize = (metrics.widthPixels - (this.smallSpacing * 3)) / 6;
        this.modeBadge = (ImageView) findViewById(ViewIds.modeBadge);
        this.focusHolder = (LinearLayout) findViewById(ViewIds.focusHolder);
        this.acceptLanguage = new LanguageStore(getSharedPreferences("LanguageInfo", MODE_PRIVATE)).getLanguage2().getNetworkLocale();
        this.refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.refreshLayout);
        // The refresh gesture does not reload the check; it calls onRefresh, which clears the
        // plate and fetches the form counters again.
        this.refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        this.refreshLayout.setOnRefreshListener(this);
        this.errorText = (TextView) findViewById(ViewIds.errorText);
        Button button = (Button) findViewById(ViewIds.actionButton);
        this.actionButton = button;
        styleActionButton(StringIds.checkCar);
        // The button's text is the state machine: a create-act label starts CreateActTask, the
        // open-order label opens the order screen, and any other label (the check-car label)
        // validates the plate and runs the check.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.errorText.setVisibility(View.GONE);
                if (AddCarShopController.this.actionButton.getText().toString().equals(AddCarShopController.this.getString(StringIds.createAct)) || AddCarShopController.this.actionButton.getText().toString().equals(AddCarShopController.this.getString(StringIds.createActNoConfirm))) {
                    new CreateActTask(AddCarShopController.this).start(new String[]{AddCarShopController.this.acceptLanguage});
                } else if (AddCarShopController.this.actionButton.getText().toString().equals(AddCarShopController.this.getString(StringIds.openOrder))) {
                    Intent intent = new Intent(AddCarShopController.this, InfoShopController.class);
                    intent.putExtra("id", AddCarShopController.this.orderId);
                    AddCarShopController.this.startActivity(intent);
                } else {
                    // An empty number always fails. Regional plates (type 0) also need at least 4
                    // number characters and 2 region characters, while other types accept any
                    // non-empty number. Example: "A123" with region "7" shows the error, and
                    // "A123BC" with "77" submits.
                    if (AddCarShopController.this.carNumber.length() == 0) {
                        AddCarShopController.this.errorText.setText(StringIds.enterCarNumber);
                        AddCarShopController.this.errorText.setVisibility(View.VISIBLE);
                    } else if (AddCarShopController.this.carNumberType != 0 || (AddCarShopController.this.carNumber.length() >= 4 && AddCarShopController.this.carRegion.length() >= 2)) {
                        AddCarShopController.this.submitCarCheck();
                    } else {
                        AddCarShopController.this.errorText.setText(StringIds.enterCarNumber);
                        AddCarShopController.this.errorText.setVisibility(View.VISIBLE);
                    }
                }
                // The system keyboard is hidden after any press so it does not cover the result
                // views.
                if (ApiConfig.isKeyboardOpen(AddCarShopController.this, AddCarShopController.this.carNumberInput)) {
                    ApiConfig.hideKeyboard(AddCarShopController.this);
                }
            }
        });
        EditText editText = (EditText) findViewById(ViewIds.carNumberInput);
        this.carNumberInput = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change in the number turns the button back into the check-car button and
                // clears the old result, so an act can never be created for a plate other than the
                // one that was checked.
                AddCarShopController.this.styleActionButton(StringIds.checkCar);
                if (AddCarShopController.this.carNumberType == 0) {
                    // Regional plates: at most 6 characters, then focus moves to the region field
                    if (AddCarShopController.this.carNumberInput.getText().length() == 6) {
                        AddCarShopController.this.regionInput.requestFocus();
                    }
                    // Overflow is cut back to 6 characters and written back into the field. That
                    // setText fires this watcher again with 6 characters, which takes the else
                    // branch. Example: typing a seventh character into "A123BC" keeps "A123BC".
                    if (AddCarShopController.this.carNumberInput.getText().length() > 6) {
                        AddCarShopController.this.carNumber = AddCarShopController.this.carNumberInput.getText().toString().substring(0, 6);
                        AddCarShopController.this.carNumberInput.setText(AddCarShopController.this.carNumber);
                    } else {
                        AddCarShopController.this.carNumber = AddCarShopController.this.carNumberInput.getText().toString();
                    }
                } else {
                    AddCarShopController addCarShopController = AddCarShopController.this;
                    addCarShopController.carNumber = addCarShopController.carNumberInput.getText().toString();
                }
                // The clear icon's look depends on the updated carNumber, so it is refreshed only
                // after the field has been copied.
                AddCarShopController.this.updatePlateIcon();
                AddCarShopController.this.clearResults();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        EditText editText2 = (EditText) findViewById(ViewIds.regionInput);
        this.regionInput = editText2;
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AddCarShopController.this.styleActionButton(StringIds.checkCar);
                // Region input is capped at 3 characters in the same way as the number, for
                // example "7777" becomes "777". Writing the text back re-enters this watcher with
                // the shortened value.
                if (AddCarShopController.this.regionInput.getText().length() > 3) {
                    AddCarShopController.this.carRegion = s.toString().substring(0, 3);
                    AddCarShopController.this.regionInput.setText(AddCarShopController.this.carRegion);
                } else {
                    AddCarShopController.this.carRegion = s.toString();
                }
                AddCarShopController.this.updatePlateIcon();
                AddCarShopController.this.clearResults();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        ImageView imageView = (ImageView) findViewById(ViewIds.clearButton);
        this.plateIcon = imageView;
        // The plate icon doubles as a clear button. Emptying both fields runs their watchers,
        // which reset carNumber, carRegion and the results; focus then moves to a holder view so
        // no field stays active.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.carNumberInput.setText("");
                AddCarShopController.this.regionInput.setText("");
                AddCarShopController.this.focusHolder.requestFocus();
                ApiConfig.hideKeyboard(AddCarShopController.this);
            }
        });
        this.keypadLayout = (LinearLayout) findViewById(ViewIds.keypadLayout);
        this.firstKeypadRow = (FlexboxLayout) findViewById(ViewIds.keypadFirstRow);
        this.secondKeypadRow = (FlexboxLayout) findViewById(ViewIds.keypadSecondRow);
        // The keypad writes into both plate fields and manages its own panel visibility, which
        // updateKeypadEnabled switches on only for regional plates.
        NumericKeyboard numericKeyboard = new NumericKeyboard(this, this.carNumberInput, this.regionInput, this.keypadLayout);
        this.keypad = numericKeyboard;
        // The first 12 keys go to the first row, the rest to the second
        int key = 0;
        // One more key is created than there are labels; key indexes 0 to 11 fill the first row
        // and the rest go to the second.
        for (int index = 0; index < ApiConfig.getKeyLabels().length + 1; index++) {
            if (key < 12) {
                this.firstKeypadRow.addView(this.keypad.createKeyView(key, this.cellSize));
            } else {
                this.secondKeypadRow.addView(this.keypad.createKeyView(key, this.cellSize));
            }
            key++;
        }
        updateKeypadEnabled();
        this.individualLabel = (TextView) findViewById(ViewIds.individualLabel);
        this.individualOption = (LinearLayout) findViewById(ViewIds.individualOption);
        this.legalLabel = (TextView) findViewById(ViewIds.legalLabel);
        this.legalOption = (LinearLayout) findViewById(ViewIds.legalOption);
        this.modeIcon = (ImageView) findViewById(ViewIds.modeIcon);
        this.modeCard = (ShapeableImageView) findViewById(ViewIds.modeCard);
        // The two options map directly to carNumberType values 0 and 1; switchCarMode ignores a
        // press on the mode that is already active.
        this.individualOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.switchCarMode(0);
            }
        });
        this.legalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.switchCarMode(1);
            }
        });
        this.statusField = (EditText) findViewById(ViewIds.statusField);
        this.ordersCountLayout = (LinearLayout) findViewById(ViewIds.ordersCountLayout);
        TextView textView = (TextView) findViewById(ViewIds.actsLink);
        this.actsLink = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCarShopController.this, ActAndOrderController.class);
                intent.putExtra("type", "acts");
                AddCarShopController.this.startActivity(intent);
            }
        });
        TextView textView2 = (TextView) findViewById(ViewIds.onlineLink);
        this.onlineLink = textView2;
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCarShopController.this, ActAndOrderController.class);
                intent.putExtra("type", "online");
                AddCarShopController.this.startActivity(intent);
            }
        });
        this.orderMessageText = (TextView) findViewById(ViewIds.orderMessageText);
        this.productsList = (RecyclerView) findViewById(ViewIds.productsList);
        this.productsLayout = (LinearLayout) findViewById(ViewIds.productsLayout);
        this.totalText = (TextView) findViewById(ViewIds.totalText);
        ImageView imageView2 = (ImageView) findViewById(ViewIds.refreshIcon);
        this.refreshIcon = imageView2;
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.clearResults();
                AddCarShopController.this.submitCarCheck();
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(ViewIds.attachPhotoButton);
        this.attachPhotoButton = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permissions are missing, only the request is made and the camera is not
                // started, so a second press is needed after permissions are granted. The storage
                // permission asked for depends on the API level: media images from API 33 on,
                // external storage before that.
                if (ApiConfig.needsPermissions(AddCarShopController.this)) {
                    ActivityCompat.requestPermissions(AddCarShopController.this, new String[]{"android.permission.CAMERA", Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                } else {
                    AddCarShopController.this.photoPicker.startCamera(AddCarShopController.this);
                }
            }
        });
        this.photoContainer = (LinearLayout) findViewById(ViewIds.photoContainer);
        // The picker reports photos in two ways: a file path from the camera, or picked content
        // URIs. For picked URIs only the first one is decoded, saved to the gallery and added with
        // its new path.
        this.photoPicker = new PhotoPicker(this, this.photoContainer) {
            @Override
            public void onPhotoPathReceived(String filePath) {
                addPhotoFromPath(filePath);
            }

            @Override
            public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]);
                if (bitmap != null) {
                    String path = saveToGallery(bitmap);
                    addPhoto(bitmap, path);
                }
            }
        };
        this.typeListLayout = (LinearLayout) findViewById(ViewIds.typeListLayout);
        this.typeListDivider = findViewById(ViewIds.typeListDivider);
        TextView textView3 = (TextView) findViewById(ViewIds.vehicleTypeText);
        this.vehicleTypeText = textView3;
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarShopController.this.showVehicleTypeDialog();
            }
        });
        // The plate-type selector is looked up here so checkForeignCountry can hide it for non-RU
        // countries.
        this.foreignBanner = (LinearLayout) findViewById(ViewIds.numberTypeLayout);
        loadInitForm();
    }

    /**
     * Every label change also re-enables the button and restores the active colours. The two wider
     * states, create act and open order, get a fixed width of ten paddings (400px at density 2);
     * all other labels wrap their text.
     */
    private void styleActionButton(int resId) {
        ViewGroup.LayoutParams params = this.actionButton.getLayoutParams();
        if (resId == StringIds.createAct || resId == StringIds.openOrder) {
            params.width = this.padding * 10;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.actionButton.setText(resId);
        this.actionButton.setEnabled(true);
        this.actionButton.setBackgroundResource(DrawableIds.buttonActiveBackground);
        this.actionButton.setTextColor(Color.parseColor("#009EE0"));
        this.actionButton.setLayoutParams(params);
        this.actionButton.setPadding(this.padding, 0, this.padding, 0);
    }

    /**
     * Switching modes changes the label colours, plate stroke, icons and number field width, shows
     * or hides the region field, and then empties both fields. carNumberType is set only after
     * that clearing, so the watchers run with the old type, which is harmless because the text is
     * empty.
     */
    private void switchCarMode(int type) {
        if (this.carNumberType != type) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) this.carNumberInput.getLayoutParams();
            this.numberLayoutParams = this.carNumberInput.getLayoutParams();
            if (type == 0) {
                this.individualLabel.setTextColor(Color.parseColor("#5A5A5A"));
                this.legalLabel.setTextColor(Color.parseColor("#99A7B4"));
                this.modeCard.setStrokeColorResource(ResourceConstants.plateStroke);
                this.modeIcon.setImageResource(DrawableIds.iconNumberTypeRegional);
                this.modeBadge.setImageResource(DrawableIds.badgeNumberTypeRegional);
                this.numberLayoutParams.width = (int) getResources().getDimension(DimenIds.numberInputRegionalWidth);
                this.regionInput.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                this.individualLabel.setTextColor(Color.parseColor("#99A7B4"));
                this.legalLabel.setTextColor(Color.parseColor("#5A5A5A"));
                this.modeCard.setStrokeColorResource(android.R.color.transparent);
                this.modeIcon.setImageResource(DrawableIds.iconNumberTypeOther);
                this.modeBadge.setImageResource(DrawableIds.badgeNumberTypeOther);
                this.numberLayoutParams.width = (int) getResources().getDimension(DimenIds.numberInputOtherWidth);
                this.regionInput.setVisibility(View.GONE);
            }
            margins.setMargins(this.smallSpacing / 2, 0, 0, 0);
            this.carNumberInput.setLayoutParams(this.numberLayoutParams);
            this.carNumberInput.setLayoutParams(margins);
            this.carNumberInput.setText("");
            this.regionInput.setText("");
            this.carNumberType = type;
            updateKeypadEnabled();
        }
    }

    /**
     * Drops all photos and cart contents. Through onCancel it also empties requestParams, so a pin
     * code from the previous check is not reused.
     */
    private void resetProducts() {
        this.photoContainer.removeAllViews();
        if (this.photoPicker != null && this.photoPicker.getPhotoPaths() != null) {
            this.photoPicker.getPhotoPaths().clear();
        }
        if (this.productsList.getAdapter() != null) {
            ((ProductsAdapter) this.productsList.getAdapter()).clear();
        }
        onCancel();
    }

    /**
     * Unlike styleActionButton this keeps the label and only toggles enabled state, background and
     * text colour; padding is set again because changing the background can replace it.
     */
    private void setActionEnabled(boolean enabled) {
        this.actionButton.setEnabled(enabled);
        this.actionButton.setBackgroundResource(enabled ? DrawableIds.buttonActiveBackground : DrawableIds.buttonInactiveBackground);
        this.actionButton.setTextColor(Color.parseColor(enabled ? "#009EE0" : "#99A7B4"));
        this.actionButton.setPadding(this.padding, 0, this.padding, 0);
    }

    /**
     * Runs on every plate edit and after a failed check. It hides result views, brings the photo
     * button back, clears photos, cart and carCheckingId, and resets the type selection.
     * allProducts is cleared only inside the vehicle-type branch, because parseProducts fills it
     * only when types exist.
     */
    private void clearResults() {
        this.statusField.setVisibility(View.GONE);
        this.orderMessageText.setVisibility(View.GONE);
        this.productsLayout.setVisibility(View.GONE);
        this.attachPhotoButton.setVisibility(View.VISIBLE);
        resetProducts();
        this.refreshIcon.setVisibility(View.GONE);
        this.carCheckingId = 0;
        this.filteredProducts.clear();
        if (hasVehicleTypes()) {
            this.typeListLayout.setVisibility(View.GONE);
            this.typeListDivider.setVisibility(View.GONE);
            this.vehicleTypes.clear();
            this.vehicleTypeText.setText("");
            this.errorText.setVisibility(View.GONE);
            this.selectedVehicleType = null;
            this.allProducts.clear();
        }
    }

    /**
     * The custom keypad panel is shown only for regional plates (type 0).
     */
    private void updateKeypadEnabled() {
        this.keypad.setPanelVisible(this.carNumberType == 0);
    }

    private void updatePlateIcon() {
        if (this.carNumber.length() > 0 || this.carRegion.length() > 0) {
            this.plateIcon.setImageResource(DrawableIds.iconClearActive);
        } else {
            this.plateIcon.setImageResource(DrawableIds.iconClearInactive);
        }
    }

    /**
     * Clearing the fields also clears any result through the watchers before the form counters are
     * fetched again.
     */
    private void reloadForm() {
        this.carNumberInput.setText("");
        this.regionInput.setText("");
        new LoadFormTask(this).start(new String[]{this.acceptLanguage});
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once because LoadFormTask shows its own progress through
        // showProgress.
        this.refreshLayout.setRefreshing(false);
        reloadForm();
    }

    @Override
    public void onVehicleTypeChosen(VehicleType vehicleType) {
        this.filteredProducts.clear();
        this.vehicleTypeText.setText(vehicleType.getName());
        this.selectedVehicleType = vehicleType;
        for (int index = 0; index < this.allProducts.size(); index++) {
            if (this.allProducts.get(index).typeId != null && this.allProducts.get(index).typeId.equals(vehicleType.getId())) {
                this.filteredProducts.add(this.allProducts.get(index));
            }
        }
        showProducts();
    }

    @Override
    public void onCancel() {
        // Empties every request parameter, including "pin_code"; resetProducts also relies on
        // this.
        this.requestParams.clear();
    }

    /**
     * Reads a JSON array stored as a string under key. Each service that has a non-empty
     * "list_price" array yields one ProductItem2 per price entry whose service_id equals the
     * service id and whose type_id is set. Example: service 5 with prices for types 1 and 2
     * becomes two rows. Price and limit keep their defaults when missing. Rows go to allProducts
     * or filteredProducts depending on hasVehicleTypes, so vehicleTypes must already be filled.
     */
    public void parseProducts(JSONObject json, String key) throws JSONException {
        if (json.has(key) && json.getString(key) != null && !json.getString(key).equals("null") && !json.getString(key).equals("") && !json.getString(key).equals("[]")) {
            JSONArray services = new JSONArray(json.getString(key));
            if (services.length() > 0) {
                for (int index = 0; index < services.length(); index++) {
                    JSONObject service = new JSONObject(services.getString(index));
                    if (service.has("list_price") && !service.getString("list_price").equals("null") && !service.getString("list_price").equals("") && !service.getString("list_price").equals("[]")) {
                        JSONArray prices = new JSONArray(service.getString("list_price"));
                        for (int priceIndex = 0; priceIndex < prices.length(); priceIndex++) {
                            ProductItem2 item = new ProductItem2();
                            item.id = service.getInt("id");
                            item.name = service.getString("name");
                            item.picture = service.getString("picture");
                            JSONObject price = new JSONObject(prices.getString(priceIndex));
                            if (item.id == price.getInt("service_id") && price.has("type_id") && !price.getString("type_id").equals("null") && !price.getString("type_id").equals("")) {
                                item.typeId = price.getInt("type_id");
                                if (price.has("price") && !price.getString("price").equals("null") && !price.getString("price").equals("")) {
                                    item.price = price.getInt("price");
                                }
                                if (price.has("limit") && !price.getString("limit").equals("null") && !price.getString("limit").equals("")) {
                                    item.limit = price.getInt("limit");
                                }
                                // Every parsed row starts with status 2.
                                item.status = 2;
                                if (hasVehicleTypes()) {
                                    this.allProducts.add(item);
                                } else {
                                    this.filteredProducts.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the act as a multipart form on a background thread. The first parameter is the
     * Accept-Language value, and progress is shown before the request and dismissed in
     * onTaskComplete.
     */
    private static class CreateActTask extends LoadTask<String, Void, String, AddCarShopController> {
        OkHttpClient client;

        public CreateActTask(AddCarShopController owner) {
            super(owner);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Both connect and read timeouts are 120 seconds, so a large photo upload is not cut
            // off early.
            this.client = builder.connectTimeout(120L, timeUnit).readTimeout(120L, timeUnit).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarShopController owner = getOwnerRef().get();
            if (owner != null) {
                owner.showProgress();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            AddCarShopController owner = getOwnerRef().get();
            // The owner is held weakly; if the activity is gone, the task returns null before
            // building the request.
            if (owner == null) {
                return null;
            }
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-partner/create-act";
            // The plate values are read from the activity as they are at send time, which is the
            // checked plate because any edit would have reset the button to check-car.
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", MenuController.token).addFormDataPart("device_token", MenuController.deviceToken).addFormDataPart("user_id", String.valueOf(MenuController.userId)).addFormDataPart("car_number", owner.carNumber).addFormDataPart("car_region", owner.carRegion).addFormDataPart("car_number_type", String.valueOf(owner.carNumberType));
            if (owner.productsList.getAdapter() != null) {
                List<ProductItem2> items = ((ProductsAdapter) owner.productsList.getAdapter()).getItems();
                if (items.size() > 0) {
                    try {
                        JSONArray orderArray = new JSONArray();
                        for (ProductItem2 item : items) {
                            // Only cart lines with a positive count are sent. Example: counts 2, 0
                            // and 1 give a two-element "order" array of id and count pairs. If the
                            // adapter exists but holds no items, no "order" part is added.
                            if (item.count > 0) {
                                JSONObject obj = new JSONObject();
                                obj.put("id", item.id);
                                obj.put("count", item.count);
                                orderArray.put(obj);
                            }
                        }
                        bodyBuilder.addFormDataPart("order", orderArray.toString());
                    } catch (JSONException e) {
                    }
                }
            }
            if (owner.carCheckingId != 0) {
                bodyBuilder.addFormDataPart("car_checking_id", String.valueOf(owner.carCheckingId));
            }
            if (owner.requestParams.containsKey("pin_code")) {
                bodyBuilder.addFormDataPart("pin_code", owner.requestParams.get("pin_code"));
            }
            if (owner.selectedVehicleType != null && owner.selectedVehicleType.getId() != null) {
                bodyBuilder.addFormDataPart("car_type_id", String.valueOf(owner.selectedVehicleType.getId()));
            }
            // Each stored photo path is parsed as a URI and decoded again. A photo that fails to
            // load is skipped without stopping the upload, and each loaded one is attached under
            // "file[]".
            for (String photoPath : owner.photoPicker.getPhotoPaths()) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(owner.getContentResolver(), Uri.parse(photoPath));
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    owner.photoPicker.attachPhoto(bitmap, bodyBuilder, "file[]", null);
                }
            }
            bodyBuilder.addFormDataPart("partner_id", String.valueOf(MenuController.companyId));
            MultipartBody requestBody = bodyBuilder.build();
            // Without a language argument the header falls back to "en-GB".
            Request request = new Request.Builder().url(url).post(requestBody).header("Accept-Language", params.length > 0 ? params[0] : "en-GB").build();
            try {
                Response response = this.client.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status; only an IOException
                // produces null, which onTaskComplete reports as a generic error.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        @SuppressLint("ShowToast")
        protected void onTaskComplete(AddCarShopController owner, String result) {
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    // On success the server's message is shown if present, otherwise the default
                    // act-created text. The photo cache is then cleared and both fields are
                    // emptied, which through the watchers resets the whole screen for the next
                    // car.
                    if (data.getInt("error") == 0) {
                        Toast toast = (!data.has("message") || data.getString("message").equals("")) ? Toast.makeText(owner, owner.getString(StringIds.actCreated) + "!", Toast.LENGTH_SHORT) : Toast.makeText(owner, data.getString("message"), Toast.LENGTH_SHORT);
                        toast.show();
                        PhotoCacheCleaner.clearPhotoCache(owner);
                        owner.carNumberInput.setText("");
                        owner.regionInput.setText("");
                        return;
                    }
                    // A non-zero error shows the server message or a generic error; the form is
                    // left as it was so the user can retry.
                    Toast toast2 = (!data.has("message") || data.getString("message").equals("")) ? Toast.makeText(owner, owner.getString(StringIds.errorOccurred) + "!", Toast.LENGTH_SHORT) : Toast.makeText(owner, data.getString("message"), Toast.LENGTH_SHORT);
                    toast2.show();
                } catch (JSONException e) {
                    Toast.makeText(owner, owner.getString(StringIds.errorOccurred), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.errorOccurred), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the partner's init form with the stored credentials; the only value used from the
     * reply is the online order count.
     */
    private static class LoadFormTask extends LoadTask<String, Void, String, AddCarShopController> {
        OkHttpClient client;

        public LoadFormTask(AddCarShopController owner) {
            super(owner);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            this.client = builder.connectTimeout(120L, timeUnit).readTimeout(120L, timeUnit).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarShopController owner = getOwnerRef().get();
            if (owner != null) {
                owner.showProgress();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-partner/init-form";
            FormBody formBody = new FormBody.Builder().add("token", MenuController.token).add("device_token", MenuController.deviceToken).add("user_id", String.valueOf(MenuController.userId)).add("partner_id", String.valueOf(MenuController.companyId)).build();
            Request request = new Request.Builder().url(url).post(formBody).header("Accept-Language", params.length > 0 ? params[0] : "en-GB").build();
            try {
                Response response = this.client.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(AddCarShopController owner, String result) {
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    // The counter row is shown only when the reply has no error and a non-empty
                    // "count_order"; it is never hidden here, so a later refresh without a count
                    // keeps the old row.
                    if (data.getInt("error") == 0 && data.has("count_order") && !data.getString("count_order").equals("") && !data.getString("count_order").equals("null")) {
                        owner.onlineLink.setText(owner.getString(StringIds.onlineOrdersCount, data.getString("count_order")));
                        owner.ordersCountLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * The form request runs asynchronously, while the country check switches the plate mode
     * immediately on the UI thread.
     */
    public void loadInitForm() {
        new LoadFormTask(this).start(new String[]{this.acceptLanguage});
        checkForeignCountry();
    }

    public void checkForeignCountry() {
        // Any country other than "RU" hides the plate-type selector and forces mode 1. Because
        // switchCarMode returns early when the mode is unchanged, calling this again has no
        // further effect.
        if (!"RU".equals(MenuController.country)) {
            this.foreignBanner.setVisibility(View.GONE);
            switchCarMode(1);
            ApiConfig.applyForeignCountry(this);
        }
    }

    /**
     * Car check whose request and progress handling come from CarServiceSearchTask; this class
     * only interprets the reply. It is started from submitCarCheck with requestParams.
     */
    static class CarCheckTask extends CarServiceSearchTask<AddCarShopController> {
        public CarCheckTask(AddCarShopController owner) {
            super(owner, true);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(AddCarShopController owner, String result) {
            // The base class is told the task is done before the reply is parsed; any
            // JSONException in parsing is swallowed, leaving the screen partly updated.
            super.notifyDone(owner, result);
            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    if (data.getInt("error") == 0) {
                        // Pin flow: car_error_code 0 opens the pin dialog, and the entered code
                        // comes back through onSelected, which stores it and repeats the check.
                        // Code 157 with a non-empty message shows that message inside the dialog,
                        // but only if the dialog was opened before.
                        if (data.has("request_pin_code") && data.has("car_error_code") && data.getBoolean("request_pin_code")) {
                            if (data.getInt("car_error_code") == 0) {
                                owner.pinDialog = new PlateInputFragment();
                                owner.pinDialog.show(owner.getSupportFragmentManager(), "dialogModal");
                            } else if (data.getInt("car_error_code") == 157 && data.has("car_error_message") && owner.pinDialog != null && !data.getString("car_error_message").equals("null") && !data.getString("car_error_message").equals("")) {
                                owner.pinDialog.showError(data.getString("car_error_message"));
                            }
                        } else {
                            owner.dismissPinDialog();
                            // Each access list becomes numbered lines. Example: ["Wash", "Polish"]
                            // becomes "1. Wash\n2. Polish\n". The allow and deny lists hold plain
                            // strings, while limit entries are objects whose "text" is used.
                            StringBuilder allowInfo = null;
                            if (data.has("access_allow_list_service") && !data.getString("access_allow_list_service").equals("null") && !data.getString("access_allow_list_service").equals("")) {
                                JSONArray allowList = new JSONArray(data.getString("access_allow_list_service"));
                                if (allowList.length() > 0) {
                                    allowInfo = new StringBuilder();
                                    for (int index = 0; index < allowList.length(); index++) {
                                        allowInfo.append(index + 1).append(". ").append(allowList.getString(index)).append("\n");
                                    }
                                }
                            }
                            StringBuilder limitInfo = null;
                            boolean isExternal = false;
                            if (data.has("access_limit_list_service") && !data.getString("access_limit_list_service").equals("null") && !data.getString("access_limit_list_service").equals("")) {
                                JSONArray limitList = new JSONArray(data.getString("access_limit_list_service"));
                                if (limitList.length() > 0) {
                                    // service_is_external is read only when the limit list is
                                    // non-empty, so without limits the refresh icon stays hidden.
                                    if (data.has("service_is_external") && data.getString("service_is_external") != null && !data.getString("service_is_external").equals("null") && !data.getString("service_is_external").equals("")) {
                                        isExternal = data.getBoolean("service_is_external");
                                    }
                                    limitInfo = new StringBuilder();
                                    for (int index = 0; index < limitList.length(); index++) {
                                        JSONObject item = new JSONObject(limitList.getString(index));
                                        limitInfo.append(index + 1).append(". ").append(item.getString("text")).append("\n");
                                    }
                                }
                            }
                            StringBuilder denyInfo = null;
                            if (data.has("access_deny_list_service") && !data.getString("access_deny_list_service").equals("null") && !data.getString("access_deny_list_service").equals("")) {
                                JSONArray denyList = new JSONArray(data.getString("access_deny_list_service"));
                                if (denyList.length() > 0) {
                                    denyInfo = new StringBuilder();
                                    for (int index = 0; index < denyList.length(); index++) {
                                        denyInfo.append(index + 1).append(". ").append(denyList.getString(index)).append("\n");
                                    }
                                }
                            }
                            owner.refreshIcon.setVisibility(isExternal ? View.VISIBLE : View.GONE);
                            // When any access list exists, the access dialog opens first and its
                            // OK button opens the vehicle type dialog; otherwise the type dialog
                            // opens directly at the end of this branch, so it is shown at most
                            // once per reply.
                            boolean hasAccessInfo = allowInfo != null || limitInfo != null || denyInfo != null;
                            if (hasAccessInfo) {
                                owner.showAccessDialog(allowInfo, limitInfo, denyInfo, isExternal);
                            }
                            // A zero or empty check id leaves the previous carCheckingId in place
                            // rather than overwriting it.
                            if (data.has("car_checking_id") && !data.getString("car_checking_id").equals("null") && !data.getString("car_checking_id").equals("") && data.getInt("car_checking_id") != 0) {
                                owner.carCheckingId = data.getInt("car_checking_id");
                            }
                            if (data.has("client_type") && !data.getString("client_type").equals("null") && !data.getString("client_type").equals("")) {
                                // client_type 0 is shown as a regular client and offered act
                                // creation. client_type 1 is a partner, and its "status" chooses
                                // between creating an act (1) and opening an existing order (2, or
                                // 3 with a message and order id).
                                if (data.getInt("client_type") == 0) {
                                    owner.statusField.setText(StringIds.clientRegular);
                                    owner.statusField.setTextColor(Color.parseColor("#FF9517"));
                                    owner.styleActionButton(StringIds.createAct);
                                } else if (data.getInt("client_type") == 1) {
                                    owner.statusField.setText(StringIds.clientPartner);
                                    owner.statusField.setTextColor(Color.parseColor("#009EE0"));
                                    if (data.has("status") && !data.getString("status").equals("null") && !data.getString("status").equals("")) {
                                        if (data.getInt("status") == 1) {
                                            owner.styleActionButton(StringIds.createAct);
                                            // The types must be added before parseProducts runs,
                                            // because it routes rows to allProducts or
                                            // filteredProducts based on whether any types exist.
                                            if (data.has("type_list") && !data.getString("type_list").equals("null") && !data.getString("type_list").equals("") && !data.getString("type_list").equals("[]")) {
                                                owner.typeListLayout.setVisibility(View.VISIBLE);
                                                owner.typeListDivider.setVisibility(View.VISIBLE);
                                                JSONArray typeList = new JSONArray(data.getString("type_list"));
                                                for (int index = 0; index < typeList.length(); index++) {
                                                    JSONObject typeObj = new JSONObject(typeList.getString(index));
                                                    VehicleType vType = new VehicleType();
                                                    vType.setId(typeObj.getInt("type_id"));
                                                    vType.setName(typeObj.getString("name"));
                                                    owner.vehicleTypes.add(vType);
                                                }
                                            }
                                            owner.parseProducts(data, "list_product");
                                            // With types, the list stays hidden until a type is
                                            // chosen in onVehicleTypeChosen; without types, every
                                            // parsed row is shown now.
                                            if (!owner.hasVehicleTypes()) {
                                                owner.showProducts();
                                            }
                                            // When shop_without_confirm is 0, photos are not
                                            // offered and the button switches to the
                                            // no-confirmation act label, which the click handler
                                            // still routes to CreateActTask.
                                            if (data.has("shop_without_confirm") && !data.getString("shop_without_confirm").equals("") && data.getInt("shop_without_confirm") == 0) {
                                                owner.attachPhotoButton.setVisibility(View.GONE);
                                                owner.styleActionButton(StringIds.createActNoConfirm);
                                            }
                                        } else if (data.getInt("status") == 2 || (data.getInt("status") == 3 && data.has("message") && !data.getString("message").equals("null") && !data.getString("message").equals("") && data.has("order_id") && !data.getString("order_id").equals("null") && !data.getString("order_id").equals(""))) {
                                            owner.styleActionButton(StringIds.openOrder);
                                            owner.orderId = data.getInt("order_id");
                                            owner.orderMessageText.setText(data.getString("message"));
                                            owner.orderMessageText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Either act label starts disabled; the adapter's cart listener
                                // enables it once the cart has items.
                                if (owner.actionButton.getText().toString().equals(owner.getString(StringIds.createAct)) || owner.actionButton.getText().toString().equals(owner.getString(StringIds.createActNoConfirm))) {
                                    owner.setActionEnabled(false);
                                }
                                owner.statusField.setVisibility(View.VISIBLE);
                            }
                            // The type dialog opens here only when no access dialog was shown, to
                            // avoid opening it twice.
                            if (!hasAccessInfo && owner.hasVehicleTypes()) {
                                owner.showVehicleTypeDialog();
                            }
                        }
                    } else {
                        // A failed check shows the server message if present, closes any pin
                        // dialog and clears results, which also drops requestParams and with it
                        // any pin code.
                        if (data.has("message")) {
                            owner.errorText.setText(data.getString("message"));
                            owner.errorText.setVisibility(View.VISIBLE);
                        }
                        owner.dismissPinDialog();
                        owner.clearResults();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Request parameters are filled right before each run so the task always gets the current
     * plate. The same map instance is passed, so a later onCancel also empties what the task
     * holds.
     */
    public void submitCarCheck() {
        fillRequestParams();
        new CarCheckTask(this).start(new HashMap[]{this.requestParams});
    }

    public void fillRequestParams() {
        this.requestParams.put("car_number", this.carNumber);
        this.requestParams.put("car_region", this.carRegion);
        this.requestParams.put("car_number_type", String.valueOf(this.carNumberType));
        // The language is sent as a parameter rather than a task argument; CarServiceSearchTask
        // decides how to use it.
        this.requestParams.put("accept_language", this.acceptLanguage);
    }

    /**
     * Each section is switched to visible only when its list is non-null; sections with null lists
     * keep the visibility they have in the layout. The hint and its divider appear only for
     * external services.
     */
    public void showAccessDialog(StringBuilder allowList, StringBuilder limitList, StringBuilder denyList, boolean showHint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialogAccessInfo, (ViewGroup) null);
        // The dialog cannot be cancelled, so it can only be left through OK, which is where the
        // vehicle type dialog is chained.
        builder.setCancelable(false);
        TextView okButton = (TextView) dialogView.findViewById(ViewIds.okButton);
        TextView allowTitle = (TextView) dialogView.findViewById(ViewIds.allowTitle);
        TextView allowText = (TextView) dialogView.findViewById(ViewIds.allowText);
        if (allowList != null) {
            allowTitle.setVisibility(View.VISIBLE);
            allowText.setVisibility(View.VISIBLE);
            allowText.setText(allowList.toString());
        }
        TextView limitTitle = (TextView) dialogView.findViewById(ViewIds.limitTitle);
        TextView limitText = (TextView) dialogView.findViewById(ViewIds.limitText);
        if (limitList != null) {
            limitTitle.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limitList.toString());
        }
        TextView denyTitle = (TextView) dialogView.findViewById(ViewIds.denyTitle);
        TextView denyText = (TextView) dialogView.findViewById(ViewIds.denyText);
        if (denyList != null) {
            denyTitle.setVisibility(View.VISIBLE);
            denyText.setVisibility(View.VISIBLE);
            denyText.setText(denyList.toString());
        }
        TextView hint = (TextView) dialogView.findViewById(ViewIds.externalHint);
        View hintDivider = dialogView.findViewById(ViewIds.externalHintDivider);
        if (showHint) {
            hint.setVisibility(View.VISIBLE);
            hintDivider.setVisibility(View.VISIBLE);
        }
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AddCarShopController.this.hasVehicleTypes()) {
                    AddCarShopController.this.showVehicleTypeDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * The fragment gets the current type list and selection; the choice comes back through
     * onVehicleTypeChosen. An empty list is passed as is.
     */
    public void showVehicleTypeDialog() {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        fragment.setVehicleTypes(this.vehicleTypes);
        fragment.setSelectedType(this.selectedVehicleType);
        fragment.show(getSupportFragmentManager(), "dialogModal");
    }

    @Override
    public void onSelected(String code) {
        this.requestParams.put("pin_code", code);
        submitCarCheck();
    }

    public boolean hasVehicleTypes() {
        return this.vehicleTypes.size() > 0;
    }

    /**
     * A new adapter over filteredProducts is created each time. Its cart listener enables the
     * action button when the cart has items and recomputes the total as the sum of count × price,
     * for example 2 × 300 + 1 × 150 = 750. The total starts at 0.
     */
    public void showProducts() {
        this.productsList.setAdapter(new ProductsAdapter(getApplicationContext(), this.filteredProducts, new ProductsAdapter.CartListener() {
            @Override
            public void onCartStateChanged(boolean hasItems) {
                AddCarShopController.this.setActionEnabled(hasItems);
                int total = 0;
                for (ProductItem2 item : ((ProductsAdapter) AddCarShopController.this.productsList.getAdapter()).getItems()) {
                    total += item.count * item.price;
                }
                AddCarShopController.this.totalText.setText(AddCarShopController.this.getString(StringIds.totalSum, String.valueOf(total)));
            }
        }));
        this.totalText.setText(getString(StringIds.totalSum, String.valueOf(0)));
        this.productsLayout.setVisibility(View.VISIBLE);
    }

    public void dismissPinDialog() {
        // The pin dialog is dismissed only while it is attached, so calling this when it was never
        // shown, or is already closed, does nothing.
        Fragment fragment = this.pinDialog;
        if (fragment != null && fragment.isAdded()) {
            this.pinDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the two picker request codes go to the photo picker, and only once it
        // exists; the superclass still gets every result, including these.
        if ((requestCode == 1005 || requestCode == 1006) && this.photoPicker != null) {
            this.photoPicker.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
