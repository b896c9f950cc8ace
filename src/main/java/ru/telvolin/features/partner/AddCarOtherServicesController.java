/*
 * Runs a screen where a partner enters a car plate, checks the car with the server, picks services
 * with counts and optional photos, and submits them as one multipart request. onCreate binds the
 * views, builds the on-screen keypad and starts LoadServicesTask, which fills the default service
 * lists used when no plate is entered. The first submit press either switches to plate-less mode
 * or starts CarCheckTask with requestParams; the response can ask for a pin code, show access
 * lists, set the client mode and fill the car's services and vehicle types. Changing a count in a
 * service row goes through toggleService into serviceList, whose chosen rows CreateServiceTask
 * later serialises. Most methods share carNumber, whose emptiness decides between the default and
 * car-specific service lists, and requestParams, which also carries any pin_code into the final
 * request.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import app.purchase.DismissListener;
import app.purchase.ItemCallback;
import app.purchase.PlateInputFragment;
import app.purchase.VehicleTypeFragment;
import app.purchase.VehicleTypeListener;

import app.domain.service.CarServiceSearchTask;
import app.domain.service.CreateFormTask;
import app.domain.service.NumericKeyboard;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;
import app.domain.service.ServiceListView;

import app.language.LanguageStore;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import widget.ServiceRowView;

import java.io.IOException;
import java.io.StringWriter;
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
import ru.telvolin.features.MenuController;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.ServicePrice;
import ru.telvolin.features.data.model.VehicleType;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.PluralResources;
import ru.telvolin.features.ResourceConstants;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

/**
 * Serves as its own listener for the swipe refresh, the pin dialog's select, dismiss and cancel
 * callbacks, and the vehicle type picker's choice, so those callbacks land directly on the methods
 * below.
 */
public class AddCarOtherServicesController extends ProgressActivity implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, DismissListener, ItemCallback, VehicleTypeListener{
    TextView           firstTab;
    TextView           secondTab;
    DisplayMetrics     displayMetrics;
    int centeredOffset;
    /**
     * Set in onCreate to a sixth of the screen width minus 30dp; for a 1080px screen at density 2
     * that is (1080 - 60) / 6 = 170px per keypad key.
     */
    int keyWidth;
    /**
     * Set in onCreate to 10dp in pixels; its half is the number input's left margin after a plate
     * type switch.
     */
    int smallPadding;
    /**
     * Set in onCreate to 20dp in pixels; it is the submit button's side padding, and ten of them
     * (200dp) are its width once the car is checked.
     */
    int largePadding;
    int horizontalMargin;
    /**
     * Holds the selected payment tab, 0 or 1, as written by selectTab; it is sent as pay_type only
     * while paymentMode is 0.
     */
    int payType = 0;
    /**
     * Holds 2 after resetForm, 0 after setStandardMode and 1 when the car check reports an
     * existing client; only mode 0 adds pay_type to the create request.
     */
    int paymentMode = 2;
    /**
     * Tells whether rows past getVisibleServiceCount are currently shown; each text change and
     * each vehicle type choice set it back to false.
     */
    boolean servicesExpanded = false;
    /**
     * Mirrors the region input, cut to at most three characters by its text watcher.
     */
    String carRegion = "";
    /**
     * Mirrors the number input, cut to six characters for plate type 0. An empty value puts the
     * screen in plate-less mode, where the default service list is used.
     */
    String carNumber = "";

    NumericKeyboard keypad;
    TextView        busyPlacesText;
    MenuController  menu;
    SwipeRefreshLayout refreshLayout;
    Toolbar         toolbar;
    PhotoPicker     photoUploader;
    EditText        numberInput;
    EditText        regionInput;
    ImageView       clearButton;
    EditText        markInput;
    LinearLayout    photoButton;
    LinearLayout    photoContainer;
    EditText        payTypeInput;
    TextView        errorText;
    Button          submitButton;
    ImageView       refreshButton;
    /**
     * Holds 0 for the standard plate with a region and 1 for the other layout without one; it is
     * sent as car_number_type in both requests.
     */
    int plateType = 0;
    TextView        expandServicesButton;
    FlexboxLayout   selectedServicesLayout;
    LinearLayout    servicesBlock;
    LinearLayout    chosenServicesLayout;
    TextView        summaryText;
    LinearLayout    summaryBlock;
    LinearLayout    keypadContainer;
    FlexboxLayout   firstFlexRow;
    FlexboxLayout  secondFlexRow;
    ImageView       plateIcon;
    LinearLayout    plateTypeTab0;
    TextView        plateTypeLabel;
    LinearLayout    plateTypeTab1;
    TextView        regionTypeLabel;
    ImageView       regionIcon;
    LinearLayout    numberBlock;
    ShapeableImageView plateBorderView;
    ScrollView      scrollContainer;
    /**
     * Filled from type_list by CarCheckTask and emptied by resetForm; while it has entries,
     * parseServiceList routes services into showServices and hiddenServices instead of
     * visibleServices.
     */
    List<VehicleType>             vehicleTypes = new ArrayList<>();
    TextView       vehicleTypeButton;
    View           vehicleTypeDivider;
    LinearLayout   vehicleTypeBlock;
    LinearLayout   paymentBlock;
    /**
     * Becomes true after a car check succeeds or after plate-less mode starts. It decides the
     * submit button's label and which branch its click handler takes, and every input change sets
     * it back to false.
     */
    boolean        numberChecked = false;
    LinearLayout   countryBanner;
    /**
     * Holds the services for the checked car; the first visibleServiceCount entries get visible
     * rows and the rest start hidden behind the expand button.
     */
    ArrayList<Service>                   visibleServices = new ArrayList<>();
    /**
     * Holds service descriptions, not ids; toggleService uses them as keys to tell whether a
     * service is already in serviceList.
     */
    ArrayList<String>                    addedServiceIds = new ArrayList<>();
    /**
     * Records the size of visibleServices after the show list is parsed, or after the matching
     * show services are added for a vehicle type, so it counts only the initially visible rows.
     */
    int visibleServiceCount = 0;
    String acceptLanguage;
    /**
     * Takes a nonzero car_checking_id from the car check response; resetForm sets it to 0, and
     * only a nonzero value is sent with the create request.
     */
    int carCheckingId;
    ServiceListView serviceList;
    /**
     * Filled by LoadServicesTask with isDefault true and used while carNumber is empty;
     * clearServiceLists leaves it untouched, so it survives plate edits.
     */
    ArrayList<Service>                   defaultServices = new ArrayList<>();
    /**
     * Records the size of defaultServices after the show list is parsed, so only those default
     * services start visible.
     */
    int defaultServiceCount = 0;
    /**
     * Carries the car check's fields plus an optional pin_code; CreateServiceTask reads pin_code
     * from here, and onCancel empties the whole map.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    VehicleType selectedVehicleType;
    /**
     * Holds the pin entry dialog opened when the car check asks for a pin code; it stays set after
     * dismissal, so later checks can still find it non-null.
     */
    public PlateInputFragment pinDialog = null;
    ViewGroup.LayoutParams inputLayoutParams;
    /**
     * Holds services parsed from the show list while vehicle types exist; onVehicleTypeChosen
     * filters them by the chosen type into visibleServices.
     */
    List<Service>                 showServices = new ArrayList<>();
    /**
     * Holds services parsed from the hide list while vehicle types exist; matching entries are
     * appended after the shown ones and start hidden.
     */
    List<Service>                 hiddenServices = new ArrayList<>();

