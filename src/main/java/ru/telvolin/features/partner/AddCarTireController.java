/*
 * Runs a partner screen that registers a tire-service order for one car. The user enters a plate
 * number, the server reports what the car may receive, and the screen then collects services and
 * either passes them on or submits them. onCreate binds the views and starts ServiceListTask,
 * which fills the box chips, the cars-in-work list and screen-local service and radius buffers.
 * CarInfoTask sends the plate and box gathered by fillRequestParams and rebuilds the shared
 * TireService from the reply. That one TireService object holds all session state, is replaced by
 * resetSession on every plate edit, and is passed to WheelSelectionController under the
 * tireServiceSave extra, the same key onCreate reads to restore a session. CreateServiceTask posts
 * the finished multipart order, and SetCheckingDateTask marks the start or stop of work on a car.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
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
import app.purchase.ItemCallback;
import app.purchase.PlateInputFragment;
import app.purchase.VehicleTypeFragment;
import app.purchase.VehicleTypeListener;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import ru.telvolin.features.data.model.Car;
import ru.telvolin.features.data.model.Radius;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.ServicePrice;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.TireJson;
import ru.telvolin.features.data.model.TireService;
import ru.telvolin.features.data.model.Truck;
import ru.telvolin.features.data.model.VehicleType;

import summary.ServiceSummary;

/**
 * Single activity for the screen. It is also the ItemCallback that gets the pin code or a cancel
 * from PlateInputFragment, the VehicleTypeListener for VehicleTypeFragment, and the
 * pull-to-refresh listener. The static inner tasks reach straight into its package-private fields,
 * such as tireService, errorText and the buttons, so renaming or hiding those fields affects them.
 */
public class AddCarTireController extends ProgressActivity implements TextView.OnEditorActionListener, SwipeRefreshLayout.OnRefreshListener, ItemCallback, VehicleTypeListener {
    LinearLayout  buttonRow, selectionLayout, carInWorkLayout, selectedBoxLayout,
            boxLayout, servicesLayout, totalLayout, typeOptionLeft, typeOptionRight, carDetailsLayout,
            radiusLayout, numberLayout, pinLayout, boxSection;
    EditText markInput, hintText, commentInput, numberInput, regionInput;
    TextView numberTypeOne, numberTypeTwo, tabFirst, tabSecond,
            tabThird, errorText, totalText, selectedBoxText, statusText,  nextStepButton,
            busyPlacesText, typeLabelLeft, typeLabelRight, errorMessageText, typeNameText;
    ImageView typeIconRight, typeImage, carImage, resetButton;
    ShapeableImageView  typeCard;
    FlexboxLayout radiusFlexLeft, radiusFlexRight, boxFlexbox;
    SwipeRefreshLayout refreshLayout;
    Toolbar toolbar;
    View boxDivider;
    MenuController menuController;
    /**
     * buttonExpanded picks the continue button's mode: false means a press validates and checks
     * the plate, true means the order form is open and a press submits it. restoringCar is raised
     * only by populateCar. While it is set, selectPlateFormat re-applies the format even if
     * unchanged and writes back the stored number and region, and both text watchers return early.
     */
    boolean buttonExpanded = false, restoringCar = false;
    /**
     * Screen-local buffers filled by ServiceListTask. They are copied into the session only when
     * continue is pressed with an empty plate number, which opens the new-client form without a
     * server check. selectedRadius is the entry whose default flag was 1, or null.
     */
    List<Service> serviceList = new ArrayList<>();
    List<Radius> radiusList = new ArrayList<>();
    Radius selectedRadius;
    /**
     * Session state read and written by every method and task. resetSession replaces it with a new
     * object, and a restored launch takes it from the tireServiceSave extra, so code must re-read
     * the field rather than hold an old reference.
     */
    TireService tireService;
    /**
     * 10dp and 20dp converted to pixels in onCreate, for example 30 and 60 px at density 3.0. Most
     * paddings and the expanded button width derive from them.
     */
    int smallPadding, largePadding;
    NumericKeyboard gridAdapter;
    ServiceListView serviceAdapter;
    PhotoPicker photoHelper;
    ViewGroup.LayoutParams layoutParams;
    DisplayMetrics displayMetrics;
    /**
     * Form fields for the plate check. fillRequestParams overwrites its five keys before each
     * check. pin_code is added only by onSelected and stays until onCancel clears the map, which
     * resetSession also calls.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    String acceptLanguage;
    /**
     * Width in pixels of one key of the on-screen plate keyboard, computed in onCreate from the
     * screen width.
     */
    int itemWidth;

    /**
     * Created by CarInfoTask when the reply asks for a pin code. It is kept so that a later reply
     * with car_error_code 157 can show its message inside the same dialog.
     */
    public PlateInputFragment pinDialog = null;
    Button continueButton, startButton;

    /**
     * Refreshes the selected box display from the current TireService data.
     * Accessed from the inner CarInfoTask class.
     */
    static void refreshSelectedBox(AddCarTireController activity) {
        activity.showSelectedBox();
    }

