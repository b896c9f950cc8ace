/*
 * Shows the user's settings screen and sends each change to the server. onCreate finds the views
 * and wires the click handlers. For users of type 6 or 7 it also sets up the profile rows and the
 * clear-data button, and it ends by calling loadSettings. LoadSettingsTask posts to user/settings.
 * buildSettingsUi then adds one row with two switches for each key in the response, and for type 6
 * or 7 fills the profile fields and colours the missing ones. Flipping a switch starts a
 * SaveSettingTask, which sends the change and flips the switch back if the server rejects it, with
 * isRevertingSetting stopping that flip from starting another save. DeleteAccountTask posts to
 * user/delete-yourself and logs out when the server reports error 0. isEditLocked keeps type 6 and
 * 7 users on this screen until the required profile fields are present.
 */
package ru.telvolin.features;

import ab.ApiConfig;
import ab.IdIds;
import ab.LayoutIds;
import ab.StringIds;
import app.base2.LoadTask;
import app.state.AppState;
import navigation.ScreenNavigator;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import app.security.CryptoService;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.base.TypeUserBaseController;
import ru.telvolin.features.driver.SelectTypeServiceController;

public class SettingsController extends TypeUserBaseController {

    /**
     * Built in onCreate. The clear-data worker reads it through getRepository to reach the data
     * store.
     */
    private ScreenNavigator repository;
    /**
     * App version from ApiConfig, sent as the "version" form field by fetchSettings.
     */
    String version;
    /**
     * LoadSettingsTask appends one row per setting key here. DeleteAccountTask shows and hides its
     * loading view on this container.
     */
    LinearLayout settingsContainer;
    /**
     * Sent as the "device" form field of the settings request. It is 1 unless something outside
     * this class changes it.
     */
    Integer deviceType = 1;

    /**
     * Made visible by buildSettingsUi only when the user type is neither 6 nor 7.
     */
    LinearLayout guestSettingsLayout;
    LinearLayout profileLayout;
    /**
     * The profile rows, titles, values and icons are looked up only for types 6 and 7 and stay
     * null otherwise. Code that touches them must sit behind the same type check, as
     * buildSettingsUi and updateSettingsViews do.
     */
    RelativeLayout fullNameRow;
    RelativeLayout phoneRow;
    RelativeLayout carNumberRow;
    RelativeLayout cardNumberRow;
    RelativeLayout creditCardRow;
    RelativeLayout emailRow;
    TextView fullNameTitle;
    TextView phoneTitle;
    TextView carNumberTitle;
    TextView cardNumberTitle;
    TextView creditCardTitle;
    TextView emailTitle;
    TextView fullNameValue;
    TextView phoneValue;
    TextView carNumberValue;
    TextView cardNumberValue;
    TextView creditCardValue;
    TextView emailValue;
    ImageView fullNameIcon;
    ImageView carNumberIcon;
    ImageView cardNumberIcon;
    TextView clearDataButton;
    TextView logoutButton;
    TextView deleteAccountButton;
    TextView deviceInfoText;
    TextView termsLink;

    ProgressBar loadingProgress;

    /**
     * While true, onBackPressed does nothing for types 6 and 7. It is set by the is_select_car
     * extra or setValidationHighlight(true), and cleared only by setValidationHighlight(false)
     * once the required fields are filled.
     */
    boolean isEditLocked = false;
    /**
     * onBackPressed reads it to choose between MenuController and SelectTypeServiceController when
     * an unlocked type 6 or 7 user goes back.
     */
    boolean isCarSelectFlow = false;
    /**
     * Set around the programmatic setChecked calls in SaveSettingTask. Both switch listeners
     * return early while it is true, so reverting a switch does not send another save.
     */
    boolean isRevertingSetting = false;
    /**
     * The profile strings start as "" rather than null, so the equals("") checks in
     * setValidationHighlight and updateSettingsViews work before the server answers.
     * buildSettingsUi overwrites them.
     */
    String fullName = "";
    String firstName = "";
    String lastName = "";
    String middleName = "";
    String phone = "";
    String carNumber = "";
    String cardNumber = "";
    String creditCard = "";
    String email = "";
    /**
     * Set from the is_select_car extra. buildSettingsUi uses it to choose
     * setValidationHighlight(true) or setValidationHighlight(false).
     */
    boolean isSelectCarMode = false;

