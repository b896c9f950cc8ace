/*
 * Screen where a signed-in user enters a car's date, card and number, picks its mark, model and
 * type from server lists, and moves on to AddCarServicesListController once the server says the
 * date's period is open; it can also close the previous month's period. onCreate builds spinners
 * holding only a placeholder, restores values passed as Intent extras, attaches the text watchers
 * and the submit handler, and then LoadCarDataTask fetches marks, a per-mark model map and types
 * and fills the spinners. Typing a card starts CheckCardTask, and a settled number starts
 * CheckNumberTask, which may take mark and type from the server and hide the spinners. Each nested
 * task posts a form body over HttpURLConnection in doInBackground and writes its result into the
 * activity's fields in onTaskComplete. The shared isReady flag is cleared in each task's
 * onPreExecute and set again on completion, and submit and the date picker do nothing while it is
 * false.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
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
import java.util.Locale;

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
 * Extends ProgressActivity, whose showProgress and dismissProgress the tasks call around their
 * requests. The nested tasks are static classes, so they hold no implicit reference to the
 * activity and reach it only through the owner passed to their constructors.
 */
public class AddCarController extends ProgressActivity {
    /**
     * Set in onCreate and used by DoCloseLoad to turn dp margins into pixels.
     */
    DisplayMetrics displayMetrics;
    Toolbar toolbar;
    MenuController menuController;
    RelativeLayout submitLayout;

    /**
     * Prompt to close the previous month's period: shown when the server's closeButt is 0, hidden
     * again after CloseLoadTask succeeds.
     */
    LinearLayout closeLoadLayout;
    TextView closeLoadMessage;
    LinearLayout markLayout;

    ScrollView scrollView;

    /**
     * Shows the chosen date text; its background shows whether the date is valid or was rejected
     * as a closed period.
     */
    Button dateButton;
    EditText cardField;
    EditText numberField;

    Spinner markSpinner;
    Spinner modelSpinner;
    Spinner typeSpinner;

    /**
     * Parallel lists: the name at index i belongs to the id at index i. Index 0 holds a
     * placeholder with id 0, so a spinner position is also an index into the id list and position
     * 0 means nothing chosen.
     */
    List<String> markNames;
    List<Integer> markIds;
    List<String> modelNames;
    List<Integer> modelIds;
    List<String> typeNames;
    List<Integer> typeIds;

    ArrayAdapter<String> markAdapter;
    ArrayAdapter<String> modelAdapter;
    ArrayAdapter<String> typeAdapter;

    /**
     * Raw JSON text of the server's model field: an object keyed by mark id whose values map model
     * id to model name. It is parsed again on each mark choice, and it stays empty until
     * LoadCarDataTask succeeds.
     */
    String modelsJson = "";
    /**
     * False while a request task runs; submit and setDate check it and do nothing until the task's
     * onTaskComplete sets it back to true.
     */
    boolean isReady = true;
    /**
     * Date in dd-MM-yyyy form, for example day 7 of month 3 gives "07-03-" plus the year; an empty
     * value makes submit fail and setDate start from today.
     */
    String date = "";
    /**
     * Digits only once the card watcher has settled; this is the value CheckCardTask sends.
     */
    String card = "";
    String number = "";
    /**
     * Selected ids, where 0 means none; submit requires markId and typeId above 0. During
     * LoadCarDataTask typeId can hold a spinner position for a while, as the type loop there
     * explains.
     */
    int markId = 0;
    int modelId = 0;
    int typeId = 0;
    /**
     * Set true only when CheckCardTask gets error 0, and set false by the card watcher before each
     * new check.
     */
    boolean cardValid = false;

    /**
     * Period to close, as month-year without padding such as "4-" plus the year; empty means there
     * is nothing to close.
     */
    String closeLoadPeriod = "";
    /**
     * 1 when mark, model and type came from CheckNumberTask, or from the Intent, and the spinners
     * are hidden; it is passed on as the closeChangeCarData extra.
     */
    int closeChangeFlag = 0;

    /**
     * Posts the period given in params[0] to act/closeload together with the user's token, ids and
     * type; on success it hides the close prompt.
     */
    static class CloseLoadTask extends LoadTask<String, Void, Void, AddCarController> {
        String response = null;
        LanguageStore localeProvider;
        public CloseLoadTask(AddCarController owner) { super(owner); }