    /**
     * Hides the box picker. When a box id other than 0 is current, it shows the selected-box row,
     * taking the name from the tagBoxName tag of the chip whose tagBoxId matches. The lookup scans
     * the chips built by showBoxes, so it depends on those tags. If no chip matches, the row
     * appears with whatever text it held before.
     */
    private void showSelectedBox() {
        boxLayout.setVisibility(View.GONE);
        if (tireService.getCurrentBoxId() != 0) {
            selectedBoxLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < boxFlexbox.getChildCount(); i++) {
                TextView boxView = (TextView) boxFlexbox.getChildAt(i);
                int boxId = (int) boxView.getTag(StringIds.tagBoxId);
                if (boxId == tireService.getCurrentBoxId()) {
                    selectedBoxText.setText((String) boxView.getTag(StringIds.tagBoxName));
                    break;
                }
            }
        }
    }

    /**
     * Pull-to-refresh restarts the whole screen instead of reloading data in place.
     */
    @Override
    public void onRefresh() {
        reloadScreen();
    }

    /**
     * Called by VehicleTypeFragment. It rebuilds the working service list from fullServiceList,
     * keeping only services whose typeId equals the chosen type's id. Chosen tires and the shown
     * summary are cleared because their services may not apply to the new type. Objects.equals
     * keeps a null id from throwing. For example, with fullServiceList entries of typeId 3, 3 and
     * 5, choosing type 3 leaves two services. Radius prices are applied last; CarInfoTask defers
     * that step to here whenever vehicle types exist.
     */
    @Override
    public void onVehicleTypeChosen(VehicleType type) {
        tireService.setVehicleType(type);
        typeNameText.setText(type.getName());
        errorText.setVisibility(View.GONE);
        hideServiceList();

        tireService.getServiceList().clear();
        tireService.getTires().clear();

        for (int i = 0; i < tireService.getFullServiceList().size(); i++) {
            if (java.util.Objects.equals(type.getId(), tireService.getFullServiceList().get(i).getTypeId())) {
                tireService.getServiceList().add(tireService.getFullServiceList().get(i));
            }
        }
        applyServiceFilters();
    }

    /**
     * Starts a fresh instance of this activity with no extras and finishes the current one. All
     * session state, including a restored tireServiceSave, is discarded. Used by pull-to-refresh
     * and after a successful create.
     */
    public void reloadScreen() {
        startActivity(new Intent(this, AddCarTireController.class));
        finish();
    }

    /**
     * Sets the label and width for the current mode. Create mode uses a fixed width of ten
     * largePadding (200dp, e.g. 600 px at density 3.0); check mode wraps its content. Every call
     * re-enables the button and restores the outline look, so CarInfoTask disables and greys the
     * button only after calling this.
     */
    public void updateContinueButton() {
        ViewGroup.LayoutParams params = continueButton.getLayoutParams();
        if (buttonExpanded) {
            continueButton.setText(StringIds.buttonCreate);
            params.width = largePadding * 10;
        } else {
            continueButton.setText(StringIds.buttonCheck);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        continueButton.setEnabled(true);
        continueButton.setBackgroundResource(DrawableIds.buttonOutline);
        continueButton.setTextColor(Color.parseColor("#009EE0"));
        continueButton.setLayoutParams(params);
        continueButton.setPadding(largePadding, 0, largePadding, 0);
    }

    /**
     * Switches between the standard plate layout (0, with a region field) and the foreign one (1,
     * without it). It acts only when the format changes or restoringCar is set. A user-driven
     * switch empties both fields, which fires the text watchers and resets the session; during a
     * restore the saved number and region are written back instead. Any other type value changes
     * no styling but is still stored. restoringCar is cleared on every call, even when nothing
     * changed.
     */
    public void selectPlateFormat(int type) {
        if (tireService.getCar().getTypeNumber() != type || restoringCar) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) numberInput.getLayoutParams();
            layoutParams = numberInput.getLayoutParams();
            if (type == 0) {
                typeLabelLeft.setTextColor(Color.parseColor("#5A5A5A"));
                typeLabelRight.setTextColor(Color.parseColor("#99A7B4"));
                typeCard.setStrokeColorResource(ResourceConstants.plateStroke);
                typeIconRight.setImageResource(DrawableIds.plateTypeIconOff);
                typeImage.setImageResource(DrawableIds.plateImageStandard);
                layoutParams.width = (int) this.getResources().getDimension(DimenIds.plateNumberWidth);
                regionInput.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                typeLabelLeft.setTextColor(Color.parseColor("#99A7B4"));
                typeLabelRight.setTextColor(Color.parseColor("#5A5A5A"));
                typeCard.setStrokeColorResource(android.R.color.transparent);
                typeIconRight.setImageResource(DrawableIds.plateTypeIconOn);
                typeImage.setImageResource(DrawableIds.plateImageForeign);
                layoutParams.width = (int) this.getResources().getDimension(DimenIds.foreignNumberWidth);
                regionInput.setVisibility(View.GONE);
            }
            // lp and layoutParams both come from numberInput.getLayoutParams(). The width set
            // above and this left margin of half smallPadding therefore both reach the params
            // applied below.
            lp.setMargins(smallPadding / 2, 0, 0, 0);
            numberInput.setLayoutParams(layoutParams);
            numberInput.setLayoutParams(lp);
            if (restoringCar) {
                numberInput.setText(tireService.getCar().getNumberCar());
                regionInput.setText(tireService.getCar().getRegion());
            } else {
                numberInput.setText("");
                regionInput.setText("");
            }
            // The new format is stored only after the text has been reset. The numeric keyboard
            // panel is then shown or hidden to match it.
            tireService.getCar().setTypeNumber(type);
            refreshCarNumberFields();
        }
        restoringCar = false;
    }

    /**
     * Called when the pin-code dialog is cancelled, and by resetSession. Clearing the map drops
     * any pin_code, so the next check starts without one.
     */
    @Override
    public void onCancel() {
        requestParams.clear();
    }

    /**
     * Removes the service rows built by serviceAdapter and hides the total. Used whenever chosen
     * tires or services stop being valid.
     */
    public void hideServiceList() {
        totalLayout.setVisibility(View.GONE);
        servicesLayout.removeAllViews();
    }

    /**
     * Marks one of the two payment options and stores it as the car's statusPay. CreateServiceTask
     * sends it as pay_type for new clients (typePartner 0). Padding is set again after each
     * background change, because a background drawable with its own padding replaces the view's
     * padding.
     */
    public void setNumberType(int type) {
        if (type == 0) {
            numberTypeOne.setBackgroundResource(DrawableIds.optionSelected);
        } else {
            numberTypeOne.setBackgroundResource(DrawableIds.optionDefault);
        }
        numberTypeOne.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        if (type == 1) {
            numberTypeTwo.setBackgroundResource(DrawableIds.optionSelected);
        } else {
            numberTypeTwo.setBackgroundResource(DrawableIds.optionDefault);
        }
        numberTypeTwo.setPadding(largePadding, smallPadding, largePadding, smallPadding);
        tireService.getCar().setStatusPay(type);
    }

    /**
     * Highlights the tab for the car type and stores the type in tireService. The mapping is not
     * positional: 0 marks tabFirst, 2 marks tabSecond and 1 marks tabThird. Type 2 later makes
     * CreateServiceTask send vector counts with only spare-tire vectors.
     */
    public void selectCarType(int type, boolean resetServices) {
        if (type == 0) {
            tabFirst.setBackgroundResource(DrawableIds.optionSelected);
        } else {
            tabFirst.setBackgroundResource(DrawableIds.optionDefault);
        }
        // Horizontal padding is 2.5 times and vertical padding 1.5 times smallPadding, e.g. 75 and
        // 45 px when smallPadding is 30 px. The int casts truncate any fraction.
        tabFirst.setPadding((int)(smallPadding * 2.5), (int)(smallPadding * 1.5), (int)(smallPadding * 2.5), (int)(smallPadding * 1.5));

        if (type == 2) {
            tabSecond.setBackgroundResource(DrawableIds.optionSelected);
        } else {
            tabSecond.setBackgroundResource(DrawableIds.optionDefault);
        }
        tabSecond.setPadding((int)(smallPadding * 2.5), (int)(smallPadding * 1.5), (int)(smallPadding * 2.5), (int)(smallPadding * 1.5));

        if (type == 1) {
            tabThird.setBackgroundResource(DrawableIds.optionSelected);
        } else {
            tabThird.setBackgroundResource(DrawableIds.optionDefault);
        }
        tabThird.setPadding((int)(smallPadding * 2.5), (int)(smallPadding * 1.5), (int)(smallPadding * 2.5), (int)(smallPadding * 1.5));

        tireService.setTypeCar(type);
        // Tab taps pass true, because tires and the frontal and back vector lists chosen for one
        // car type do not carry over. populateCar passes false so it can redraw the saved type
        // without losing them.
        if (resetServices) {
            tireService.getTires().clear();
            tireService.getFrontalVectorList().clear();
            tireService.getBackVectorList().clear();
            hideServiceList();
        }
    }

    /**
     * Dismisses the pin dialog only when one exists and is attached, so it can be called after any
     * reply.
     */
    public void dismissPinDialog() {
        if (pinDialog != null && pinDialog.isAdded()) {
            pinDialog.dismiss();
        }
    }

    /**
     * Copies plate, format, box and language into requestParams for CarInfoTask. Each put
     * overwrites the earlier value, so a repeated check sends the current state. box_id is 0 when
     * no box is selected.
     */
    public void fillRequestParams() {
        requestParams.put("car_number", tireService.getCar().getNumberCar());
        requestParams.put("car_region", tireService.getCar().getRegion());
        requestParams.put("car_number_type", String.valueOf(tireService.getCar().getTypeNumber()));
        requestParams.put("box_id", String.valueOf(tireService.getCurrentBoxId()));
        requestParams.put("accept_language", acceptLanguage);
    }

    /**
     * Applies radius-specific prices. This happens only for known clients (typePartner 1) with a
     * non-empty working list and a selected radius. Each service whose radius map has the radius
     * id takes that price; others keep their current price. For example, radius id 5 with a map of
     * {5: 700, 6: 900} sets the price to 700.
     */
    public void applyServiceFilters() {
        if (tireService.getCar().getTypePartner() == 1 && tireService.getServiceList().size() > 0) {
            if (tireService.getRadius() != null) {
                for (Service s : tireService.getServiceList()) {
                    if (s.getRadiusIdAndPrice().containsKey(tireService.getRadius().getId())) {
                        s.setPrice(s.getRadiusIdAndPrice().get(tireService.getRadius().getId()));
                    }
                }
            }
        }
    }

    /**
     * Formats the busy-places count through the plural resource; a null count is treated as 0.
     */
    public String formatBusyCount(Integer count) {
        if (count != null) {
            return getResources().getQuantityString(PluralResources.busyPlaces, count, count);
        }
        return getResources().getQuantityString(PluralResources.busyPlaces, 0, 0);
    }

    /**
     * Groups services across all tires for display. The first pass collects distinct services in a
     * HashSet, so grouping follows Service's equals and hashCode. The second pass adds each tire's
     * service count, and its price times count, to the matching summary. For example, two tires
     * each holding a service with count 1 and price 500 add 2 to its count and 1000 to its total.
     * The list follows HashSet iteration order, not tire order.
     */
    public List<ServiceSummary> buildTireSummaries() {
        Set<Service> allServices = new HashSet<>();
        for (Tire tire : tireService.getTires()) {
            allServices.addAll(tire.getServicePrices());
        }
        List<ServiceSummary> summaries = new ArrayList<>();
        for (Service s : allServices) {
            summaries.add(new ServiceSummary(s));
        }

        for (Tire tire : tireService.getTires()) {
            for (Service s : tire.getServicePrices()) {
                for (ServiceSummary summary : summaries) {
                    if (summary.getService().equals(s)) {
                        summary.setCount(summary.getCount() + s.getCount());
                        summary.setTotal(summary.getTotal() + (s.getPrice() * s.getCount()));
                        break;
                    }
                }
            }
        }
        return summaries;
    }

    /**
     * Builds one vector per spare tire, numbered from 1, with type 3 and one tire each;
     * CreateServiceTask sends these in list_vector. With getCountSpareTire() at 2 the list holds
     * vectors 1 and 2. At 0 or below it is empty.
     */
    public List<Truck> buildVectors() {
        List<Truck> vectors = new ArrayList<>();
        for (int i = 1; i <= tireService.getCountSpareTire(); i++) {
            Truck vector = new Truck();
            vector.setCountTire(1);
            vector.setNumberVector(i);
            vector.setTypeVector(3);
            vectors.add(vector);
        }
        return vectors;
    }

    /**
     * Resets the current wheel-service session, preserving car number and box selection.
     */
    public void resetSession() {
        // Only the plate format, number, region, box list, current box and the
        // serviceRemoveInstallDouble setting carry over. Everything the server reply had set, such
        // as client type, services, tires, vehicle types and checking id, comes from the new
        // TireService. Both text watchers call this on every edit, so any plate change requires a
        // new check.
        TireService fresh = new TireService();
        fresh.getCar().setTypeNumber(tireService.getCar().getTypeNumber());
        fresh.getCar().setNumberCar(tireService.getCar().getNumberCar());
        fresh.getCar().setRegion(tireService.getCar().getRegion());
        fresh.getListBox().addAll(tireService.getListBox());
        fresh.setCurrentBoxId(tireService.getCurrentBoxId());
        fresh.setServiceRemoveInstallDouble(tireService.getServiceRemoveInstallDouble());
        tireService = fresh;

        resetFormFields();
        hideServiceBlock();
        statusText.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        // Clears requestParams, so a pin code from the previous check is not sent again.
        onCancel();
        resetButton.setVisibility(View.GONE);
        typeNameText.setText("");

        // Hides the box section again, since it is shown by showCarInWorkSection only when vehicle
        // types are present.
        if (boxSection.getVisibility() == View.VISIBLE) {
            boxSection.setVisibility(View.GONE);
            boxDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the client form: hint, mark, next-step button, details, comment, services, error
     * message and selected-box row. The box picker reappears only when it holds more than one
     * chip, because showBoxes selects a single box automatically.
     */
    public void resetFormFields() {
        hintText.setVisibility(View.GONE);
        hintText.setText("");
        markInput.setVisibility(View.GONE);
        markInput.setText("");
        nextStepButton.setVisibility(View.GONE);
        carDetailsLayout.setVisibility(View.GONE);
        commentInput.setText("");
        hideServiceList();
        errorMessageText.setVisibility(View.GONE);
        selectedBoxLayout.setVisibility(View.GONE);
        if (boxFlexbox.getChildCount() > 1) {
            boxLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the payment and car-type selectors; populateCar shows them only for new clients.
     */
    public void hideServiceBlock() {
        selectionLayout.setVisibility(View.GONE);
        buttonRow.setVisibility(View.GONE);
    }

    /**
     * True when the last check returned a type list. It decides whether per-type services go to
     * fullServiceList, whether a vehicle type must be chosen before moving on, and whether the
     * type dialog opens.
     */
    public boolean hasVehicleTypes() {
        return tireService.getVehicleTypeList().size() > 0;
    }

    /**
     * Starts the service-list request, then applies the foreign-country rules. onCreate calls this
     * last, after pinLayout has been found.
     */
    public void loadInitialData() {
        new ServiceListTask(this).start(acceptLanguage);
        handleNonRussianCountry();
    }

    /**
     * Rebuilds the whole form from tireService. restoringCar is set first, so selectPlateFormat
     * restores the stored number and region without triggering resets. typePartner decides the
     * layout. 2 hides the client form. 1 shows it with a blue known-client hint and a locked mark
     * field. Any other value shows it with an orange new-client hint and an editable mark, and
     * only 0 also opens the payment and car-type selectors.
     */
    public void populateCar() {
        Car car = tireService.getCar();
        restoringCar = true;
        selectPlateFormat(car.getTypeNumber());

        if (tireService.getListBox().size() > 0) {
            showBoxes(tireService.getListBox());
        }

        if (car.getTypePartner() == 2) {
            resetFormFields();
            buttonExpanded = false;
        } else {
            buttonExpanded = true;
            if (car.getTypePartner() == 1) {
                hintText.setText(StringIds.hintKnownClient);
                hintText.setTextColor(Color.parseColor("#009EE0"));
                markInput.setEnabled(false);
            } else {
                hintText.setText(StringIds.hintNewClient);
                hintText.setTextColor(Color.parseColor("#FF9517"));
                markInput.setEnabled(true);
            }
            hintText.setVisibility(View.VISIBLE);
            markInput.setText(car.getMark());
            markInput.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.VISIBLE);
            carDetailsLayout.setVisibility(View.VISIBLE);
            commentInput.setText(car.getComment());

            if (tireService.getVehicleType() != null) {
                typeNameText.setText(tireService.getVehicleType().getName());
            }

            // When the session already holds tires, for example restored from tireServiceSave,
            // their services are listed as rows with totals and the grand total is shown.
            if (tireService.getTires().size() > 0) {
                List<ServiceSummary> summaries = buildTireSummaries();
                for (ServiceSummary summary : summaries) {
                    serviceAdapter.addRowWithTotal(summary.getService().getDescription(), summary.getCount(), summary.getTotal());
                }
                showTotalPrice(summaries);
            }
            showSelectedBox();
        }

        // Types 1 and 2 never see the payment and car-type selectors. For type 0 the selectors
        // show the stored values, and selectCarType gets false so stored tires survive.
        if (car.getTypePartner() == 2 || car.getTypePartner() == 1) {
            hideServiceBlock();
        } else if (car.getTypePartner() == 0) {
            setNumberType(car.getStatusPay());
            selectionLayout.setVisibility(View.VISIBLE);
            selectCarType(tireService.getTypeCar(), false);
            buttonRow.setVisibility(View.VISIBLE);
        }

        // The clear icon and the continue button are refreshed last, after all fields and
        // buttonExpanded are set.
        updateCarImage();
        updateContinueButton();
    }

    /**
     * Rebuilds the box chips from the list. Each chip keeps the box id and name as tags, which the
     * click handler and showSelectedBox rely on; the continue handler only checks how many chips
     * exist. The chip matching the current box id starts highlighted.
     */
    public void showBoxes(List<AddCarWashController.Box> boxes) {
        boxFlexbox.removeAllViews();
        for (int i = 0; i < boxes.size(); i++) {
            AddCarWashController.Box box = boxes.get(i);
            TextView boxView = new TextView(this);
            boxView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            boxView.setTextColor(Color.parseColor("#009EE0"));
            if (tireService.getCurrentBoxId() == box.id) {
                boxView.setBackgroundResource(DrawableIds.boxSelected);
            } else {
                boxView.setBackgroundResource(DrawableIds.optionDefault);
            }
            boxView.setText(box.name);
            boxView.setGravity(Gravity.CENTER);
            boxView.setTag(StringIds.tagBoxId, box.id);
            boxView.setTag(StringIds.tagBoxName, box.name);
            boxView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
            boxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected chip again clears the choice to 0. Tapping another chip
                    // resets every chip to the default look and highlights only the tapped one.
                    // Padding is set after each background change because the drawable can replace
                    // it.
                    if (tireService.getCurrentBoxId() != 0 && (int) boxView.getTag(StringIds.tagBoxId) == tireService.getCurrentBoxId()) {
                        tireService.setCurrentBoxId(0);
                        boxView.setBackgroundResource(DrawableIds.optionDefault);
                    } else {
                        tireService.setCurrentBoxId((int) boxView.getTag(StringIds.tagBoxId));
                        for (int j = 0; j < boxFlexbox.getChildCount(); j++) {
                            TextView child = (TextView) boxFlexbox.getChildAt(j);
                            child.setBackgroundResource(DrawableIds.optionDefault);
                            child.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                        }
                        boxView.setBackgroundResource(DrawableIds.boxSelected);
                    }
                    boxView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                }
            });
            boxFlexbox.addView(boxView);
        }
        // The picker is made visible here only for typePartner 2 with several boxes. A single box
        // is selected automatically, so a one-box partner never has to pick.
        if (boxes.size() > 1 && tireService.getCar().getTypePartner() == 2) {
            boxLayout.setVisibility(View.VISIBLE);
        } else if (boxes.size() == 1) {
            tireService.setCurrentBoxId(boxes.get(0).id);
        }
    }

    /**
     * Gets the pin code from PlateInputFragment, stores it in the session and in requestParams,
     * and repeats the check. fillRequestParams leaves pin_code in place, so the retry carries it.
     */
    @Override
    public void onSelected(String pinCode) {
        tireService.setPinCode(pinCode);
        requestParams.put("pin_code", tireService.getPinCode());
        submitCarCheck();
    }

    /**
     * When MenuController.country is not RU, the pin field is hidden, the foreign plate format is
     * forced and ApiConfig applies its country settings. selectPlateFormat(1) does nothing if the
     * car already uses format 1.
     */
    public void handleNonRussianCountry() {
        if (!"RU".equals(MenuController.country)) {
            pinLayout.setVisibility(View.GONE);
            selectPlateFormat(1);
            ApiConfig.applyForeignCountry(this);
        }
    }

    /**
     * Parses radius options from JSON. If local=true, stores to screen-local radiusList;
     * otherwise stores to tireService.
     */
    public void parseRadiusList(JSONObject jsonObject, boolean local) throws JSONException {
        // The value is read as a string, so an empty array written as [] is skipped. Each element
        // is parsed as its own JSON object. id and name are required, so a missing key throws
        // JSONException to the caller.
        if (jsonObject.has("service_sub_types") && !jsonObject.getString("service_sub_types").equals("[]")) {
            JSONArray array = new JSONArray(jsonObject.getString("service_sub_types"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = new JSONObject(array.getString(i));
                Radius radius = new Radius();
                radius.setId(item.getInt("id"));
                radius.setName(item.getString("name"));
                if (local) {
                    radiusList.add(radius);
                } else {
                    tireService.getRadiusList().add(radius);
                }
                // When several entries have default set to 1, the last one becomes the selection.
                if (item.has("default") && item.getInt("default") == 1) {
                    if (local) selectedRadius = radius;
                    else tireService.setRadius(radius);
                }
            }
        }
    }

    /**
     * Parses service list from JSON. Plain services go into the screen-local serviceList
     * when local=true, otherwise into tireService; per-type services always go into tireService.
     */
    public void parseServiceList(JSONObject jsonObject, boolean local) throws JSONException {
        // Items without a usable name are skipped. Items without a list_type become one Service
        // with the item's own price and limit. Items with a list_type become one Service per type
        // entry, each with that entry's typeId, its limit and a map from radius sub_type_id to
        // price.
        if (jsonObject.has("service_list") && !jsonObject.getString("service_list").equals("[]")) {
            JSONArray array = new JSONArray(jsonObject.getString("service_list"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The name check also rejects the text null, which getString returns for a JSON
                // null value.
                if (!item.has("name") || item.getString("name") == null || item.getString("name").equals("null") || item.getString("name").equals("")) {
                    continue;
                }
                if (!item.has("list_type") || item.getString("list_type") == null ||
                        item.getString("list_type").equals("null") ||
                        item.getString("list_type").equals("") ||
                        item.getString("list_type").equals("[]")) {
                    Service service = new Service();
                    service.setDescription(item.getString("name"));
                    service.setId(item.getInt("id"));
                    service.setIsFixed(item.getInt("is_fixed"));
                    if (item.has("price")) {
                        service.setPrice(item.getInt("price"));
                    }
                    if (item.has("require_photo")) {
                        service.setRequirePhoto(item.getInt("require_photo"));
                    }
                    if (item.has("multiplicity")) {
                        service.setMultiplicity(item.getInt("multiplicity"));
                    }
                    // limit is set only when it holds text other than empty or null; otherwise the
                    // Service keeps its default.
                    if (item.has("limit") && item.getString("limit") != null && !item.getString("limit").equals("null") && !item.getString("limit").equals("")) {
                        service.setLimit(item.getInt("limit"));
                    }
                    if (local) {
                        serviceList.add(service);
                    } else {
                        tireService.getServiceList().add(service);
                    }
                } else {
                    JSONArray typeList = new JSONArray(item.getString("list_type"));
                    if (typeList.length() > 0) {
                        for (int j = 0; j < typeList.length(); j++) {
                            Service service = new Service();
                            service.setDescription(item.getString("name"));
                            service.setId(item.getInt("id"));
                            if (item.has("multiplicity")) {
                                service.setMultiplicity(item.getInt("multiplicity"));
                            }
                            if (item.has("require_photo")) {
                                service.setRequirePhoto(item.getInt("require_photo"));
                            }
                            service.setIsFixed(item.getInt("is_fixed"));
                            JSONObject subItem = typeList.getJSONObject(j);
                            service.setTypeId(subItem.getInt("type_id"));
                            service.setLimit(subItem.getInt("limit"));
                            // Price pairs lacking sub_type_id or price are ignored, so a service
                            // can end up with an empty radius map. applyServiceFilters then leaves
                            // its price unchanged.
                            JSONArray priceList = new JSONArray(subItem.getString("list_price"));
                            for (int k = 0; k < priceList.length(); k++) {
                                JSONObject priceItem = priceList.getJSONObject(k);
                                if (priceItem.has("sub_type_id") && priceItem.has("price")) {
                                    service.getRadiusIdAndPrice().put(priceItem.getInt("sub_type_id"), priceItem.getInt("price"));
                                }
                            }
                            // With vehicle types present, per-type services wait in
                            // fullServiceList until onVehicleTypeChosen copies the matching ones;
                            // otherwise they go straight to the working list. The test runs per
                            // item, so CarInfoTask fills the type list before calling this method.
                            if (hasVehicleTypes()) {
                                tireService.getFullServiceList().add(service);
                            } else {
                                tireService.getServiceList().add(service);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes requestParams from the session and sends them through CarInfoTask, whose reply
     * rebuilds the form.
     */
    public void submitCarCheck() {
        fillRequestParams();
        new CarInfoTask(this).start(requestParams);
    }

    /**
     * The numeric keyboard panel is shown only for the standard plate format (0).
     */
    public void refreshCarNumberFields() {
        gridAdapter.setPanelVisible(tireService.getCar().getTypeNumber() == 0);
    }

    /**
     * 0 shows the message in success colors and 1 in error colors. Any other value keeps the
     * previous background and color but still shows the text.
     */
    public void showStatusMessage(int statusType, String message) {
        if (statusType == 0) {
            statusText.setBackgroundResource(DrawableIds.statusSuccess);
            statusText.setTextColor(Color.parseColor("#098F67"));
        } else if (statusType == 1) {
            statusText.setBackgroundResource(DrawableIds.statusError);
            statusText.setTextColor(Color.parseColor("#F31010"));
        }
        statusText.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the active clear icon when either the number or the region has text. Both values must
     * be non-null here.
     */
    public void updateCarImage() {
        if (tireService.getCar().getNumberCar().length() > 0 || tireService.getCar().getRegion().length() > 0) {
            carImage.setImageResource(DrawableIds.clearActive);
        } else {
            carImage.setImageResource(DrawableIds.clearInactive);
        }
    }

    /**
     * Shows the access lists from the check. Each null builder leaves its section hidden, and
     * isExternal adds the external label. The dialog cannot be cancelled, so the close button is
     * the only way out. Closing it opens the vehicle type dialog when types exist; CarInfoTask
     * skips its own type dialog in that case, so the type dialog opens only once.
     */
    public void showServiceDialog(StringBuilder allowedServices, StringBuilder limitedServices, StringBuilder deniedServices, boolean isExternal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(LayoutIds.dialogServiceAccess, null);
        builder.setCancelable(false);
        TextView closeButton = view.findViewById(ViewIds.closeButton);

        TextView allowLabel = view.findViewById(ViewIds.allowLabel);
        TextView allowItems = view.findViewById(ViewIds.allowItems);
        if (allowedServices != null) {
            allowLabel.setVisibility(View.VISIBLE);
            allowItems.setVisibility(View.VISIBLE);
            allowItems.setText(allowedServices.toString());
        }

        TextView limitLabel = view.findViewById(ViewIds.limitLabel);
        TextView limitItems = view.findViewById(ViewIds.limitItems);
        if (limitedServices != null) {
            limitLabel.setVisibility(View.VISIBLE);
            limitItems.setVisibility(View.VISIBLE);
            limitItems.setText(limitedServices.toString());
        }

        TextView denyLabel = view.findViewById(ViewIds.denyLabel);
        TextView denyItems = view.findViewById(ViewIds.denyItems);
        if (deniedServices != null) {
            denyLabel.setVisibility(View.VISIBLE);
            denyItems.setVisibility(View.VISIBLE);
            denyItems.setText(deniedServices.toString());
        }

        TextView externalLabel = view.findViewById(ViewIds.externalLabel);
        View externalDivider = view.findViewById(ViewIds.externalDivider);
        if (isExternal) {
            externalLabel.setVisibility(View.VISIBLE);
            externalDivider.setVisibility(View.VISIBLE);
        }

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (hasVehicleTypes()) {
                    showVehicleTypeDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Plain message dialog; unlike the access dialog it can be cancelled.
     */
    public void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(LayoutIds.dialogMessage, null);
        TextView closeButton = view.findViewById(ViewIds.closeButton);
        TextView messageText = view.findViewById(ViewIds.messageText);
        messageText.setText(message);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The order of steps matters here. tireService must exist before the views use it, user info
     * must be loaded before the userId check, and every view must be bound before populateCar runs
     * at the end of the signed-in branch. Users without a positive userId are sent to the auth
     * screen and the rest is skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAddCarTire);
        menuController = new MenuController();
        displayMetrics = getResources().getDisplayMetrics();
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        // Language code sent as Accept-Language by every request task on this screen.
        acceptLanguage = new LanguageStore(getSharedPreferences("LanguageInfo", MODE_PRIVATE)).getLanguage2().getNetworkLocale();
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarTireController.this.onBackPressed();
            }
        });
        // Notification permission is requested only from API 33, where POST_NOTIFICATIONS is a
        // runtime permission, and only when ApiConfig says it is needed.
        if (Build.VERSION.SDK_INT >= 33 && ApiConfig.needsNotificationPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
        boxSection = findViewById(ViewIds.boxSection);
        boxDivider = findViewById(ViewIds.boxDivider);
        typeNameText = findViewById(ViewIds.typeNameText);
        typeNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCarTireController.this.showVehicleTypeDialog();
            }
        });

        // A session passed in through the tireServiceSave extra is reused as is. If it holds
        // vehicle types, the box section is shown, as a check that returned types would have done.
        if (getIntent().hasExtra("tireServiceSave")) {
            tireService = (TireService) getIntent().getSerializableExtra("tireServiceSave");
            if (hasVehicleTypes()) {
                showCarInWorkSection();
            }
        } else {
            tireService = new TireService();
        }

        smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);
        largePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, displayMetrics);
        // Six keys per row after three smallPadding gaps. For example, a 1080 px wide screen with
        // smallPadding of 30 px gives (1080 - 90) / 6 = 165 px per key.
        itemWidth = (displayMetrics.widthPixels - (smallPadding * 3)) / 6;
        MenuController.loadUserInfo(this);

        // A country passed by the caller replaces the stored one and is saved before
        // handleNonRussianCountry reads it.
        if (getIntent().hasExtra("country")) {
            MenuController.country = String.valueOf(getIntent().getStringExtra("country"));
            MenuController.saveUserInfo(this);
        }

        if (MenuController.userId > 0) {
            refreshLayout = findViewById(ViewIds.refreshLayout);
            refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
            refreshLayout.setOnRefreshListener(this);

            busyPlacesText = findViewById(ViewIds.busyPlacesText);
            busyPlacesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCarTireController.this, BusyPartnerController.class);
                    AddCarTireController.this.startActivity(intent);
                }
            });

            nextStepButton = findViewById(ViewIds.nextStepButton);
            nextStepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving on to wheel selection requires a vehicle type when the check returned
                    // types. The comment and mark are copied into the session first, because the
                    // next screen receives tireService as the tireServiceSave extra and this one
                    // finishes.
                    if (hasVehicleTypes() && tireService.getVehicleType() == null) {
                        errorText.setText(StringIds.errorVehicleType);
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        tireService.getCar().setComment(commentInput.getText().toString());
                        tireService.getCar().setMark(markInput.getText().toString());
                        Intent intent = new Intent(AddCarTireController.this, WheelSelectionController.class);
                        intent.putExtra("tireServiceSave", tireService);
                        AddCarTireController.this.startActivity(intent);
                        AddCarTireController.this.finish();
                    }
                }
            });

            typeImage = findViewById(ViewIds.typeImage);
            numberLayout = findViewById(ViewIds.numberLayout);
            numberInput = findViewById(ViewIds.numberInput);
            numberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // populateCar writes the stored number back while restoringCar is set;
                    // returning here keeps that write from resetting the session.
                    if (restoringCar) {
                        return;
                    }
                    // Any edit returns the continue button to check mode.
                    buttonExpanded = false;
                    updateContinueButton();
                    // Foreign plates are stored as typed. Standard plates move focus to the region
                    // field at six characters and are cut to six. A seventh typed character is
                    // dropped, and the setText below fires this watcher again with the
                    // six-character text.
                    if (tireService.getCar().getTypeNumber() != 0) {
                        tireService.getCar().setNumberCar(numberInput.getText().toString());
                    } else {
                        if (numberInput.getText().length() == 6) {
                            regionInput.requestFocus();
                        }
                        if (numberInput.getText().length() > 6) {
                            tireService.getCar().setNumberCar(numberInput.getText().toString().substring(0, 6));
                            numberInput.setText(tireService.getCar().getNumberCar());
                        } else {
                            tireService.getCar().setNumberCar(numberInput.getText().toString());
                        }
                    }
                    // resetSession runs on every edit, so a changed plate always needs a new
                    // server check before the order form returns.
                    updateCarImage();
                    resetSession();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            regionInput = findViewById(ViewIds.regionInput);
            regionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (restoringCar) {
                        return;
                    }
                    buttonExpanded = false;
                    updateContinueButton();
                    // The region is capped at three characters the same way, and the watcher runs
                    // once more with the shortened text.
                    if (regionInput.getText().length() > 3) {
                        tireService.getCar().setRegion(String.valueOf(s).substring(0, 3));
                        regionInput.setText(tireService.getCar().getRegion());
                    } else {
                        tireService.getCar().setRegion(String.valueOf(s));
                    }
                    updateCarImage();
                    resetSession();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            carImage = findViewById(ViewIds.carImage);
            // Clearing both fields fires the two watchers and so resets the session. Focus then
            // moves to the number layout and the keyboard closes.
            carImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberInput.setText("");
                    regionInput.setText("");
                    numberLayout.requestFocus();
                    ApiConfig.hideKeyboard(AddCarTireController.this);
                }
            });
            markInput = findViewById(ViewIds.markInput);
            hintText = findViewById(ViewIds.hintText);
            selectionLayout = findViewById(ViewIds.selectionLayout);
            numberTypeTwo = findViewById(ViewIds.numberTypeTwo);
            // Payment option buttons: numberTypeOne stores statusPay 0 and numberTypeTwo stores 1.
            numberTypeTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumberType(1);
                }
            });
            numberTypeOne = findViewById(ViewIds.numberTypeOne);
            numberTypeOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNumberType(0);
                }
            });
            buttonRow = findViewById(ViewIds.buttonRow);
            tabThird = findViewById(ViewIds.tabThird);
            tabFirst = findViewById(ViewIds.tabFirst);
            tabSecond = findViewById(ViewIds.tabSecond);
            // Car-type tabs pass true, so chosen tires and vectors are cleared when the type
            // changes.
            tabThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCarTireController.this.selectCarType(1, true);
                }
            });
            tabFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCarTireController.this.selectCarType(0, true);
                }
            });
            tabSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCarTireController.this.selectCarType(2, true);
                }
            });

            errorText = findViewById(ViewIds.errorText);
            startButton = (Button) findViewById(ViewIds.startButton);
            // Shown instead of continue when a check sets show_start_button. It requires a vehicle
            // type when types exist, then marks the work start for the session's checking id.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasVehicleTypes() && tireService.getVehicleType() == null) {
                        errorText.setText(StringIds.errorVehicleType);
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        new SetCheckingDateTask(AddCarTireController.this, tireService.getCarCheckingId(), "startDatetime").start(acceptLanguage);
                    }
                }
            });
            continueButton = findViewById(ViewIds.continueButton);
            // The same button has two roles, chosen by buttonExpanded. In create mode it needs at
            // least one service row and either a plate number or a mark before CreateServiceTask
            // runs. In check mode the branches are tried in order: an empty number opens the
            // new-client form from the local buffers without a check; a standard plate needs at
            // least four number and two region characters; a box is required when boxes exist;
            // otherwise the plate is checked.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorText.setVisibility(View.GONE);
                    if (buttonExpanded) {
                        if (servicesLayout.getChildCount() == 0) {
                            errorText.setText(StringIds.errorNoServices);
                            errorText.setVisibility(View.VISIBLE);
                        } else if (tireService.getCar().getNumberCar().length() == 0 && markInput.getText().length() == 0) {
                            errorText.setText(StringIds.errorNoNumberOrMark);
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            new CreateServiceTask(AddCarTireController.this).start(acceptLanguage);
                        }
                    } else if (tireService.getCar().getNumberCar().length() == 0) {
                        // Setting typePartner to 0 and copying in the buffers filled by
                        // ServiceListTask lets populateCar open the new-client form without
                        // contacting the server.
                        tireService.getCar().setTypePartner(0);
                        tireService.setServiceList(serviceList);
                        tireService.setRadiusList(radiusList);
                        tireService.setRadius(selectedRadius);
                        populateCar();
                    } else if (tireService.getCar().getTypeNumber() == 0 && (tireService.getCar().getNumberCar().length() < 4 || tireService.getCar().getRegion().length() < 2)) {
                        // For example, a three-character number fails here even with a full
                        // region.
                        errorText.setText(StringIds.errorInvalidNumber);
                        errorText.setVisibility(View.VISIBLE);
                    } else if (boxFlexbox.getChildCount() > 0 && tireService.getCurrentBoxId() == 0) {
                        // boxFlexbox has children only after ServiceListTask returned a box list.
                        // Box id 0 means none is chosen.
                        errorText.setText(StringIds.errorNoBox);
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        submitCarCheck();
                    }
                    // Whatever the outcome, the keyboard is closed if it is open for the number
                    // field.
                    if (ApiConfig.isKeyboardOpen(AddCarTireController.this, numberInput)) {
                        ApiConfig.hideKeyboard(AddCarTireController.this);
                    }
                }
            });
            resetButton = findViewById(ViewIds.resetButton);
            // Shown only when the last check reported an external service. It drops the
            // reply-derived state and checks the same plate again.
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCarTireController.this.resetSession();
                    AddCarTireController.this.submitCarCheck();
                }
            });
            carDetailsLayout = findViewById(ViewIds.carDetailsLayout);
            commentInput = findViewById(ViewIds.commentInput);
            servicesLayout = findViewById(ViewIds.servicesLayout);
            totalText = findViewById(ViewIds.totalText);
            totalLayout = findViewById(ViewIds.totalLayout);
            // On this screen ServiceListView only adds rows to servicesLayout and keeps the total
            // line; getServices is overridden to return null.
            serviceAdapter = new ServiceListView(AddCarTireController.this, null, servicesLayout, totalText, totalLayout) {
                @Override
                public List<Service> getServices() {
                    return null;
                }
            };
            // The picker callbacks do nothing on this screen. The helper is kept for attachPhoto,
            // which CreateServiceTask uses to add tire photos to the upload.
            photoHelper = new PhotoPicker(AddCarTireController.this) {
                @Override
                public void onPhotosPicked(Uri... photoUris) throws IOException, NullPointerException {
                }

                @Override
                public void onPhotoPathReceived(String photoPath) {
                }
            };
            errorMessageText = findViewById(ViewIds.errorMessageText);
            radiusLayout = findViewById(ViewIds.radiusLayout);
            radiusFlexLeft = findViewById(ViewIds.radiusFlexLeft);
            radiusFlexRight = findViewById(ViewIds.radiusFlexRight);
            gridAdapter = new NumericKeyboard(this, numberInput, regionInput, radiusLayout);
            // Builds getKeyLabels().length + 1 keys. Indexes 0 to 11 go to the left flexbox and
            // the rest to the right, so 24 keys split 12 and 12.
            for (int i = 0; i < ApiConfig.getKeyLabels().length + 1; i++) {
                if (i < 12) {
                    radiusFlexLeft.addView(gridAdapter.createKeyView(i, itemWidth));
                } else {
                    radiusFlexRight.addView(gridAdapter.createKeyView(i, itemWidth));
                }
            }
            carInWorkLayout = findViewById(ViewIds.carInWorkLayout);
            typeLabelLeft = findViewById(ViewIds.typeLabelLeft);
            typeOptionLeft = findViewById(ViewIds.typeOptionLeft);
            typeLabelRight = findViewById(ViewIds.typeLabelRight);
            typeOptionRight = findViewById(ViewIds.typeOptionRight);
            typeIconRight = findViewById(ViewIds.typeIconRight);
            typeCard = findViewById(ViewIds.typeCard);
            typeOptionLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlateFormat(0);
                }
            });
            typeOptionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPlateFormat(1);
                }
            });
            statusText = findViewById(ViewIds.statusText);
            boxLayout = findViewById(ViewIds.boxLayout);
            boxFlexbox = findViewById(ViewIds.boxFlexbox);
            selectedBoxLayout = findViewById(ViewIds.selectedBoxLayout);
            selectedBoxText = findViewById(ViewIds.boxName);
            // All views are bound by this point. This draws the form from a new or restored
            // session before any server data arrives.
            populateCar();
        } else {
            // Without a signed-in user, the screen opens auth and finishes. The return skips
            // pinLayout and loadInitialData.
            startActivity(new AuthScreen().createIntent(this));
            finish();
            return;
        }
        // pinLayout is bound here, outside the signed-in branch, just before
        // handleNonRussianCountry may hide it.
        pinLayout = findViewById(ViewIds.pinLayout);
        loadInitialData();
    }

    /**
     * Handles only the Done action: it closes the keyboard and consumes the event. Other actions
     * return false so default handling continues.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        ApiConfig.hideKeyboard(this);
        return true;
    }

    /**
     * Opens the type picker with the current list and selection; the choice comes back through
     * onVehicleTypeChosen.
     */
    public void showVehicleTypeDialog() {
        VehicleTypeFragment dialog = new VehicleTypeFragment();
        dialog.setVehicleTypes(tireService.getVehicleTypeList());
        dialog.setSelectedType(tireService.getVehicleType());
        dialog.show(getSupportFragmentManager(), "dialogModal");
    }

    /**
     * Sums the summary totals into the total line; for example, totals of 1000 and 300 show 1300.
     */
    @SuppressLint("SetTextI18n")
    public void showTotalPrice(List<ServiceSummary> summaries) {
        int total = 0;
        for (ServiceSummary summary : summaries) {
            total += summary.getTotal();
        }
        totalText.setText(getString(StringIds.totalPrice, String.valueOf(total)));
        totalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the box section and its divider. Called when a check returns vehicle types or a
     * restored session holds them; resetSession hides them again.
     */
    public void showCarInWorkSection() {
        boxSection.setVisibility(View.VISIBLE);
        boxDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the start or stop of work for one car checking id; the action is sent as the type
     * field. The completion handler treats startDatetime as a start and any other value as a stop.
     * Both timeouts are 120 seconds.
     */
    private static class SetCheckingDateTask extends LoadTask<String, Void, String, AddCarTireController> {
        OkHttpClient httpClient;
        private final int checkingId;
        private final String action;

        public SetCheckingDateTask(AddCarTireController activity, int checkingId, String action) {
            super(activity);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
            this.checkingId = checkingId;
            this.action = action;
        }

        /**
         * Posts the MenuController credentials with the checking id and action. The first
         * parameter becomes Accept-Language, falling back to en-GB when none is given. An
         * IOException yields null, which the completion handler reports as a generic error.
         */
        @Override
        protected String doInBackground(String... params) {
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/checking-set-date";
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("checking_id", String.valueOf(checkingId))
                    .add("type", action)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .header("Accept-Language", params.length > 0 ? params[0] : "en-GB")
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8 for any HTTP status; the completion handler judges
                // the reply by its error field.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(AddCarTireController activity, String result) {
            // Progress is dismissed first, so every outcome, failures included, ends the spinner.
            activity.dismissProgress();
            if (result == null) {
                Toast.makeText(activity, activity.getString(StringIds.errorGeneric), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (json.getInt("error") == 0) {
                    // A start reveals the order form and the continue button in place of the start
                    // button. A stop removes the cars-in-work row whose tagCheckingId matches, and
                    // hides the list once it is empty.
                    if (action.equals("startDatetime")) {
                        activity.startButton.setVisibility(View.GONE);
                        activity.continueButton.setVisibility(View.VISIBLE);
                        activity.carDetailsLayout.setVisibility(View.VISIBLE);
                        activity.nextStepButton.setVisibility(View.VISIBLE);
                    } else {
                        for (int i = 0; i < activity.carInWorkLayout.getChildCount(); i++) {
                            ConstraintLayout row = (ConstraintLayout) activity.carInWorkLayout.getChildAt(i);
                            if ((int) row.getTag(StringIds.tagCheckingId) == checkingId) {
                                activity.carInWorkLayout.removeView(row);
                                break;
                            }
                        }
                        if (activity.carInWorkLayout.getChildCount() == 0) {
                            activity.carInWorkLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getString(StringIds.errorGeneric), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(activity, activity.getString(StringIds.errorGeneric), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows progress only when the owner reference still returns the activity.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarTireController activity = getOwnerRef().get();
            if (activity != null) {
                activity.showProgress();
            }
        }
    }

    /**
     * Submits the finished order to own-service/create as a multipart form. It carries the plate,
     * client fields, vectors, tires as JSON and tire photos as files, all read from the activity
     * at send time.
     */
    static class CreateServiceTask extends LoadTask<String, Void, String, AddCarTireController> {
        OkHttpClient httpClient;
        /**
         * 0 on the first attempt, so ignore_limit is left out of the form. The retry after an
         * error 4 reply is built with 1.
         */
        int ignoreLimit;

        public CreateServiceTask(AddCarTireController activity) {
            super(activity);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
            ignoreLimit = 0;
        }

        public CreateServiceTask(AddCarTireController activity, int ignoreLimit) {
            super(activity);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
            this.ignoreLimit = ignoreLimit;
        }

        @Override
        protected String doInBackground(String... params) {
            // If the activity is gone there is no form to read, so the task returns null and sends
            // nothing.
            AddCarTireController activity = getOwnerRef().get();
            if (activity == null) {
                return null;
            }
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/create";
            MultipartBody.Builder body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            body.addFormDataPart("token", MenuController.token);
            body.addFormDataPart("device_token", MenuController.deviceToken);
            body.addFormDataPart("user_id", String.valueOf(MenuController.userId));
            body.addFormDataPart("car_number", activity.tireService.getCar().getNumberCar());
            body.addFormDataPart("car_region", activity.tireService.getCar().getRegion());
            body.addFormDataPart("car_number_type", String.valueOf(activity.tireService.getCar().getTypeNumber()));
            body.addFormDataPart("mark_name", activity.markInput.getText().toString());
            body.addFormDataPart("comment", activity.commentInput.getText().toString());
            if (ignoreLimit != 0) {
                body.addFormDataPart("ignore_limit", String.valueOf(ignoreLimit));
            }
            // Payment and car type are sent only for new clients (typePartner 0), the only case
            // where their selectors are shown.
            if (activity.tireService.getCar().getTypePartner() == 0) {
                body.addFormDataPart("pay_type", String.valueOf(activity.tireService.getCar().getStatusPay()));
                body.addFormDataPart("car_type", String.valueOf(activity.tireService.getTypeCar()));
            }
            // Optional fields are added only when set: radius, checking id, box, pin code and
            // vehicle type are left out when null or 0.
            if (activity.tireService.getRadius() != null) {
                body.addFormDataPart("radios_id", String.valueOf(activity.tireService.getRadius().getId()));
            }
            if (activity.tireService.getCarCheckingId() != 0) {
                body.addFormDataPart("car_checking_id", String.valueOf(activity.tireService.getCarCheckingId()));
            }
            if (activity.tireService.getCurrentBoxId() != 0) {
                body.addFormDataPart("box_id", String.valueOf(activity.tireService.getCurrentBoxId()));
            }
            if (activity.tireService.getPinCode() != null) {
                body.addFormDataPart("pin_code", activity.tireService.getPinCode());
            }
            if (activity.tireService.getVehicleType() != null) {
                body.addFormDataPart("car_type_id", String.valueOf(activity.tireService.getVehicleType().getId()));
            }
            body.addFormDataPart("partner_id", String.valueOf(MenuController.companyId));

            StringWriter writer = new StringWriter();
            ObjectMapper mapper = new JsonMapper();

            // Car type 2 sends vector and tire counts with only the spare-tire vectors. Other
            // types send the frontal, back and spare vectors in that order. If serialization
            // fails, list_vector is sent as an empty string.
            if (activity.tireService.getTypeCar() == 2) {
                body.addFormDataPart("count_vector", String.valueOf(activity.tireService.getCountVector()));
                body.addFormDataPart("count_vector_wheel", String.valueOf(activity.tireService.getCountTire()));
                String vectorsJson = "";
                try {
                    mapper.writeValue(writer, activity.buildVectors());
                    vectorsJson = writer.toString();
                } catch (Exception e) {}
                body.addFormDataPart("list_vector", vectorsJson);
            } else {
                List<Truck> allVectors = new ArrayList<>();
                allVectors.addAll(activity.tireService.getFrontalVectorList());
                allVectors.addAll(activity.tireService.getBackVectorList());
                allVectors.addAll(activity.buildVectors());
                String vectorsJson = "";
                try {
                    mapper.writeValue(writer, allVectors);
                    vectorsJson = writer.toString();
                } catch (Exception e) {}
                body.addFormDataPart("list_vector", vectorsJson);
            }

            // Each tire becomes a TireJson with its location, vector number and vector type. A
            // fixed-price service sends only its id. Other services send their id, or their
            // description when the id is null, plus their price. count is set only when above 1.
            List<TireJson> tiresJson = new ArrayList<>();
            for (Tire tire : activity.tireService.getTires()) {
                TireJson json = new TireJson();
                json.location = tire.getLocation();
                json.numberVector = tire.getNumberVector();
                json.typeVector = tire.getTypeVector();
                for (Service s : tire.getServicePrices()) {
                    ServicePrice price = new ServicePrice();
                    if (s.getIsFixed() == 1) {
                        price.id = s.getId();
                    } else {
                        if (s.getId() != null) {
                            price.id = s.getId();
                        } else {
                            price.description = s.getDescription();
                        }
                        price.price = s.getPrice();
                    }
                    if (s.getCount() > 1) {
                        price.count = s.getCount();
                    }
                    json.servicePrices.add(price);
                }
                tiresJson.add(json);
            }
            StringWriter tireWriter = new StringWriter();
            String tiresJsonString = "";
            try {
                mapper.writeValue(tireWriter, tiresJson);
                tiresJsonString = tireWriter.toString();
            } catch (Exception e) {}
            body.addFormDataPart("list_wheel", tiresJsonString);

            // Each photo path is loaded as a bitmap from its content Uri. Paths that fail to load
            // are skipped, and the rest are attached as file[] parts tied to their tire.
            for (Tire tire : activity.tireService.getTires()) {
                for (String photoPath : tire.getPhotosPath()) {
                    Bitmap photo = null;
                    try {
                        photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(photoPath));
                    } catch (IOException e) {}
                    if (photo != null) {
                        activity.photoHelper.attachPhoto(photo, body, "file[]", tire);
                    }
                }
            }
            MultipartBody multipartBody = body.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(multipartBody)
                    .header("Accept-Language", params.length > 0 ? params[0] : "en-GB")
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Error 0 confirms, clears cached photos and restarts the screen. Error 4 asks for
         * confirmation and resends with ignore_limit 1; cancel does nothing. Error 19 shows its
         * message in a dialog, and other errors show it in errorText. A null result or unparsable
         * JSON leaves the screen as it was, apart from hiding progress.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(AddCarTireController activity, String result) {
            activity.dismissProgress();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("error") == 0) {
                        Toast.makeText(activity, activity.getString(StringIds.serviceCreated) + "!", Toast.LENGTH_SHORT).show();
                        PhotoCacheCleaner.clearPhotoCache(activity);
                        activity.reloadScreen();
                        return;
                    }
                    if (json.getInt("error") == 4) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(json.getString("title"))
                                .setMessage(json.getString("message"))
                                .setCancelable(false)
                                .setNegativeButton(StringIds.actionCancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(StringIds.actionContinue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The retry sends ignore_limit=1 so the server accepts it
                                        // past the limit. It passes the screen's language, as the
                                        // first request did.
                                        new CreateServiceTask(activity, 1).start(activity.acceptLanguage);
                                    }
                                });
                        builder.create().show();
                        return;
                    }
                    if (json.getInt("error") == 19) {
                        activity.showMessageDialog(json.getString("message"));
                    } else {
                        activity.errorText.setText(json.getString("message"));
                        activity.errorText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {}
            }
        }

        /**
         * As in the other task, progress appears only if the activity can still be reached.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarTireController activity = getOwnerRef().get();
            if (activity != null) {
                activity.showProgress();
            }
        }
    }

    /**
     * Checks the car number against the API and populates the UI with the response.
     */
    static class CarInfoTask extends CarServiceSearchTask<AddCarTireController> {
        public CarInfoTask(AddCarTireController activity) {
            super(activity);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onTaskComplete(AddCarTireController activity, String result) {
            // The base class handles the shared completion steps first; a null result stops here.
            super.notifyDone(activity, result);
            if (result == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // A server error closes any pin dialog and resets the session. The message, when
                // present, stays visible in errorText because resetSession does not hide that
                // view.
                if (json.getInt("error") != 0) {
                    if (json.has("message")) {
                        activity.errorText.setText(json.getString("message"));
                        activity.errorText.setVisibility(View.VISIBLE);
                        activity.dismissPinDialog();
                        activity.resetSession();
                        return;
                    }
                    activity.dismissPinDialog();
                    activity.resetSession();
                    return;
                }

                // When the reply asks for a pin code, the rest of the reply is not applied.
                // car_error_code 0 opens a new pin dialog, whose input comes back through
                // onSelected. Any other code changes nothing here.
                if (json.has("request_pin_code") && json.has("car_error_code") && json.getBoolean("request_pin_code")) {
                    if (json.getInt("car_error_code") == 0) {
                        activity.pinDialog = new PlateInputFragment();
                        activity.pinDialog.show(activity.getSupportFragmentManager(), "dialogModal");
                    } else if (json.getInt("car_error_code") == 157 && activity.pinDialog != null) {
                        // Code 157 shows its message inside the open pin dialog, and only when the
                        // message is non-empty.
                        if (json.has("car_error_message") && !json.getString("car_error_message").equals("null") && !json.getString("car_error_message").equals("")) {
                            activity.pinDialog.showError(json.getString("car_error_message"));
                        }
                    }
                } else {
                    activity.dismissPinDialog();
                    // Each access list becomes numbered lines; for example, two entries become "1.
                    // first", then "2. second", each ending in a newline. Empty or missing lists
                    // stay null, and their dialog sections stay hidden.
                    StringBuilder allowedServices = null;
                    if (json.has("access_allow_list_service") && !json.getString("access_allow_list_service").equals("null") && !json.getString("access_allow_list_service").equals("")) {
                        JSONArray allowList = new JSONArray(json.getString("access_allow_list_service"));
                        if (allowList.length() > 0) {
                            allowedServices = new StringBuilder();
                            for (int i = 0; i < allowList.length(); i++) {
                                allowedServices.append(i + 1).append(". ").append(allowList.getString(i)).append("\n");
                            }
                        }
                    }
                    StringBuilder limitedServices = null;
                    boolean isExternal = false;
                    if (json.has("access_limit_list_service") && !json.getString("access_limit_list_service").equals("null") && !json.getString("access_limit_list_service").equals("")) {
                        JSONArray limitList = new JSONArray(json.getString("access_limit_list_service"));
                        if (limitList.length() > 0) {
                            // service_is_external is read only when the limit list has entries, so
                            // isExternal stays false otherwise. Limit entries are objects, and
                            // their text field is what gets listed.
                            if (json.has("service_is_external") && json.getString("service_is_external") != null && !json.getString("service_is_external").equals("null") && !json.getString("service_is_external").equals("")) {
                                isExternal = json.getBoolean("service_is_external");
                            }
                            limitedServices = new StringBuilder();
                            for (int i = 0; i < limitList.length(); i++) {
                                JSONObject item = new JSONObject(limitList.getString(i));
                                limitedServices.append(i + 1).append(". ").append(item.getString("text")).append("\n");
                            }
                        }
                    }
                    StringBuilder deniedServices = null;
                    if (json.has("access_deny_list_service") && !json.getString("access_deny_list_service").equals("null") && !json.getString("access_deny_list_service").equals("")) {
                        JSONArray denyList = new JSONArray(json.getString("access_deny_list_service"));
                        if (denyList.length() > 0) {
                            deniedServices = new StringBuilder();
                            for (int i = 0; i < denyList.length(); i++) {
                                deniedServices.append(i + 1).append(". ").append(denyList.getString(i)).append("\n");
                            }
                        }
                    }
                    // The reset button appears only for external services.
                    activity.resetButton.setVisibility(isExternal ? View.VISIBLE : View.GONE);
                    boolean hasDialog = allowedServices != null || limitedServices != null || deniedServices != null;
                    if (hasDialog) {
                        activity.showServiceDialog(allowedServices, limitedServices, deniedServices, isExternal);
                    }
                    // The rest of the reply rebuilds the session: client type, mark (empty when
                    // absent), payment reset to 0, an empty comment, and car type defaulting to 0.
                    activity.tireService.getCar().setTypePartner(json.getInt("client"));
                    if (json.has("mark") && json.getString("mark") != null && !json.getString("mark").equals("null") && !json.getString("mark").equals("")) {
                        activity.tireService.getCar().setMark(json.getString("mark"));
                    } else {
                        activity.tireService.getCar().setMark("");
                    }
                    activity.tireService.getCar().setStatusPay(0);
                    activity.tireService.getCar().setComment("");
                    if (json.has("car_type")) {
                        activity.tireService.setTypeCar(json.getInt("car_type"));
                    } else {
                        activity.tireService.setTypeCar(0);
                    }
                    // All four lists are cleared before parsing, so a repeated check does not
                    // append to the previous reply. Vehicle types are parsed before
                    // parseServiceList because that method decides per item whether a service goes
                    // to fullServiceList.
                    activity.tireService.getVehicleTypeList().clear();
                    activity.tireService.getRadiusList().clear();
                    activity.tireService.getServiceList().clear();
                    activity.tireService.getFullServiceList().clear();
                    if (json.has("type_list") && !json.getString("type_list").equals("null") && !json.getString("type_list").equals("") && !json.getString("type_list").equals("[]")) {
                        activity.showCarInWorkSection();
                        JSONArray typeList = new JSONArray(json.getString("type_list"));
                        for (int i = 0; i < typeList.length(); i++) {
                            JSONObject item = new JSONObject(typeList.getString(i));
                            VehicleType type = new VehicleType();
                            type.setId(item.getInt("type_id"));
                            type.setName(item.getString("name"));
                            activity.tireService.getVehicleTypeList().add(type);
                        }
                    }
                    activity.parseRadiusList(json, false);
                    activity.parseServiceList(json, false);
                    // With vehicle types present, prices are applied later in onVehicleTypeChosen,
                    // once the working list exists.
                    if (!activity.hasVehicleTypes()) {
                        activity.applyServiceFilters();
                    }
                    // A checking id of 0, or a missing value, keeps whatever id the session
                    // already holds.
                    if (json.has("car_checking_id") && !json.getString("car_checking_id").equals("null") && !json.getString("car_checking_id").equals("")) {
                        if (json.getInt("car_checking_id") != 0) {
                            activity.tireService.setCarCheckingId(json.getInt("car_checking_id"));
                        }
                    }
                    // Redraws the selected box name from the current box id.
                    refreshSelectedBox(activity);

                    // car_error_code picks the outcome; optInt returns 0 for a missing key, which
                    // falls through to the normal form. 9 shows the error text, 113 and 111 a red
                    // status, 110 a message dialog. Each of these sets create mode, then disables
                    // and greys the continue button; that must follow updateContinueButton because
                    // that call re-enables it. 112 shows only a green status. None of these
                    // branches calls populateCar.
                    if (json.has("car_error_code") && json.has("car_error_message") && !json.getString("car_error_message").equals("") && json.getInt("car_error_code") == 9) {
                        activity.buttonExpanded = true;
                        activity.updateContinueButton();
                        activity.errorMessageText.setText(json.getString("car_error_message"));
                        activity.errorMessageText.setVisibility(View.VISIBLE);
                        activity.continueButton.setEnabled(false);
                        activity.continueButton.setBackgroundResource(DrawableIds.buttonDisabled);
                        activity.continueButton.setTextColor(Color.parseColor("#99A7B4"));
                    } else if (json.optInt("car_error_code") == 113 || json.optInt("car_error_code") == 111) {
                        activity.showStatusMessage(1, json.getString("car_error_message"));
                        activity.buttonExpanded = true;
                        activity.updateContinueButton();
                        activity.continueButton.setEnabled(false);
                        activity.continueButton.setBackgroundResource(DrawableIds.buttonDisabled);
                        activity.continueButton.setTextColor(Color.parseColor("#99A7B4"));
                    } else if (json.optInt("car_error_code") == 110) {
                        activity.buttonExpanded = true;
                        activity.updateContinueButton();
                        activity.showMessageDialog(json.getString("car_error_message"));
                        activity.continueButton.setEnabled(false);
                        activity.continueButton.setBackgroundResource(DrawableIds.buttonDisabled);
                        activity.continueButton.setTextColor(Color.parseColor("#99A7B4"));
                    } else if (json.optInt("car_error_code") == 112) {
                        activity.showStatusMessage(0, json.getString("car_error_message"));
                    } else {
                        // Normal case: the form is drawn from the new session. When
                        // show_start_button is true, the start button replaces continue and the
                        // order form stays hidden until SetCheckingDateTask confirms the start.
                        activity.errorMessageText.setVisibility(View.GONE);
                        activity.populateCar();
                        if (json.has("show_start_button") && !json.getString("show_start_button").equals("null") && !json.getString("show_start_button").equals("") && json.getBoolean("show_start_button")) {
                            activity.continueButton.setVisibility(View.GONE);
                            activity.startButton.setVisibility(View.VISIBLE);
                            activity.carDetailsLayout.setVisibility(View.GONE);
                            activity.nextStepButton.setVisibility(View.GONE);
                        }
                    }

                    // The type dialog opens directly only when no access dialog is shown;
                    // otherwise closing the access dialog opens it.
                    if (!hasDialog && activity.hasVehicleTypes()) {
                        activity.showVehicleTypeDialog();
                    }
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Loads the full list of wheel services and car queue from the server.
     */
    static class ServiceListTask extends CreateFormTask<AddCarTireController> {
        public ServiceListTask(AddCarTireController activity) {
            super(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(AddCarTireController activity, String result) {
            // The base class handles the shared completion steps first; a null result returns
            // before this handler dismisses progress.
            super.onFormCreated(activity, result);
            if (result == null) {
                return;
            }
            activity.dismissProgress();
            try {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.getInt("error") == 0) {
                    JSONObject data = new JSONObject(resultJson.getString("result"));

                    // serviceRemoveInstallDouble is one of the values resetSession carries over,
                    // so it survives plate edits.
                    if (data.has("service_remove_install_double") && !data.getString("service_remove_install_double").equals("null") && !data.getString("service_remove_install_double").equals("")) {
                        activity.tireService.setServiceRemoveInstallDouble(data.getInt("service_remove_install_double"));
                    }
                    // The busy count is shown through the plural resource inside a format string;
                    // without a busy key the label is hidden.
                    if (data.has("places")) {
                        JSONObject places = new JSONObject(data.getString("places"));
                        if (places.has("busy")) {
                            int busy = places.getInt("busy");
                            activity.busyPlacesText.setText(activity.getString(StringIds.busyPlaces, activity.formatBusyCount(busy)));
                            activity.busyPlacesText.setVisibility(View.VISIBLE);
                        } else {
                            activity.busyPlacesText.setVisibility(View.GONE);
                        }
                    }
                    // Boxes are drawn first, which may auto-select a single box, and then stored
                    // in the session so resetSession and populateCar can redraw them.
                    if (data.has("list_box") && !data.getString("list_box").equals("null") && !data.getString("list_box").equals("")) {
                        JSONArray boxArray = new JSONArray(data.getString("list_box"));
                        if (boxArray.length() > 0) {
                            List<AddCarWashController.Box> boxes = new ArrayList<>();
                            for (int i = 0; i < boxArray.length(); i++) {
                                JSONObject item = new JSONObject(boxArray.getString(i));
                                boxes.add(new AddCarWashController.Box(item.getInt("id"), item.getString("name")));
                            }
                            activity.showBoxes(boxes);
                            activity.tireService.getListBox().clear();
                            activity.tireService.getListBox().addAll(boxes);
                        }
                    }
                    // Parse service list into screen-local buffer for later use
                    if (activity.serviceList.size() == 0) {
                        // The emptiness checks keep a repeated completion from appending
                        // duplicates to the local buffers.
                        activity.parseServiceList(data, true);
                    }
                    // Parse radius list into screen-local buffer
                    if (activity.radiusList.size() == 0) {
                        activity.parseRadiusList(data, true);
                    }
                    // Parse cars currently in service
                    if (data.has("car_in_work") && !data.getString("car_in_work").equals("null") && !data.getString("car_in_work").equals("") && !data.getString("car_in_work").equals("[]")) {
                        JSONArray carArray = new JSONArray(data.getString("car_in_work"));
                        for (int i = 0; i < carArray.length(); i++) {
                            JSONObject item = new JSONObject(carArray.getString(i));
                            View row = activity.getLayoutInflater().inflate(LayoutIds.itemCarInWork, null);
                            if (item.has("start_day") && !item.getString("start_day").equals("null") && !item.getString("start_day").equals("")) {
                                ((TextView) row.findViewById(ViewIds.startDay)).setText(item.getString("start_day"));
                            }
                            if (item.has("car_number") && !item.getString("car_number").equals("null") && !item.getString("car_number").equals("")) {
                                ((TextView) row.findViewById(ViewIds.carNumber)).setText(item.getString("car_number"));
                            }
                            if (item.has("star_time") && !item.getString("star_time").equals("null") && !item.getString("star_time").equals("")) {
                                ((TextView) row.findViewById(ViewIds.startTime)).setText(item.getString("star_time"));
                            }
                            if (item.has("box_name") && !item.getString("box_name").equals("null") && !item.getString("box_name").equals("")) {
                                ((TextView) row.findViewById(ViewIds.boxName)).setText(item.getString("box_name"));
                            }
                            // Only the last row shows its bottom divider.
                            if (i == carArray.length() - 1) {
                                row.findViewById(ViewIds.bottomDivider).setVisibility(View.VISIBLE);
                            }
                            // The row is tagged with its checking id so SetCheckingDateTask can
                            // find and remove it after a stop. car_checking_id is required; a
                            // missing one throws, which ends parsing of the remaining rows and
                            // hides the busy label.
                            int checkingId = item.getInt("car_checking_id");
                            row.setTag(StringIds.tagCheckingId, checkingId);
                            TextView stopButton = row.findViewById(ViewIds.stopButton);
                            stopButton.setText(StringIds.buttonStop);
                            stopButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new SetCheckingDateTask(activity, checkingId, "stopDatetime").start(activity.acceptLanguage);
                                }
                            });
                            activity.carInWorkLayout.addView(row);
                        }
                        activity.carInWorkLayout.setVisibility(View.VISIBLE);
                    }
                    // A caller can pass a plate through the number and region extras. When there
                    // is no region, the foreign format is forced first; otherwise the region is
                    // written before the number. Writing the fields fires the text watchers, and
                    // then the check runs at once.
                    if (activity.getIntent().hasExtra("number")) {
                        if (activity.getIntent().hasExtra("region")) {
                            activity.regionInput.setText(activity.getIntent().getStringExtra("region"));
                        } else {
                            activity.selectPlateFormat(1);
                        }
                        activity.numberInput.setText(activity.getIntent().getStringExtra("number"));
                        activity.submitCarCheck();
                    }
                } else {
                    // An error reply, like unparsable data below, hides the busy label.
                    activity.busyPlacesText.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                activity.busyPlacesText.setVisibility(View.GONE);
            }
        }
    }
}