    /**
     * Builds the whole screen, then starts the network load last so that every view the load task
     * touches already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls would return
        // null.
        setContentView(LayoutIds.j1);

        repository = new ScreenNavigator(this);
        // Called before the userId and type checks below, which read MenuController's static
        // fields.
        MenuController.loadUserInfo(this);
        version = ApiConfig.getAppVersion();

        settingsContainer = (LinearLayout) findViewById(IdIds.X9);
        loadingProgress = (ProgressBar) findViewById(IdIds.W);

        // Opens AuthScreen without returning or finishing, so the rest of setup still runs with
        // userId 0.
        if (MenuController.userId == 0) {
            startActivity(new AuthScreen().createIntent(this));
        }

        guestSettingsLayout = (LinearLayout) findViewById(IdIds.Z9);

        // Only types 6 and 7 get the editable profile rows and the clear-data button.
        if (MenuController.type == 6 || MenuController.type == 7) {
            fullNameTitle = (TextView) findViewById(IdIds.S4);
            fullNameValue = (TextView) findViewById(IdIds.T4);
            fullNameRow = (RelativeLayout) findViewById(IdIds.Q4);
            fullNameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Each row opens the same SettingsModal under the tag "settingsModal". Only
                // editType differs: 1 full name, 2 phone, 3 car number, 4 card number, 5 credit
                // card, 6 email.
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 1;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });
            fullNameIcon = (ImageView) findViewById(IdIds.R4);

            phoneTitle = (TextView) findViewById(IdIds.u8);
            phoneValue = (TextView) findViewById(IdIds.w8);
            phoneRow = (RelativeLayout) findViewById(IdIds.t8);
            phoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 2;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });

            carNumberTitle = (TextView) findViewById(IdIds.g5);
            carNumberValue = (TextView) findViewById(IdIds.h5);
            carNumberIcon = (ImageView) findViewById(IdIds.f5);
            carNumberRow = (RelativeLayout) findViewById(IdIds.e5);
            carNumberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 3;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });

            cardNumberTitle = (TextView) findViewById(IdIds.Q7);
            cardNumberValue = (TextView) findViewById(IdIds.R7);
            cardNumberIcon = (ImageView) findViewById(IdIds.P7);
            cardNumberRow = (RelativeLayout) findViewById(IdIds.O7);
            cardNumberRow.setOnClickListener(new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 4;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });

            creditCardTitle = (TextView) findViewById(IdIds.J7);
            creditCardValue = (TextView) findViewById(IdIds.K7);
            creditCardRow = (RelativeLayout) findViewById(IdIds.I7);
            creditCardRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 5;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });

            // Type 7 hides the credit card row and gives the car number row equal top and bottom
            // margins. For example, at a density of 2.0, 17dp becomes 34 px after the int cast.
            if (MenuController.type == 7) {
                creditCardRow.setVisibility(View.GONE);
                int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
                ViewGroup.MarginLayoutParams carNumberMargins;
                carNumberMargins = (ViewGroup.MarginLayoutParams) carNumberRow.getLayoutParams();
                carNumberMargins.setMargins(0, topMargin, 0, topMargin);
            }

            emailTitle = (TextView) findViewById(IdIds.h4);
            emailValue = (TextView) findViewById(IdIds.i4);
            emailRow = (RelativeLayout) findViewById(IdIds.g4);
            emailRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                SettingsModal settingsFragmentModal = new SettingsModal();
                settingsFragmentModal.editType = 6;
                settingsFragmentModal.show(getSupportFragmentManager(), "settingsModal");
            }
        });

            profileLayout = (LinearLayout) findViewById(IdIds.Y9);

            clearDataButton = (TextView) findViewById(IdIds.z1);
            // The layout's own visibility is left alone for other types. Only the type 6 and 7
            // path makes this button visible.
            clearDataButton.setVisibility(View.VISIBLE);
            clearDataButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog uses a vertical container holding a centred 14sp
                    // black message instead of setMessage. The logout and delete-account dialogs
                    // below are built the same way.
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsController.this);
                    alertDialog.setTitle(StringIds.v0);

                    LinearLayout container = new LinearLayout(SettingsController.this);
                    container.setOrientation(LinearLayout.VERTICAL);
                    container.setFocusable(true);
                    container.setFocusableInTouchMode(true);

                    TextView deleteMessage = new TextView(SettingsController.this);
                    deleteMessage.setTextColor(Color.parseColor("#000000"));
                    deleteMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    deleteMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                    deleteMessage.setText(StringIds.v5);
                    container.addView(deleteMessage);
                    alertDialog.setView(container);

                    // Reading the message's layout params works only after addView, which gives it
                    // LinearLayout params that can be cast to MarginLayoutParams. At a density of
                    // 3.0, hMargins is 30 px, so the margins are 30 left, 60 top, 30 right and 0
                    // bottom.
                    int hMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                    ViewGroup.MarginLayoutParams margins;
                    margins = (ViewGroup.MarginLayoutParams) deleteMessage.getLayoutParams();
                    margins.setMargins(hMargins, hMargins*2, hMargins, 0);
                    deleteMessage.setLayoutParams(margins);

                    alertDialog.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.setPositiveButton(StringIds.w5, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // resetFlag is set and the six MenuController offline values are
                            // zeroed before saveUserInfo is called, so the saved user info already
                            // carries them.
                            AppState.resetFlag = 1;

                            MenuController.roadOffline = 0L;
                            MenuController.partnerOffline = 0L;
                            MenuController.cityOffline = 0L;
                            MenuController.typeOffline = 0L;
                            MenuController.propertyOffline = 0L;
                            MenuController.propertyByTypeOffline = 0L;

                            MenuController.saveUserInfo(SettingsController.this);

                            // Local data is cleared off the main thread, then the user picks a service type again
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    // clearAll runs on the AsyncTask executor thread. The
                                    // follow-up dialog must therefore be posted back with
                                    // runOnUiThread, because views and dialogs can only be shown
                                    // from the main thread.
                                    getRepository(SettingsController.this).getDataStore().clearAll();
                                    runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsController.this);
                                            // setCancelable(false) leaves the button as the only
                                            // way out. The button opens
                                            // SelectTypeServiceController and finishes this
                                            // screen, so the user picks a service type again.
                                            alertDialog.setTitle(StringIds.B4)
                                                    .setMessage(StringIds.N0)
                                                    .setCancelable(false)
                                                    .setPositiveButton(StringIds.U4, new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(SettingsController.this, SelectTypeServiceController.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    });
                                            alertDialog.create().show();
                                        }
                                    });
                                }
                            };

                            AsyncTask.execute(r);
                        }
                    });

                    // The button colours are set in OnShowListener because AlertDialog.getButton
                    // can return null until the dialog is shown.
                    final AlertDialog dialog = alertDialog.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                        }
                    });
                    dialog.show();
                }
            });
        }

        // Logout and delete account are wired for every user type, unlike the profile rows.
        logoutButton = (TextView) findViewById(IdIds.a0);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsController.this);
                alertDialog.setTitle(StringIds.v0);

                LinearLayout container = new LinearLayout(SettingsController.this);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);

                TextView deleteMessage = new TextView(SettingsController.this);
                deleteMessage.setTextColor(Color.parseColor("#000000"));
                deleteMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                deleteMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                deleteMessage.setText(StringIds.E2);
                container.addView(deleteMessage);
                alertDialog.setView(container);

                int hMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                ViewGroup.MarginLayoutParams margins;
                margins = (ViewGroup.MarginLayoutParams) deleteMessage.getLayoutParams();
                margins.setMargins(hMargins, hMargins*2, hMargins, 0);
                deleteMessage.setLayoutParams(margins);

                alertDialog.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.setPositiveButton(StringIds.I1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming logout hands this screen to MenuController.logout. Cancelling
                        // only closes the dialog.
                        MenuController menu = new MenuController();
                        menu.logout(SettingsController.this);
                    }
                });

                final AlertDialog dialog = alertDialog.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                    }
                });
                dialog.show();
            }
        });

        deleteAccountButton = (TextView) findViewById(IdIds.P3);
        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsController.this);
                alertDialog.setTitle(StringIds.v0);

                LinearLayout container = new LinearLayout(SettingsController.this);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);

                TextView deleteMessage = new TextView(SettingsController.this);
                deleteMessage.setTextColor(Color.parseColor("#000000"));
                deleteMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                deleteMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                deleteMessage.setText(StringIds.Y0);
                container.addView(deleteMessage);
                alertDialog.setView(container);

                int hMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                ViewGroup.MarginLayoutParams margins;
                margins = (ViewGroup.MarginLayoutParams) deleteMessage.getLayoutParams();
                margins.setMargins(hMargins, hMargins*2, hMargins, 0);
                deleteMessage.setLayoutParams(margins);

                alertDialog.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.setPositiveButton(StringIds.W0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button only starts the request. Logout happens in
                        // onTaskComplete, and only when the server returns error 0.
                        new DeleteAccountTask(SettingsController.this).start();
                    }
                });

                final AlertDialog dialog = alertDialog.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                    }
                });
                dialog.show();
            }
        });

        deviceInfoText = (TextView) findViewById(IdIds.Ub);
        // The text is the B5 format filled with the app version, the Android release and the
        // device model. Tapping it copies that text to the clipboard with an empty label and shows
        // the J0 toast.
        deviceInfoText.setText(getString(StringIds.B5, ApiConfig.getAppVersion(), Build.VERSION.RELEASE, Build.MODEL));
        deviceInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", deviceInfoText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), getString(StringIds.J0),
                        Toast.LENGTH_SHORT).show();
            }
        });

        termsLink = (TextView) findViewById(IdIds.D1);
        // The terms link is shown only for types other than 6 and 7 when mapProvider is below 2.
        // The click listener is attached either way and opens the link in a browser through
        // ACTION_VIEW.
        if (MenuController.type != 6 && MenuController.type != 7 && MenuController.mapProvider < 2) {
            termsLink.setVisibility(View.VISIBLE);
        }
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://yandex.ru/legal/maps_termsofuse/"));
                startActivity(browserIntent);
            }
        });

        // getIntExtra defaults to 0, so only an explicit -1 turns on select-car mode. It locks
        // editing and hides the up arrow before the load finishes, and buildSettingsUi keeps the
        // lock by calling setValidationHighlight(true).
        if (getIntent().hasExtra("is_select_car") && getIntent().getIntExtra("is_select_car", 0) == -1) {
            isSelectCarMode = true;
            isEditLocked = true;
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        loadSettings();
    }

    /**
     * Left empty. This screen fills its views from LoadSettingsTask instead.
     */
    @Override
    public void onDataLoaded() {

    }

