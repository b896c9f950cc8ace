/*
 * Lets the user pick a service from a server-supplied list and then enter a car plate to look up
 * for that service. onCreate wires the views and starts ServiceListTask, whose result builds one
 * clickable row per service through addServiceView. A row click goes through openCategory to
 * showServiceDetails, which swaps the list for the plate form and records the chosen service ids.
 * The search button validates the typed plate and runs CarSearchTask, which on success opens
 * RegistrationRequestController with the parsed car data. The typeService/subTypeService pair
 * doubles as screen state: both zero means the list is showing, and onBackPressed relies on that.
 */
package ru.telvolin.features.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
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
import ru.telvolin.features.data.model.CarInfo;
import ru.telvolin.features.data.model.CarMark;
import ru.telvolin.features.data.model.CarType;
import service.ServiceItem;

public class SelectCategoryAndNumberCarController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayout rootLayout;
    Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout numberLayout;

    ImageView numberFrame;
    ShapeableImageView firstTabIcon;
    ImageView secondTabIcon;
    ImageView clearButton;
    EditText numberInput;
    EditText regionInput;
    Button searchButton;

    /**
     * Mirror the two inputs after any truncation done by their watchers; these, not the EditText
     * contents, are what validation and CarSearchTask send.
     */
    String carRegion = "";
    String carNumber = "";
    LinearLayout serviceList;

    /**
     * Plate format chosen by selectTab: 0 is the standard plate with a separate region field
     * capped at 6 + 3 characters, 1 is the other format with no region and no length cap.
     */
    int numberType = 0;
    /**
     * Ids of the service picked in the list; both zero means the list screen is shown, any other
     * pair means the plate form is shown.
     */
    int typeService;
    int subTypeService;

    /**
     * 5dp converted to pixels in onCreate, used as the unit for the number field margin and the
     * search button padding (at density 2.0 it is 10px, so the button gets 60px sides and 20px top
     * and bottom).
     */
    int basePadding;
    int serviceItemHeight;
    int serviceIconSize;
    int serviceItemMargin;
    int serviceItemTopMargin;

    /**
     * Set only by onRefresh and reset at the end of ServiceListTask.onTaskComplete; it makes the
     * task use the swipe spinner instead of the loading view over the list.
     */
    boolean isRefreshing = false;
    SwipeRefreshLayout swipeRefreshLayout;

    public DisplayMetrics displayMetrics;
    TextView firstTabText;
    TextView secondTabText;
    LinearLayout firstTab;
    LinearLayout secondTab;

    /**
     * Switches from the service list to the plate form; the stored ids are later sent by
     * CarSearchTask and passed on in the result Intent, and their being non-zero is what lets
     * onBackPressed return to the list.
     */
    private void showServiceDetails(int serviceType, int subServiceType)
    {
        typeService = serviceType;
        subTypeService = subServiceType;

        swipeRefreshLayout.setVisibility(View.GONE);
        numberLayout.setVisibility(View.VISIBLE);

        actionBar.setTitle(StringIds.enterCarNumber);
    }

    /**
     * Pull-to-refresh reloads the whole list; the flag must be set before loadServiceList so that
     * onPreExecute skips the loading view while the swipe spinner is already showing.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        loadServiceList();
    }

    /**
     * Does nothing when the tab is already selected, so repeated taps do not wipe the typed plate.
     */
    public void selectTab(int typeId)
    {
        if(numberType != typeId)
        {
            // Both locals come from numberInput's current layout params; the width is chosen per
            // tab and a left margin of basePadding is applied, then the params are set back so the
            // field is laid out again.
            ViewGroup.MarginLayoutParams tempView = (ViewGroup.MarginLayoutParams) numberInput.getLayoutParams();
            ViewGroup.LayoutParams params = numberInput.getLayoutParams();
            if(typeId == 0)
            {
                firstTabText.setTextColor(Color.parseColor("#5A5A5A"));
                secondTabText.setTextColor(Color.parseColor("#99A7B4"));

                firstTabIcon.setStrokeColorResource(ResourceConstants.tabStroke);
                secondTabIcon.setImageResource(DrawableIds.secondTabIcon);
                numberFrame.setImageResource(DrawableIds.standardNumberFrame);

                params.width = (int) getResources().getDimension(DimenIds.standardNumberWidth);

                regionInput.setVisibility(View.VISIBLE);
            }else if(typeId == 1)
            {
                firstTabText.setTextColor(Color.parseColor("#99A7B4"));
                secondTabText.setTextColor(Color.parseColor("#5A5A5A"));

                firstTabIcon.setStrokeColorResource(android.R.color.transparent);
                secondTabIcon.setImageResource(DrawableIds.secondTabIconSelected);
                numberFrame.setImageResource(DrawableIds.otherNumberFrame);

                params.width = (int) getResources().getDimension(DimenIds.otherNumberWidth);

                // The other plate format has no region, so the region field is hidden; carRegion
                // is still emptied by clearInput below.
                regionInput.setVisibility(View.GONE);
            }
            tempView.setMargins(basePadding, 0, 0, 0);
            numberInput.setLayoutParams(params);
            numberInput.setLayoutParams(tempView);

            // Clearing runs before numberType changes, so the watcher fires on empty text with the
            // old type, which cannot truncate anything; the user then starts the new format from
            // an empty form.
            clearInput();
            numberType = typeId;
        }
    }

    /**
     * Empties both fields, which fires their watchers and so resets carNumber and carRegion to
     * empty, then moves focus to the root layout and hides the soft keyboard.
     */
    public void clearInput()
    {
        numberInput.setText("");
        regionInput.setText("");
        rootLayout.requestFocus();
        ApiConfig.hideKeyboard(this);
    }

    /**
     * Each call creates a new task; ServiceListTask.onPreExecute removes every existing row first,
     * so rows are replaced, not appended to.
     */
    public void loadServiceList()
    {
        ServiceListTask serviceListTask = new ServiceListTask(this);
        serviceListTask.start();
    }

    /**
     * Builds one row: icon on the left, service name on the right, both vertically centred, with
     * fixed height serviceItemHeight and a top margin of serviceItemTopMargin between rows.
     */
    public void addServiceView(final ServiceItem service)
    {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, serviceItemHeight));
        layout.setBackgroundResource(DrawableIds.serviceItemBackground);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageViewParams);

        TextView textView = new TextView(this);
        textView.setText(service.name);
        textView.setTextColor(Color.parseColor("#333333"));

        // Размер текста
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textViewParams);

        layout.addView(imageView);
        layout.addView(textView);

        // The margins are set after addView, because only then do the views hold LinearLayout
        // params that can be cast to MarginLayoutParams.
        ViewGroup.MarginLayoutParams params =(ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
        params.setMargins(serviceItemMargin, 0, 0, 0);
        imageView.setLayoutParams(params);

        params =(ViewGroup.MarginLayoutParams)textView.getLayoutParams();
        params.setMargins(serviceItemMargin, 0, serviceItemMargin, 0);
        textView.setLayoutParams(params);

        params =(ViewGroup.MarginLayoutParams)layout.getLayoutParams();
        params.setMargins(0, serviceItemTopMargin, 0, 0);
        layout.setLayoutParams(params);

        // Rows start hidden and are revealed only when their icon loads, so a service whose icon
        // fails never appears in the list.
        layout.setVisibility(View.GONE);

        RequestCreator request = Picasso.get().load((service.iconUrl.startsWith("http")?service.iconUrl:ApiConfig.getImageBaseUrl()+service.iconUrl));
        // The icon is scaled and cropped to a serviceIconSize square (90dp) before display.
        request.resize(serviceIconSize, serviceIconSize).centerCrop().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                layout.setVisibility(View.GONE);
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids are optional in the parsed JSON, so a service with either one missing
                // only shows a toast instead of opening the plate form.
                if(service.typeService != null && service.subTypeService != null) {
                    openCategory(SelectCategoryAndNumberCarController.this, service.typeService, service.subTypeService);
                } else {
                    Toast.makeText(getApplicationContext(), "Ошибка системы", Toast.LENGTH_SHORT).show();
                }
            }
        });

        serviceList.addView(layout);
    }

    /**
     * Runs on every keystroke in either field, so the button is re-enabled after showErrorDialog
     * disabled it as soon as the user edits the plate.
     */
    public void updateSubmitButton()
    {
        searchButton.setEnabled(true);
        searchButton.setBackgroundResource(DrawableIds.searchButtonActive);
        searchButton.setTextColor(Color.parseColor("#009EE0"));
        searchButton.setPadding(6*basePadding, 2*basePadding, 6*basePadding, 2*basePadding);
    }

    /**
     * The clear icon is shown active while either field holds any text.
     */
    public void updateClearIcon()
    {
        if(numberInput.length() > 0 || regionInput.length() > 0)
            clearButton.setImageResource(DrawableIds.clearIconActive);
        else
            clearButton.setImageResource(DrawableIds.clearIcon);
    }

    /**
     * Shows the message in a custom dialog layout and then disables the search button; it stays
     * disabled until the next text change calls updateSubmitButton.
     */
    public void showErrorDialog(String error)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(LayoutIds.errorDialog, null);

        final TextView close = (TextView) view.findViewById(ViewIds.dialogClose);
        final TextView message = (TextView) view.findViewById(ViewIds.dialogMessage);
        message.setText(error);
        dialog.setView(view);

        final AlertDialog errorDialog = dialog.create();
        // The window background is made transparent so only the inflated layout's own background
        // is visible around the message.
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });

        errorDialog.show();

        searchButton.setEnabled(false);
        searchButton.setBackgroundResource(DrawableIds.searchButtonInactive);
        searchButton.setTextColor(Color.parseColor("#99A7B4"));
        searchButton.setPadding(6*basePadding, 2*basePadding, 6*basePadding, 2*basePadding);
    }

    /**
     * In list mode the activity closes as usual; in plate mode the screen goes back to the list,
     * resets the service ids and clears the form instead of leaving.
     */
    @Override
    public void onBackPressed() {
        // A service whose own ids are both 0 cannot be told apart from list mode here, so back
        // from its plate form closes the activity.
        if(typeService == 0 && subTypeService == 0) {
            super.onBackPressed();
        } else {
            typeService = 0;
            subTypeService = 0;

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
            actionBar.setTitle(StringIds.selectService);
            clearInput();
        }
    }

    /**
     * Views are looked up and listeners attached first; the pixel sizes used by addServiceView are
     * computed before loadServiceList is called at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.selectCategoryAndNumberCar);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefreshLayout.setOnRefreshListener(this);

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        toolbar.setNavigationIcon(DrawableIds.backArrow);
        // The toolbar arrow routes through onBackPressed so it follows the same list/form logic as
        // the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        displayMetrics = getResources().getDisplayMetrics();
        basePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        rootLayout = (LinearLayout) findViewById(ViewIds.rootLayout);
        serviceList = (LinearLayout) findViewById(ViewIds.serviceList);

        numberLayout = (LinearLayout) findViewById(ViewIds.numberLayout);

        numberFrame = (ImageView) findViewById(ViewIds.numberFrame);

        firstTabText = findViewById(ViewIds.firstTabText);
        firstTab = (LinearLayout) findViewById(ViewIds.firstTab);

        secondTabText = findViewById(ViewIds.secondTabText);
        secondTab = (LinearLayout) findViewById(ViewIds.secondTab);

        secondTabIcon = (ImageView) findViewById(ViewIds.secondTabIcon);
        firstTabIcon = (ShapeableImageView) findViewById(ViewIds.firstTabIcon);

        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        clearButton = (ImageView) findViewById(ViewIds.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });

        // The watcher reads regionInput, which is assigned just below; that works because the
        // watcher only runs on later text changes.
        numberInput = (EditText) findViewById(ViewIds.numberInput);
        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the standard format is limited: typing the sixth character moves focus to
                // the region field, and anything longer is cut back to six.
                if(numberType == 0) {
                    if(numberInput.getText().length() == 6) {
                        regionInput.requestFocus();
                    }

                    // setText here fires this watcher again with six characters, which sets
                    // carNumber once more and moves focus to the region field; for example,
                    // pasting "A123BC77" leaves "A123BC".
                    if (numberInput.getText().length() > 6) {
                        carNumber = numberInput.getText().toString().substring(0, 6);
                        numberInput.setText(carNumber);
                    } else {
                        carNumber = numberInput.getText().toString();
                    }
                } else {
                    carNumber = numberInput.getText().toString();
                }

                updateSubmitButton();
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        regionInput = (EditText) findViewById(ViewIds.regionInput);
        regionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The region is capped at three characters the same way, and the setText call
                // re-enters this watcher with the shortened text; pasting "1234" leaves "123".
                if(regionInput.getText().length() > 3) {
                    carRegion = s.toString().substring(0, 3);
                    regionInput.setText(carRegion);
                } else {
                    carRegion = s.toString();
                }

                updateSubmitButton();
                updateClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchButton = (Button) findViewById(ViewIds.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number always fails; for the standard format the number needs at least
                // 4 characters and the region at least 2, so "A12" fails while "A123" with "77"
                // passes; the other format only needs a non-empty number.
                if(carNumber.length() == 0 || (numberType == 0 && (carNumber.length() < 4 || carRegion.length() < 2))) {
                    showErrorDialog(getString(StringIds.invalidCarNumber));
                }
                else
                {
                    CarSearchTask carSearchTask = new CarSearchTask(SelectCategoryAndNumberCarController.this);
                    // The argument order must match the indexes read in
                    // CarSearchTask.doInBackground: number, region, plate type, service type,
                    // service subtype.
                    carSearchTask.start(carNumber, carRegion, String.valueOf(numberType), String.valueOf(typeService), String.valueOf(subTypeService));
                }
            }
        });

        // At density 2.0 these give a 260px row, 180px icon, 30px side margin and 20px gap between
        // rows.
        serviceItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, displayMetrics);
        serviceIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, displayMetrics);
        serviceItemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        serviceItemTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        loadServiceList();
    }

    /**
     * Loads the service list: onPreExecute clears the list and prepares the language store,
     * doInBackground fetches the raw JSON, and onTaskComplete parses it and adds the rows to the
     * owner.
     */
    private static class ServiceListTask extends LoadTask<String, Void, String, SelectCategoryAndNumberCarController> {
        OkHttpClient client;
        LanguageStore localeHelper;

        public ServiceListTask(SelectCategoryAndNumberCarController owner) {
            super(owner);

            // Each task builds its own client with 120-second connect and read timeouts.
            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        /**
         * localeHelper is created in onPreExecute, so this relies on that having run with a live
         * owner before the request is built.
         */
        @Override
        protected String doInBackground(String... params) {
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/get-list-service";

            // Session values are read from MenuController's static fields when the request is
            // made; the server receives them as plain headers rather than URL parameters.
            Headers.Builder builder = new Headers.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId));

            Headers headers = builder.build();

            Request request = new Request.Builder().url(url).headers(headers).header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale()).build();
            try {
                Response response = client.newCall(request).execute();
                // The whole body is decoded as UTF-8; an IOException is only logged and leads to
                // the null result that onTaskComplete reports with a toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(SelectCategoryAndNumberCarController owner, String result) {
            // Stops whichever indicator onPreExecute started, so it runs before any parsing, even
            // when the request failed.
            if(owner.isRefreshing)
                owner.swipeRefreshLayout.setRefreshing(false);
            else
                owner.hideLoadingView(owner.serviceList);

            if(result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("error");

                    // The reply is expected as an object with an "error" code, 0 meaning success,
                    // and the services under "result"; a missing key throws JSONException and ends
                    // in the same toast as a failed request.
                    if(errorCode == 0) {
                        // Reading "result" as a string and parsing it again accepts either a
                        // nested array or an array encoded as a string; each element is handled
                        // the same way below.
                        JSONArray serviceArray = new JSONArray(json.getString("result"));

                        if(serviceArray.length() > 0) {
                            List<ServiceItem> serviceList = new ArrayList<>();

                            for(int i = 0; i < serviceArray.length(); i++) {
                                JSONObject jsonService = new JSONObject(serviceArray.getString(i));
                                ServiceItem service = new ServiceItem();
                                // Each optional field is copied only when present, not empty and
                                // not the text "null", which is how a JSON null reads through
                                // getString; a skipped field keeps the ServiceItem default.
                                if(jsonService.has("type_service") && !jsonService.getString("type_service").equals("") && !jsonService.getString("type_service").equals("null")) {
                                    service.typeService = jsonService.getInt("type_service");
                                }

                                if(jsonService.has("sub_type_service") && !jsonService.getString("sub_type_service").equals("") && !jsonService.getString("sub_type_service").equals("null")) {
                                    service.subTypeService = jsonService.getInt("sub_type_service");
                                }

                                if(jsonService.has("name") && !jsonService.getString("name").equals("") && !jsonService.getString("name").equals("null")) {
                                    service.name = jsonService.getString("name");
                                }

                                if(jsonService.has("priority") && !jsonService.getString("priority").equals("") && !jsonService.getString("priority").equals("null")) {
                                    service.priority = jsonService.getInt("priority");
                                }

                                // The icon path is taken as is, with no empty or "null" check.
                                if(jsonService.has("iconActive")) {
                                    service.iconUrl = jsonService.getString("iconActive");
                                }

                                serviceList.add(service);
                            }

                            // Сортировка по приоритету
                            Collections.sort(serviceList, new Comparator<ServiceItem>() {
                                @Override
                                public int compare(final ServiceItem object1, final ServiceItem object2) {
                                    // Sorts by priority from highest to lowest, so a priority-5
                                    // service is added before a priority-2 one; rows appear in
                                    // this order.
                                    return object2.priority - object1.priority;
                                }
                            });

                            for(ServiceItem service: serviceList) {
                                owner.addServiceView(service);
                            }
                        }
                    } else {
                        Toast.makeText(owner.getApplicationContext(), "Ошибка системы", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(owner.getApplicationContext(), "Ошибка системы", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner.getApplicationContext(), "Ошибка системы", Toast.LENGTH_SHORT).show();
            }

            // The flag is reset on every path that returns normally, so the next plain load shows
            // the loading view again.
            owner.isRefreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectCategoryAndNumberCarController owner = getOwnerRef().get();

            if(owner != null) {
                // Existing rows are removed before the request, both on the first load and on a
                // pull-to-refresh.
                owner.serviceList.removeAllViews();

                if(!owner.isRefreshing)
                    owner.showLoadingView(owner.serviceList);
                // The language store is built here on the owner's preferences because
                // doInBackground needs it and has no owner of its own.
                localeHelper = new LanguageStore(owner.getSharedPreferences(
                        "LanguageInfo", owner.MODE_PRIVATE));
            }
        }
    }

    /**
     * Sends the entered plate and chosen service to the server and turns a successful reply into a
     * CarInfo that is handed to RegistrationRequestController.
     */
    static class CarSearchTask extends LoadTask<String, Void, String, SelectCategoryAndNumberCarController> {
        LanguageStore localeHelper;
        OkHttpClient client;

        public CarSearchTask(SelectCategoryAndNumberCarController owner) {
            super(owner);

            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            // Exactly five parameters are required; any other count skips the request and returns
            // null, which onTaskComplete reports as a request error.
            if(params.length == 5) {
                String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/search-car";

                // The plate is typed in Cyrillic letters, which add() refuses in a header value, so
                // number and region go as UTF-8 bytes.
                Headers.Builder builder = new Headers.Builder()
                        .add("token", MenuController.token)
                        .add("device_token", MenuController.deviceToken)
                        .add("user_id", String.valueOf(MenuController.userId))
                        .addUnsafeNonAscii("car_number", params[0])
                        .addUnsafeNonAscii("car_region", params[1])
                        .add("car_number_type", params[2])
                        .add("type_service", params[3])
                        .add("sub_type_service", params[4]);

                Headers headers = builder.build();

                // As in ServiceListTask, localeHelper comes from onPreExecute and must exist
                // before this line runs.
                Request request = new Request.Builder().url(url).headers(headers).header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale()).build();
                try {
                    Response response = client.newCall(request).execute();
                    return new String(response.body().bytes(), "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * The progress shown in onPreExecute is dismissed first, so every branch below, including
         * parse failures, leaves the screen usable.
         */
        @Override
        protected void onTaskComplete(SelectCategoryAndNumberCarController owner, String result) {
            owner.dismissProgress();

            if(result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errorCode = json.getInt("error");

                    if(errorCode == 0) {
                        CarInfo carInfo = new CarInfo();
                        // mark_id and type_id are required: if either is missing or not a number,
                        // getInt throws and the whole reply is treated as a request error.
                        carInfo.setMarkId(json.getInt("mark_id"));

                        if(json.has("mark_name") && !json.getString("mark_name").equals("") && !json.getString("mark_name").equals("null")) {
                            carInfo.setMarkName(json.getString("mark_name"));
                        }

                        carInfo.setTypeId(json.getInt("type_id"));

                        if(json.has("type_name") && !json.getString("type_name").equals("") && !json.getString("type_name").equals("null")) {
                            carInfo.setTypeName(json.getString("type_name"));
                        }

                        // Both lists are optional; when present each element must have "id" and
                        // "name", and they are added in server order to the lists held by CarInfo.
                        if(json.has("list_car_type") && !json.getString("list_car_type").equals("") && !json.getString("list_car_type").equals("null")) {
                            JSONArray carTypeArray = new JSONArray(json.getString("list_car_type"));
                            if(carTypeArray.length() > 0) {
                                for(int i = 0; i < carTypeArray.length(); i++) {
                                    JSONObject jsonCarType = new JSONObject(carTypeArray.getString(i));
                                    CarType carType = new CarType(jsonCarType.getInt("id"), jsonCarType.getString("name"));
                                    carInfo.getCarTypeList().add(carType);
                                }
                            }
                        }

                        if(json.has("list_car_mark") && !json.getString("list_car_mark").equals("") && !json.getString("list_car_mark").equals("null")) {
                            JSONArray carMarkArray = new JSONArray(json.getString("list_car_mark"));
                            if(carMarkArray.length() > 0) {
                                for(int i = 0; i < carMarkArray.length(); i++) {
                                    JSONObject jsonCarMark = new JSONObject(carMarkArray.getString(i));
                                    CarMark carMark = new CarMark(jsonCarMark.getInt("id"), jsonCarMark.getString("name"));
                                    carInfo.getCarMarkList().add(carMark);
                                }
                            }
                        }

                        // The plate is rebuilt from the owner's current fields at completion time,
                        // not from the values that were sent; for example "A123BC" and "77" give
                        // "A123BC77", and the other format gives the number alone.
                        carInfo.setNumberCar(owner.carNumber + owner.carRegion);

                        Intent intent = new Intent(owner, RegistrationRequestController.class);
                        intent.putExtra("typeService", owner.typeService);
                        intent.putExtra("subTypeService", owner.subTypeService);
                        intent.putExtra("carInfo", carInfo);

                        // carCheckingId is added only when the server returns a usable value, so
                        // the receiving screen has to treat it as optional.
                        if(json.has("car_checking_id") && !json.getString("car_checking_id").equals("") && !json.getString("car_checking_id").equals("null")) {
                            intent.putExtra("carCheckingId", json.getInt("car_checking_id"));
                        }

                        owner.startActivity(intent);
                    } else if(errorCode == 1) {
                        if(json.has("message") && !json.getString("message").equals("null") && !json.getString("message").equals("")) {
                            String message = json.getString("message");
                            owner.showErrorDialog(message);
                        } else {
                            Toast.makeText(owner, owner.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(owner, owner.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the blocking progress before the request starts and prepares the language store
         * that doInBackground reads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SelectCategoryAndNumberCarController owner = getOwnerRef().get();

            if(owner != null) {
                owner.showProgress();
                localeHelper = new LanguageStore(owner.getSharedPreferences(
                        "LanguageInfo", owner.MODE_PRIVATE));
            }
        }
    }

    /**
     * Static entry point used by the row click listener to reach the private showServiceDetails on
     * the activity instance.
     */
    static void openCategory(SelectCategoryAndNumberCarController controller, int id, int subId) {
        controller.showServiceDetails(id, subId);
    }
}
