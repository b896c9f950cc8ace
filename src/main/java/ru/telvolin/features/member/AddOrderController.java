/*
 * Provides a screen for creating an order: the user sets a date and a start time, enters a phone
 * number, a vehicle plate and a card number, and picks a vehicle mark, model and type from
 * spinners. onCreate wires the views and text watchers, rounds the current time up for the
 * default, and starts LoadCarDataTask, which fills the mark and type lists and keeps the per-mark
 * model table in modelsJson; without a network it shows showRetryDialog instead. Editing the phone
 * runs CheckCardTask, which decides cardChecked. Editing the plate runs CheckNumberTask, which can
 * preselect and lock mark, model and type. Each task clears formReady in onPreExecute;
 * sendNewOrder, setDate and setTime do nothing until it is set again, and sendNewOrder validates
 * every field before handing them to CreateOrderTask.
 */
package ru.telvolin.features.member;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

/**
 * Activity whose form state lives in package-private fields, so the static nested tasks can read
 * and write it through the owner instance they are given.
 */
public class AddOrderController extends ProgressActivity {
    
    private Toolbar toolbar;
    
    /**
     * Screen metrics used to turn dp margins into pixels for the dialogs that are built in code.
     */
    DisplayMetrics displayMetrics;
    LinearLayout contentLayout;
    LinearLayout formLayout;
    /**
     * The views below are looked up in onCreate; spinners start disabled and are enabled once data
     * arrives.
     */
    ScrollView scrollView;
    
    Button periodButton;
    Button timeButton;
    EditText phoneField;
    EditText plateField;
    EditText cardField;
    Spinner markSpinner;
    Spinner modelSpinner;
    Spinner typeSpinner;
    
    /**
     * Each name list runs parallel to its id list. Index 0 holds a "select ..." placeholder with
     * id 0, and entry i of the names is shown for entry i of the ids, so a spinner position maps
     * straight to an id through ids.get(position).
     */
    List<String> markNames;
    List<Integer> markIds;
    
    List<String> modelNames;
    List<Integer> modelIds;
    
    List<String> typeNames;
    List<Integer> typeIds;
    
    /**
     * The adapters built in onCreate only show the placeholders; they are replaced by subclassed
     * adapters once real entries are loaded.
     */
    ArrayAdapter<String> markAdapter;
    ArrayAdapter<String> modelAdapter;
    ArrayAdapter<String> typeAdapter;
    
    /**
     * orderType, period and partnerId come from the launching intent. period uses the dd-MM-yyyy
     * form that setDate parses and writes, and time is hour + ":" + minute, for example 14:40.
     */
    int orderType = 0;
    String period = "";
    String time = "";
    
    /**
     * hour and minute are the two-digit parts of the chosen time; hourValues and minuteValues are
     * the choices offered by the spinners in setTime.
     */
    String hour = "";
    String minute = "";
    String[] hourValues;
    String[] minuteValues;
    
    /**
     * An id of 0 means nothing chosen. markId and typeId must be above 0 before sendNewOrder
     * submits, while modelId may still be 0 when the order is sent.
     */
    int partnerId = 0;
    String partnerName = "";
    int markId = 0;
    int modelId = 0;
    // Model id from the plate lookup, applied when the mark spinner selection arrives
    int pendingModelId = 0;
    int typeId = 0;
    /**
     * phone, plate and cardNumber mirror their text fields; the text watchers keep them equal to
     * the filtered text.
     */
    String phone = "";
    String plate = "";
    String cardNumber = "";
    /**
     * Text of a JSON object keyed by mark id, each value an object mapping model id to model name.
     * It stays empty until LoadCarDataTask succeeds, and both the plate watcher and the mark
     * listener parse it again whenever they rebuild the model list.
     */
    String modelsJson = "";
    
    /**
     * cardChecked is true only after CheckCardTask accepted exactly the number now in phone, and
     * each new check clears it first. formReady gates the three click handlers.
     */
    boolean cardChecked = false;
    boolean formReady = false;
    
    /**
     * Set when the user leaves through a dialog button, so the logout dialog's cancel listener
     * does not reopen the retry dialog.
     */
    Boolean cancelled = false;