    /**
     * Clears every MenuController preference, opens AuthScreen and finishes this screen.
     * SaveSettingTask calls it when the server returns error "1".
     */
    public void logout() {
        MenuController.prefs.edit().clear().apply();
        startActivity(new AuthScreen().createIntent(this));
        finish();
    }

    /**
     * Static nested task that reaches the screen only through LoadTask's owner reference.
     * onPreExecute shows the progress bar, doInBackground fetches the raw body, and onTaskComplete
     * either builds the rows or shows the F4 toast.
     */
    private static class LoadSettingsTask extends LoadTask<Object, Void, Object, SettingsController> {
        public LoadSettingsTask(SettingsController target) {
            super(target);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Returns the response body as a String, or null when the owner is gone or the request
            // failed.
            return fetchSettings();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The screen may already be collected, in which case the progress bar is left alone.
            SettingsController screen = getOwnerRef().get();
            if (screen == null) return;


            screen.loadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onTaskComplete(SettingsController screen, Object result) {
            // On success, buildSettingsUi hides the progress bar itself. On a null result it is
            // hidden here before the toast.
            if (result != null) {
                buildSettingsUi(screen, result);
                return;
            }
            screen.loadingProgress.setVisibility(View.GONE);
            Toast.makeText(screen, screen.getString(StringIds.F4),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * Posts the form fields token, user_id, version and device to user/settings with a new
         * OkHttpClient. It returns the body on a 2xx status. A non-2xx status closes the response
         * and returns null, and an IOException also returns null.
         */
        public Object fetchSettings() {
            SettingsController screen = getOwnerRef().get();
            if (screen == null) return null;

            OkHttpClient client = new OkHttpClient();
            String settingsApi = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/settings";
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("version", screen.version)
                    .add("device", String.valueOf(screen.deviceType))
                    .build();
            Request request = new Request.Builder().url(settingsApi).post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                response.close();
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        /**
         * Expects a top-level "settings" whose value is parsed a second time as JSON, with each
         * key mapping to name, value and second_value. For example,
         * {"settings":{"sms":{"name":"SMS","value":"1","second_value":"0"}}} gives one SMS row
         * with the first switch on and the second off.
         */
        public void buildSettingsUi(final SettingsController screen, Object response) {
            screen.loadingProgress.setVisibility(View.GONE);
            try {
                JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                String settings = jsonResponse.getString("settings");
                JSONObject settingsJson = new JSONObject(settings);
                Iterator<String> keys = settingsJson.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    final String setting = settingsJson.getString(key);
                    JSONObject json = new JSONObject(setting);
                    String name = json.getString("name");
                    String value = json.getString("value");
                    String secondValue = json.getString("second_value");

                    LinearLayout settingsRow = new LinearLayout(screen);
                    settingsRow.setOrientation(LinearLayout.HORIZONTAL);

                    // A setting with an empty name still builds a LinearLayout, but nothing is
                    // added to the screen, so that key produces no row.
                    if (name != null && !name.equals("")) {
                        RelativeLayout nameCell = new RelativeLayout(screen);
                        RelativeLayout firstSwitchCell = new RelativeLayout(screen);
                        RelativeLayout secondSwitchCell = new RelativeLayout(screen);

                        TextView nameText = new TextView(screen);
                        nameText.setText(name);
                        nameText.setTextColor(Color.parseColor("#000000"));
                        nameText.setGravity(Gravity.LEFT);

                        final Switch firstSetting = new Switch(screen);
                        final Switch secondSetting = new Switch(screen);

                        // Anything other than the exact string "0" turns the switch on, including
                        // "2" or "true".
                        if (value.equals("0")) {
                            firstSetting.setChecked(false);
                        }
                        else {
                            firstSetting.setChecked(true);
                        }

                        if (secondValue.equals("0")) {
                            secondSetting.setChecked(false);
                        }
                        else {
                            secondSetting.setChecked(true);
                        }

                        // The first switch can be changed only by type 0 users. The second switch
                        // stays enabled for everyone.
                        if (MenuController.type != 0) {
                            firstSetting.setEnabled(false);
                        }

                        // Each listener captures this row's key and its own switch. Column 0 is
                        // the first switch and column 1 the second. The switch is passed along so
                        // SaveSettingTask can revert it.
                        firstSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (screen.isRevertingSetting) return;
                                int value = 0;
                                if (firstSetting.isChecked()) {
                                    value = 1;
                                }
                                new SaveSettingTask(screen).start(0, value, key, firstSetting);
                            }
                        });

                        secondSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (screen.isRevertingSetting) return;
                                int value = 0;
                                if (secondSetting.isChecked()) {
                                    value = 1;
                                }
                                new SaveSettingTask(screen).start(1, value, key, secondSetting);
                            }
                        });

                        settingsRow.addView(nameCell);
                        settingsRow.addView(firstSwitchCell);
                        settingsRow.addView(secondSwitchCell);

                        nameCell.addView(nameText);
                        // With weights 3:1:1, the name takes three fifths of the row and each
                        // switch cell one fifth. A 500 px row splits into 300, 100 and 100 px.
                        nameCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
                        firstSwitchCell.addView(firstSetting);
                        secondSwitchCell.addView(secondSetting);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        params.gravity = Gravity.CENTER;
                        firstSwitchCell.setLayoutParams(params);
                        secondSwitchCell.setLayoutParams(params);
                        ViewGroup.MarginLayoutParams altMargins;
                        // nameText already has RelativeLayout params from being added to nameCell,
                        // so the cast to MarginLayoutParams holds. Its left margin is 3 × 5dp =
                        // 15dp.
                        altMargins = (ViewGroup.MarginLayoutParams) nameText.getLayoutParams();
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, screen.displayMetrics);
                        altMargins.setMargins(margin*3, 0, 0, 0);
                        nameText.setLayoutParams(altMargins);
                        RelativeLayout.LayoutParams altParams;
                        // Each switch got RelativeLayout params when added to its cell. The two
                        // centre rules place it in the middle of that cell.
                        altParams = (RelativeLayout.LayoutParams) firstSetting.getLayoutParams();
                        altParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        altParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        firstSetting.setLayoutParams(altParams);
                        altParams = (RelativeLayout.LayoutParams) secondSetting.getLayoutParams();
                        altParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        altParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        secondSetting.setLayoutParams(altParams);