        /**
         * Only stores the raw body in response and touches no views; onTaskComplete reads it
         * afterwards. If building the request throws, for example when params is empty, it returns
         * at once and response stays null.
         */
        @Override
        protected Void doInBackground(String... params) {
            String url;
            String urlParameters;
            try {
                // The URL is base URL, then API path, then the endpoint name; the body joins
                // key=value pairs with & in form-post style, using the static session fields from
                // MenuController.
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/closeload";
                urlParameters = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&period=" + params[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                // localeProvider is set in onPreExecute. If the owner was already gone there, it
                // is null, this line throws, and the catch below leaves response null.
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                // The body goes out as UTF-8 through the output stream; getResponseCode then waits
                // for the server's status.
                conn.getOutputStream().write(urlParameters.getBytes("UTF-8"));
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Only an HTTP 200 body is kept. Any other status leaves response null, and
                // onTaskComplete then only ends the wait.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    // Reads the body in 8192-byte chunks into one buffer and decodes it only once
                    // at the end, so a UTF-8 character split across two chunks still decodes
                    // whole.
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    response = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                // network failures leave the response empty
            } finally {
                // Disconnecting in finally releases the connection after success and after failure
                // alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * Reads the reply as a JSON object: success 1 clears the period, error 2 calls
         * MenuController.logout, and any other shape shows a generic request-error toast. A body
         * that is not valid JSON is dropped by the catch without any message.
         */
        @Override
        protected void onTaskComplete(AddCarController c, Void result) {
            c.isReady = true;
            c.dismissProgress();
            if(response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    c.isReady = true;
                    c.dismissProgress();
                    if(jo.getInt("success") == 1) {
                        // With closeLoadPeriod empty, later taps on DoCloseLoad do nothing.
                        c.closeLoadPeriod = "";
                        c.closeLoadLayout.setVisibility(LinearLayout.GONE);
                    } else if (jo.has("error")) {
                        if(jo.getInt("error") == 2) {
                            MenuController mc = new MenuController();
                            mc.logout(c);
                        } else {
                            Toast.makeText(c, c.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(c, c.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) { e.getMessage(); }
            }
        }

        /**
         * Runs before the request. It blocks the form through isReady, shows progress and reads
         * the language store from the owner's LanguageInfo preferences for the Accept-Language
         * header. If the owner is gone, none of this happens.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarController c = getOwnerRef().get();
            if (c != null) {
                c.isReady = false;
                c.showProgress();
                localeProvider = new LanguageStore(c.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Asks act/checkperiodclose whether the chosen date's period is still open. An open period
     * moves on to the services list; a closed one marks the date invalid.
     */
    static class CheckPeriodCloseTask extends LoadTask<String, Void, Void, AddCarController> {
        String response = null;
        LanguageStore localeProvider;
        public CheckPeriodCloseTask(AddCarController owner) { super(owner); }

        @Override
        protected Void doInBackground(String... params) {
            // With no date passed it returns at once, and onTaskComplete then sees a null
            // response.
            if (params.length == 0) return null;
            String url;
            String urlParameters;
            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/checkperiodclose";
                // Sends the full dd-MM-yyyy date as the period; unlike the other checks it carries
                // no token or user id.
                urlParameters = "company_id=" + MenuController.companyId + "&type=" + MenuController.type + "&period=" + params[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                conn.getOutputStream().write(urlParameters.getBytes("UTF-8"));
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    response = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                // network failures leave the response empty
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * Only notLock 1 moves on, and any other value counts as a closed period. If the notLock
         * key is missing, getInt throws JSONException, which the catch swallows, so nothing
         * visible happens beyond the ended wait.
         */
        @Override
        protected void onTaskComplete(AddCarController c, Void result) {
            c.isReady = true;
            c.dismissProgress();
            if (response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("notLock") == 1) {
                        c.dismissProgress();
                        c.isReady = true;
                        // Hands every form value to AddCarServicesListController under the same
                        // extra keys that onCreate reads, so this screen can be rebuilt from such
                        // an Intent.
                        Intent intent = new Intent(c, AddCarServicesListController.class);
                        intent.putExtra("selectDate", c.date);
                        intent.putExtra("selectCard", c.card);
                        intent.putExtra("selectNumber", c.number);
                        intent.putExtra("selectMark", c.markId);
                        intent.putExtra("selectModel", c.modelId);
                        intent.putExtra("selectType", c.typeId);
                        // Carries closeChangeFlag, which is 1 when mark and type came from the
                        // server lookup.
                        intent.putExtra("closeChangeCarData", c.closeChangeFlag);
                        c.startActivity(intent);
                    } else {
                        c.dismissProgress();
                        c.isReady = true;
                        // The date field turns invalid and a dialog explains the closed period.
                        // setCancelable(false) means only its single button closes it, and that
                        // button just dismisses.
                        c.dateButton.setBackgroundResource(DrawableIds.fieldInvalid);
                        AlertDialog.Builder builder = new AlertDialog.Builder(c);
                        builder.setTitle(StringIds.periodClosedTitle)
                                .setMessage(StringIds.periodClosedMessage)
                                .setCancelable(false)
                                .setNegativeButton(StringIds.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (JSONException e) { e.getMessage(); }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarController c = getOwnerRef().get();
            if (c != null) {
                c.isReady = false;
                c.showProgress();
                localeProvider = new LanguageStore(c.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Checks the typed card with act/checkcard and colours the card field by the reply; cardValid
     * changes only on success.
     */
    static class CheckCardTask extends LoadTask<String, Void, Void, AddCarController> {
        String response = null;
        LanguageStore localeProvider;
        public CheckCardTask(AddCarController owner) { super(owner); }

        @Override
        protected Void doInBackground(String... params) {
            String url;
            String urlParameters;
            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/checkcard";
                // params[0] is the digits-only card from the watcher.
                urlParameters = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&card=" + params[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                conn.getOutputStream().write(urlParameters.getBytes("UTF-8"));
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    response = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                // network failures leave the response empty
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * error 0 marks the card valid, error 1 invalid, error 2 logs out, and any other code
         * marks it invalid and shows a toast. cardValid is not reset here, because the watcher
         * already set it false before starting the check.
         */
        @Override
        protected void onTaskComplete(AddCarController c, Void result) {
            if (response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("error") == 0) {
                        c.cardValid = true;
                        c.cardField.setBackgroundResource(DrawableIds.fieldValid);
                    } else if (jo.getInt("error") == 1) {
                        c.cardField.setBackgroundResource(DrawableIds.fieldInvalid);
                    } else if (jo.getInt("error") == 2) {
                        MenuController mc = new MenuController();
                        mc.logout(c);
                    } else {
                        c.cardField.setBackgroundResource(DrawableIds.fieldInvalid);
                        Toast.makeText(c, c.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) { e.getMessage(); }
            }
            // isReady comes back whatever happened, also when the response is null or not JSON.
            c.isReady = true;
        }

        /**
         * Shows no progress indicator, but it still clears isReady, so submit and the date picker
         * are ignored until the check ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarController c = getOwnerRef().get();
            if (c != null) {
                c.isReady = false;
                localeProvider = new LanguageStore(c.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Looks up a typed car number with car/checknumber; when the server knows it with a mark and a
     * type, those ids are taken over and the choice spinners are hidden.
     */
    static class CheckNumberTask extends LoadTask<String, Void, Void, AddCarController> {
        String response = null;
        LanguageStore localeProvider;
        public CheckNumberTask(AddCarController owner) { super(owner); }

        @Override
        protected Void doInBackground(String... params) {
            // With no number passed it returns at once, leaving response null.
            if (params.length == 0) return null;
            String url;
            String urlParameters;
            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/checknumber";
                urlParameters = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&number=" + params[0];
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                conn.getOutputStream().write(urlParameters.getBytes("UTF-8"));
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    response = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                // network failures leave the response empty
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * Only error 0 with a positive mark_id and a positive type_id changes the form. Error 0
         * without them leaves the spinners that the number watcher just showed, error 2 logs out,
         * and other codes do nothing.
         */
        @Override
        protected void onTaskComplete(AddCarController c, Void result) {
            if (response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("error") == 0) {
                        if (jo.getInt("mark_id") > 0 && jo.getInt("type_id") > 0) {

                            if (jo.getString("mark_id") != null && !jo.getString("mark_id").equals("null")) {
                                c.markId = jo.getInt("mark_id");
                            } else {
                                c.markId = 0;
                            }
                            if (jo.getString("type_id") != null && !jo.getString("type_id").equals("null")) {
                                c.typeId = jo.getInt("type_id");
                            } else {
                                c.typeId = 0;
                            }
                            // Rules for model_id: if it is absent, modelId becomes 0; if it is
                            // present as null, the current modelId stays; any other value is taken
                            // as the id.
                            if (jo.has("model_id")) {
                                if (jo.getString("model_id") != null && !jo.getString("model_id").equals("null")) {
                                    c.modelId = jo.getInt("model_id");
                                }
                            } else {
                                c.modelId = 0;
                            }

                            // Hiding the spinners and giving the number field its locked look
                            // shows that the server data is used as it is; the number watcher
                            // undoes all of this on the next edit.
                            c.markSpinner.setVisibility(LinearLayout.GONE);
                            c.modelSpinner.setVisibility(LinearLayout.GONE);
                            c.typeSpinner.setVisibility(LinearLayout.GONE);
                            c.numberField.setBackgroundResource(DrawableIds.fieldLocked);

                            // With closeChangeFlag at 1, submit passes the flag to the next
                            // screen, and a LoadCarDataTask started with that flag from the Intent
                            // keeps the spinners hidden.
                            c.closeChangeFlag = 1;
                        }
                    } else if (jo.getInt("error") == 2) {
                        MenuController mc = new MenuController();
                        mc.logout(c);
                    }
                } catch (JSONException e) { e.getMessage(); }
            }
            c.isReady = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarController c = getOwnerRef().get();
            if (c != null) {
                c.isReady = false;
                localeProvider = new LanguageStore(c.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Loads in one call everything the form picks from: marks and types as arrays of id and name,
     * models as the per-mark map kept in modelsJson, and closeButt, which decides whether the
     * close prompt shows.
     */
    static class LoadCarDataTask extends LoadTask<Void, Void, Void, AddCarController> {
        String response = null;
        LanguageStore localeProvider;
        public LoadCarDataTask(AddCarController owner) { super(owner); }

        @Override
        protected Void doInBackground(Void... params) {
            String url;
            String urlParameters;
            try {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/getcardata";
                // Sends only the company id and type, with no token.
                urlParameters = "company_id=" + MenuController.companyId + "&type=" + MenuController.type;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL obj = new URL(url);
                conn = (HttpURLConnection) obj.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
                conn.setRequestProperty("Accept-Language", localeProvider.getLanguage2().getNetworkLocale());
                conn.getOutputStream().write(urlParameters.getBytes("UTF-8"));
                conn.connect();
                int responseCode = conn.getResponseCode();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] byteChunk = new byte[8192];
                    int n;
                    while ((n = is.read(byteChunk)) != -1) {
                        baos.write(byteChunk, 0, n);
                    }
                    is.close();
                    response = new String(baos.toByteArray(), "UTF-8");
                }
            } catch (Exception e) {
                // network failures leave the response empty
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * Progress and isReady are reset first, so a non-200 reply or a failed load still frees
         * the screen, leaving each spinner with its placeholder only.
         */
        @Override
        protected void onTaskComplete(final AddCarController c, Void result) {
            c.isReady = true;
            c.dismissProgress();
            if (response != null) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getInt("error") == 0) {
                        // Kept as text and not parsed here; the mark listener parses it again for
                        // whichever mark is chosen.
                        c.modelsJson = jo.getString("model");
                        // Marks are appended after the placeholder, so the mark at array index i
                        // lands at spinner position i+1. If there are no marks, the mark spinner
                        // keeps its plain onCreate adapter and gets no listener.
                        JSONArray ja = new JSONArray(jo.getString("mark"));
                        if (ja.length() > 0) {
                            JSONObject joTemp;
                            for (int i = 0; i < ja.length(); i++) {
                                joTemp = ja.getJSONObject(i);
                                c.markNames.add(joTemp.getString("name"));
                                c.markIds.add(joTemp.getInt("id"));
                            }

                            // Replaces the plain onCreate adapter and works on the same markNames
                            // list. Drop-down rows get one colour, and the row whose id equals
                            // markId gets a second one so the current choice stands out; the
                            // closed spinner always uses the first colour.
                            c.markAdapter = new ArrayAdapter<String>(c, LayoutIds.spinnerItem, c.markNames) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                                    textView.setTextColor(Color.parseColor("#8a8c8f"));
                                    if (position == c.markIds.indexOf(c.markId)) {
                                        textView.setTextColor(Color.parseColor("#494949"));
                                    }
                                    return textView;
                                }
                                @Override public View getView(int position, View convertView, ViewGroup parent) {
                                    TextView tv = (TextView) super.getView(position, convertView, parent);
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                    return tv;
                                }
                            };

                            // On each mark choice it paints the spinner, stores the mark id and
                            // rebuilds the model list for that mark from modelsJson.
                            c.markSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // A real mark paints the spinner valid. Going back to the
                                    // placeholder after a mark was set paints it invalid. The
                                    // placeholder chosen while no mark is set leaves the look
                                    // unchanged.
                                    if (position > 0) {
                                        c.markSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                                    } else if (c.markId > 0) {
                                        c.markSpinner.setBackgroundResource(DrawableIds.spinnerInvalid);
                                    }
                                    // position indexes markIds directly, because both lists share
                                    // the placeholder at index 0.
                                    c.markId = c.markIds.get(position);
                                    c.modelSpinner.setBackgroundResource(DrawableIds.spinnerValid);

                                    // The model list starts again from its placeholder each time,
                                    // so models of the previous mark never remain.
                                    c.modelNames.clear();
                                    c.modelIds.clear();
                                    c.modelNames.add(c.getString(StringIds.selectModel));
                                    c.modelIds.add(0);
                                    if (c.markId > 0) {
                                        // The model spinner stays disabled until a non-empty model
                                        // set for this mark is bound. A missing, null,
                                        // empty-string or empty-object entry shows modelsNotFound
                                        // and keeps it disabled; an empty modelsJson object keeps
                                        // it disabled with no toast.
                                        c.modelSpinner.setEnabled(false);
                                        try {
                                            JSONObject joTemp2;
                                            JSONObject jo2 = new JSONObject(c.modelsJson);
                                            if (jo2.length() > 0) {
                                                if (jo2.has(Integer.toString(c.markId))) {
                                                    if (jo2.getString(Integer.toString(c.markId)) != null && !jo2.getString(Integer.toString(c.markId)).equals("null") && !jo2.getString(Integer.toString(c.markId)).equals("")) {
                                                        // Example: with modelsJson {"3":{"17":"A","21":"B"}}
                                                        // and markId 3, modelNames becomes [placeholder, A,
                                                        // B] and modelIds [0, 17, 21], in the key order the
                                                        // JSON iterator gives. Model keys must parse as
                                                        // integers.
                                                        joTemp2 = new JSONObject(jo2.getString(Integer.toString(c.markId)));
                                                        if (joTemp2.length() > 0) {
                                                            Iterator<String> iteratorTemp2 = joTemp2.keys();
                                                            String markTemp;
                                                            while (iteratorTemp2.hasNext()) {
                                                                markTemp = iteratorTemp2.next();
                                                                c.modelNames.add(joTemp2.get(markTemp).toString());
                                                                c.modelIds.add(Integer.parseInt(markTemp));
                                                            }

                                                            // Same colouring rule as the mark adapter, keyed on
                                                            // modelId.
                                                            c.modelAdapter = new ArrayAdapter<String>(c, LayoutIds.spinnerItem, c.modelNames) {
                                                                @Override
                                                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                                    TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                                                                    textView.setTextColor(Color.parseColor("#8a8c8f"));
                                                                    if (position == c.modelIds.indexOf(c.modelId)) {
                                                                        textView.setTextColor(Color.parseColor("#494949"));
                                                                    }
                                                                    return textView;
                                                                }
                                                                @Override public View getView(int position, View convertView, ViewGroup parent) {
                                                                    TextView tv = (TextView) super.getView(position, convertView, parent);
                                                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                                                    return tv;
                                                                }
                                                            };

                                                            // Each model choice stores the id at that position;
                                                            // choosing the placeholder gives 0.
                                                            c.modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                                    c.modelId = c.modelIds.get(position);
                                                                }
                                                                @Override public void onNothingSelected(AdapterView<?> parent) { }
                                                            });

                                                            c.modelAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                                                            c.modelSpinner.setAdapter(c.modelAdapter);
                                                            c.modelSpinner.setEnabled(true);
                                                        } else {
                                                            Toast.makeText(c, c.getString(StringIds.modelsNotFound), Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(c, c.getString(StringIds.modelsNotFound), Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(c, c.getString(StringIds.modelsNotFound), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            // Reselects a model id set earlier, from the Intent or
                                            // from CheckNumberTask, by finding its position in the
                                            // rebuilt list.
                                            if (c.modelId > 0) {
                                                int modelIndex = c.modelIds.indexOf(c.modelId);
                                                c.modelSpinner.setSelection(modelIndex);
                                            }
                                        } catch (JSONException e) { e.getMessage(); }
                                    } else {
                                        // Placeholder mark: there are no models to offer, so the
                                        // model spinner is disabled.
                                        c.modelSpinner.setEnabled(false);
                                    }
                                }
                                @Override public void onNothingSelected(AdapterView<?> parent) { }
                            });

                            c.markAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                            c.markSpinner.setAdapter(c.markAdapter);
                        }

                        // Types are read even when the mark array was empty, and each one lands
                        // one position after the placeholder, as with the marks.
                        ja = new JSONArray(jo.getString("type"));
                        if (ja.length() > 0) {
                            JSONObject joTemp;
                            for (int i = 0; i < ja.length(); i++) {
                                joTemp = ja.getJSONObject(i);
                                c.typeNames.add(joTemp.getString("name"));
                                c.typeIds.add(joTemp.getInt("id"));
                                if (c.closeChangeFlag == 0 && c.typeId > 0 && joTemp.getInt("id") == c.typeId) {
                                    // For an unlocked car, whose type spinner shows, the server
                                    // type id is swapped for its spinner position here:
                                    // the placeholder holds index 0, so the entry read at loop
                                    // index i sits at position i+1. For example, with types [id 5,
                                    // id 9] and typeId 9, typeId becomes 2. The typeSpinner
                                    // listener turns the position back into an id with
                                    // typeIds.get(position).
                                    c.typeId = i+1;
                                }
                            }

                            // Same colouring rule as the mark adapter, keyed on typeId.
                            c.typeAdapter = new ArrayAdapter<String>(c, LayoutIds.spinnerItem, c.typeNames) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                                    textView.setTextColor(Color.parseColor("#8a8c8f"));
                                    if (position == c.typeIds.indexOf(c.typeId)) {
                                        textView.setTextColor(Color.parseColor("#494949"));
                                    }
                                    return textView;
                                }
                                @Override public View getView(int position, View convertView, ViewGroup parent) {
                                    TextView tv = (TextView) super.getView(position, convertView, parent);
                                    tv.setTextColor(Color.parseColor("#8a8c8f"));
                                    return tv;
                                }
                            };

                            // Same painting rule as the mark listener; afterwards typeId holds the
                            // id at the chosen position.
                            c.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (position > 0) {
                                        c.typeSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                                    } else if (c.typeId > 0) {
                                        c.typeSpinner.setBackgroundResource(DrawableIds.spinnerInvalid);
                                    }
                                    c.typeId = c.typeIds.get(position);
                                }
                                @Override public void onNothingSelected(AdapterView<?> parent) { }
                            });

                            c.typeAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                            c.typeSpinner.setAdapter(c.typeAdapter);
                        }

                        // With closeChangeFlag 0, the spinners show here only when a mark or a
                        // type is already set, for example from Intent extras; otherwise they stay
                        // hidden until a number is typed.
                        if (c.closeChangeFlag == 0) {
                            if (c.markId > 0) {
                                c.markSpinner.setVisibility(LinearLayout.VISIBLE);
                                c.modelSpinner.setVisibility(LinearLayout.VISIBLE);

                                // markIds.indexOf turns the stored mark id into a spinner
                                // position; selecting it runs the mark listener, which rebuilds
                                // the model list and reselects modelId.
                                c.markSpinner.setSelection(c.markIds.indexOf(c.markId));
                            }
                            if (c.typeId > 0) {
                                c.typeSpinner.setVisibility(LinearLayout.VISIBLE);

                                // No indexOf is needed here, unlike the mark line above, because
                                // the type loop already stored a position when a type matched.
                                c.typeSpinner.setSelection(c.typeId);
                            }
                        } else {
                            // Locked car: keeps the server-supplied ids and hides all three
                            // spinners.
                            c.numberField.setBackgroundResource(DrawableIds.fieldLocked);
                            c.markSpinner.setVisibility(LinearLayout.GONE);
                            c.modelSpinner.setVisibility(LinearLayout.GONE);
                            c.typeSpinner.setVisibility(LinearLayout.GONE);
                        }

                        // When closeButt is 0, the prompt offers to close the month before the
                        // current one, going by the device clock.
                        if (jo.getInt("closeButt") == 0) {
                            Date dateTemp = new Date();
                            // Year and month come from formatting the current time with Locale.US,
                            // which gives Western digits that Integer.parseInt accepts.
                            SimpleDateFormat dateFormatTemp = new SimpleDateFormat("yyyy", Locale.US);
                            int year = Integer.parseInt(dateFormatTemp.format(dateTemp));
                            dateFormatTemp = new SimpleDateFormat("M", Locale.US);
                            int month = Integer.parseInt(dateFormatTemp.format(dateTemp));
                            int translateId = 0;
                            // January wraps to December of the previous year. translateId is the
                            // zero-based month index into the name array: in month 5, month
                            // becomes 4 and translateId 3; in month 1, month becomes 12, the year
                            // drops by one and translateId is 11.
                            if (month == 1) {
                                year--;
                                month = 12;
                                translateId = 11;
                            } else {
                                month--;
                                translateId = month-1;
                            }

                            // The period is month, then a dash, then year, with no zero padding,
                            // for example "4-" plus the year; CloseLoadTask sends it exactly like
                            // this.
                            c.closeLoadPeriod = Integer.toString(month) + "-" + Integer.toString(year);
                            String[] monthTexts = ApiConfig.getMonthNames(c);
                            // The month name is lower-cased and inserted into the closeLoadPeriod
                            // string resource.
                            c.closeLoadMessage.setText(c.getString(StringIds.closeLoadPeriod, monthTexts[translateId].toLowerCase()));

                            c.closeLoadLayout.setVisibility(LinearLayout.VISIBLE);
                        }
                        c.dismissProgress();
                        // The number and card fields are enabled only on this successful path.
                        c.numberField.setEnabled(true);
                        c.cardField.setEnabled(true);

                        c.isReady = true;
                    } else {
                        // Any error code other than 0 shows a generic toast and leaves the form as
                        // onCreate built it.
                        Toast.makeText(c, c.getString(StringIds.requestError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) { e.getMessage(); }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AddCarController c = getOwnerRef().get();
            if (c != null) {
                c.isReady = false;
                c.showProgress();
                localeProvider = new LanguageStore(c.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Asks for confirmation and then posts closeLoadPeriod with CloseLoadTask. It does nothing
     * when no period is pending, which is also the case after a successful close.
     */
    public void DoCloseLoad(View view) {
        ApiConfig.hideKeyboard(this);
        if(!closeLoadPeriod.equals("")) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(StringIds.closeLoadTitle);
            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);

            final TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(StringIds.closeLoadQuestion);
            layout.addView(textView);

            alert.setView(layout);

            // Margins are 10 dp at the sides and 20 dp at the top, converted to pixels with the
            // screen's displayMetrics.
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics); // 10 dp
            // The cast holds because addView on a LinearLayout gave textView a
            // LinearLayout.LayoutParams, which is a MarginLayoutParams; it must come after
            // addView, since getLayoutParams would be null before that.
            ViewGroup.MarginLayoutParams textViewParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            textViewParams.setMargins(margin, margin * 2, margin, 0);
            textView.setLayoutParams(textViewParams);

            alert.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            alert.setPositiveButton(StringIds.closeLoadConfirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // closeLoadPeriod is read at the moment the button is pressed, not when the
                    // dialog is built.
                    new CloseLoadTask(AddCarController.this).start(new String[]{closeLoadPeriod});
                }
            });

            final AlertDialog dialog = alert.create();
            // Button colours are set in onShow because AlertDialog creates its buttons only when
            // it is shown, and getButton returns null before that.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                }
            });

            dialog.show();
        }
    }

    /**
     * Starts the list load; onCreate calls it once, at its end.
     */
    public void loadCarData() {
        new LoadCarDataTask(this).start();
    }

    /**
     * Signed-in users get the form, and anyone else is sent to the auth screen. Order matters
     * here: views and placeholder lists must exist before the watchers fire and before
     * loadCarData, whose callbacks use them. The lint suppression covers the default-locale
     * SimpleDateFormat below.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.addCar);
        menuController = new MenuController();

        // Fills MenuController's static user fields, which every task reads when it builds its
        // request body.
        MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics();

        if (MenuController.userId > 0) {
            toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(DrawableIds.navigationBack);

            // For type 0 with any role other than 7, the username is copied into the company name.
            if(MenuController.type == 0 && MenuController.role != 7) {
                MenuController.companyName = MenuController.username;
            }

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onBackPressed();
                }
            });

            submitLayout = (RelativeLayout) findViewById(ViewIds.submitLayout);

            // Submit checks every field before deciding, so all fields show their state at once;
            // only the date, number, mark and type can block it.
            submitLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ApiConfig.hideKeyboard(AddCarController.this);
                    boolean canSubmit = true;
                    // Taps are ignored while a request task runs.
                    if (isReady) {
                        if(!date.equals("")) {
                            dateButton.setBackgroundResource(DrawableIds.fieldValid);
                        } else {
                            dateButton.setBackgroundResource(DrawableIds.fieldInvalid);
                            canSubmit = false;
                        }
                        // The card field is only coloured here; a missing or unchecked card does
                        // not clear canSubmit.
                        if(!card.equals("") && cardValid) {
                            cardField.setBackgroundResource(DrawableIds.fieldValid);
                        } else {
                            cardField.setBackgroundResource(DrawableIds.fieldInvalid);
                        }
                        // A number of three characters or fewer fails, for example "А12".
                        if(number.length() > 3) {
                            numberField.setBackgroundResource(DrawableIds.fieldValid);
                        } else {
                            numberField.setBackgroundResource(DrawableIds.fieldInvalid);
                            canSubmit = false;
                        }
                        if (markId > 0) {
                            markSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                        } else {
                            markSpinner.setBackgroundResource(DrawableIds.spinnerInvalid);
                            canSubmit = false;
                        }
                        if (typeId > 0) {
                            typeSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                        } else {
                            typeSpinner.setBackgroundResource(DrawableIds.spinnerInvalid);
                            canSubmit = false;
                        }

                        if (canSubmit) {
                            if (MenuController.isNetworkAvailable(AddCarController.this)) {
                                // Passing all local checks leads to the server period check, which
                                // opens the next screen if the period is open.
                                new CheckPeriodCloseTask(AddCarController.this).start(new String[]{date});
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // Инициализация
            markLayout = (LinearLayout) findViewById(ViewIds.markLayout);
            closeLoadLayout = (LinearLayout) findViewById(ViewIds.closeLoadLayout);
            closeLoadMessage = (TextView) findViewById(ViewIds.closeLoadText);
            scrollView = (ScrollView) findViewById(ViewIds.scrollView);
            markSpinner = (Spinner) findViewById(ViewIds.markSpinner);
            modelSpinner = (Spinner) findViewById(ViewIds.modelSpinner);
            typeSpinner = (Spinner) findViewById(ViewIds.typeSpinner);

            // Each list starts with its placeholder entry and id 0, so position 0 is the "nothing
            // chosen" state for each spinner.
            markNames = new ArrayList<>();
            markIds = new ArrayList<>();
            modelNames = new ArrayList<>();
            modelIds = new ArrayList<>();
            typeNames = new ArrayList<>();
            typeIds = new ArrayList<>();

            typeNames.add(getString(StringIds.selectType));
            typeIds.add(0);
            markNames.add(getString(StringIds.selectMark));
            markIds.add(0);
            modelNames.add(getString(StringIds.selectModel));
            modelIds.add(0);

            markAdapter = new ArrayAdapter<String>(this, LayoutIds.spinnerItem, markNames);
            markAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
            markSpinner.setAdapter(markAdapter);
            // The spinners start hidden; they appear once a number is typed, or when
            // LoadCarDataTask restores stored ids.
            markSpinner.setVisibility(LinearLayout.GONE);

            modelAdapter = new ArrayAdapter<String>(this, LayoutIds.spinnerItem, modelNames);
            modelAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
            modelSpinner.setAdapter(modelAdapter);
            modelSpinner.setVisibility(LinearLayout.GONE);

            typeAdapter = new ArrayAdapter<String>(this, LayoutIds.spinnerItem, typeNames);
            typeAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
            typeSpinner.setAdapter(typeAdapter);
            typeSpinner.setVisibility(LinearLayout.GONE);

            dateButton = (Button) findViewById(ViewIds.dateButton);

            // These extra keys are the ones CheckPeriodCloseTask sends, so values carried that way
            // refill the form; without them the date defaults to today.
            if (getIntent().hasExtra("selectDate")) {
                date = getIntent().getStringExtra("selectDate");
                dateButton.setText(date);
            } else {
                // dd-MM-yyyy is the format that setDate parses and rebuilds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                date = dateFormat.format(Calendar.getInstance().getTime());
                dateButton.setText(date);
            }

            if (getIntent().hasExtra("selectCard")) {
                card = getIntent().getStringExtra("selectCard");
            }

            if (getIntent().hasExtra("selectNumber")) {
                number = getIntent().getStringExtra("selectNumber");
            }

            cardField = (EditText) findViewById(ViewIds.cardField);
            // Keeps only digits. onTextChanged first copies the raw text into card, and
            // afterTextChanged then compares it with its digits-only form. If they differ, it sets
            // the filtered text, which runs the watcher again; on that pass they match and a check
            // starts. For example, "12a" becomes "12", and the second pass sends "12" to
            // CheckCardTask.
            cardField.addTextChangedListener(new TextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    String tmp = s.toString().replaceAll("\\D", "");
                    if (!card.equals(tmp)) {
                        card = tmp;
                        cardField.setText(card);
                    } else {
                        if (card.length() > 0) {
                            if (MenuController.isNetworkAvailable(AddCarController.this)) {
                                cardValid = false;
                                new CheckCardTask(AddCarController.this).start(new String[]{card});
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    card = s.toString();
                    // Keeps the cursor at the end after every change, including the watcher's own
                    // setText.
                    cardField.setSelection(card.length());
                }
            });
            // Set after the watcher is attached, so a card passed in the Intent is checked again
            // right away.
            cardField.setText(card);

            // Stored ids from the Intent, which LoadCarDataTask later uses to preselect the
            // spinners.
            modelId = getIntent().getIntExtra("selectModel", 0);
            markId = getIntent().getIntExtra("selectMark", 0);
            typeId = getIntent().getIntExtra("selectType", 0);
            closeChangeFlag = getIntent().getIntExtra("closeChangeCarData", 0);

            numberField = (EditText) findViewById(ViewIds.numberField);
            // Set before the watcher is attached, so a restored number neither starts
            // CheckNumberTask nor resets the stored ids.
            numberField.setText(number);
            // Runs up to three passes: drop every character other than digits and а–я/А–Я letters,
            // then upper-case, and only when the text is stable reset the car choice and look the
            // number up. For example, "а12!" becomes "а12" on the first pass, "А12" on the second,
            // and the third pass starts CheckNumberTask.
            numberField.addTextChangedListener(new TextWatcher() {
                @Override public void afterTextChanged(Editable s) {
                    String tmp = s.toString().replaceAll("[^0-9а-яА-Я]", "");
                    if (!number.equals(tmp)) {
                        number = tmp;
                        numberField.setText(number);
                    } else {
                        tmp = tmp.toUpperCase();
                        if (!number.equals(tmp)) {
                            number = tmp;
                            numberField.setText(number);
                        } else {
                            // Once the value is stable, each edit resets the form: fields look
                            // valid again, the ids and closeChangeFlag go back to 0, and the
                            // spinners reappear at their placeholders, so a server lookup made for
                            // an earlier number does not carry over.
                            numberField.setBackgroundResource(DrawableIds.fieldValid);

                            markSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                            modelSpinner.setBackgroundResource(DrawableIds.spinnerValid);
                            typeSpinner.setBackgroundResource(DrawableIds.spinnerValid);

                            markSpinner.setVisibility(LinearLayout.VISIBLE);
                            modelSpinner.setVisibility(LinearLayout.VISIBLE);
                            typeSpinner.setVisibility(LinearLayout.VISIBLE);

                            markId = 0;
                            modelId = 0;
                            typeId = 0;

                            markSpinner.setSelection(0);
                            modelSpinner.setSelection(0);
                            typeSpinner.setSelection(0);

                            closeChangeFlag = 0;

                            modelNames.clear();
                            modelIds.clear();
                            modelNames.add(getString(StringIds.selectModel));
                            modelIds.add(0);

                            modelId = 0;
                            modelSpinner.setSelection(0);

                            modelSpinner.setEnabled(false);

                            if (markId > 0) {
                                try {
                                    JSONObject joTemp;
                                    JSONObject jo = new JSONObject(modelsJson);
                                    if (jo.length() > 0) {
                                        if (jo.getString(Integer.toString(markId)) != null && !jo.getString(Integer.toString(markId)).equals("null") && !jo.getString(Integer.toString(markId)).equals("")) {
                                            joTemp = new JSONObject(jo.getString(Integer.toString(markId)));
                                            if (joTemp.length() > 0) {
                                                Iterator<String> iteratorTemp2 = joTemp.keys();
                                                String markTemp;
                                                while (iteratorTemp2.hasNext()) {
                                                    markTemp = iteratorTemp2.next();
                                                    modelNames.add(joTemp.get(markTemp).toString());
                                                    modelIds.add(Integer.parseInt(markTemp));
                                                }

                                                modelAdapter = new ArrayAdapter<String>(AddCarController.this, LayoutIds.spinnerItem, modelNames) {
                                                    @Override
                                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
                                                        textView.setTextColor(Color.parseColor("#8a8c8f"));
                                                        if (position == modelIds.indexOf(modelId)) {
                                                            textView.setTextColor(Color.parseColor("#494949"));
                                                        }
                                                        return textView;
                                                    }
                                                    @Override public View getView(int position, View convertView, ViewGroup parent) {
                                                        TextView tv = (TextView) super.getView(position, convertView, parent);
                                                        tv.setTextColor(Color.parseColor("#8a8c8f"));
                                                        return tv;
                                                    }
                                                };

                                                modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                        modelId = modelIds.get(position);
                                                    }
                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) { }
                                                });

                                                modelAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
                                                modelSpinner.setAdapter(modelAdapter);
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(StringIds.modelsNotFound), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(StringIds.modelsNotFound), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) { e.getMessage(); }
                            }

                            // The lookup runs only once marks have loaded, meaning more than the
                            // placeholder, and the network is up. An empty number hides the
                            // spinners again.
                            if (number.length() > 0) {
                                if (markNames.size() > 1 && markIds.size() > 1 && typeNames.size() > 0 && typeIds.size() > 0 && MenuController.isNetworkAvailable(AddCarController.this)) {
                                    new CheckNumberTask(AddCarController.this).start(new String[]{number});
                                }
                            } else {
                                markSpinner.setVisibility(LinearLayout.GONE);
                                modelSpinner.setVisibility(LinearLayout.GONE);
                                typeSpinner.setVisibility(LinearLayout.GONE);
                            }
                        }
                    }
                }
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    number = s.toString();
                    numberField.setSelection(number.length());
                }
            });

            // Lists are loaded only after all views and watchers are set up.
            loadCarData();
        } else {
            // No signed-in user: opens the auth screen and closes this one.
            startActivity(new AuthScreen().createIntent(this));
            finish();
        }
    }

    /**
     * Opens a date picker that starts on the stored date, or on today if it is empty; it is
     * ignored while a task runs.
     */
    public void setDate(View view) {
        if(isReady) {
            final Calendar c = Calendar.getInstance();
            int mYear = 0;
            int mMonth = 0;
            int mDay = 0;
            if(date.equals("")) {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
            } else {
                // date is dd-MM-yyyy, so part 0 is the day, part 1 the month and part 2 the year;
                // leading zeros are stripped before parsing.
                String[] tempDate = date.split("-", 3);
                mYear = Integer.parseInt(tempDate[2].replaceAll("^0*", ""));
                // Minus one because DatePickerDialog counts months from 0, so "03" becomes 2.
                mMonth = Integer.parseInt(tempDate[1].replaceAll("^0*", ""))-1;
                mDay = Integer.parseInt(tempDate[0].replaceAll("^0*", ""));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Rebuilds date as dd-MM-yyyy with zero padding: day 7 and monthOfYear
                            // 2 give "07-03-" plus the year.
                            date = "";
                            if(dayOfMonth < 10) {
                                date += "0" + Integer.toString(dayOfMonth);
                            } else {
                                date += Integer.toString(dayOfMonth);
                            }
                            // Turns the picker's zero-based month back into a one-based one.
                            monthOfYear++;
                            if(monthOfYear < 10) {
                                date += "-0" + Integer.toString(monthOfYear);
                            } else {
                                date += "-" + Integer.toString(monthOfYear);
                            }
                            date += "-" + Integer.toString(year);
                            dateButton.setText(date);
                            // Picking a date clears the invalid look left by a closed-period
                            // check.
                            dateButton.setBackgroundResource(DrawableIds.fieldValid);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

}