    /**
     * Blocking dialog shown when there is no network at start. It cannot be cancelled, so the user
     * must either exit or open a logout confirmation. Dismissing that confirmation in any way
     * other than confirming brings this dialog back.
     */
    public void showRetryDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(StringIds.no_connection)
            .setMessage(StringIds.no_connection_message)
            .setCancelable(false)
            .setNegativeButton(StringIds.exit, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // The flag is set before cancel(). finish() closes this screen and
                               // moveTaskToBack(true) sends the whole task to the background.
                               cancelled = true;
                               dialog.cancel();
                               finish();
                               moveTaskToBack(true);
                           }
                       }).setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                               // The logout confirmation is built in code as a vertical layout
                               // holding one centred message.
                               AlertDialog.Builder popup = new AlertDialog.Builder(AddOrderController.this);
                               popup.setTitle(StringIds.logout_title);
                               LinearLayout dialogData = new LinearLayout(AddOrderController.this);
                               dialogData.setOrientation(LinearLayout.VERTICAL);

                               dialogData.setFocusable(true);
                               dialogData.setFocusableInTouchMode(true);

                               TextView dialogDataText1 = new TextView(AddOrderController.this);
                               dialogDataText1.setTextColor(Color.parseColor("#000000"));
                               dialogDataText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                               dialogDataText1.setGravity(Gravity.CENTER_HORIZONTAL);
                               dialogDataText1.setText(StringIds.logout_message);
                               dialogData.addView(dialogDataText1);

                               popup.setView(dialogData);

                               // 10 dp in pixels. The message gets this margin on the sides and
                               // twice it on top. The layout params are read only after addView,
                               // because a freshly made TextView has none until a LinearLayout
                               // gives it margin params.
                               int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);
                               ViewGroup.MarginLayoutParams params_1_3 = (ViewGroup.MarginLayoutParams) dialogDataText1.getLayoutParams();
                               params_1_3.setMargins(px2, px2*2,px2, 0);
                               dialogDataText1.setLayoutParams(params_1_3);

                               // Cancel goes back to the retry dialog, keeping the screen blocked.
                               popup.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       showRetryDialog();
                                   }
                               });

                               popup.setPositiveButton(StringIds.logout, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       // cancelled is set before dialog.cancel(), because cancel()
                                       // fires the cancel listener below, which would otherwise
                                       // reopen the retry dialog during logout.
                                       cancelled = true;
                                       dialog.cancel();
                                       MenuController logOut = new MenuController();
                                       logOut.logout(AddOrderController.this);
                                   }
                               });

                               final AlertDialog dialog2 = popup.create();
                               // Button colors are applied in onShow because getButton returns the
                               // buttons only once the dialog is shown.
                               dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
                                   @Override
                                   public void onShow(DialogInterface dialog3) {
                                       Button btnNegativeBut = dialog2.getButton(AlertDialog.BUTTON_NEGATIVE);
                                       btnNegativeBut.setTextColor(Color.parseColor("#FF8F8F8F"));
                                       Button btnPositive = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                                       btnPositive.setTextColor(Color.parseColor("#FFA9332F"));
                                   }
                               });
                               // Back or a touch outside cancels the confirmation. Unless a logout
                               // is under way, the retry dialog comes back so its two choices are
                               // offered again.
                               dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                   @Override
                                   public void onCancel(DialogInterface dialog3) {
                                       if (!cancelled) {
                                           showRetryDialog();
                                       }
                                   }
                               });
                               dialog2.show();
                           }
                       });
        final AlertDialog dialog = alert.create();
        // Same coloring step for the retry dialog's own buttons, done once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog1) {
                Button btnNegativeBut = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegativeBut.setTextColor(Color.parseColor("#3e8acc"));
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        dialog.show();
    }

    /**
     * Builds the form only for a logged-in user, meaning userId above 0. The steps run in order:
     * the lists and adapters are set up with their placeholders before any watcher can touch them,
     * the default time is computed and shown, and only then does LoadCarDataTask or the retry
     * dialog start.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_add_order);
        
        displayMetrics = getResources().getDisplayMetrics();
        
        if (MenuController.userId>0) {
            // Missing extras fall back to 0 or an empty string. An empty period leaves the date
            // button blank, and sendNewOrder then marks it as an error.
            orderType = (int) getIntent().getIntExtra("selectType", 0);
            period = getIntent().hasExtra("selectPeriod") ? getIntent().getStringExtra("selectPeriod") : "";
            partnerId = (int) getIntent().getIntExtra("selectPartner", 0);
            partnerName = getIntent().hasExtra("selectPartnerName") ? getIntent().getStringExtra("selectPartnerName") : "";

            toolbar = findViewById(ViewIds.toolbar); setSupportActionBar(toolbar);
            // The navigation icon acts as the back button.
            toolbar.setNavigationIcon(DrawableIds.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            
            contentLayout = (LinearLayout) findViewById(ViewIds.content_layout);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            
            // formLayout and scrollView are kept as fields but not used elsewhere in this class.
            formLayout = (LinearLayout) findViewById(ViewIds.form_layout);
            scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
            markSpinner = (Spinner) findViewById(ViewIds.mark_spinner);
            modelSpinner = (Spinner) findViewById(ViewIds.model_spinner);
            typeSpinner = (Spinner) findViewById(ViewIds.type_spinner);
            
            // Every list starts with a placeholder entry of id 0, so position 0 means nothing
            // chosen in all three spinners.
            typeNames = new ArrayList<String>();
            typeIds = new ArrayList<Integer>();
            markNames = new ArrayList<String>();
            markIds = new ArrayList<Integer>();
            modelNames = new ArrayList<String>();
            modelIds = new ArrayList<Integer>();
            
            // The hour and minute choices for the time dialog come from ApiConfig.
            hourValues = ApiConfig.getHours();
            minuteValues = ApiConfig.getMinutes();
            
            typeNames.add(getString(StringIds.select_type));
            typeIds.add(Integer.parseInt("0"));
            
            markNames.add(getString(StringIds.select_mark));
            markIds.add(Integer.parseInt("0"));
            
            modelNames.add(getString(StringIds.select_model));
            modelIds.add(Integer.parseInt("0"));
            
            // Spinners stay disabled until LoadCarDataTask supplies entries.
            markAdapter = new ArrayAdapter<String>(this, LayoutIds.spinner_item, markNames);
            markAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            markSpinner.setAdapter(markAdapter);
            markSpinner.setEnabled(false);
            
            modelAdapter = new ArrayAdapter<String>(this, LayoutIds.spinner_item, modelNames);
            modelAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            modelSpinner.setAdapter(modelAdapter);
            modelSpinner.setEnabled(false);
            
            typeAdapter = new ArrayAdapter<String>(this, LayoutIds.spinner_item, typeNames);
            typeAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setEnabled(false);
            
            periodButton = (Button) findViewById(ViewIds.period_button);
            // Shows the period from the intent, or nothing if none was passed.
            periodButton.setText(period);
            periodButton.setBackgroundResource(DrawableIds.button_background);
            
            phoneField = (EditText) findViewById(ViewIds.phone_field);
            // Keeps only digits and starts a phone check once the text is digits only.
            // onTextChanged copies the raw text into phone. afterTextChanged strips non-digits,
            // and if that changed anything it writes the stripped text back, which re-enters this
            // watcher. On that nested pass the text already equals phone, so the else branch
            // starts the check. Example: typing "1a" sets phone to "1a", then setText("1") runs,
            // and the nested pass sees "1" equal to "1" and starts CheckCardTask with "1".
            phoneField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                     String newStr = s.toString().replaceAll("\\D", "");

                     if (!phone.equals(newStr)) {
                         phone = newStr;
                         phoneField.setText(newStr);
                     } else {
                         if (phone.length() > 0) {
                             if (MenuController.isNetworkAvailable(AddOrderController.this)) {
                                 // Cleared before the request so an earlier acceptance cannot pass
                                 // validation while the new number is being checked.
                                 cardChecked = false;
                                 new CheckCardTask(AddOrderController.this).start(phone);
                             } else {
                                 // Offline edits only show a toast; cardChecked keeps its value
                                 // and the phone stays unchecked until a later edit.
                                 Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                             }
                         }
                     }
                 }
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                     // Moving the cursor to the end keeps it after the last character when setText
                     // rewrites the field.
                     phone = s.toString();
                     phoneField.setSelection(phone.length());
                 }
            });
            
            cardField = (EditText) findViewById(ViewIds.card_field);
            // Same strip-and-rewrite scheme as the phone field, digits only, but with no server
            // check. sendNewOrder later requires more than 5 digits.
            cardField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String newStr = s.toString().replaceAll("\\D", "");

                    if (!cardNumber.equals(newStr)) {
                        cardNumber = newStr;
                        cardField.setText(newStr);
                    }
                 }
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                     cardNumber = s.toString();
                     cardField.setSelection(cardNumber.length());
                 }
            });
            
            plateField = (EditText) findViewById(ViewIds.plate_field);
            // Runs in up to three passes, each rewrite re-entering through setText. The first pass
            // keeps only digits and letters in the ranges а–я and А–Я, the second uppercases, and
            // only when the text is already clean and uppercase does the third reset the car
            // choices and start the plate lookup. Example: "а12б" is already clean, so the first
            // pass uppercases it to "А12Б", and the nested pass finds nothing to change and
            // reaches the reset.
            plateField.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                     String newStr = s.toString().replaceAll("[^0-9а-яА-Я]", "");
                    
                     if (!plate.equals(newStr)) {
                         plate = newStr;
                         plateField.setText(newStr);
                     } else {
                         String newStr2 = newStr.toUpperCase();
                         if (!plate.equals(newStr2)) {
                             plate = newStr2;
                             plateField.setText(newStr2);
                         } else {
                             // The model list is rebuilt with only its placeholder and disabled,
                             // then refilled below for the current mark if one is chosen.
                             modelSpinner.setBackgroundResource(DrawableIds.spinner_background);
                             
                             modelNames.clear();
                             modelIds.clear();
                             
                             modelNames.add(getString(StringIds.select_model));
                             modelIds.add(Integer.parseInt("0"));
                             
                             modelId = 0;
                             
                             // Returning the model spinner to position 0 matches modelId 0 set
                             // just above.
                             modelSpinner.setSelection(0);
                             modelSpinner.setEnabled(false);
                            
                             // Refills models for the current mark from modelsJson. A mark with no
                             // entry makes getString throw, and the catch leaves only the
                             // placeholder. An entry that is the text "null", an empty string or
                             // an empty object shows the not-found toast instead.
                             if (markId>0) {
                                 try{
                                     JSONObject jObject = new JSONObject(modelsJson);

                                     // An empty table, or modelsJson still empty and so
                                     // unparsable, leaves only the placeholder.
                                     if (jObject.length() > 0) {
                                         if (jObject.getString(Integer.toString(markId)) != null && !jObject.getString(Integer.toString(markId)).equals("null") && !jObject.getString(Integer.toString(markId)).equals("")) {
                                             JSONObject jModels = new JSONObject(jObject.getString(Integer.toString(markId)));
                                             if (jModels.length()>0) {
                                                 // Keys are model ids as text and values are their
                                                 // names, so names and ids are appended at the same
                                                 // positions.
                                                 Iterator<String> keys = jModels.keys(); 
                                                 while (keys.hasNext()) {
                                                     String key = (String) keys.next();
                                                     modelNames.add(jModels.get(key).toString());
                                                     modelIds.add(Integer.parseInt(key));
                                                 }

                                                  // getView always draws the muted color. In the
                                                  // dropdown, the row whose position matches the
                                                  // current modelId gets the second color, marking the
                                                  // selection.
                                                  modelAdapter = new ArrayAdapter<String>(AddOrderController.this, LayoutIds.spinner_item, modelNames) {
                                                     @Override
                                                     public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                         final View view = super.getDropDownView(position, convertView, parent);
                                                         TextView tv = (TextView) view;
                                                         tv.setTextColor(Color.parseColor("#8a8c8f"));

                                                         if (position == modelIds.indexOf(modelId)) {
                                                             tv.setTextColor(Color.parseColor("#494949"));
                                                         }

                                                         return view;
                                                     }
                                                     @Override
                                                     public View getView(int position, View convertView, ViewGroup parent) {
                                                         final View view = super.getView(position, convertView, parent);
                                                         TextView tv = (TextView) view;
                                                         tv.setTextColor(Color.parseColor("#8a8c8f"));
                                                         return view;
                                                     }
                                                 };
                                                 // Selecting a row stores its id; position 0 stores
                                                 // the placeholder id 0.
                                                 modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                     @Override
                                                     public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                                         modelId = modelIds.get(arg2);
                                                     }
                                                     @Override
                                                     public void onNothingSelected(AdapterView<?> arg0) {}
                                                 });
                                                 modelAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                                                 modelSpinner.setAdapter(modelAdapter);
                                                 // The model spinner is enabled only when the current
                                                 // mark has at least one model.
                                                 modelSpinner.setEnabled(true);
                                             } else {
                                                 Toast.makeText(getApplicationContext(), getString(StringIds.models_not_found), Toast.LENGTH_SHORT).show();
                                             }
                                         } else {
                                             Toast.makeText(getApplicationContext(), getString(StringIds.models_not_found), Toast.LENGTH_SHORT).show();
                                         }
                                     }
                                 } catch (JSONException ex) {
                                    ex.getMessage();
                                 }
                             }
                             
                             // Runs only once LoadCarDataTask has added marks after the
                             // placeholder. Both branches enable mark and type, reset every choice
                             // to position 0 and clear the ids, so a new plate starts from a blank
                             // car. This also undoes the lock a previous CheckNumberTask put on
                             // the spinners; only the online branch then asks the server about the
                             // plate.
                             if (markNames.size()>1 && markIds.size()>1 && typeNames.size()>0 && typeIds.size()>0) {
                                // Any error backgrounds from an earlier failed submit are cleared,
                                // since the plate changed.
                                plateField.setBackgroundResource(DrawableIds.field_background);
                                markSpinner.setBackgroundResource(DrawableIds.spinner_background);
                                modelSpinner.setBackgroundResource(DrawableIds.spinner_background);
                                typeSpinner.setBackgroundResource(DrawableIds.spinner_background);
                                if (MenuController.isNetworkAvailable(AddOrderController.this)) {
                                    markSpinner.setEnabled(true);
                                    typeSpinner.setEnabled(true);
                                    markId = 0;
                                    modelId = 0;
                                    typeId = 0;
                                    markSpinner.setSelection(0);
                                    modelSpinner.setSelection(0);
                                    typeSpinner.setSelection(0);
                                    // Passes the cleaned, uppercase plate; the answer may
                                    // preselect mark, model and type.
                                    new CheckNumberTask(AddOrderController.this).start(plate);
                                } else {
                                    markSpinner.setEnabled(true);
                                    typeSpinner.setEnabled(true);
                                    markId = 0;
                                    modelId = 0;
                                    typeId = 0;
                                    markSpinner.setSelection(0);
                                    modelSpinner.setSelection(0);
                                    typeSpinner.setSelection(0);
                                }
                             }
                         }
                     } 
                 }
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                     plate = s.toString();
                     plateField.setSelection(plate.length());
                 }
            });
            
            // hour is the two-digit 24-hour value. The local variable minute declared below
            // shadows the field and holds the raw minutes, while the switch writes the rounded
            // result into this.minute.
            Date date = new Date();
            SimpleDateFormat sdfHours = new SimpleDateFormat("HH");
            hour = sdfHours.format(date);

            SimpleDateFormat sdfMinutes = new SimpleDateFormat("mm");
            String minute = sdfMinutes.format(date);
            // Round the current time up to the next five-minute mark
            switch (minute) {
               // Exact multiples of five still move up: 00 becomes 05 and 35 becomes 40, just as
               // 37 becomes 40.
               case "00":
                  this.minute = "05";
                  break;
               case "01":
                  this.minute = "05";
                  break;
               case "02":
                  this.minute = "05";
                  break;
               case "03":
                  this.minute = "05";
                  break;
               case "04":
                  this.minute = "05";
                  break;
               case "05":
                  this.minute = "10";
                  break;
               case "06":
                  this.minute = "10";
                  break;     
               case "07":
                  this.minute = "10";
                  break;
               case "08":
                  this.minute = "10";
                  break;
               case "09":
                  this.minute = "10";
                  break;
               case "10":
                  this.minute = "15";
                  break;
               case "11":
                  this.minute = "15";
                  break;
               case "12":
                  this.minute = "15";
                  break;
               case "13":
                  this.minute = "15";
                  break;
               case "14":
                  this.minute = "15";
                  break;
               case "15":
                  this.minute = "20";
                  break;
               case "16":
                  this.minute = "20";
                  break;
               case "17":
                  this.minute = "20";
                  break;
               case "18":
                  this.minute = "20";
                  break;
               case "19":
                  this.minute = "20";
                  break;
               case "20":
                  this.minute = "25";
                  break;
               case "21":
                  this.minute = "25";
                  break;
               case "22":
                  this.minute = "25";
                  break;
               case "23":
                  this.minute = "25";
                  break;
               case "24":
                  this.minute = "25";
                  break;
               case "25":
                  this.minute = "30";
                  break;
               case "26":
                  this.minute = "30";
                  break;
               case "27":
                  this.minute = "30";
                  break;
               case "28":
                  this.minute = "30";
                  break;
               case "29":
                  this.minute = "30";
                  break;
               case "30":
                  this.minute = "35";
                  break;
               case "31":
                  this.minute = "35";
                  break;
               case "32":
                  this.minute = "35";
                  break;
               case "33":
                  this.minute = "35";
                  break;
               case "34":
                  this.minute = "35";
                  break;
               case "35":
                  this.minute = "40";
                  break;
               case "36":
                  this.minute = "40";
                  break;
               case "37":
                  this.minute = "40";
                  break;
               case "38":
                  this.minute = "40";
                  break;
               case "39":
                  this.minute = "40";
                  break;
               case "40":
                  this.minute = "45";
                  break;
               case "41":
                  this.minute = "45";
                  break;
               case "42":
                  this.minute = "45";
                  break;
               case "43":
                  this.minute = "45";
                  break;
               case "44":
                  this.minute = "45";
                  break;
               case "45":
                  this.minute = "50";
                  break;
               case "46":
                  this.minute = "50";
                  break;
               case "47":
                  this.minute = "50";
                  break;
               case "48":
                  this.minute = "50";
                  break;
               case "49":
                  this.minute = "50";
                  break;
               case "50":
                  this.minute = "55";
                  break;
               case "51":
                  this.minute = "55";
                  break;
               case "52":
                  this.minute = "55";
                  break;
               case "53":
                  this.minute = "55";
                  break;
               case "54":
                  this.minute = "55";
                  break;
               // From 55 on, the minute wraps to 00 and the hour moves forward. Hours 00 to 09 and
               // 23 have explicit cases that keep the leading zero and wrap past midnight, while
               // 10 to 22 go through parseInt plus 1, which already gives two digits. Examples:
               // 14:57 becomes 15:00, 09:55 becomes 10:00 and 23:58 becomes 00:00.
               case "55":
                  this.minute = "00";
                  if (hour.equals("23")) {
                      hour = "00";
                  } else if (hour.equals("00")) {
                      hour = "01";
                  } else if (hour.equals("01")) {
                      hour = "02";
                  } else if (hour.equals("02")) {
                      hour = "03";
                  } else if (hour.equals("03")) {
                      hour = "04";
                  } else if (hour.equals("04")) {
                      hour = "05";
                  } else if (hour.equals("05")) {
                      hour = "06";
                  } else if (hour.equals("06")) {
                      hour = "07";
                  } else if (hour.equals("07")) {
                      hour = "08";
                  } else if (hour.equals("08")) {
                      hour = "09";
                  } else if (hour.equals("09")) {
                      hour = "10";
                  } else {
                      hour = Integer.toString(Integer.parseInt(hour) + 1);
                  }       
                  break;     
               case "56":
                  this.minute = "00";
                  if (hour.equals("23")) {
                      hour = "00";
                  } else if (hour.equals("00")) {
                      hour = "01";
                  } else if (hour.equals("01")) {
                      hour = "02";
                  } else if (hour.equals("02")) {
                      hour = "03";
                  } else if (hour.equals("03")) {
                      hour = "04";
                  } else if (hour.equals("04")) {
                      hour = "05";
                  } else if (hour.equals("05")) {
                      hour = "06";
                  } else if (hour.equals("06")) {
                      hour = "07";
                  } else if (hour.equals("07")) {
                      hour = "08";
                  } else if (hour.equals("08")) {
                      hour = "09";
                  } else if (hour.equals("09")) {
                      hour = "10";
                  } else {
                      hour = Integer.toString(Integer.parseInt(hour) + 1);
                  }
                  break;
               case "57":
                  this.minute = "00";
                  if (hour.equals("23")) {
                      hour = "00";
                  } else if (hour.equals("00")) {
                      hour = "01";
                  } else if (hour.equals("01")) {
                      hour = "02";
                  } else if (hour.equals("02")) {
                      hour = "03";
                  } else if (hour.equals("03")) {
                      hour = "04";
                  } else if (hour.equals("04")) {
                      hour = "05";
                  } else if (hour.equals("05")) {
                      hour = "06";
                  } else if (hour.equals("06")) {
                      hour = "07";
                  } else if (hour.equals("07")) {
                      hour = "08";
                  } else if (hour.equals("08")) {
                      hour = "09";
                  } else if (hour.equals("09")) {
                      hour = "10";
                  } else {
                      hour = Integer.toString(Integer.parseInt(hour) + 1);
                  }
                  break;
               case "58":
                  this.minute = "00";
                  if (hour.equals("23")) {
                      hour = "00";
                  } else if (hour.equals("00")) {
                      hour = "01";
                  } else if (hour.equals("01")) {
                      hour = "02";
                  } else if (hour.equals("02")) {
                      hour = "03";
                  } else if (hour.equals("03")) {
                      hour = "04";
                  } else if (hour.equals("04")) {
                      hour = "05";
                  } else if (hour.equals("05")) {
                      hour = "06";
                  } else if (hour.equals("06")) {
                      hour = "07";
                  } else if (hour.equals("07")) {
                      hour = "08";
                  } else if (hour.equals("08")) {
                      hour = "09";
                  } else if (hour.equals("09")) {
                      hour = "10";
                  } else {
                      hour = Integer.toString(Integer.parseInt(hour) + 1);
                  }
                  break;
               case "59":
                  this.minute = "00";
                  if (hour.equals("23")) {
                      hour = "00";
                  } else if (hour.equals("00")) {
                      hour = "01";
                  } else if (hour.equals("01")) {
                      hour = "02";
                  } else if (hour.equals("02")) {
                      hour = "03";
                  } else if (hour.equals("03")) {
                      hour = "04";
                  } else if (hour.equals("04")) {
                      hour = "05";
                  } else if (hour.equals("05")) {
                      hour = "06";
                  } else if (hour.equals("06")) {
                      hour = "07";
                  } else if (hour.equals("07")) {
                      hour = "08";
                  } else if (hour.equals("08")) {
                      hour = "09";
                  } else if (hour.equals("09")) {
                      hour = "10";
                  } else {
                      hour = Integer.toString(Integer.parseInt(hour) + 1);
                  }
                  break;
               // Any other text sets the minute to 00 and leaves the hour unchanged.
               default:
                  this.minute = "00";
                  break;
            }

            // Example: at 14:37 the button shows "14:40", and the same text is what sendNewOrder
            // sends unless setTime changes it.
            time = hour + ":" + this.minute;
            timeButton = (Button) findViewById(ViewIds.time_button);
            timeButton.setText(time);
            timeButton.setBackgroundResource(DrawableIds.button_background);
            
            // Car data must load before the form can be used; without a network the retry dialog
            // blocks the screen instead.
            if (MenuController.isNetworkAvailable(this)) {
                new LoadCarDataTask(this).start();
            } else {
                showRetryDialog();
            }
        } else { 
            // With no logged-in user, the auth screen opens and this screen finishes, so back does
            // not return to it.
            startActivity(new AuthScreen().createIntent(this)); finish(); 
        }
    }
    
    /**
     * Click handler for the submit button, ignored while a task runs. Every check below runs even
     * after an earlier one failed, so one press marks all invalid fields with the error background
     * and resets the valid ones to normal. The order is sent only if all checks pass and a network
     * is present.
     */
    public void sendNewOrder(View view){
        // The keyboard is hidden first so error backgrounds and toasts are not covered.
        ApiConfig.hideKeyboard(this);
        if (formReady) {
           boolean sendFlag = true;
           if (!period.equals("")) {
               periodButton.setBackgroundResource(DrawableIds.button_background);
           } else {
               periodButton.setBackgroundResource(DrawableIds.button_background_error);
               sendFlag = false;
           }

           if (!time.equals("")) {
               timeButton.setBackgroundResource(DrawableIds.button_background);
           } else {
               timeButton.setBackgroundResource(DrawableIds.button_background_error);
               sendFlag = false;
           }

           // The phone must be non-empty and accepted by CheckCardTask for exactly this number; a
           // check still running or rejected fails here.
           if (!phone.equals("") && cardChecked) {
               phoneField.setBackgroundResource(DrawableIds.field_background);
           } else {
               phoneField.setBackgroundResource(DrawableIds.field_background_error);
               sendFlag = false;
           }

           // The plate needs at least 4 characters after filtering, and the card at least 6
           // digits.
           if (plate.length() > 3) {
              plateField.setBackgroundResource(DrawableIds.field_background);
           } else {
              plateField.setBackgroundResource(DrawableIds.field_background_error);
              sendFlag = false;
           }

           if (cardNumber.length() > 5) {
              cardField.setBackgroundResource(DrawableIds.field_background);
           } else {
              cardField.setBackgroundResource(DrawableIds.field_background_error);
              sendFlag = false;
           }

           // Mark and type must be real choices. The model is not checked and may be sent as 0.
           if (markId > 0) {
               markSpinner.setBackgroundResource(DrawableIds.spinner_background);
           } else {
               markSpinner.setBackgroundResource(DrawableIds.spinner_background_error);
               sendFlag = false;
           }

           if (typeId > 0) {
               typeSpinner.setBackgroundResource(DrawableIds.spinner_background);
           } else {
               typeSpinner.setBackgroundResource(DrawableIds.spinner_background_error);
               sendFlag = false;
           }

           if (sendFlag) {
              if (MenuController.isNetworkAvailable(this)) {
                  // The argument order fills the ten slots CreateOrderTask reads: partner, order
                  // type, period, time, card, plate, phone, car type, mark and model, with the
                  // numbers sent as text.
                  new CreateOrderTask(this).start(String.valueOf(partnerId),String.valueOf(orderType),period,time,cardNumber,plate,phone,String.valueOf(typeId),String.valueOf(markId),String.valueOf(modelId));
              } else {
                  Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
              }
           }
        }
    }
    
    /**
     * Opens a date picker preset to the stored period, or to today when none is set, and writes
     * the choice back as dd-MM-yyyy.
     */
    public void setDate(View view){
        if (formReady) {
            Calendar calendar = Calendar.getInstance();
            int yy, mm, dd;

            if (period.equals("")) {
               yy = calendar.get(Calendar.YEAR);
               mm = calendar.get(Calendar.MONTH);
               dd = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // period is split into day, month and year. Leading zeros are stripped before
                // parsing, and the month is turned into the picker's 0-based index. Example: a
                // period starting "07-03-" gives dd 7 and mm 2.
                String[] dateArr = period.split("-",3);

                yy = Integer.parseInt(dateArr[2].replaceAll("^0*", ""));
                mm = Integer.parseInt(dateArr[1].replaceAll("^0*", ""))-1;
                dd = Integer.parseInt(dateArr[0].replaceAll("^0*", ""));
            }

           new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker view, int year, int month,int dayOfMonth) {
                    period = "";

                    // Rebuilds the string with a two-digit day and month. The picker's month is
                    // 0-based, so month index 8 with day 4 gives "04-09-" followed by the year.
                    if (dayOfMonth<10) {
                        period += "0"+ Integer.toString(dayOfMonth);
                    } else {
                        period += Integer.toString(dayOfMonth);
                    }

                    if (month+1<10) {
                        period += "-0"+Integer.toString(month+1);
                    } else {
                        period += "-"+Integer.toString(month+1);
                    }

                    period += "-"+Integer.toString(year);

                    periodButton.setText(period);
                    // Clears any error background left by an earlier failed submit.
                    periodButton.setBackgroundResource(DrawableIds.button_background);
               }
           }, yy, mm, dd).show();
        }
    }
    
    /**
     * Shows a dialog with hour and minute spinners preset to the current values. OK writes the
     * chosen pair into hour, minute and time and updates the button, and Cancel keeps the previous
     * time.
     */
    public void setTime(View view){
        if (formReady) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(StringIds.select_time);

            LinearLayout dialogData = new LinearLayout(this);
            dialogData.setOrientation(LinearLayout.VERTICAL);

            dialogData.setFocusable(true);
            dialogData.setFocusableInTouchMode(true);

            final Spinner hourSpinner = new Spinner(this);
            hourSpinner.setBackgroundResource(DrawableIds.dialog_spinner_background);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, LayoutIds.spinner_item, hourValues);
            adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            hourSpinner.setAdapter(adapter);
            // getPosition looks up the current value among the offered choices so the dialog opens
            // on it.
            hourSpinner.setSelection(adapter.getPosition(hour));

            final Spinner minuteSpinner = new Spinner(this);
            minuteSpinner.setBackgroundResource(DrawableIds.dialog_spinner_background);
            adapter = new ArrayAdapter<String>(this, LayoutIds.spinner_item, minuteValues);
            adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            minuteSpinner.setAdapter(adapter);
            minuteSpinner.setSelection(adapter.getPosition(this.minute));

            TextView dialogDataHeadText1 = new TextView(this);
            dialogDataHeadText1.setTextColor(Color.parseColor("#95a8ac"));
            dialogDataHeadText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dialogDataHeadText1.setGravity(Gravity.LEFT);
            dialogDataHeadText1.setText(StringIds.hours);

            TextView dialogDataHeadText2 = new TextView(this);
            dialogDataHeadText2.setTextColor(Color.parseColor("#95a8ac"));
            dialogDataHeadText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dialogDataHeadText2.setGravity(Gravity.LEFT);
            // The minutes header gets a colon added to its text; the hours header uses its string
            // resource as is.
            dialogDataHeadText2.setText(getString(StringIds.minutes)+":");

            dialogData.addView(dialogDataHeadText1);
            dialogData.addView(hourSpinner);

            dialogData.addView(dialogDataHeadText2);
            dialogData.addView(minuteSpinner);

            alert.setView(dialogData);

            // Margins in pixels: px2 is 10 dp, px1 is 5 dp, and px10 and px5 are both 15 dp. The
            // layout params are read after the views were added to dialogData, because only then
            // are they LinearLayout margin params rather than absent.
            int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);
            int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, displayMetrics);
            int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, displayMetrics);
            int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, displayMetrics);

            ViewGroup.MarginLayoutParams params_1_1 = (ViewGroup.MarginLayoutParams) hourSpinner.getLayoutParams();
            params_1_1.setMargins(px2, px1, px2, 0);
            hourSpinner.setLayoutParams(params_1_1);

            ViewGroup.MarginLayoutParams params_1_2 = (ViewGroup.MarginLayoutParams) minuteSpinner.getLayoutParams();
            params_1_2.setMargins(px2, px1, px2, 0);
            minuteSpinner.setLayoutParams(params_1_2);

            ViewGroup.MarginLayoutParams params_1_3 = (ViewGroup.MarginLayoutParams) dialogDataHeadText1.getLayoutParams();
            params_1_3.setMargins(px10, px5, px10, 0);
            dialogDataHeadText1.setLayoutParams(params_1_3);

            ViewGroup.MarginLayoutParams params_1_4 = (ViewGroup.MarginLayoutParams) dialogDataHeadText2.getLayoutParams();
            params_1_4.setMargins(px10, px5, px10, 0);
            dialogDataHeadText2.setLayoutParams(params_1_4);

            alert.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   int hourpos = hourSpinner.getSelectedItemPosition(); 
                   int minpos = minuteSpinner.getSelectedItemPosition(); 
                   
                   // Only a change is written. hour, minute and time are updated together so the
                   // button and the value sent stay equal. Example: choosing 09 and 30 sets time
                   // to "09:30".
                   if (!hour.equals(hourValues[hourpos]) || !minute.equals(minuteValues[minpos])) {
                       hour = hourValues[hourpos];
                       minute = minuteValues[minpos];
                       time = hour+":"+minute;
                       timeButton.setText(time);
                   } 
                }
            });

            alert.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) { }
            });

            final AlertDialog dialog = alert.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog1) {
                       // Button colors are applied once shown, for the same reason as in the retry
                       // dialog.
                       Button btnNegativeBut = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                       btnNegativeBut.setTextColor(Color.parseColor("#FF8F8F8F"));
                       Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                       btnPositive.setTextColor(Color.parseColor("#0e8bc0"));
                    }
                });
            dialog.show();
        }
    }
    
    /**
     * This task asks the server whether the phone number is acceptable. formReady is false while
     * it runs and returns to true only when a response body arrives. error 0 sets cardChecked
     * when the phone still matches the checked number.
     * error 1, or any code other than 0 and 2, marks the phone field; only the unknown codes also
     * show a toast. error 2 logs out.
     */
    static class CheckCardTask extends LoadTask<String, Void, Void, AddOrderController> {
        /**
         * Filled on the worker thread and read in onTaskComplete. It stays null unless the server
         * answered with HTTP 200 and the body was read without an exception.
         */
        String response = null;
        /**
         * The number actually sent. It is compared with the current phone when the answer arrives,
         * so an answer for an older number is not taken as acceptance. Example: if "7912" was
         * checked while the field now holds "79123", cardChecked ends false.
         */
        String checkedNumber = null;
        /**
         * Created on the UI thread in onPreExecute from the app's language preferences, and read
         * in doInBackground for the Accept-Language header.
         */
        LanguageStore localeStore;
        
        public CheckCardTask(AddOrderController obj) {
            super(obj);
        }
        
        @Override protected void onPreExecute() {
            super.onPreExecute();
            AddOrderController obj = (AddOrderController) getOwnerRef().get();
            if (obj != null) {
                obj.formReady = false;
                localeStore = new LanguageStore(obj.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
        
        /**
         * Posts the token, the user id and the phone as the card field to act/checkcard as a form
         * body, then reads the whole reply into response in 8 KB chunks. Any exception ends the
         * task with response left as it was, and the finally block closes the connection whenever
         * one was opened.
         */
        @Override protected Void doInBackground(String... params) {
            if(params.length==0) return null; 
            try {
                String backUrl = ApiConfig.getBaseUrl()+ApiConfig.getApiPath()+"act/checkcard";
                String post_data = "token="+MenuController.token+"&user_id="+MenuController.userId+"&card="+params[0];
                checkedNumber = params[0];
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(backUrl);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    byte[] postDataBytes = post_data.getBytes();
                    // Content-Length is taken from the byte length of the body before it is
                    // written.
                    conn.setRequestProperty("Content-Length", ""+Integer.toString(postDataBytes.length));
                    conn.setRequestProperty("Accept-Language", localeStore.getLanguage2().getNetworkLocale());
                    conn.getOutputStream().write(post_data.getBytes("UTF-8"));
                    conn.connect();

                    int responseCode=conn.getResponseCode();
                    // Any status other than 200 leaves response null, and onTaskComplete then does
                    // nothing.
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            byteArrayOutputStream.write(data, 0, bytesRead);
                        }    

                        byte[] sourceByte = byteArrayOutputStream.toByteArray();
                        response = new String(sourceByte,"UTF-8");
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(); 
            }

            return null; 
        }
        @Override protected void onTaskComplete(AddOrderController obj, Void result) {

            if (response!=null) {
                try{
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getInt("error") == 0) {
                        obj.cardChecked = obj.phone.equals(checkedNumber);
                        obj.phoneField.setBackgroundResource(DrawableIds.field_background);
                    } else if (jObject.getInt("error") == 1) {
                        obj.phoneField.setBackgroundResource(DrawableIds.field_background_error);
                    } else if (jObject.getInt("error") == 2) {
                        MenuController logOut = new MenuController();
                        logOut.logout(obj);
                    } else {
                        obj.phoneField.setBackgroundResource(DrawableIds.field_background_error);
                        Toast.makeText(obj, obj.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.getMessage();
                }
                // Placed after the catch, so formReady comes back even when the body could not be
                // parsed.
                obj.formReady = true;
            }

        }
    }
    /**
     * Loads the form's choice lists from car/get-car-data-order. Marks and types become spinner
     * entries after their placeholders, and the per-mark model table is kept as text in modelsJson
     * for later filtering. The progress indicator shows and the form is blocked while it runs.
     */
    static class LoadCarDataTask extends LoadTask<Void, Void, Void, AddOrderController> {
        String response = null;
        LanguageStore localeStore;
        
        public LoadCarDataTask(AddOrderController obj) {
            super(obj);
        }
        
        @Override protected void onPreExecute() { 
            super.onPreExecute();
            AddOrderController obj = (AddOrderController) getOwnerRef().get();
            if (obj != null) {
                obj.formReady = false;
                obj.showProgress();
                localeStore = new LanguageStore(obj.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
        
        /**
         * Same request pattern as the other tasks: token and user id as a form body, the body kept
         * only on HTTP 200, and any exception leaving response null.
         */
        @Override protected Void doInBackground(Void... voids) {
            try {
                String backUrl = ApiConfig.getBaseUrl()+ApiConfig.getApiPath()+"car/get-car-data-order";
                String post_data = "token="+MenuController.token+"&user_id="+MenuController.userId;
                try {
                    URL url = new URL(backUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    byte[] postDataBytes = post_data.getBytes();
                    conn.setRequestProperty("Content-Length", ""+Integer.toString(postDataBytes.length));
                    conn.setRequestProperty("Accept-Language", localeStore.getLanguage2().getNetworkLocale());
                    conn.getOutputStream().write(post_data.getBytes("UTF-8"));
                    conn.connect();
                    
                    int responseCode=conn.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();          
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            byteArrayOutputStream.write(data, 0, bytesRead);
                        }    
                        byte[] sourceByte = byteArrayOutputStream.toByteArray();
                        response = new String(sourceByte,"UTF-8");
                    }
                } catch (Exception e) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace(); 
            }

            return null; 
        }
        
        @Override protected void onTaskComplete(AddOrderController obj, Void result) {

            // Handling below runs only when a body was received.
            if (response!=null) {
                try{
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getInt("error") == 0) {
                        // Stored as text and parsed again on each mark change, not kept as an
                        // object.
                        obj.modelsJson = jObject.getString("model");
                        
                        // Marks arrive as an array of objects with name and id. They are appended
                        // after the placeholder so positions in markNames and markIds stay paired.
                        JSONArray cars = new JSONArray(jObject.getString("mark"));
                        if (cars.length()>0) {
                            for (int i=0; i<cars.length(); i++){
                                JSONObject car = cars.getJSONObject(i);
                                obj.markNames.add(car.getString("name"));
                                obj.markIds.add(car.getInt("id"));
                            }

                            // Same coloring as the model adapter: muted in the closed spinner, and
                            // the row of the current markId highlighted in the dropdown.
                            obj.markAdapter = new ArrayAdapter<String>(obj, LayoutIds.spinner_item, obj.markNames) {
                                @Override
                                  public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    final View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));

                                    if (position == obj.markIds.indexOf(obj.markId)) {
                                        tv.setTextColor(Color.parseColor("#494949"));
                                    }

                                    return view;
                                }
                                @Override
                                   public View getView(int position, View convertView, ViewGroup parent) {
                                    final View view = super.getView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                    return view;
                                }
                            };

                            // Fires on every mark selection, whether from the user or from
                            // setSelection calls in the plate watcher and CheckNumberTask. It
                            // updates markId, rebuilds the model list for that mark, and chooses
                            // the model: a pending model from the plate lookup wins, otherwise the
                            // model resets to the placeholder.
                            obj.markSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    // The old markId is read before it is overwritten. Moving back
                                    // to the placeholder after a real mark shows the error
                                    // background, while the first placeholder selection with
                                    // markId 0 leaves the spinner plain.
                                    if (arg2>0) {
                                        obj.markSpinner.setBackgroundResource(DrawableIds.spinner_background);
                                    } else if (obj.markId>0) {
                                        obj.markSpinner.setBackgroundResource(DrawableIds.spinner_background_error);
                                    } 

                                    obj.markId = obj.markIds.get(arg2);
                                    obj.modelSpinner.setBackgroundResource(DrawableIds.spinner_background);

                                    obj.modelNames.clear();
                                    obj.modelIds.clear();

                                    obj.modelNames.add(obj.getString(StringIds.select_model));
                                    obj.modelIds.add(Integer.parseInt("0"));

                                    // pendingModelId is consumed once, so a later manual mark
                                    // change does not apply it again.
                                    if (obj.pendingModelId > 0) {
                                        obj.modelId = obj.pendingModelId;
                                        obj.pendingModelId = 0;
                                    } else {
                                        obj.modelId = 0;
                                        obj.modelSpinner.setSelection(0);
                                    }

                                    // Disabled while the list is rebuilt; it is enabled again
                                    // below only when the user has to pick the model.
                                    obj.modelSpinner.setEnabled(false);

                                    if (obj.markId>0) {
                                        try{
                                            JSONObject jObject = new JSONObject(obj.modelsJson);

                                            if (jObject.length() > 0) {
                                                // Here an unknown mark is caught by has(), so it
                                                // shows the not-found toast rather than ending in
                                                // the catch.
                                                if (jObject.has(Integer.toString(obj.markId)) && jObject.getString(Integer.toString(obj.markId)) != null && !jObject.getString(Integer.toString(obj.markId)).equals("null") && !jObject.getString(Integer.toString(obj.markId)).equals("")) {
                                                    JSONObject jModels = new JSONObject(jObject.getString(Integer.toString(obj.markId)));
                                                    if (jModels.length()>0) {
                                                        Iterator<String> keys = jModels.keys(); 
                                                        while (keys.hasNext()) {
                                                            String key = (String) keys.next();
                                                            // Names and ids are appended in step, keeping
                                                            // position i paired with id i.
                                                            obj.modelNames.add(jModels.get(key).toString());
                                                            obj.modelIds.add(Integer.parseInt(key));
                                                        }

                                                     obj.modelAdapter = new ArrayAdapter<String>(obj, LayoutIds.spinner_item, obj.modelNames) {
                                                            @Override
                                                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                                final View view = super.getDropDownView(position, convertView, parent);
                                                                TextView tv = (TextView) view;
                                                                tv.setTextColor(Color.parseColor("#8a8c8f"));

                                                                if (position == obj.modelIds.indexOf(obj.modelId)) {
                                                                    tv.setTextColor(Color.parseColor("#494949"));
                                                                }

                                                                return view;
                                                            }
                                                            @Override
                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                final View view = super.getView(position, convertView, parent);
                                                                TextView tv = (TextView) view;
                                                                tv.setTextColor(Color.parseColor("#8a8c8f"));
                                                                return view;
                                                            }
                                                        };
                                                        // The model listener is set again each time, along
                                                        // with the new adapter.
                                                        obj.modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                                                obj.modelId = obj.modelIds.get(arg2);
                                                            }
                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> arg0) {}
                                                        });
                                                        obj.modelAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                                                        obj.modelSpinner.setAdapter(obj.modelAdapter);
                                                        // A model preset by the plate lookup keeps the
                                                        // spinner locked, like the mark and type that lookup
                                                        // also sets.
                                                        if (obj.modelId==0) {
                                                            obj.modelSpinner.setEnabled(true);
                                                        }
                                                    } else {
                                                        Toast.makeText(obj, obj.getString(StringIds.models_not_found), Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(obj, obj.getString(StringIds.models_not_found), Toast.LENGTH_SHORT).show();
                                                }
                                            } 

                                            // Selects the preset model by its position. This runs
                                            // after the new adapter is in place, so the position
                                            // refers to the rebuilt list.
                                            if (obj.modelId>0) {
                                                int indexModel = obj.modelIds.indexOf(obj.modelId);
                                                obj.modelSpinner.setSelection(indexModel);
                                            }
                                        } catch (JSONException ex) {
                                           ex.getMessage();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {}
                            });

                            obj.markAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                            obj.markSpinner.setAdapter(obj.markAdapter);
                            // The mark spinner is enabled only when at least one mark arrived.
                            obj.markSpinner.setEnabled(true);
                        }
                        
                        // Types use the same name and id array form and the same placeholder
                        // pairing as marks.
                        JSONArray types = new JSONArray(jObject.getString("type"));
                        if (types.length()>0) {
                            for (int j=0; j<types.length(); j++){
                                JSONObject type = types.getJSONObject(j);
                                obj.typeNames.add(type.getString("name"));
                                obj.typeIds.add(type.getInt("id"));
                            }

                            obj.typeAdapter = new ArrayAdapter<String>(obj, LayoutIds.spinner_item, obj.typeNames) {
                                @Override
                                  public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    final View view = super.getDropDownView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));

                                    if (position==obj.typeIds.indexOf(obj.typeId)) {
                                        tv.setTextColor(Color.parseColor("#494949"));
                                    }

                                    return view;
                                }
                                @Override
                                   public View getView(int position, View convertView, ViewGroup parent) {
                                    final View view = super.getView(position, convertView, parent);
                                    TextView tv = (TextView) view;
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                    return view;
                                }
                            };
                            obj.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    // As with marks, returning to the placeholder after a real
                                    // type shows the error background.
                                    if (arg2>0) {
                                        obj.typeSpinner.setBackgroundResource(DrawableIds.spinner_background);
                                    } else if (obj.typeId>0) {
                                        obj.typeSpinner.setBackgroundResource(DrawableIds.spinner_background_error);
                                    } 

                                    obj.typeId = obj.typeIds.get(arg2);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {}
                            });

                            obj.typeAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
                            obj.typeSpinner.setAdapter(obj.typeAdapter);
                            obj.typeSpinner.setEnabled(true);
                        }

                        // Only a successful answer with error 0 reaches this point: it hides the
                        // progress, enables the three text fields and opens the form. An error
                        // code shows a toast instead, and a JSON error skips this part altogether.
                        obj.dismissProgress();
                        obj.phoneField.setEnabled(true);
                        obj.plateField.setEnabled(true);
                        obj.cardField.setEnabled(true);
                        obj.formReady = true;
                    } else{
                        Toast.makeText(obj, obj.getString(StringIds.request_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.getMessage();
                }
            }

        }
    }
    /**
     * Looks up the cleaned plate at car/checknumber. When the server knows it, the form takes the
     * returned mark and type, and the model id waits in pendingModelId until the mark listener
     * rebuilds the model list; the three spinners are then locked.
     */
    static class CheckNumberTask extends LoadTask<String, Void, Void, AddOrderController> {
        String response = null;
        LanguageStore localeStore;

        public CheckNumberTask(AddOrderController obj) {
            super(obj);
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            AddOrderController obj = (AddOrderController) getOwnerRef().get();
            if (obj != null) {
                obj.formReady = false;
                localeStore = new LanguageStore(obj.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
        
        /**
         * Same request pattern as the other tasks, with the plate sent as the number field.
         */
        @Override protected Void doInBackground(String... params) {
            if(params.length==0) return null; 
            try {
                String backUrl = ApiConfig.getBaseUrl()+ApiConfig.getApiPath()+"car/checknumber";
                String post_data = "token="+MenuController.token+"&user_id="+MenuController.userId+"&number="+params[0];
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(backUrl);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    byte[] postDataBytes = post_data.getBytes();
                    conn.setRequestProperty("Content-Length", ""+Integer.toString(postDataBytes.length));
                    conn.setRequestProperty("Accept-Language", localeStore.getLanguage2().getNetworkLocale());
                    conn.getOutputStream().write(post_data.getBytes("UTF-8"));
                    conn.connect();

                    int responseCode=conn.getResponseCode();
                    
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            byteArrayOutputStream.write(data, 0, bytesRead);
                        }

                        byte[] sourceByte = byteArrayOutputStream.toByteArray();
                        response = new String(sourceByte,"UTF-8");
                    }
                } catch (Exception e) {
                    return null;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(); 
            }

            return null; 
        }
        @Override
        protected void onTaskComplete(AddOrderController obj, Void result) {
             if (response != null) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getInt("error")==0) {
                        // Both ids must be above 0. Otherwise the blank choices made by the plate
                        // watcher stay and the spinners stay open.
                        if (jObject.getInt("mark_id")>0 && jObject.getInt("type_id")>0) {
                            obj.markId = jObject.getInt("mark_id");
                            obj.typeId = jObject.getInt("type_id");
                            // model_id is optional. Without it pendingModelId is cleared so an
                            // older value is not applied.
                            if (jObject.has("model_id")) {
                                obj.pendingModelId = jObject.getInt("model_id");
                            } else {
                                obj.pendingModelId = 0;
                            }
                            // The mark listener reads pendingModelId when this selection fires, so
                            // that field is set before the call.
                            int indexMark = obj.markIds.indexOf(obj.markId);
                            obj.markSpinner.setSelection(indexMark);

                            int indexType = obj.typeIds.indexOf(obj.typeId);
                            obj.typeSpinner.setSelection(indexType);

                            // Locks the car choices the server supplied; the next plate edit
                            // unlocks them in the plate watcher.
                            obj.markSpinner.setEnabled(false);
                            obj.modelSpinner.setEnabled(false);
                            obj.typeSpinner.setEnabled(false);
                        }
                    } else if (jObject.getInt("error") == 2) {
                        MenuController logOut = new MenuController();
                        logOut.logout(obj);
                    }
                } catch (JSONException ex) {
                    ex.getMessage();
                }

                // formReady comes back after any received body, even one that could not be parsed.
                obj.formReady = true;
             }
        }
    }
    
    /**
     * Submits the order to order/create and, on success, opens the order list screen with this
     * order's period and type. The progress indicator shows and the form is blocked while it runs.
     */
    static class CreateOrderTask extends LoadTask<String, Void, Void, AddOrderController> {
        String response = null;
        LanguageStore localeStore;
        
        public CreateOrderTask(AddOrderController obj) {
            super(obj);
        }
        
        @Override protected void onPreExecute() {
            super.onPreExecute();
            AddOrderController obj = (AddOrderController) getOwnerRef().get();
            if (obj != null) {
                obj.formReady = false;
                obj.showProgress();
                localeStore = new LanguageStore(obj.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
        
        /**
         * Expects exactly the ten values sendNewOrder passes, in that order; any other count sends
         * nothing. The values are joined into a form body, with the user id added after the
         * partner.
         */
        @Override protected Void doInBackground(String... params) {
            if(params.length!=10) return null; 
            try {
                String backUrl = ApiConfig.getBaseUrl()+ApiConfig.getApiPath()+"order/create";
                String post_data = "partner="+params[0]+"&user_id="+MenuController.userId+"&type="+params[1]+"&period="+params[2]+"&time="+params[3]+"&card="+params[4]+"&number="+params[5]+"&phone="+params[6]+"&car_type="+params[7]+"&car_mark="+params[8]+"&car_model="+params[9];
                try {
                    URL url = new URL(backUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    byte[] postDataBytes = post_data.getBytes();
                    conn.setRequestProperty("Content-Length", ""+Integer.toString(postDataBytes.length));
                    conn.setRequestProperty("Accept-Language", localeStore.getLanguage2().getNetworkLocale());
                    conn.getOutputStream().write(post_data.getBytes("UTF-8"));
                    conn.connect();
                    
                    int responseCode=conn.getResponseCode();
                    
                    // As in the other tasks, only HTTP 200 produces a body for onTaskComplete.
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(data)) != -1) {
                            byteArrayOutputStream.write(data, 0, bytesRead);
                        }

                        byte[] sourceByte = byteArrayOutputStream.toByteArray();
                        response = new String(sourceByte,"UTF-8");
                    }
                } catch (Exception e) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace(); 
            }

            return null; 
        }
        @Override
        protected void onTaskComplete(AddOrderController obj, Void result) {

            if (response != null) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    // error 0 confirms the order. Any other code, or a body that cannot be parsed,
                    // shows the failure toast.
                    if (jObject.getInt("error")==0) {
                        Toast.makeText(obj, obj.getString(StringIds.order_created), Toast.LENGTH_SHORT).show();

                        // The extras carry this order's period and type to OrderController.
                        Intent mButton = new Intent(obj, OrderController.class);
                        mButton.putExtra("lastPeriod", obj.period);
                        mButton.putExtra("lastType", obj.orderType);
                        obj.startActivity(mButton);
                    } else {
                        Toast.makeText(obj, obj.getString(StringIds.order_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    Toast.makeText(obj, obj.getString(StringIds.order_failed), Toast.LENGTH_SHORT).show();
                }
            } 

            // Unlike the other tasks, progress is hidden and formReady restored even when no body
            // arrived, so the user can submit again.
            obj.dismissProgress();
            obj.formReady = true;

        }
    }
    
}