    /**
     * Makes the row match the service's count: the counter shows at a count above zero, the "none"
     * label at exactly zero. Then toggleService updates serviceList, so going from 1 to 0 removes
     * the service and going from 1 to 2 re-adds it with the new count.
     */
    private void bindServiceRow(LinearLayout row, TextView noneLabel, TextView quantityLabel, Service service) {
        quantityLabel.setText(String.valueOf(service.getCount()));
        row.setVisibility(service.getCount() > 0 ? View.VISIBLE : View.GONE);
        noneLabel.setVisibility(service.getCount() == 0 ? View.VISIBLE : View.GONE);
        toggleService(service);
    }

    /**
     * The isAdded check keeps dismiss from being called on a fragment that was never shown or has
     * already left the fragment manager.
     */
    private void hideDialogIfShown() {
        if (pinDialog != null && pinDialog.isAdded()) {
            pinDialog.dismiss();
        }
    }

    /**
     * Overwrites only the four car keys, so a pin_code already in the map is kept and sent with
     * the next check.
     */
    private void fillRequestParams() {
        requestParams.put("car_number", carNumber);
        requestParams.put("car_region", carRegion);
        requestParams.put("car_number_type", String.valueOf(plateType));
        requestParams.put("accept_language", acceptLanguage);
    }

    // Sums the child's offsets up the view tree until the given ancestor is reached
    private void accumulateOffset(ViewGroup ancestor, ViewParent node, View child, Point offset) {
        // The child must lie inside ancestor: each call adds the child's left and top within its
        // parent and climbs one level, stopping once that parent is the ancestor. For a row at top
        // 40 inside a block at top 300 directly in the ScrollView, the point ends at y = 340.
        ViewGroup parent = (ViewGroup) node;
        offset.x += child.getLeft();
        offset.y += child.getTop();
        if (parent.equals(ancestor)) {
            return;
        }
        accumulateOffset(ancestor, parent.getParent(), parent, offset);
    }