                        // The row must be added to the container before its params are read,
                        // because the LinearLayout params come from that addView.
                        screen.settingsContainer.addView(settingsRow);
                        ViewGroup.MarginLayoutParams headingMargins;
                        headingMargins = (ViewGroup.MarginLayoutParams) settingsRow.getLayoutParams();
                        // The gap above each row is 4 × 5dp = 20dp. At a density of 2.0, margin
                        // goes from 10 px to 40 px.
                        margin*=4;
                        headingMargins.setMargins(0, margin, 0, 0);
                        settingsRow.setLayoutParams(headingMargins);

                        // The last row also gets a bottom margin
                        if (!keys.hasNext()) {
                            // If the last key has an empty name, no row gets this bottom margin.
                            headingMargins.setMargins(0, margin, 0, margin);
                            settingsRow.setLayoutParams(headingMargins);
                        }
                    }
                }

                // Only types 6 and 7 read the "user" object. Other types get the guest layout
                // instead.
                if (MenuController.type == 6 || MenuController.type == 7) {
                    JSONObject user = new JSONObject(jsonResponse.getString("user"));

                    CryptoService encryption = ApiConfig.getCryptoService();

                    // car_number, card_number and email are used as sent. phone, the name fields
                    // and credit_card go through the CryptoService decrypt first.
                    screen.carNumber = user.getString("car_number");
                    screen.phone = encryption.decrypt(user.getString("phone"));
                    screen.fullName = encryption.decrypt(user.getString("full_name"));
                    screen.firstName = encryption.decrypt(user.getString("first_name"));
                    screen.lastName = encryption.decrypt(user.getString("last_name"));
                    screen.middleName = encryption.decrypt(user.getString("middle_name"));
                    screen.cardNumber = user.getString("card_number");
                    screen.creditCard = encryption.decrypt(user.getString("credit_card"));
                    screen.email = user.getString("email");

                    // In select-car mode the missing car and card fields turn red and the lock
                    // stays on. Otherwise setValidationHighlight(false) may release the lock.
                    if (screen.isSelectCarMode) {
                        screen.setValidationHighlight(true);
                    }
                    else {
                        screen.setValidationHighlight(false);
                    }

                    // The full name shows in red when any one of fullName, firstName or lastName
                    // is empty.
                    if (screen.fullName.equals("") || screen.firstName.equals("") || screen.lastName.equals("")) {
                        screen.fullNameValue.setTextColor(Color.parseColor("#F31010"));
                        screen.fullNameIcon.setColorFilter(Color.parseColor("#F31010"));
                    }
                    else {
                        screen.fullNameValue.setTextColor(Color.parseColor("#212121"));
                        screen.fullNameIcon.setColorFilter(Color.parseColor("#de9e9e9e"));
                    }
                    screen.updateSettingsViews();
                }
                else {
                    screen.guestSettingsLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Toast.makeText(screen, screen.getString(StringIds.F4),
                        Toast.LENGTH_SHORT).show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * toggle is set in doInBackground and read in onTaskComplete, so each instance handles exactly
     * one switch change.
     */
    private static class SaveSettingTask extends LoadTask<Object, Void, Object, SettingsController> {
        Switch toggle;
        public SaveSettingTask(SettingsController target) {
            super(target);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // With no params this returns null, and onTaskComplete shows the error toast without
            // touching toggle.
            if (params.length == 0) return null;
            // Params must be, in order: the column (0 for the first switch, 1 for the second), the
            // new value (0 or 1), the settings key, and the Switch. The Switch is kept so
            // onTaskComplete can revert it.
            int column = (int) params[0];
            int value = (int) params[1];
            String settingKey = (String) params[2];
            toggle = (Switch) params[3];

            return sendSetting(column, value, settingKey);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onTaskComplete(SettingsController screen, Object result) {
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(String.valueOf(result));
                    String error = response.getString("error");
                    // "error" is read with getString, so a numeric 1 in the JSON also matches "1".
                    // Only "0" keeps the user's new switch state.
                    if (error.equals("1")) {
                        screen.logout();
                    }
                    else if (error.equals("5")) {
                        // Calling setChecked here fires the switch's OnCheckedChangeListener,
                        // which skips saving while isRevertingSetting is set. Error "5"
                        // and every other code except "0" and "1" revert the same way.
                        screen.isRevertingSetting = true;
                        if (toggle.isChecked()) {
                            toggle.setChecked(false);
                        }
                        else {
                            toggle.setChecked(true);
                        }
                        screen.isRevertingSetting = false;
                    }
                    else if (!error.equals("0")) {
                        screen.isRevertingSetting = true;
                        if (toggle.isChecked()) {
                            toggle.setChecked(false);
                        }
                        else {
                            toggle.setChecked(true);
                        }
                        screen.isRevertingSetting = false;
                    }
                } catch (JSONException e) {
                    Toast.makeText(screen, screen.getString(StringIds.F4),
                            Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(screen, screen.getString(StringIds.F4),
                        Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Posts token, user_id, type, sub_type and value to user/set-settings, with type as the
         * column and sub_type as the setting key. For example, turning on the second switch of key
         * "sms" sends type=1, sub_type=sms, value=1. Null is returned under the same rules as
         * fetchSettings.
         */
        public Object sendSetting(int column, int value, String settingKey) {
            SettingsController screen = getOwnerRef().get();
            if (screen == null) return null;

            OkHttpClient client = new OkHttpClient();
            String settingsApi = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/set-settings";
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("type", String.valueOf(column))
                    .add("sub_type", settingKey)
                    .add("value", String.valueOf(value))
                    .build();
            Request request = new Request.Builder().url(settingsApi).post(body).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                response.close();
                return null;
            } catch (IOException e) {
                // Runs on a background thread; the error toast is shown in onTaskComplete
                return null;
            }
        }
    }

    /**
     * With isLocked true, an empty car number or card number turns its row red, and editing is
     * locked with the up arrow hidden. With false, filled fields get their normal colours. The
     * lock is released only for type 6 with both fields filled, or type 7 with a car number. For
     * example, type 7 with a car number and no card unlocks, while this branch never sets the lock
     * again.
     */
    public void setValidationHighlight(boolean isLocked) {
        if (isLocked) {
            if (carNumber.equals("")) {
                carNumberValue.setTextColor(Color.parseColor("#F31010"));
                carNumberIcon.setColorFilter(Color.parseColor("#F31010"));
            }
            if (cardNumber.equals("")) {
                cardNumberValue.setTextColor(Color.parseColor("#F31010"));
                cardNumberIcon.setColorFilter(Color.parseColor("#F31010"));
            }
            isEditLocked = true;
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        else {
            if (!carNumber.equals("")) {
                carNumberValue.setTextColor(Color.parseColor("#212121"));
                carNumberIcon.setColorFilter(Color.parseColor("#de9e9e9e"));
            }
            if (!cardNumber.equals("")) {
                cardNumberValue.setTextColor(Color.parseColor("#212121"));
                cardNumberIcon.setColorFilter(Color.parseColor("#de9e9e9e"));
            }
            if ((!carNumber.equals("") && !cardNumber.equals("") && MenuController.type == 6) || (!carNumber.equals("") && MenuController.type == 7)) {
                isEditLocked = false;
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Without a network it shows the m2 toast and calls onBackPressed. For types 6 and 7 that does
     * not finish the screen, but it may open another one.
     */
    public void loadSettings() {
        if (MenuController.isNetworkAvailable(this)) {
            new SettingsController.LoadSettingsTask(this).start();
        }
        else {
            Toast.makeText(this, getString(StringIds.m2), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Shows a title and value only for non-empty fields, and the full name only when all three
     * name parts are present. Empty fields keep their layout defaults. profileLayout is made
     * visible in every case.
     */
    public void updateSettingsViews() {
        if (!fullName.equals("") && !firstName.equals("") && !lastName.equals("")) {
            fullNameTitle.setVisibility(View.VISIBLE);
            fullNameValue.setText(fullName);
        }
        if (!phone.equals("")) {
            phoneTitle.setVisibility(View.VISIBLE);
            phoneValue.setText(phone);
        }
        if (!carNumber.equals("")) {
            carNumberTitle.setVisibility(View.VISIBLE);
            carNumberValue.setText(carNumber);
        }
        if (!cardNumber.equals("")) {
            cardNumberTitle.setVisibility(View.VISIBLE);
            cardNumberValue.setText(cardNumber);
        }
        if (!creditCard.equals("")) {
            creditCardTitle.setVisibility(View.VISIBLE);
            creditCardValue.setText(creditCard);
        }
        if (!email.equals("")) {
            emailTitle.setVisibility(View.VISIBLE);
            emailValue.setText(email);
        }
        profileLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For types 6 and 7 this returns without finishing. It opens MenuController or
     * SelectTypeServiceController only while editing is unlocked. Other types get the drawer and
     * press-back-twice handling below.
     */
    @Override
    public void onBackPressed() {
        if (MenuController.type == 6 || MenuController.type == 7) {
            if (!isEditLocked) {
                if (!isCarSelectFlow) {
                    startActivity(new Intent(this, MenuController.class));
                }
                else {
                    startActivity(new Intent(this, SelectTypeServiceController.class));
                }
            }
            return;
        }
        // An open drawer is closed and the double-press flag is reset. The first back press with
        // the drawer closed arms the flag and shows a toast. The second finishes the screen and
        // moves the task to the back.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            drawerCloseHandled = false;
        }
        else if (drawerCloseHandled) {
            finish();
            moveTaskToBack(true);
        }
        else {
            drawerCloseHandled = true;
            Toast.makeText(getApplicationContext(), getString(StringIds.press_back_again),
                Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses its own client with 120 second connect and read timeouts. onPreExecute covers
     * settingsContainer with the loading view, and onTaskComplete removes it before checking the
     * result.
     */
    static class DeleteAccountTask extends LoadTask<Void,Void,String,SettingsController> {
        OkHttpClient client;

        public DeleteAccountTask(SettingsController target) {
            super(target);
            client = new OkHttpClient.Builder().connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(Void... params) {
            String api = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/delete-yourself";
            FormBody body = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .build();
            Request request = new Request.Builder().url(api).post(body).build();
            try {
                Response response = client.newCall(request).execute();
                // The body is read whatever the HTTP status, so a JSON error body from a failed
                // status is still parsed. An IOException gives null, which shows the F4 toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SettingsController screen = getOwnerRef().get();
            if (screen == null) return;

            screen.showLoadingView(screen.settingsContainer);
        }

        @Override
        protected void onTaskComplete(SettingsController screen, String response) {
            screen.hideLoadingView(screen.settingsContainer);
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt also accepts "0" sent as a string. Any other value shows the F4
                    // toast, and 0 logs the user out through MenuController.
                    int error = json.getInt("error");
                    if (error != 0) {
                        Toast.makeText(screen, screen.getString(StringIds.F4), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        MenuController menu = new MenuController();
                        menu.logout(screen);
                    }
                } catch (JSONException e) {
                    Toast.makeText(screen, screen.getString(StringIds.F4), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(screen, screen.getString(StringIds.F4), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Static accessor used from the clear-data Runnable to reach the screen's ScreenNavigator.
     */
    private static ScreenNavigator getRepository(SettingsController screen) {
        return screen.repository;
    }
}
