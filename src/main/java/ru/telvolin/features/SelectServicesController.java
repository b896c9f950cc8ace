/*
 * Lets a logged-in user pick one service from a server-supplied list, enter a quantity and a
 * price, watch a running total, and append that entry to the service arrays carried in intent
 * extras before opening AddCarServicesListController. onCreate reads every extra, wires text
 * watchers on the quantity and price fields and starts ServiceDataLoader, or shows a no-network
 * dialog loop if offline. The loader POSTs the car type, fills the parallel service and price
 * lists, installs the spinner adapter and its selection listener, and resets ready. The selection
 * listener, both watchers and SendAddService share the quantity, price and selectedPosition
 * fields, and each of them reads or rewrites those values.
 */
package ru.telvolin.features;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.partner.AddCarServicesListController;

/**
 * Extends ProgressActivity so the loader can call showProgress and dismissProgress on it; the
 * screen leaves at once for AuthScreen when no user id is set.
 */
public class SelectServicesController extends ProgressActivity {

    private Toolbar toolbar;

    /**
     * Kept from onCreate so the exit dialog can convert its dp margin into pixels.
     */
    DisplayMetrics displayMetrics;

    /**
     * Inputs and the total label are driven together: every change to quantity or price recomputes
     * totalView.
     */
    Spinner serviceSpinner;
    EditText quantityInput;
    EditText priceInput;
    TextView totalView;

    /**
     * serviceNames, serviceIds and serviceFixedFlags are parallel and indexed by spinner position;
     * index 0 is the prompt placeholder with id 0 and flag 0.
     */
    List<String> serviceNames;
    List<Integer> serviceIds;
    List<Integer> serviceFixedFlags;
    /**
     * priceList and priceServiceIds are parallel: priceList at i is the price text for the service
     * whose id is priceServiceIds at i.
     */
    List<String> priceList;
    List<Integer> priceServiceIds;
    ArrayAdapter<String> serviceAdapter;

    /**
     * Last spinner position, where 0 means no real service is chosen; it drives the dropdown
     * highlight and the check in SendAddService.
     */
    int selectedPosition = 0;
    /**
     * Parsed from quantityInput, and 0 when the field is empty or unparsable.
     */
    int quantity = 0;
    /**
     * Holds the normalized price text, or the empty string when no price is entered.
     */
    String price = "";
    /**
     * Four parallel arrays with one element per service already added on earlier passes; they
     * arrive as extras and SendAddService extends them.
     */
    String[] serviceIdArray = new String[0];
    String[] serviceNameArray = new String[0];
    String[] serviceAmountArray = new String[0];
    String[] servicePriceArray = new String[0];

    boolean ready = true;
    /**
     * Set once the user chooses to leave, so cancelling the exit dialog does not reopen the
     * network dialog.
     */
    Boolean exitRequested = Boolean.FALSE;

    /**
     * Carried through unchanged from the incoming intent to the next screen.
     */
    String selectDate = "";
    String selectCard = "";
    String selectNumber = "";
    String selectedImage = "";

    int selectMark = 0;
    int selectModel = 0;
    int selectType = 0;
    int closeChangeCarData = 0;