    /**
     * Builds one service row whose three click handlers change the captured Service object itself,
     * so counts live in the shared Service lists rather than in the view. Rows start with the
     * visibility chosen by renderServiceList.
     */
    private LinearLayout createServiceRow(Service service, int visibility) {
        LinearLayout row = (LinearLayout) getLayoutInflater().inflate(LayoutIds.new_window_service_item, null);
        row.setVisibility(visibility);
        TextView serviceName = row.findViewById(ViewIds.serviceTextView);
        serviceName.setText(service.getDescription());

        TextView limitReached = row.findViewById(ViewIds.shortFullBlock);
        LinearLayout counterRow = row.findViewById(ViewIds.usageBlock);
        TextView quantityLabel = row.findViewById(ViewIds.countTextView);
        ImageView minus = row.findViewById(ViewIds.removeCountImageView);
        ImageView plus = row.findViewById(ViewIds.addCountImageView);
        TextView noneLabel = row.findViewById(ViewIds.autoCheckText);

        minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                service.setCount(service.getCount() - 1);
                bindServiceRow(counterRow, noneLabel, quantityLabel, service);
                // After a decrement the count is below any limit again, so a shown limit message
                // no longer applies and is hidden.
                if (limitReached.getVisibility() == View.VISIBLE) {
                    limitReached.setVisibility(View.GONE);
                }
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A limit of -1 means unlimited. With limit 2 and count 2, the message names the
                // service and count and the count stays 2; with count 1 it rises to 2 and the row
                // is rebound.
                if (service.getLimit() != -1 && service.getCount() >= service.getLimit()){
                    limitReached.setText(getString(StringIds.service_limit_reached, service.getDescription(), String.valueOf(service.getCount())));
                    limitReached.setVisibility(View.VISIBLE);
                } else {
                    service.setCount(service.getCount() + 1);
                    bindServiceRow(counterRow, noneLabel, quantityLabel, service);
                }
            }
        });

        noneLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the "none" label starts the service at a count of one, which shows the
                // counter row and adds the service through bindServiceRow.
                service.setCount(1);
                bindServiceRow(counterRow, noneLabel, quantityLabel, service);
            }
        });

        return row;
    }

    /**
     * Only the vertical offset is used, so the ScrollView smoothly brings the child's top edge to
     * the top of the visible area.
     */
    private void scrollToChild(ScrollView view, View child) {
        Point point = new Point();
        accumulateOffset(view, child.getParent(), child, point);
        view.smoothScrollTo(0, point.y);
    }

    /**
     * Refreshes the car fields from the current inputs before each check, then passes the shared
     * map as the single element of the task's argument array.
     */
    private void requestCarInfo() {
        fillRequestParams();
        new CarCheckTask(this).start(new HashMap[]{requestParams});
    }

    /**
     * A swipe refresh restarts the whole screen through onDismiss instead of reloading data in
     * place.
     */
    @Override
    public void onRefresh() {
        onDismiss();
    }

    /**
     * Rebuilds the service rows for the chosen type. For example, with show list [A (no type), B
     * (type 2), C (type 3)] and hide list [D (type 2)], choosing type 2 gives [A, B, D] with two
     * rows visible and D hidden behind the expand button.
     */
    @Override
    public void onVehicleTypeChosen(VehicleType type) {
        // clearServiceLists empties requestParams, so pin_code is saved here and put back
        // afterwards; the car fields are refilled by the next fillRequestParams.
        String pinCode = requestParams.get("pin_code");
        clearServiceLists();
        if (pinCode != null) {
            requestParams.put("pin_code", pinCode);
        }
        servicesExpanded = false;
        summaryBlock.setVisibility(View.GONE);
        vehicleTypeButton.setText(type.getName());
        errorText.setVisibility(View.GONE);
        for(int i = 0; i< showServices.size(); i++){
            // Services of the chosen type (or of no type) from the show list come first. Their
            // number becomes visibleServiceCount, so only they start visible.
            if (showServices.get(i).getTypeId() == null || type.getId() != null && type.getId().equals(showServices.get(i).getTypeId())){
                visibleServices.add(showServices.get(i));
            }
        }
        visibleServiceCount = visibleServices.size();
        // Hidden services for the type, or with no type, are appended after the visible ones;
        // contains skips any entry already in the list as judged by Service.equals.
        for (int i = 0; i< hiddenServices.size(); i++){
            if ((hiddenServices.get(i).getTypeId() == null || java.util.Objects.equals(type.getId(), hiddenServices.get(i).getTypeId())) && !visibleServices.contains(hiddenServices.get(i))){
                visibleServices.add(hiddenServices.get(i));
            }
        }
        renderServiceList();
        // No rows means no service fits this type, so the services block is hidden and an error
        // tells the user instead.
        if (selectedServicesLayout.getChildCount() == 0) {
            servicesBlock.setVisibility(View.GONE);
            errorText.setText(StringIds.no_services_for_vehicle_type);
            errorText.setVisibility(View.VISIBLE);
        }
        // The choice is stored after rendering. Submit requires it whenever vehicle types exist,
        // and the picker receives it as the preselected entry.
        selectedVehicleType = type;
    }

    /**
     * Replaces this screen with a fresh instance carrying extra "intent" = 1 and finishes the
     * current one, so all form state is lost. The restarted screen receives no number, region or
     * country extras.
     */
    @Override
    public void onDismiss() {
        Intent intent =  new Intent(this, AddCarOtherServicesController.class);
        intent.putExtra("intent", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Drops every key, pin_code included; clearServiceLists calls this too, which is why its
     * callers restore pin_code themselves.
     */
    @Override
    public void onCancel() {
        requestParams.clear();
    }

    /**
     * Sets up the new-client mode: the payment block is shown with the first tab preselected, the
     * mark stays editable, and paymentMode 0 makes the create request include pay_type.
     */
    public void setStandardMode() {
        payTypeInput.setText(StringIds.client_new);
        payTypeInput.setTextColor(Color.parseColor("#FF9517"));
        markInput.setEnabled(true);
        paymentMode = 0;
        selectTab(0);
        paymentBlock.setVisibility(View.VISIBLE);
        photoButton.setVisibility(View.GONE);
    }

    /**
     * Mirrors one service into serviceList: selected adds a row with all of the service's fields,
     * and unselected removes the row found by description.
     */
    public void syncServiceSelection(boolean selected, Service service) {
        if (selected) {
            serviceList.addRowWithCheck(service.getDescription(), service.getPrice(),
                    service.getIsFixed(), service.getId(), service.getRequirePhoto(),
                    service.getMultiplicity(), service.getCount(), true);
        } else {
            serviceList.removeItem(service.getDescription());
        }
    }

    /**
     * Reads a JSON array stored as a string under field; a missing field or the strings "null", ""
     * and "[]" add nothing. Items without a usable name are skipped.
     */
    public void parseServiceList(JSONObject result, String field, boolean isDefault) throws JSONException {
        if (result.has(field) && !result.getString(field).equals("null") && !result.getString(field).equals("") && !result.getString(field).equals("[]")) {
            JSONArray list = new JSONArray(result.getString(field));
            if (list.length() > 0) {
                for(int i = 0; i < list.length(); i++) {
                    JSONObject item = new JSONObject(list.getString(i));
                    if (!item.has("name") || item.getString("name").equals("null") || item.getString("name").equals("")) {
                        continue;
                    }
                    // Without a tariff list, one Service is built from the item's own price,
                    // is_fixed and limit. With vehicle types it goes to showServices or
                    // hiddenServices as a tariff row does, else by isDefault.
                    if (!item.has("list_price") || item.getString("list_price").equals("null") || item.getString("list_price").equals("") || item.getString("list_price").equals("[]")) {
                        Service service = new Service();
                        service.setDescription(item.getString("name"));
                        service.setId(item.getInt("id"));
                        if (item.has("price")) {
                            service.setPrice(item.getInt("price"));
                        }
                        if (item.has("is_fixed")) {
                            service.setIsFixed(item.getInt("is_fixed"));
                        }
                        if (item.has("limit")) {
                            service.setLimit(item.getInt("limit"));
                        }
                        service.setCount(0);
                        if (hasVehicleTypes() && field.equals("service_list_show")) {
                            showServices.add(service);
                        } else if (hasVehicleTypes()) {
                            hiddenServices.add(service);
                        } else if (isDefault) {
                            defaultServices.add(service);
                        } else {
                            visibleServices.add(service);
                        }
                        continue;
                    }
                    // Adds one Service per tariff. Only a tariff whose service_id equals the item
                    // id sets type, price, limit and a zero count. An item with id 5 and tariffs
                    // for types 1 and 2 at prices 100 and 150 gives two same-named services that
                    // onVehicleTypeChosen later tells apart by type.
                    JSONArray tariffList = new JSONArray(item.getString("list_price"));
                    for(int z = 0; z < tariffList.length(); z++) {
                        Service service = new Service();
                        service.setDescription(item.getString("name"));
                        service.setId(item.getInt("id"));
                        if (item.has("is_fixed")) {
                            service.setIsFixed(item.getInt("is_fixed"));
                        }
                        JSONObject tariff = new JSONObject(tariffList.getString(z));
                        if (service.getId() == tariff.getInt("service_id")) {
                            if (tariff.has("type_id") && !tariff.getString("type_id").equals("null") && !tariff.getString("type_id").equals("")) {
                                service.setTypeId(tariff.getInt("type_id"));
                            }
                            if (tariff.has("price") && !tariff.getString("price").equals("null") && !tariff.getString("price").equals("")) {
                                service.setPrice(tariff.getInt("price"));
                            }
                            if (tariff.has("limit") && !tariff.getString("limit").equals("null") && !tariff.getString("limit").equals("")) {
                                service.setLimit(tariff.getInt("limit"));
                            }
                            service.setCount(0);
                        }
                        // In this branch placement depends on vehicle types and the field name,
                        // and without vehicle types on isDefault.
                        if (hasVehicleTypes()) {
                            if (field.equals("service_list_show")) {
                                showServices.add(service);
                            } else {
                                hiddenServices.add(service);
                            }
                        } else if (isDefault) {
                            defaultServices.add(service);
                        } else {
                            visibleServices.add(service);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows "check car" at wrap-content width (-2) before a check and "add car" at 200dp after
     * one. Each call re-enables the button in its active style, undoing the disabled look set when
     * the car check returns error code 110.
     */
    public void updateSubmitButton() {
        ViewGroup.LayoutParams params = submitButton.getLayoutParams();
        if (numberChecked) {
            submitButton.setText(StringIds.add_car);
            params.width = largePadding * 10;
        } else {
            submitButton.setText(StringIds.check_car);
            params.width = -2;
        }
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(DrawableIds.button_active_background);
        submitButton.setTextColor(Color.parseColor("#009EE0"));
        submitButton.setLayoutParams(params);
        submitButton.setPadding(largePadding, 0, largePadding, 0);
    }

    /**
     * Does nothing when the type is already active. The text fields are cleared before plateType
     * changes, so their watchers still see the old type while they reset the form and carNumber.
     */
    public void switchPlateType(int type) {
        if (plateType != type) {
            LinearLayout.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)numberInput.getLayoutParams();
            inputLayoutParams = numberInput.getLayoutParams();
            if (type == 0) {
                plateTypeLabel.setTextColor(Color.parseColor("#5A5A5A"));
                regionTypeLabel.setTextColor(Color.parseColor("#99A7B4"));
                plateBorderView.setStrokeColorResource(ResourceConstants.plate_border);
                regionIcon.setImageResource(DrawableIds.region_icon_standard);
                plateIcon.setImageResource(DrawableIds.plate_standard);
                // The number field's width comes from a dimension resource per plate type; the
                // other type is narrower or wider only as those resources define it.
                inputLayoutParams.width = (int)getResources().getDimension(DimenIds.number_input_width_standard);
                regionInput.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                plateTypeLabel.setTextColor(Color.parseColor("#99A7B4"));
                regionTypeLabel.setTextColor(Color.parseColor("#5A5A5A"));
                plateBorderView.setStrokeColorResource(android.R.color.transparent);
                regionIcon.setImageResource(DrawableIds.region_icon_other);
                plateIcon.setImageResource(DrawableIds.plate_other);
                inputLayoutParams.width = (int)getResources().getDimension(DimenIds.number_input_width_other);
                regionInput.setVisibility(View.GONE);
            }

            layoutParams.setMargins(smallPadding / 2, 0, 0, 0);
            numberInput.setLayoutParams(inputLayoutParams);
            numberInput.setLayoutParams(layoutParams);
            numberInput.setText("");
            regionInput.setText("");
            carNumber = "";
            plateType = type;
            // The extra keypad panel is visible only for the standard plate type, so it is updated
            // after plateType takes the new value.
            updateKeypad();
        }
    }

    /**
     * Empties the rendered rows, the chosen rows, the photo previews and the car-specific list.
     * The default, show and hidden lists stay, so rows can be rebuilt from them without a new
     * request.
     */
    public void clearServiceLists() {
        selectedServicesLayout.removeAllViews();
        photoContainer.removeAllViews();
        chosenServicesLayout.removeAllViews();
        visibleServices.clear();
        addedServiceIds.clear();
        // onCancel clears requestParams, so every caller of this method also drops car fields and
        // any pin_code until fillRequestParams or onSelected puts them back (the car check and a
        // vehicle type's choice put a pin_code back themselves).
        onCancel();
        // Saved photo paths are cleared too, so the next create request sends no photos from an
        // earlier car.
        if (photoUploader != null && photoUploader.getPhotoPaths() != null) {
            photoUploader.getPhotoPaths().clear();
        }
    }

    /**
     * Uses the description as the key. A new service is added. An added service at count 0 is
     * removed. An added service with a count is removed and re-added so serviceList shows the new
     * count. The total is refreshed afterwards in every case.
     */
    public void toggleService(Service service) {
        if (addedServiceIds.contains(service.getDescription())) {
            if (service.getCount() == 0) {
                addedServiceIds.remove(service.getDescription());
                syncServiceSelection(false, service);
            } else {
                ServiceRowView row = serviceList.findItem(service.getDescription());
                // For a service without a fixed price, the price in the existing row is copied
                // back first, so re-adding the row keeps that price instead of the parsed one.
                if (service.getIsFixed() == 0 && row != null) {
                    service.setPrice(row.getPrice());
                }
                syncServiceSelection(false, service);
                syncServiceSelection(true, service);
            }
        } else {
            addedServiceIds.add(service.getDescription());
            syncServiceSelection(true, service);
        }
        serviceList.refreshTotal();
    }

    /**
     * Marks one of the two payment tabs as selected and records it in payType. Padding is set
     * again after each background change because a new background drawable can replace the view's
     * padding.
     */
    public void selectTab(int tab) {
        if (tab == 0) {
            firstTab.setBackgroundResource(DrawableIds.tab_selected);
        } else {
            firstTab.setBackgroundResource(DrawableIds.tab_unselected);
        }
        firstTab.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        if (tab == 1) {
            secondTab.setBackgroundResource(DrawableIds.tab_selected);
        } else {
            secondTab.setBackgroundResource(DrawableIds.tab_unselected);
        }
        secondTab.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        payType = tab;
    }

    /**
     * Appends rows without removing old ones, so each caller clears the layout first. With five
     * services and a visible count of three, rows 0 to 2 are visible, rows 3 and 4 are hidden, and
     * the expand button appears.
     */
    public void renderServiceList() {
        for(int i = 0; i < serviceList.getServices().size(); i++) {
            if (i < getVisibleServiceCount()) {
                selectedServicesLayout.addView(createServiceRow((Service) serviceList.getServices().get(i), View.VISIBLE));
            } else {
                selectedServicesLayout.addView(createServiceRow((Service) serviceList.getServices().get(i), View.GONE));
            }
        }

        if (selectedServicesLayout.getChildCount() > getVisibleServiceCount()) {
            expandServicesButton.setVisibility(View.VISIBLE);
        } else {
            expandServicesButton.setVisibility(View.GONE);
        }

        servicesBlock.setVisibility(View.VISIBLE);
        expandServicesButton.setText(StringIds.show_all);
    }

    /**
     * Formats the count with the plural resource, using the number both to pick the plural form
     * and as the format argument; null is treated as 0.
     */
    public String formatServiceCount(Integer number) {
        if (number != null) {
            return getResources().getQuantityString(PluralResources.places, number, number);
        } else {
            return getResources().getQuantityString(PluralResources.places, 0, 0);
        }
    }

    /**
     * Called with the pin entered in the pin dialog; the pin is stored for both the repeated check
     * and the later create request.
     */
    @Override
    public void onSelected(String pin) {
        requestParams.put("pin_code", pin);
        requestCarInfo();
    }

    /**
     * Follows the same rule as serviceList.getServices, so the visible count always belongs to the
     * list currently rendered.
     */
    public int getVisibleServiceCount() {
        if (carNumber.length() == 0) {
            return defaultServiceCount;
        } else {
            return visibleServiceCount;
        }
    }

    /**
     * Returns the screen to its unchecked state and runs on every plate text change. Vehicle type
     * data is cleared only when types were loaded, which keeps the type block hidden until a new
     * check supplies types.
     */
    public void resetForm() {
        paymentMode = 2;
        payTypeInput.setText("");
        markInput.setText("");
        markInput.setVisibility(View.GONE);
        payTypeInput.setVisibility(View.GONE);
        paymentBlock.setVisibility(View.GONE);
        photoButton.setVisibility(View.GONE);
        servicesBlock.setVisibility(View.GONE);
        clearServiceLists();
        // serviceList is created late in onCreate, and the null check covers calls that arrive
        // before it exists.
        if (serviceList != null) {
            serviceList.refreshTotal();
        }
        submitButton.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        carCheckingId = 0;
        errorText.setVisibility(View.GONE);
        if (vehicleTypes.size() > 0) {
            vehicleTypeBlock.setVisibility(View.GONE);
            vehicleTypeDivider.setVisibility(View.GONE);
            vehicleTypes.clear();
            vehicleTypeButton.setText("");
            selectedVehicleType = null;
            showServices.clear();
            hiddenServices.clear();
        }
    }

    public boolean hasVehicleTypes() {
        return vehicleTypes.size() > 0;
    }

    /**
     * Starts loading the default services and applies the country settings at once, without
     * waiting for the response.
     */
    public void loadServices() {
        new LoadServicesTask(this).start(acceptLanguage);
        applyCountryDefaults();
    }

    public void applyCountryDefaults() {
        // Any country other than "RU", including null, hides the banner and switches to the plate
        // layout without a region.
        if (!"RU".equals(MenuController.country)) {
            countryBanner.setVisibility(View.GONE);
            switchPlateType(1);
            ApiConfig.applyForeignCountry(this);
        }
    }

    public void updateKeypad() {
        keypad.setPanelVisible(plateType == 0);
    }

    /**
     * Shows each access section only when its list was built, and the dialog can only be closed
     * with its button. That button opens the vehicle type picker when types exist, because
     * CarCheckTask skips opening the picker automatically when this dialog was shown.
     */
    public void showAccessDialog(StringBuilder allowed, StringBuilder limited, StringBuilder denied, boolean external) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_service_access, null);
        builder.setCancelable(false);
        TextView okButton = dialogView.findViewById(ViewIds.closeButton);
        TextView allowLabel = dialogView.findViewById(ViewIds.allowListTitle);
        TextView allowText = dialogView.findViewById(ViewIds.allowListText);
        if (allowed != null) {
            allowLabel.setVisibility(View.VISIBLE);
            allowText.setVisibility(View.VISIBLE);
            allowText.setText(allowed.toString());
        }
        TextView limitLabel = dialogView.findViewById(ViewIds.limitListTitle);
        TextView limitText = dialogView.findViewById(ViewIds.limitListText);
        if (limited != null) {
            limitLabel.setVisibility(View.VISIBLE);
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limited.toString());
        }
        TextView denyLabel = dialogView.findViewById(ViewIds.denyListTitle);
        TextView denyText = dialogView.findViewById(ViewIds.denyListText);
        if (denied != null) {
            denyLabel.setVisibility(View.VISIBLE);
            denyText.setVisibility(View.VISIBLE);
            denyText.setText(denied.toString());
        }
        TextView externalNotice = dialogView.findViewById(ViewIds.externalServiceText);
        View externalDivider = dialogView.findViewById(ViewIds.externalServiceDivider);
        if (external) {
            externalNotice.setVisibility(View.VISIBLE);
            externalDivider.setVisibility(View.VISIBLE);
        }
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape and corners show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (hasVehicleTypes()) {
                    showVehicleTypePicker();
                }
            }
        });
        dialog.show();
    }

    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_message, null);
        TextView okButton = dialogView.findViewById(ViewIds.closeButton);
        TextView messageText = dialogView.findViewById(ViewIds.messageText);
        messageText.setText(message);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The message dialog only closes itself; unlike the access dialog it starts no follow-up
        // step.
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Request codes 1005 and 1006 are passed to the photo picker before the superclass sees the
     * result; other codes go only to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005 || requestCode == 1006) {
            if (photoUploader != null) {
                photoUploader.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // The notification permission is requested only on API 33 and above, and only when
        // ApiConfig reports it is needed.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_car_other_services);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ApiConfig.needsNotificationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        displayMetrics = getResources().getDisplayMetrics();
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        // For type 0 users whose role is not 7, the username is used as the company name.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }
        toolbar.setNavigationOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        menu = new MenuController();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so these are 10, 20 and 30 density-independent
        // pixels turned into pixels.
        smallPadding = (int)TypedValue.applyDimension(1, 10.0F, displayMetrics);
        largePadding = (int)TypedValue.applyDimension(1, 20.0F, displayMetrics);
        int spacing = (int)TypedValue.applyDimension(1, 30.0F, displayMetrics);
        horizontalMargin = spacing;
        centeredOffset = (displayMetrics.widthPixels - spacing) / 2;
        keyWidth = (displayMetrics.widthPixels - spacing) / 6;
        MenuController.loadUserInfo(this);
        // A country passed in the intent replaces the stored one and is saved before the login
        // check reads userId.
        if (getIntent().hasExtra("country")) {
            MenuController.country = String.valueOf(getIntent().getStringExtra("country"));
            MenuController.saveUserInfo(this);
        }
        // A user id of 0 or less sends the user to the auth screen and returns before any view
        // below is bound.
        if (MenuController.userId <= 0)
        {
            Intent intent =  new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
            return;
        }
        else
        {
            refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);
            busyPlacesText = (TextView) findViewById(ViewIds.busyPlacesText);
            busyPlacesText.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(AddCarOtherServicesController.this, BusyPartnerController.class);
                    startActivity(intent);
                }
            });
            // The network locale stored in the language preferences becomes the Accept-Language
            // value for all three requests.
            acceptLanguage = new LanguageStore(getSharedPreferences("LanguageInfo", 0)).getLanguage2().getNetworkLocale();
            plateIcon = (ImageView) findViewById(ViewIds.plateIcon);
            numberBlock = (LinearLayout) findViewById(ViewIds.numberBlock);
            numberInput = (EditText) findViewById(ViewIds.numberInput);
            numberInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
                }

                // With the standard plate, the sixth character moves focus to the region field. A
                // seventh is cut off: typing "A123BC7" sets the text back to "A123BC", which
                // re-enters this watcher with six characters. Each change also undoes any earlier
                // check through resetForm.
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    numberChecked = false;
                    updateSubmitButton();
                    servicesExpanded = false;
                    if (plateType == 0) {
                        if (numberInput.getText().length() == 6) {
                            regionInput.requestFocus();
                        }
                        if (numberInput.getText().length() > 6) {
                            carNumber = numberInput.getText().toString().substring(0, 6);
                            numberInput.setText(carNumber);
                        } else {
                            carNumber = numberInput.getText().toString();
                        }
                    } else {
                        carNumber = numberInput.getText().toString();
                    }

                    // The clear icon shows its active image while either field holds text.
                    if (carNumber.length() > 0 || carRegion.length() > 0) {
                        clearButton.setImageResource(DrawableIds.ic_clear);
                    } else {
                        clearButton.setImageResource(DrawableIds.ic_clear_empty);
                    }
                    resetForm();
                }

                public void afterTextChanged(Editable editable) {
                }
            });
            regionInput = (EditText) findViewById(ViewIds.regionInput);
            regionInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence cs, int start, int before, int count) {
                }

                // Any region longer than three characters is cut to three; the resulting setText
                // runs this watcher once more with the shortened text.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    numberChecked = false;
                    updateSubmitButton();
                    servicesExpanded = false;
                    if (regionInput.getText().length() > 3) {
                        carRegion = s.toString().substring(0, 3);
                        regionInput.setText(carRegion);
                    } else {
                        carRegion = s.toString();
                    }

                    if (carNumber.length() > 0 || carRegion.length() > 0) {
                        clearButton.setImageResource(DrawableIds.ic_clear);
                    } else {
                        clearButton.setImageResource(DrawableIds.ic_clear_empty);
                    }
                    resetForm();
                }

                public void afterTextChanged(Editable editable) {
                }
            });
            clearButton = (ImageView) findViewById(ViewIds.clearButton);
            // Clearing both fields runs their watchers, which reset the form; focus moves to the
            // number block and the keyboard is hidden.
            clearButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    numberInput.setText("");
                    regionInput.setText("");
                    numberBlock.requestFocus();
                    ApiConfig.hideKeyboard(AddCarOtherServicesController.this);
                }
            });
            markInput = (EditText) findViewById(ViewIds.markInput);
            payTypeInput = (EditText) findViewById(ViewIds.payTypeInput);
            paymentBlock = (LinearLayout) findViewById(ViewIds.paymentBlock);
            secondTab = (TextView) findViewById(ViewIds.payTypeSecondTab);
            secondTab.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    selectTab(1);
                }
            });
            firstTab = (TextView) findViewById(ViewIds.payTypeFirstTab);
            firstTab.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    selectTab(0);
                }
            });
            errorText = (TextView) findViewById(ViewIds.errorText);
            submitButton = (Button) findViewById(ViewIds.submitButton);
            updateSubmitButton();
            // Before a check, an empty number starts plate-less mode and a standard plate needs at
            // least 4 number and 2 region characters; otherwise the car is checked. After a check,
            // the vehicle type, at least one chosen service and, for plate-less entries, a mark
            // are required in that order before creating.
            submitButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    errorText.setVisibility(View.GONE);
                    if (!numberChecked) {
                        if (carNumber.length() == 0) {
                            setStandardMode();
                            numberChecked = true;
                            updateSubmitButton();
                            // Clearing and then rendering rebuilds the rows from defaultServices,
                            // because carNumber is empty in this branch.
                            clearServiceLists();
                            serviceList.refreshTotal();
                            markInput.setVisibility(View.VISIBLE);
                            payTypeInput.setVisibility(View.VISIBLE);
                            renderServiceList();
                        } else if (plateType == 0 && (carNumber.length() < 4 || carRegion.length() < 2)) {
                            errorText.setText(StringIds.wrong_car_number);
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            requestCarInfo();
                        }
                    } else if (hasVehicleTypes() && selectedVehicleType == null) {
                        errorText.setText(StringIds.choose_vehicle_type);
                        errorText.setVisibility(View.VISIBLE);
                    } else if (chosenServicesLayout.getChildCount() == 0) {
                        errorText.setText(StringIds.choose_service);
                        errorText.setVisibility(View.VISIBLE);
                    } else if (carNumber.length() == 0 && markInput.getText().length() == 0) {
                        errorText.setText(StringIds.enter_car_mark);
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        new CreateServiceTask(AddCarOtherServicesController.this).start(acceptLanguage);
                    }
                    // The keyboard is hidden after any submit outcome if it is open for the number
                    // field.
                    if (ApiConfig.isKeyboardOpen(AddCarOtherServicesController.this, numberInput)) {
                        ApiConfig.hideKeyboard(AddCarOtherServicesController.this);
                    }
                }
            });
            refreshButton = (ImageView) findViewById(ViewIds.refreshButton);
            // Shown only when the car check reports an external service. It resets the form and
            // checks again; resetForm drops pin_code, so only the refilled car fields are sent.
            refreshButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    resetForm();
                    requestCarInfo();
                }
            });
            expandServicesButton = (TextView) findViewById(ViewIds.expandServicesButton);
            // Toggles only the rows after the visible count; the first rows always stay visible.
            expandServicesButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public void onClick(View view) {
                    if (servicesExpanded) {
                        for (int i = getVisibleServiceCount(); i < selectedServicesLayout.getChildCount(); i++) {
                            ((LinearLayout) selectedServicesLayout.getChildAt(i)).setVisibility(View.GONE);
                        }
                        expandServicesButton.setText(StringIds.show_all);
                        servicesExpanded = false;
                    } else {
                        for (int i = getVisibleServiceCount(); i < selectedServicesLayout.getChildCount(); i++) {
                            ((LinearLayout) selectedServicesLayout.getChildAt(i)).setVisibility(View.VISIBLE);
                        }
                        expandServicesButton.setText(StringIds.hide);
                        servicesExpanded = true;
                    }
                }
            });
            selectedServicesLayout = (FlexboxLayout) findViewById(ViewIds.servicesFlexbox);
            servicesBlock = (LinearLayout) findViewById(ViewIds.servicesBlock);
            photoButton = (LinearLayout) findViewById(ViewIds.photoButton);
            // Requests camera and image permissions with request code 0 when ApiConfig says they
            // are missing, and otherwise opens the camera through the photo picker.
            photoButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ApiConfig.needsPermissions(AddCarOtherServicesController.this)) {
                        // On API 33 and above image access uses READ_MEDIA_IMAGES; older versions
                        // ask for WRITE_EXTERNAL_STORAGE.
                        ActivityCompat.requestPermissions(AddCarOtherServicesController.this, new String[]{android.Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_IMAGES : android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {
                        photoUploader.startCamera(AddCarOtherServicesController.this);
                    }
                }
            });
            photoContainer = (LinearLayout) findViewById(ViewIds.photoContainer);
            chosenServicesLayout = (LinearLayout) findViewById(ViewIds.chosenServicesLayout);
            summaryText = (TextView) findViewById(ViewIds.summaryText);
            summaryBlock = (LinearLayout) findViewById(ViewIds.summaryBlock);
            keypadContainer = (LinearLayout) findViewById(ViewIds.keypadContainer);
            firstFlexRow = (FlexboxLayout) findViewById(ViewIds.keypadFirstRow);
            secondFlexRow = (FlexboxLayout) findViewById(ViewIds.keypadSecondRow);
            keypad = new NumericKeyboard(this, numberInput, regionInput, keypadContainer);

            // The first twelve keys go to the upper row, the rest to the lower one
            for(int key = 0; key < ApiConfig.getKeyLabels().length + 1; key++) {
                if (key < 12) {
                    firstFlexRow.addView(keypad.createKeyView(key, keyWidth));
                } else {
                    secondFlexRow.addView(keypad.createKeyView(key, keyWidth));
                }
            }

            plateTypeLabel = (TextView) findViewById(ViewIds.plateTypeLabel);
            plateTypeTab0 = (LinearLayout) findViewById(ViewIds.standardPlateTab);
            regionTypeLabel = (TextView) findViewById(ViewIds.regionTypeLabel);
            plateTypeTab1 = (LinearLayout) findViewById(ViewIds.otherPlateTab);
            regionIcon = (ImageView) findViewById(ViewIds.regionIcon);
            plateBorderView = (ShapeableImageView) findViewById(ViewIds.plateBorder);
            plateTypeTab0.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    switchPlateType(0);
                }
            });
            plateTypeTab1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    switchPlateType(1);
                }
            });
            scrollContainer = (ScrollView) findViewById(ViewIds.scrollContainer);
            updateKeypad();
            // Overrides getServices with the same empty-carNumber rule as getVisibleServiceCount,
            // so rendering and counting always read the same list.
            serviceList = new ServiceListView(this, selectedServicesLayout, chosenServicesLayout, summaryText, summaryBlock) {
                @Override
                public List<Service> getServices() {
                    if (carNumber.length() == 0) {
                        return defaultServices;
                    } else {
                        return visibleServices;
                    }
                }
            };
            photoUploader = new PhotoPicker(this, photoContainer) {
                @Override
                public void onPhotoPathReceived(String path) {
                    addPhotoFromPath(path);
                }

                // Only the first picked URI is decoded; a non-null bitmap is added and also saved
                // to the gallery.
                @Override
                public void onPhotosPicked(Uri ... uris) throws IOException, NullPointerException {
                    Bitmap source = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uris[0]);
                    if (source != null) {
                        addPhoto(source, saveToGallery(source));
                    }

                }
            };
        }

        // Reached only after the logged-in branch, because the other branch returns early.
        vehicleTypeBlock = (LinearLayout) findViewById(ViewIds.vehicleTypeBlock);
        vehicleTypeDivider = findViewById(ViewIds.vehicleTypeDivider);
        vehicleTypeButton = (TextView) findViewById(ViewIds.vehicleTypeButton);
        vehicleTypeButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(View view) {
                showVehicleTypePicker();
            }
        });
        countryBanner = (LinearLayout) findViewById(ViewIds.countryBanner);
        // Started last, so every view that LoadServicesTask and applyCountryDefaults touch is
        // already bound.
        loadServices();
    }

    /**
     * The Done action hides the keyboard and consumes the event; other actions are left to the
     * default handling.
     */
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ApiConfig.hideKeyboard(this);
            return true;
        }
        return false;
    }

    /**
     * Opens the picker with the loaded types and the current selection preselected; its choice
     * arrives in onVehicleTypeChosen.
     */
    public void showVehicleTypePicker() {
        VehicleTypeFragment dialog = new VehicleTypeFragment();
        dialog.setVehicleTypes(vehicleTypes);
        dialog.setSelectedType(selectedVehicleType);
        dialog.show(getSupportFragmentManager(), "dialogModal");
    }

    /**
     * Sends the chosen services, photos and car fields to own-service/create. ignoreLimit is 0 for
     * a normal submit and 1 when the user confirms after error 4.
     */
    static class CreateServiceTask extends LoadTask<String, Void, String, AddCarOtherServicesController> {
        OkHttpClient httpClient;
        int ignoreLimit;

        public CreateServiceTask(AddCarOtherServicesController activity,int ignoreLimit) {
            super(activity);
            // Connect and read timeouts of 120 seconds leave time to upload the attached photos.
            httpClient = (new OkHttpClient.Builder()).connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).build();
            this.ignoreLimit = ignoreLimit;
        }

        public CreateServiceTask(AddCarOtherServicesController activity) {
            super(activity);
            httpClient = (new OkHttpClient.Builder()).connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).build();
            this.ignoreLimit = 0;
        }

        protected String doInBackground(String... strings) {
            AddCarOtherServicesController activity = getOwnerRef().get();


            // When the owner reference yields null, no request is sent and the result is null.
            if (activity == null) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/create";
            MultipartBody.Builder multipartBuilder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
            multipartBuilder.addFormDataPart("token", MenuController.token);
            multipartBuilder.addFormDataPart("device_token", MenuController.deviceToken);
            multipartBuilder.addFormDataPart("user_id", String.valueOf(MenuController.userId));
            multipartBuilder.addFormDataPart("car_number", activity.carNumber);
            multipartBuilder.addFormDataPart("car_region", activity.carRegion);
            multipartBuilder.addFormDataPart("car_number_type", String.valueOf(activity.plateType));
            multipartBuilder.addFormDataPart("mark_name", activity.markInput.getText().toString());
            // ignore_limit is added only for the confirmed re-send, so a normal submit lets the
            // server apply its limit check.
            if (ignoreLimit != 0) {
                multipartBuilder.addFormDataPart("ignore_limit", String.valueOf(ignoreLimit));
            }

            if (activity.paymentMode == 0) {
                multipartBuilder.addFormDataPart("pay_type", String.valueOf(activity.payType));
            }

            if (activity.carCheckingId != 0) {
                multipartBuilder.addFormDataPart("car_checking_id", String.valueOf(activity.carCheckingId));
            }

            if (activity.requestParams.containsKey("pin_code")) {
                multipartBuilder.addFormDataPart("pin_code", activity.requestParams.get("pin_code"));
            }

            if (activity.selectedVehicleType != null) {
                if (activity.selectedVehicleType.getId() != null) {
                    multipartBuilder.addFormDataPart("car_type_id", String.valueOf(activity.selectedVehicleType.getId()));
                }
            }

            // Each chosen row becomes one ServicePrice. A fixed-price row sends only its id; any
            // other row sends its id, or its description when it has no id, plus its price. For
            // example, a row with no id, description "Wash", price 300 and count 2 becomes
            // description, price 300 and count 2.
            List<ServicePrice> items = new ArrayList<>(activity.chosenServicesLayout.getChildCount());

            for(int i = 0; i < activity.chosenServicesLayout.getChildCount(); ++i) {
                ServiceRowView row = (ServiceRowView)activity.chosenServicesLayout.getChildAt(i);
                ServicePrice item = new ServicePrice();
                if (row.getIsFixPrice() == 1) {
                    item.id = row.getServiceId();
                } else {
                    if (row.getServiceId() != null) {
                        item.id = row.getServiceId();
                    } else {
                        item.description = row.getDescription();
                    }

                    item.price = row.getPrice();
                }

                // A count is included only when positive, so rows with a zero count carry no count
                // field.
                if (row.getCount() > 0) {
                    item.count = row.getCount();
                }

                items.add(item);
            }

            StringWriter writer = new StringWriter();
            ObjectMapper mapper = new JsonMapper();

            // If serialisation throws, list_service is sent as an empty string.
            String json = "";
            try {
                mapper.writeValue(writer, items);
                json = writer.toString();
            } catch (Exception e) {
            }

            multipartBuilder.addFormDataPart("list_service", json);
            // Each saved photo path is decoded again; a path that fails to load is left out of the
            // request.
            for (String path : activity.photoUploader.getPhotoPaths()) {
                Bitmap image = null;

                try {
                    image = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(path));
                } catch (IOException e) {
                }

                if (image != null) {
                    activity.photoUploader.attachPhoto(image, multipartBuilder, "file[]", null);
                }
            }

            multipartBuilder.addFormDataPart("partner_id", String.valueOf(MenuController.companyId));
            MultipartBody requestBody = multipartBuilder.build();
            // The Accept-Language header comes from the first argument, falling back to "en-GB".
            // The re-send after error 4 passes the same language as the first attempt.
            Request request = (new Request.Builder()).url(url).post(requestBody).header("Accept-Language", strings.length > 0 ? strings[0] : "en-GB").build();

            // The response body is read as UTF-8 text; an IOException is printed and gives a null
            // result.
            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarOtherServicesController activity = getOwnerRef().get();
            if (activity != null) {
                activity.showProgress();
            }

        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(final AddCarOtherServicesController activity, String body) {
            activity.dismissProgress();
            if (body != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("error") == 0) {
                        Toast.makeText(activity, activity.getString(StringIds.car_added), Toast.LENGTH_SHORT).show();
                        PhotoCacheCleaner.clearPhotoCache(activity);
                        activity.onDismiss();
                    } else if (json.getInt("error") == 4) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(json.getString("title")).setMessage(json.getString("message")).setCancelable(false).setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(StringIds.continue_anyway, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                CreateServiceTask task = new CreateServiceTask(activity,1);
                                task.start(activity.acceptLanguage);
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else if (json.getInt("error") == 19) {
                        activity.scrollToChild(activity.scrollContainer, activity.photoButton);
                        activity.showMessageDialog(json.getString("message"));
                    } else {
                        activity.errorText.setText(json.getString("message"));
                        activity.errorText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    static class CarCheckTask extends CarServiceSearchTask<AddCarOtherServicesController> {
        public CarCheckTask(AddCarOtherServicesController activity) {
            super(activity);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(AddCarOtherServicesController activity, String body) {
            // The base task's completion step runs before the response is read, for every outcome.
            super.notifyDone(activity, body);
            if (body != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.getInt("error") == 0) {
                        // When a pin is requested, car_error_code 0 opens a new pin dialog and
                        // code 157 shows the server's error inside the existing dialog. No other
                        // processing runs while a pin is pending.
                        if (json.has("request_pin_code") && json.has("car_error_code") && json.getBoolean("request_pin_code")) {
                            if (json.getInt("car_error_code") == 0) {
                                activity.pinDialog = new PlateInputFragment();
                                activity.pinDialog.show(activity.getSupportFragmentManager(), "dialogModal");
                            } else if (json.getInt("car_error_code") == 157 && json.has("car_error_message") && activity.pinDialog != null && !json.getString("car_error_message").equals("null") && !json.getString("car_error_message").equals("")) {
                                activity.pinDialog.showError(json.getString("car_error_message"));
                            }
                        } else {
                            activity.hideDialogIfShown();
                            JSONArray list;
                            StringBuilder allowList = null;
                            // Allowed and denied entries are plain strings and limited entries are
                            // objects whose "text" is listed. Each list is numbered, so two
                            // entries give "1. X\n2. Y\n".
                            if (json.has("access_allow_list_service") && !json.getString("access_allow_list_service").equals("null") && !json.getString("access_allow_list_service").equals("") && (list = new JSONArray(json.getString("access_allow_list_service"))).length() > 0) {
                                allowList = new StringBuilder();

                                for(int i = 0; i < list.length(); i++) {
                                    allowList.append(i + 1).append(". ").append(list.getString(i)).append("\n");
                                }
                            }

                            StringBuilder limitList = null;
                            boolean isExternal = false;
                            if (json.has("access_limit_list_service") && !json.getString("access_limit_list_service").equals("null") && !json.getString("access_limit_list_service").equals("") && (list = new JSONArray(json.getString("access_limit_list_service"))).length() > 0) {
                                limitList = new StringBuilder();
                                // The external flag is read only when the limited list is
                                // non-empty, so otherwise the refresh button stays hidden.
                                if (json.has("service_is_external") && !json.getString("service_is_external").equals("null") && !json.getString("service_is_external").equals("")) {
                                    isExternal = json.getBoolean("service_is_external");
                                }

                                for(int i = 0; i < list.length(); i++) {
                                    JSONObject reason = new JSONObject(list.getString(i));
                                    limitList.append(i + 1).append(". ").append(reason.getString("text")).append("\n");
                                }
                            }

                            StringBuilder denyList = null;
                            if (json.has("access_deny_list_service") && !json.getString("access_deny_list_service").equals("null") && !json.getString("access_deny_list_service").equals("") && (list = new JSONArray(json.getString("access_deny_list_service"))).length() > 0) {
                                denyList = new StringBuilder();

                                for(int i = 0; i < list.length(); i++) {
                                    denyList.append(i + 1).append(". ").append(list.getString(i)).append("\n");
                                }
                            }

                            if (isExternal) {
                                activity.refreshButton.setVisibility(View.VISIBLE);
                            } else {
                                activity.refreshButton.setVisibility(View.GONE);
                            }

                            // A shown access dialog marks the check as restricted, which stops the
                            // vehicle type picker from opening on its own at the end.
                            boolean restricted = false;
                            if (allowList != null || limitList != null || denyList != null) {
                                restricted = true;
                                activity.showAccessDialog(allowList, limitList, denyList, isExternal);
                            }

                            if (json.has("car_checking_id") && !json.getString("car_checking_id").equals("null") && !json.getString("car_checking_id").equals("") && json.getInt("car_checking_id") != 0) {
                                activity.carCheckingId = json.getInt("car_checking_id");
                            }

                            if (activity.pinDialog != null) {
                                activity.pinDialog.dismiss();
                            }

                            // Client 0 switches to the new-client mode with payment tabs. Client 1
                            // locks the mark and hides payment so no pay_type is sent. Other
                            // values leave the payment inputs as they were.
                            if (json.getInt("client") == 0) {
                                activity.setStandardMode();
                            } else if (json.getInt("client") == 1) {
                                activity.payTypeInput.setText(StringIds.client_existing);
                                activity.payTypeInput.setTextColor(Color.parseColor("#009EE0"));
                                activity.markInput.setEnabled(false);
                                activity.paymentMode = 1;
                                activity.paymentBlock.setVisibility(View.GONE);
                            }

                            activity.numberChecked = true;
                            activity.updateSubmitButton();
                            // clearServiceLists also calls onCancel, which empties requestParams.
                            // A pin_code stored by onSelected is put back right after it.
                            String pinCode = activity.requestParams.get("pin_code");
                            activity.clearServiceLists();
                            if (pinCode != null) {
                                activity.requestParams.put("pin_code", pinCode);
                            }
                            // The total is refreshed after the lists are cleared so the summary no
                            // longer counts services from before the check.
                            activity.serviceList.refreshTotal();
                            // The mark from the server is shown when present; otherwise the field
                            // is emptied for manual entry.
                            if (json.has("mark") && !json.getString("mark").equals("null") && !json.getString("mark").equals("")) {
                                activity.markInput.setText(json.getString("mark"));
                            } else {
                                activity.markInput.setText("");
                            }

                            activity.markInput.setVisibility(View.VISIBLE);
                            activity.payTypeInput.setVisibility(View.VISIBLE);
                            // Types are loaded before the services are parsed, because
                            // hasVehicleTypes decides where parseServiceList puts each service.
                            if (json.has("type_list") && !json.getString("type_list").equals("null") && !json.getString("type_list").equals("") && !json.getString("type_list").equals("[]")) {
                                activity.vehicleTypeBlock.setVisibility(View.VISIBLE);
                                activity.vehicleTypeDivider.setVisibility(View.VISIBLE);
                                JSONArray types = new JSONArray(json.getString("type_list"));

                                for(int i = 0; i < types.length(); i++) {
                                    JSONObject typeObj = new JSONObject(types.getString(i));
                                    VehicleType type = new VehicleType();
                                    type.setId(typeObj.getInt("type_id"));
                                    type.setName(typeObj.getString("name"));
                                    activity.vehicleTypes.add(type);
                                }
                            }

                            // The count is taken between the two parses, so only show-list
                            // services start visible; a show list of 3 and a hide list of 2 give
                            // five rows with three visible. With vehicle types both parses fill
                            // showServices and hiddenServices instead, and rows wait for a type to
                            // be chosen.
                            activity.parseServiceList(json, "service_list_show", false);
                            activity.visibleServiceCount = activity.visibleServices.size();
                            activity.parseServiceList(json, "service_list_hide", false);
                            if (!activity.hasVehicleTypes()) {
                                activity.renderServiceList();
                            }

                            // Code 110 shows its message and disables submit in the inactive style
                            // until updateSubmitButton runs again on the next input change.
                            if (json.has("car_error_code") && json.has("car_error_message") && !json.getString("car_error_message").equals("") && json.getInt("car_error_code") == 110) {
                                activity.showMessageDialog(json.getString("car_error_message"));
                                activity.submitButton.setEnabled(false);
                                activity.submitButton.setBackgroundResource(DrawableIds.button_inactive_background);
                                activity.submitButton.setTextColor(Color.parseColor("#99A7B4"));
                            }

                            if (!restricted && activity.hasVehicleTypes()) {
                                activity.showVehicleTypePicker();
                            }
                        }
                    } else if (json.has("message")) {
                        activity.resetForm();
                        activity.errorText.setText(json.getString("message"));
                        activity.errorText.setVisibility(View.VISIBLE);
                        activity.hideDialogIfShown();
                    } else {
                        activity.hideDialogIfShown();
                        activity.resetForm();
                    }
                } catch (JSONException e) {
                }
            }

        }
    }

    /**
     * Loads the default form data: busy places and the default service lists. It then optionally
     * fills the plate from intent extras and checks that car.
     */
    static class LoadServicesTask extends CreateFormTask<AddCarOtherServicesController> {
        public LoadServicesTask(AddCarOtherServicesController activity) {
            super(activity);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(AddCarOtherServicesController activity, String body) {
            // The base task's completion step runs first; the progress indicator is dismissed only
            // when a body arrived.
            super.onFormCreated(activity, body);

            if (body != null) {
                activity.dismissProgress();

                try {
                    JSONObject response = new JSONObject(body);
                    if (response.getInt("error") == 0) {
                        JSONObject result = new JSONObject(response.getString("result"));
                        if (result.has("places")) {
                            JSONObject place = new JSONObject(result.getString("places"));
                            if (place.has("busy")) {
                                int busyCount = place.getInt("busy");
                                // The busy count is shown through the plural helper, for example a
                                // count of 3 formatted with the plural form for 3.
                                activity.busyPlacesText.setText(activity.getString(StringIds.busy_places, activity.formatServiceCount(busyCount)));
                                activity.busyPlacesText.setVisibility(View.VISIBLE);
                            } else {
                                activity.busyPlacesText.setVisibility(View.GONE);
                            }
                        }

                        // The default visible count is taken between the two parses, so hide-list
                        // services start collapsed.
                        activity.parseServiceList(result, "service_list_show", true);
                        activity.defaultServiceCount = activity.defaultServices.size();
                        activity.parseServiceList(result, "service_list_hide", true);
                        // A number extra with a region extra fills the region first. Without a
                        // region extra the plate switches to the type without one. The number is
                        // then set and the car is checked at once.
                        if (activity.getIntent().hasExtra("number")) {
                            if (activity.getIntent().hasExtra("region")) {
                                activity.regionInput.setText(activity.getIntent().getStringExtra("region"));
                            } else {
                                activity.switchPlateType(1);
                            }

                            activity.numberInput.setText(activity.getIntent().getStringExtra("number"));
                            activity.requestCarInfo();
                        }
                    } else {
                        // Any nonzero error or unreadable body hides the busy places line and
                        // leaves the default lists as they are.
                        activity.busyPlacesText.setVisibility(View.GONE);
                    }
                } catch (JSONException ex) {
                    activity.busyPlacesText.setVisibility(View.GONE);
                }

            }
        }
    }
}