    String selectDateStart = "";
    /**
     * -1 is the default when the start time extras are absent.
     */
    int selectDateStartHour = -1;
    int selectDateStartMinute = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagewizard_add_car_services);

        displayMetrics = getResources().getDisplayMetrics();

        // A positive userId is taken as a logged-in session; otherwise the auth screen is opened
        // and this one finishes.
        if (MenuController.userId > 0) {

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.white_back_24dp);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            serviceSpinner = (Spinner) findViewById(R.id.addCarServiceSpinner);

            quantityInput = findViewById(R.id.addCarServiceQuantity);
            // onTextChanged parses the raw text, and afterTextChanged strips non-digits; if the
            // digits differ from the parsed value, setText re-enters this watcher, and the second
            // pass, finding them equal, computes the total.
            quantityInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A failed parse, such as "1a2" or a number past int range, sets quantity to
                    // 0; moving the selection keeps the cursor at the end after rewrites.
                    if (s.toString().length() > 0) {
                        try {
                            quantity = Integer.parseInt(s.toString());
                            quantityInput.setSelection(s.toString().length());
                        } catch (Exception e) { quantity = 0; }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {

                    try {

                        if (s.toString().length() > 0) {

                            // Example: "1a2" leaves quantity 0, so q "12" differs from "0", the
                            // field is rewritten to "12", and the next pass computes the total.
                            // Text with no digits makes parseInt("") throw, the empty catch
                            // swallows it, and the total is left as it was.
                            String q = s.toString().replaceAll("\\D", "");

                            if (!Integer.toString(quantity).equals(q)) {
                                quantity = Integer.parseInt(q);
                                quantityInput.setText(Integer.toString(quantity));
                            } else {

                                if (quantity > 0 && !price.equals("")) {

                                    // %.4f uses the default locale, so '.' or ',' may separate
                                    // decimals; mapping both to ',' and splitting once yields the
                                    // integer and fraction. Example: 3 × "1234.5" gives
                                    // "3703.5000", integer 3703 grouped as "3,703" then "3 703",
                                    // total "3 703.5000"; 3 × "2" gives "6" plus ".0".
                                    String total = String.format("%.4f", (((double) quantity) * Double.parseDouble(price)));
                                    String[] prices = total.replace(".", ",").split(",", 2);

                                    total = NumberFormat.getInstance(Locale.US).format(Double.parseDouble(prices[0])).replace(",", " ");
                                    if (prices.length > 1) {
                                        if (prices[1].equals("0000")) {
                                            total += ".0";
                                        } else {
                                            total += "." + prices[1];
                                        }
                                    } else {
                                        total += ".0";
                                    }

                                    totalView.setText(getString(R.string.addcar8_total_string, total));

                                } else {
                                    // A zero quantity or an empty price shows a total of "0".
                                    totalView.setText(getString(R.string.addcar8_total_string, "0"));
                                }
                            }

                        } else {
                            quantity = 0;
                            totalView.setText(getString(R.string.addcar8_total_string, "0"));
                        }
                    } catch (Exception e) {}
                }
            });

            priceInput = findViewById(R.id.addCarServicePrice);

            // Normalizes the typed price to digits with at most one '.' and four decimals,
            // rewriting the field until the text is stable, and then recomputes the total the same
            // way the quantity watcher does.
            priceInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (s.toString().length() > 0) {
                        try {
                            // The raw text is stored here so afterTextChanged can tell whether
                            // normalizing changed anything.
                            price = s.toString();
                            priceInput.setSelection(s.toString().length());
                        } catch (Exception e) {}
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {

                    try {
                        if (s.toString().length() > 0) {
                            String p = s.toString();
                            // A fraction of exactly "0000" is shortened to "000": typing "5.0000"
                            // becomes "5.000", and that text is then left as it is.
                            String[] prices = p.replace(".", ",").split(",", 2);
                            if (prices.length > 1) {
                                if (prices[1].equals("0000")) {
                                    p = prices[0] + ".000";
                                }
                            }

                            // The -1 limit keeps trailing empty parts, so "12." splits into "12"
                            // and "" and stays "12." while the user types decimals; ',' is
                            // accepted and becomes '.', so "12,5" becomes "12.5".
                            prices = p.replace(".", ",").split(",", -1);
                            if (prices.length == 2) {
                                // Leading zeros are stripped only from an integer part longer than
                                // one character, so "007.5" becomes "7.5" while "0.5" keeps its
                                // zero.
                                if (prices[0].length() > 1) {
                                    p = prices[0].replaceAll("^0*", "").replaceAll("\\D", "");
                                } else {
                                    p = prices[0].replaceAll("\\D", "");
                                }

                                // The fraction is cut to four digits: "1.23456" becomes "1.2345".
                                if (prices[1].replaceAll("\\D", "").length() > 4) {
                                    p += "." + prices[1].replaceAll("\\D", "").substring(0, 4);
                                } else {
                                    p += "." + prices[1].replaceAll("\\D", "");
                                }
                            } else if (prices.length > 2) {
                                if (prices[0].length() > 1) {
                                    p = prices[0].replaceAll("^0*", "").replaceAll("\\D", "");
                                } else {
                                    p = prices[0].replaceAll("\\D", "");
                                }

                                if (prices[1].replaceAll("\\D", "").length() > 4) {
                                    p += "." + prices[1].replaceAll("\\D", "").substring(0, 4);
                                } else {
                                    p += "." + prices[1].replaceAll("\\D", "");
                                }
                            } else {
                                // Without a separator, the text keeps only digits with leading
                                // zeros removed: "0012" becomes "12".
                                if (p.length() > 1) {
                                    p = p.replaceAll("^0*", "").replaceAll("\\D", "");
                                } else {
                                    p = p.replaceAll("\\D", "");
                                }
                            }

                            // setText re-enters this watcher; the loop ends once the normalized
                            // text equals the stored price.
                            if (!price.equals(p)) {
                                price = p;
                                priceInput.setText(p);
                            } else {
                                // A price of "." passes this check, but parseDouble throws, the
                                // catch swallows it, and the total is not updated.
                                if (quantity > 0 && p.length() > 0) {
                                    String total = String.format("%.4f", (((double) quantity) * Double.parseDouble(price)));
                                    prices = total.replace(".", ",").split(",", 2);

                                    total = NumberFormat.getInstance(Locale.US).format(Double.parseDouble(prices[0])).replace(",", " ");
                                    if (prices.length > 1) {
                                        if (prices[1].equals("0000")) {
                                            total += ".0";
                                        } else {
                                            total += "." + prices[1];
                                        }
                                    } else {
                                        total += ".0";
                                    }

                                    totalView.setText(getString(R.string.addcar8_total_string, total));
                                } else {
                                    totalView.setText(getString(R.string.addcar8_total_string, "0"));
                                }
                            }
                        } else {
                            // Clearing the field clears price and shows a zero total.
                            price = "";
                            totalView.setText(getString(R.string.addcar8_total_string, "0"));
                        }
                    } catch (Exception e) {}
                }
            });

            // The watchers read totalView only when text changes, which first happens after this
            // assignment.
            totalView = findViewById(R.id.addCarServiceTotal);

            serviceNames = new ArrayList<>();
            serviceIds = new ArrayList<>();
            serviceFixedFlags = new ArrayList<>();

            priceList = new ArrayList<>();
            priceServiceIds = new ArrayList<>();

            // The placeholder prompt takes index 0 so that loaded services start at position 1.
            serviceNames.add(getString(R.string.addcar8_service_string));
            serviceIds.add(0);
            serviceFixedFlags.add(0);

            serviceAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_dark, serviceNames);
            serviceAdapter.setDropDownViewResource(R.layout.spinner_item);

            serviceSpinner.setAdapter(serviceAdapter);
            // The spinner stays disabled until the loader installs the real adapter.
            serviceSpinner.setEnabled(false);

            // String extras default to the empty string, and the int extras fall back to 0 or -1.
            selectDate = getIntent().hasExtra("selectDate") ? getIntent().getStringExtra("selectDate") : "";
            selectCard = getIntent().hasExtra("selectCard") ? getIntent().getStringExtra("selectCard") : "";
            selectNumber = getIntent().hasExtra("selectNumber") ? getIntent().getStringExtra("selectNumber") : "";
            selectMark = getIntent().getIntExtra("selectMark", 0);
            selectModel = getIntent().getIntExtra("selectModel", 0);
            selectType = getIntent().getIntExtra("selectType", 0);
            closeChangeCarData = getIntent().getIntExtra("closeChangeCarData", 0);
            selectDateStart = getIntent().hasExtra("selectDateStart") ? getIntent().getStringExtra("selectDateStart") : "";
            selectDateStartHour = getIntent().getIntExtra("selectDateStartHour", -1);
            selectDateStartMinute = getIntent().getIntExtra("selectDateStartMinute", -1);

            if (getIntent().hasExtra("selectedImage")) {
                selectedImage = getIntent().getStringExtra("selectedImage");
            }

            // The arrays stay empty unless extras supply them; SendAddService then treats the list
            // of services as new.
            if (getIntent().hasExtra("selectServiceID")) {
                serviceIdArray = getIntent().getStringArrayExtra("selectServiceID");
            }
            if (getIntent().hasExtra("selectServiceName")) {
                serviceNameArray = getIntent().getStringArrayExtra("selectServiceName");
            }
            if (getIntent().hasExtra("selectServiceAmount")) {
                serviceAmountArray = getIntent().getStringArrayExtra("selectServiceAmount");
            }
            if (getIntent().hasExtra("selectServicePrice")) {
                servicePriceArray = getIntent().getStringArrayExtra("selectServicePrice");
            }

            // For user types 2 and 7 the quantity field is hidden, and the selection listener
            // fixes quantity at 1.
            if (MenuController.type == 2 || MenuController.type == 7) {
                quantityInput.setVisibility(View.GONE);
            }

            if (MenuController.isNetworkAvailable(this)) {
                // The car type is the loader's only parameter and is sent as car_type.
                new ServiceDataLoader(this).start(new Integer[]{selectType});
            } else {
                showConfirmDialog();
            }
        } else {
            Intent activityIntent = new AuthScreen().createIntent(this);
            startActivity(activityIntent);
            finish();
        }
    }

    /**
     * Shows a non-cancelable dialog while offline. Its first button finishes the screen and moves
     * the task to the back; its second opens an exit confirmation whose cancel button, or a cancel
     * of any kind without exitRequested, brings this dialog back, so the user stays in the dialog
     * loop until leaving.
     */
    public void showConfirmDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.check_internet_string);
        builder.setMessage(R.string.networkerror_string).setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        exitRequested = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SelectServicesController.this);
                        builder.setTitle(R.string.appname_string);
                        LinearLayout l = new LinearLayout(SelectServicesController.this);
                        l.setOrientation(LinearLayout.VERTICAL);
                        l.setFocusable(true);
                        l.setFocusableInTouchMode(true);
                        TextView tv = new TextView(SelectServicesController.this);
                        tv.setTextColor(Color.parseColor("#000000"));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL);
                        tv.setText(R.string.appexit_string);
                        l.addView(tv);
                        builder.setView(l);

                        // 10 dp is scaled by screen density: at density 2.0 it is 20 px, giving
                        // side margins of 20 px and a top margin of 40 px.
                        int paddingDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, SelectServicesController.this.displayMetrics);

                        // The cast works because tv was already added to a LinearLayout, whose
                        // layout params are margin params.
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                        marginParams.setMargins(paddingDp, paddingDp * 2, paddingDp, 0);
                        tv.setLayoutParams(marginParams);

                        builder.setNegativeButton(R.string.cancel_string, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                showConfirmDialog();
                            }
                        })
                                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // exitRequested is set before cancel() so the cancel
                                        // listener below does not reopen the network dialog while
                                        // logout runs.
                                        exitRequested = true;
                                        dialog.cancel();
                                        new MenuController().logout(SelectServicesController.this);
                                    }
                                });
                        final androidx.appcompat.app.AlertDialog dialog0 = builder.create();
                        // Button colors are set in onShow because the dialog's buttons are only
                        // available once it is shown.
                        dialog0.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog0.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                dialog0.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });
                        dialog0.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!exitRequested) {
                                    showConfirmDialog();
                                }
                            }
                        });
                        dialog0.show();
                    }
                });
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }

    /**
     * Fetches the services and price list for one car type on a background thread and applies them
     * to the owner in onTaskComplete; response carries the body between the two.
     */
    static class ServiceDataLoader extends LoadTask<Integer, Void, Void, SelectServicesController> {

        LanguageStore languageHelper;
        /**
         * Set only when the server answers HTTP 200; it stays null on every other path.
         */
        String response = null;

        public ServiceDataLoader(SelectServicesController owner) {
            super(owner);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // With no owner, the flag, the progress and languageHelper are all skipped; the null
            // languageHelper then throws inside the request try, so response stays null.
            SelectServicesController owner = getOwnerRef().get();
            if (owner != null) {
                // Setting ready to false blocks SendAddService until the load finishes.
                owner.ready = false;
                owner.showProgress();
                // The language preference is read here on the UI thread before the request runs.
                languageHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // Without a car type no request is made and response stays null.
            if (params.length == 0) return null;

            OutputStream os;
            int responseCode;
            String url;
            String post_body;

            try {

                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath();
                url += "act/getservicedata";

                // Form body carrying the session values from MenuController and the requested car
                // type.
                post_body = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&device_token=" + MenuController.deviceToken + "&user_id=" + MenuController.userId + "&company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&car_type=" + params[0];

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            try {

                URL address = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) address.openConnection();

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);

                // Content-Length is the body's byte count; Accept-Language comes from the stored
                // language setting.
                urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(post_body.getBytes().length));
                urlConnection.setRequestProperty("Accept-Language", languageHelper.getLanguage2().getNetworkLocale());
                os = urlConnection.getOutputStream();
                os.write(post_body.getBytes("UTF-8"));

                urlConnection.connect();
                responseCode = urlConnection.getResponseCode();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Only a 200 status body is read; any other status leaves response null.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream in = urlConnection.getInputStream();
                    // The stream is drained in 8 KB chunks into an in-memory buffer and decoded as
                    // UTF-8 once complete.
                    byte[] buf = new byte[8192];
                    int len = 0;
                    while ((len = in.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }

                    byte[] result = baos.toByteArray();
                    response = new String(result, "UTF-8");
                }

            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Runs with a live owner: error 0 fills the lists and installs the spinner, error 2
         * navigates back, and any other code or a JSON failure shows a server error toast.
         */
        @Override
        protected void onTaskComplete(SelectServicesController owner, Void result) {

            // A null response, from a non-200 status or any failure in doInBackground, only
            // restores the form and shows a toast.
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getInt("error") == 0) {
                        // The "service" value is read as a string and parsed again as an array.
                        JSONArray jsonService = new JSONArray(json.getString("service"));

                        if (jsonService.length() > 0) {

                            JSONObject tempService;

                            // Services are appended after the placeholder, so service i lands at
                            // spinner position i + 1.
                            for (int i = 0; i < jsonService.length(); i++) {
                                tempService = jsonService.getJSONObject(i);
                                owner.serviceNames.add(tempService.getString("description"));
                                owner.serviceIds.add(tempService.getInt("id"));
                                owner.serviceFixedFlags.add(tempService.getInt("is_fixed"));
                            }

                            // The new adapter wraps the same serviceNames list; in the dropdown
                            // every row uses one color and the row at selectedPosition another.
                            owner.serviceAdapter = new ArrayAdapter<String>(owner, R.layout.spinner_item_dark, owner.serviceNames) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                                    view.setTextColor(Color.parseColor("#8a8c8f"));

                                    if (position == owner.selectedPosition) {
                                        view.setTextColor(Color.parseColor("#494949"));
                                    }

                                    return view;
                                }

                                @Override
                                public View getView(int position, View view, ViewGroup parent) {
                                    TextView tv = (TextView) super.getView(position, view, parent);
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                    return tv;
                                }
                            };

                            // Configures the inputs for the chosen service: a real service enables
                            // quantity and sets or unlocks the price, while the placeholder clears
                            // and disables both inputs.
                            owner.serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    if (position > 0) {

                                        owner.serviceSpinner.setBackgroundResource(R.drawable.spinner_background);

                                        // Types 2 and 7 always use quantity 1, shown in the hidden
                                        // field; other types start empty.
                                        if (MenuController.type == 2 || MenuController.type == 7) {
                                            owner.quantity = 1;
                                            owner.quantityInput.setText(String.valueOf(1));
                                        } else {
                                            owner.quantity = 0;
                                            owner.quantityInput.setText("");
                                        }
                                        owner.quantityInput.setEnabled(true);

                                        owner.totalView.setText(owner.getString(R.string.addcar8_total_string, "0"));

                                        owner.priceInput.setBackgroundResource(R.drawable.w500a);
                                        owner.quantityInput.setBackgroundResource(R.drawable.w500a);

                                        // A fixed-price service takes its price from the price
                                        // list by matching service id and locks the field; with no
                                        // matching entry, the price is left for the user to type.
                                        if (owner.serviceFixedFlags.get(position) == 1) {
                                            int priceListPosition = owner.priceServiceIds.indexOf(owner.serviceIds.get(position));
                                            if (priceListPosition >= 0) {

                                                String priceWithoutZeros = owner.priceList.get(priceListPosition);
                                                String[] priceWithoutZerosSplited = priceWithoutZeros.replace(".", ",").split(",", 2);
                                                // Only a fraction of exactly "0000" is dropped:
                                                // "250.0000" becomes "250", while "250.5000" is
                                                // kept.
                                                if (priceWithoutZerosSplited.length > 1 && priceWithoutZerosSplited[1].equals("0000")) {
                                                    priceWithoutZeros = priceWithoutZerosSplited[0];
                                                }

                                                owner.price = priceWithoutZeros;
                                                // setText fires the price watcher, which normalizes
                                                // the text and recomputes the total with the
                                                // quantity just set.
                                                owner.priceInput.setText(owner.price);
                                                owner.priceInput.setEnabled(false);
                                            } else {
                                                owner.price = "";
                                                owner.priceInput.setText("");
                                                owner.priceInput.setEnabled(true);
                                            }
                                        } else {
                                            owner.price = "";
                                            owner.priceInput.setText("");
                                            owner.priceInput.setEnabled(true);
                                        }

                                    } else {

                                        // Choosing the placeholder clears both values and disables
                                        // both inputs.
                                        owner.quantity = 0;
                                        owner.price = "";
                                        owner.quantityInput.setText("");
                                        owner.quantityInput.setEnabled(false);

                                        owner.priceInput.setText("");
                                        owner.priceInput.setEnabled(false);

                                        owner.priceInput.setBackgroundResource(R.drawable.w500a);
                                        owner.quantityInput.setBackgroundResource(R.drawable.w500a);

                                        owner.totalView.setText(owner.getString(R.string.addcar8_total_string, "0"));

                                        // The spinner is marked with the error background only
                                        // when the user goes back from a real service to the
                                        // placeholder.
                                        if (owner.selectedPosition > 0) {
                                            owner.serviceSpinner.setBackgroundResource(R.drawable.u500a);
                                        }
                                    }

                                    // The position is recorded after the branches, so the check
                                    // above still sees the previous selection.
                                    owner.selectedPosition = position;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });

                            owner.serviceAdapter.setDropDownViewResource(R.layout.spinner_item);

                            owner.serviceSpinner.setAdapter(owner.serviceAdapter);
                            owner.serviceSpinner.setEnabled(true);
                        }

                        // The price list is parsed even when no services came back; the selection
                        // listener reads it only later, after this callback ends.
                        JSONArray jsonPriceList = new JSONArray(json.getString("pricelist"));

                        if (jsonPriceList.length() > 0) {

                            JSONObject tempPrice;

                            for (int i = 0; i < jsonPriceList.length(); i++) {
                                tempPrice = jsonPriceList.getJSONObject(i);
                                owner.priceList.add(tempPrice.getString("price"));
                                owner.priceServiceIds.add(tempPrice.getInt("service_id"));
                            }
                        }

                        // Progress is dismissed and ready is restored here. Error 2 leaves through
                        // onBackPressed, and any other code also shows a toast.
                        owner.dismissProgress();
                        owner.ready = true;

                    } else if (json.getInt("error") == 2) {
                        // On error 2 the screen navigates back without dismissing progress or
                        // restoring ready.
                        owner.onBackPressed();
                    } else {
                        owner.dismissProgress();
                        owner.ready = true;
                        Toast.makeText(owner, owner.getString(R.string.general_server_error_string), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    owner.dismissProgress();
                    owner.ready = true;
                    Toast.makeText(owner, owner.getString(R.string.general_server_error_string), Toast.LENGTH_SHORT).show();
                }
            } else {
                owner.dismissProgress();
                owner.ready = true;
                Toast.makeText(owner, owner.getString(R.string.general_server_error_string), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the chosen service, price and quantity, marking each invalid field; when all are
     * valid, it appends one entry to the carried arrays and opens AddCarServicesListController
     * with every extra.
     */
    public void SendAddService(View view) {

        // ready is false while services load, so taps do nothing until the load finishes.
        if (ready) {

            // All three checks run even after one fails, so every invalid field is marked at once.
            boolean canContinue = false;

            if (selectedPosition > 0) {
                serviceSpinner.setBackgroundResource(R.drawable.spinner_background);
                canContinue = true;
            } else {
                serviceSpinner.setBackgroundResource(R.drawable.u500a);
            }

            // A lone "." counts as no price.
            if (!price.equals("") && !price.equals(".")) {
                double tempPrice = Double.parseDouble(price);
                // A whole-number price loses its fraction: "12.000" or "12." becomes "12", and the
                // field is updated.
                if (tempPrice == (int) tempPrice) {
                    String trimmedPrice = price;
                    String[] priceSplited = price.replace(".", ",").split(",", 2);
                    if (priceSplited.length > 1) {
                        trimmedPrice = priceSplited[0];
                        price = trimmedPrice;
                        priceInput.setText(trimmedPrice);
                    }
                }
                priceInput.setBackgroundResource(R.drawable.w500a);
            } else {
                priceInput.setBackgroundResource(R.drawable.edittext_error_background);
                canContinue = false;
            }

            // Quantity must be positive; for types 2 and 7 the selection listener has already set
            // it to 1.
            if (quantity > 0) {
                quantityInput.setBackgroundResource(R.drawable.w500a);
            } else {
                quantityInput.setBackgroundResource(R.drawable.edittext_error_background);
                canContinue = false;
            }

            if (canContinue) {

                // The earlier entries are copied into lists, the new entry is appended, and the
                // result is converted back to arrays.
                List<String> newServiceID = new ArrayList<>();
                List<String> newServiceName = new ArrayList<>();
                List<String> newServiceAmount = new ArrayList<>();
                List<String> newServicePrice = new ArrayList<>();

                // All four arrays are copied when serviceIdArray is non-empty, so they stay
                // index-aligned only if the incoming extras had equal lengths.
                if (serviceIdArray.length > 0) {
                    newServiceID.addAll(Arrays.asList(serviceIdArray));
                    newServiceName.addAll(Arrays.asList(serviceNameArray));
                    newServiceAmount.addAll(Arrays.asList(serviceAmountArray));
                    newServicePrice.addAll(Arrays.asList(servicePriceArray));
                }

                // The name, amount and price all come from selectedPosition in the parallel lists,
                // and price is already trimmed.
                newServiceName.add(serviceNames.get(selectedPosition));
                newServiceAmount.add(Integer.toString(quantity));
                newServicePrice.add(price);

                // The service id at selectedPosition is sent as this entry's id.
                int selectedServiceId = serviceIds.get(selectedPosition);

                newServiceID.add(Integer.toString(selectedServiceId));

                // The fields are replaced, so a later call starts from the extended arrays.
                serviceIdArray = new String[newServiceID.size()];
                serviceNameArray = new String[newServiceName.size()];
                serviceAmountArray = new String[newServiceAmount.size()];
                servicePriceArray = new String[newServicePrice.size()];

                newServiceID.toArray(serviceIdArray);
                newServiceName.toArray(serviceNameArray);
                newServiceAmount.toArray(serviceAmountArray);
                newServicePrice.toArray(servicePriceArray);

                Intent intent = new Intent(this, AddCarServicesListController.class);
                intent.putExtra("selectDate", selectDate);
                intent.putExtra("selectCard", selectCard);
                intent.putExtra("selectNumber", selectNumber);
                intent.putExtra("selectMark", selectMark);
                intent.putExtra("selectModel", selectModel);
                intent.putExtra("selectType", selectType);
                intent.putExtra("closeChangeCarData", closeChangeCarData);
                intent.putExtra("selectDateStart", selectDateStart);
                intent.putExtra("selectDateStartHour", selectDateStartHour);
                intent.putExtra("selectDateStartMinute", selectDateStartMinute);

                // The size is at least 1 here because one entry was just added.
                if (newServiceID.size() > 0) {
                    intent.putExtra("selectServiceID", serviceIdArray);
                    intent.putExtra("selectServiceName", serviceNameArray);
                    intent.putExtra("selectServiceAmount", serviceAmountArray);
                    intent.putExtra("selectServicePrice", servicePriceArray);
                }

                // An image path is forwarded only when one was received.
                if (!selectedImage.equals("")) {
                    intent.putExtra("selectedImage", selectedImage);
                }

                // The screen is not finished, so it remains beneath the list screen.
                startActivity(intent);
            }
        }
    }
}
