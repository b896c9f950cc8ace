/*
 * Shows one penalty record fetched from the server. onCreate checks for a signed-in user, reads
 * the act and penalty ids from the launching intent and binds the views, then starts
 * PenaltyLoader, or shows showExitDialog when there is no network. PenaltyLoader posts the ids
 * with the session token off the main thread. Its onPostExecute then either acts on the response's
 * error code or fills every text field, using "-" for absent keys. Up to ten photo thumbnails are
 * built in rows of five, and their ids and URLs are kept in shared fields that imageHandler later
 * reads to load the images with Picasso.
 */
package ru.telvolin.features;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;

/**
 * The view fields are bound once in onCreate and are written only from PenaltyLoader's main-thread
 * callbacks and its handler, so they are never touched from the background thread.
 */
public class FinesFullController extends ProgressActivity {
    private Toolbar toolbar;
    DisplayMetrics displayMetrics;
    LinearLayout progressContainer2;
    LinearLayout headerLayout;
    /**
     * Ids from the intent extras, where 0 means the extra was absent; they are sent to the server
     * as act_id and penalty_id.
     */
    int selectedAct = 0;
    int selectedFine = 0;
    TextView markModelText;
    TextView descriptionText;
    TextView postNumberText;
    TextView postedAtText;
    TextView violationAtText;
    TextView amountText;
    TextView discountSizeText;
    TextView totalAmountText;
    TextView discountTimeText;
    TextView expiredText;
    TextView penaltyDateText;
    TextView paidText;
    TextView docTypeText;
    TextView docNumberText;
    LinearLayout photoContainer;
    /**
     * photoIds and photoUrls are parallel arrays sized to the capped photo count; index i holds
     * the view id and the URL of the i-th thumbnail, and imageHandler reads them back.
     */
    int[] photoIds;
    String[] photoUrls;
    /**
     * Number of thumbnails created; imageHandler walks this many entries of photoIds and
     * photoUrls. It only grows, so it stays in step with the arrays only while a single load
     * renders photos.
     */
    int photoCount = 0;
    ScrollView scrollView;
    /**
     * Set before a dialog is closed on purpose, so the logout confirmation's cancel listener can
     * tell a deliberate close from a back press or outside tap and does not reopen the exit
     * dialog.
     */
    Boolean dismissed = false;

    /**
     * Offers two ways out when the server can't be reached: exit the app, or log out after a
     * confirmation. The dialog can't be cancelled, and closing the confirmation any way other than
     * logging out brings this dialog back, so the user always ends on one of the two choices.
     */
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.noConnectionTitle)
                .setMessage(StringIds.noConnectionMessage)
                .setCancelable(false)
                .setNegativeButton(StringIds.exitButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Flagged first so no cancel listener treats this close as a back-out; the
                        // activity then finishes and its task moves to the background.
                        dismissed = true;
                        dialog.cancel();
                        finish();
                        moveTaskToBack(true);
                    }
                })
                .setPositiveButton(StringIds.logoutButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(FinesFullController.this);
                        confirmBuilder.setTitle(StringIds.logoutTitle);
                        // The confirmation body is a custom layout so the message text can be
                        // coloured, sized and centred.
                        LinearLayout layout = new LinearLayout(FinesFullController.this);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setFocusable(true);
                        layout.setFocusableInTouchMode(true);
                        final TextView message = new TextView(FinesFullController.this);
                        message.setTextColor(Color.parseColor("#000000"));
                        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        message.setGravity(Gravity.CENTER_HORIZONTAL);
                        message.setText(StringIds.logoutMessage);
                        layout.addView(message);
                        confirmBuilder.setView(layout);
                        // 10dp converted to pixels, used for the side margins and doubled for the
                        // top; at a density of 2.0 that gives 20px at the sides and 40px at the
                        // top.
                        int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                        // The cast works only because message was added to the LinearLayout above,
                        // which gives it margin-capable layout params; before addView,
                        // getLayoutParams would return null.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
                        params.setMargins(marginHorizontal, marginHorizontal * 2, marginHorizontal, 0);
                        message.setLayoutParams(params);
                        confirmBuilder.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancelling the logout goes back to the exit dialog
                                        // instead of leaving the screen with no dialog.
                                        showExitDialog();
                                    }
                                })
                                .setPositiveButton(StringIds.logoutButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // dismissed must be set before cancel(), because cancel()
                                        // fires the OnCancelListener below, which would otherwise
                                        // reopen the exit dialog.
                                        dismissed = true;
                                        dialog.cancel();
                                        new MenuController().logout(FinesFullController.this);
                                    }
                                });
                        final AlertDialog confirmAlert = confirmBuilder.create();
                        // Button colours are set in the show callback because getButton returns
                        // null until the dialog has been shown.
                        confirmAlert.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                confirmAlert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                                confirmAlert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
                            }
                        });
                        // A back press or outside tap cancels the confirmation; unless logout was
                        // chosen, the exit dialog is shown again.
                        confirmAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!dismissed) {
                                    showExitDialog();
                                }
                            }
                        });
                        confirmAlert.show();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#3e8acc"));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FFA9332F"));
            }
        });
        alert.show();
    }

    /**
     * A signed-in user (MenuController.userId > 0) is required; otherwise the auth screen opens
     * and this activity finishes. The views must be bound before PenaltyLoader starts, since its
     * callbacks write to them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.finesFull);
        displayMetrics = getResources().getDisplayMetrics();
        if (MenuController.userId > 0){
            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(DrawableIds.navigationIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            Intent intent = getIntent();
            // Missing extras default to 0.
            selectedAct = intent.getIntExtra("selectAct", 0);
            selectedFine = intent.getIntExtra("selectFine", 0);
            // With neither id passed there is nothing to request, so the screen asks to go back.
            if (selectedAct == 0 && selectedFine == 0){
                onBackPressed();
            }
            progressContainer2 = (LinearLayout) findViewById(ViewIds.progressContainer);
            scrollView = (ScrollView) findViewById(ViewIds.scrollView);
            headerLayout = (LinearLayout) findViewById(ViewIds.headerLayout);
            markModelText = (TextView)findViewById(ViewIds.carText);
            descriptionText = (TextView)findViewById(ViewIds.descriptionText);
            postNumberText = (TextView)findViewById(ViewIds.postNumberText);
            postedAtText = (TextView)findViewById(ViewIds.postedAtText);
            violationAtText = (TextView)findViewById(ViewIds.violationAtText);
            amountText = (TextView)findViewById(ViewIds.amountText);
            discountSizeText = (TextView)findViewById(ViewIds.discountSizeText);
            totalAmountText = (TextView)findViewById(ViewIds.totalAmountText);
            discountTimeText = (TextView)findViewById(ViewIds.discountTimeText);
            expiredText = (TextView)findViewById(ViewIds.expiredText);
            penaltyDateText = (TextView)findViewById(ViewIds.penaltyDateText);
            paidText = (TextView)findViewById(ViewIds.paidText);
            docTypeText = (TextView)findViewById(ViewIds.docTypeText);
            docNumberText = (TextView)findViewById(ViewIds.docNumberText);
            photoContainer = (LinearLayout)findViewById(ViewIds.photoContainer);
            // Connectivity is checked before any request; without it no load starts and the
            // exit-or-logout dialog is shown instead.
            if (MenuController.isNetworkAvailable(this)) {
                new PenaltyLoader().execute();
            }else{
                showExitDialog();
            }
        }else{
            // Finishing after starting the auth screen keeps Back from returning to this screen.
            Intent intent = new AuthScreen().createIntent(this);

            startActivity(intent);
            finish();
        }
    }
    /**
     * Fetches one penalty record in the background and renders it on the main thread. responseBody
     * carries the result from doInBackground to onPostExecute, and null means no usable response.
     */
    class PenaltyLoader extends AsyncTask<Void, Void, Void> {
        String responseBody = null;
        LanguageStore languageInfo;
        /**
         * Created with the activity context when the task is constructed, and shown in
         * progressContainer2 while the load runs.
         */
        ProgressBar progressBar = new ProgressBar(FinesFullController.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is added before its params are read, because getLayoutParams is null until
            // the view has a parent; it is then sized to 30dp square with a 20dp top margin.
            progressContainer2.addView(progressBar);
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.height = params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);
            progressBar.setLayoutParams(params);
            ViewGroup.MarginLayoutParams paramsLayoutParams = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
            paramsLayoutParams.setMargins(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics),0,0);
            progressBar.setLayoutParams(paramsLayoutParams);

            // The language store is built here on the main thread so that doInBackground can read
            // the network locale for the Accept-Language header.
            SharedPreferences sPref = getSharedPreferences("LanguageInfo", MODE_PRIVATE);
            languageInfo = new LanguageStore(sPref);

        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpURLConnection connection = null;
                OutputStream os;
                // The request is a form-encoded POST to the API's act/penalty-full endpoint.
                String path = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/penalty-full";
                // Form body with the session token, user id and the two selected ids; for example
                // act 12 and penalty 0 end the body with "&act_id=12&penalty_id=0". Values are
                // concatenated without URL encoding.
                String data = "token=" + MenuController.token + "&user_id=" + MenuController.userId + "&act_id=" + selectedAct +"&penalty_id=" + selectedFine;

                try {
                    URL url = new URL(path);
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Headers are set before the output stream is opened, because they can't
                    // change once writing has begun.
                    connection.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                    connection.setRequestProperty("Accept-Language",languageInfo.getLanguage2().getNetworkLocale());
                    os = connection.getOutputStream();
                    os.write(data.getBytes("UTF-8"));
                    os.close();
                    connection.connect();
                    // Only HTTP 200 yields a body; any other status leaves responseBody null.
                    int responseCode = connection.getResponseCode();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        // The stream is drained in 8 KB chunks into memory and decoded as UTF-8
                        // only after the whole body has arrived, so a multibyte character split
                        // across two chunks still decodes correctly.
                        byte[] buffer = new byte[1024 * 8];
                        int bytesRead = 0;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, bytesRead);
                        }
                        is.close();
                        byte[] responseBytes = byteArrayOutputStream.toByteArray();
                        responseBody = new String(responseBytes, "UTF-8");
                    }
                } catch (Exception e) {


                } finally {
                    // The connection is released whether or not the request succeeded.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A network or stream failure is caught here and leaves responseBody null, so
            // onPostExecute shows the no-connection dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no body the details stay hidden and the no-connection dialog is shown.
            if (responseBody != null) {
                try {

                    // The error field picks the outcome: 1 opens the sign-in screen, 2 and 3 leave
                    // this screen, and 0 renders the record. Any other value changes nothing and
                    // leaves the progress bar showing.
                    JSONObject jObject = new JSONObject(responseBody);

                    if (jObject.getInt("error") == 1){
                        Intent intent = new AuthScreen().createIntent(FinesFullController.this);

                        startActivity(intent);
                        finish();
                    }else if (jObject.getInt("error") == 2){
                        onBackPressed();
                    }
                    else if (jObject.getInt("error") == 3){
                        onBackPressed();
                    }
                    else if (jObject.getInt("error") == 0){

                        // The progress bar is removed only on the success path.
                        progressContainer2.removeView(progressBar);
                        // result holds a JSON array encoded as a string rather than a nested
                        // array. Only its first element is used, and an empty array or a null
                        // first element leaves the screen.
                        JSONArray jArray = new JSONArray(jObject.getString("result"));
                        if (jArray.length() > 0) {
                            if (!jArray.isNull(0)){
                                JSONObject jsonobject = jArray.getJSONObject(0);
                                // getString throws JSONException when mark, model or number is
                                // missing, which goes to the catch and leaves the screen; the
                                // later fields are optional and checked with has().
                                String mark = jsonobject.getString("mark");
                                String model = jsonobject.getString("model");
                                String number = jsonobject.getString("number");
                                // The car line joins mark, model and number with single spaces and
                                // skips any that is empty or the literal "null"; for example mark
                                // "M", model "null" and number "N1" give "M N1". If all three are
                                // skipped it shows "-".
                                String carString = "";
                                if (mark != null && !mark.equals("null") && !mark.equals("")) {
                                    carString += mark;
                                }
                                if (model != null && !model.equals("null") && !model.equals("")) {

                                }else{
                                    model = "";
                                }
                                if (!model.equals("")){
                                    if (!carString.equals("")){
                                        carString += " ";
                                    }
                                    carString += model;
                                }
                                if (number != null && !number.equals("null") && !number.equals("")) {

                                }else{
                                    number = "";
                                }
                                if (!number.equals("")){
                                    if (!carString.equals("")){
                                        carString += " ";
                                    }
                                    carString += number;
                                }
                                if (!carString.equals("")){
                                    markModelText.setText(carString);
                                }else{
                                    markModelText.setText("-");
                                }
                                // Each optional field below shows its raw string, or "-" when the
                                // key is absent. A key present with a JSON null value is shown as
                                // the text "null".
                                if (jsonobject.has("description")){
                                    descriptionText.setText(jsonobject.getString("description"));
                                }else{
                                    descriptionText.setText("-");
                                }
                                if (jsonobject.has("post_number")){
                                    postNumberText.setText(jsonobject.getString("post_number"));
                                }else{
                                    postNumberText.setText("-");
                                }
                                if (jsonobject.has("posted_at")){
                                    postedAtText.setText(jsonobject.getString("posted_at"));
                                }else{
                                    postedAtText.setText("-");
                                }
                                if (jsonobject.has("violation_at")){
                                    violationAtText.setText(jsonobject.getString("violation_at"));
                                }else{
                                    violationAtText.setText("-");
                                }
                                if (jsonobject.has("amount")){
                                    amountText.setText(jsonobject.getString("amount"));
                                }else{
                                    amountText.setText("-");
                                }
                                // iSet records whether the discount branch filled in the total; if
                                // it didn't, the fallback below fills the total, the discount size
                                // and the time left.
                                boolean iSet = false;
                                // A discount applies only when all three discount fields are
                                // present, non-empty and not "null", and the deadline has not
                                // passed.
                                if (jsonobject.has("discount_date") && jsonobject.has("discount_date_unix") && jsonobject.has("discount_size")){
                                    if (!jsonobject.getString("discount_date").equals("") && !jsonobject.getString("discount_date").equals("null")
                                            && !jsonobject.getString("discount_date_unix").equals("") && !jsonobject.getString("discount_date_unix").equals("null")
                                            && !jsonobject.getString("discount_size").equals("") && !jsonobject.getString("discount_size").equals("null")){

                                        // Current time in whole Unix seconds, compared with
                                        // discount_date_unix; a deadline equal to now still counts
                                        // as open.
                                        String currentDate = Long.toString(Calendar.getInstance().getTime().getTime() / 1000);
                                        if (Long.parseLong(currentDate) <= jsonobject.getLong("discount_date_unix")){

                                            // Seconds left until the discount expires, split into days and hours
                                            Long msec = jsonobject.getLong("discount_date_unix") - Long.parseLong(currentDate);
                                            int diffdays = 0;
                                            // The difference is in seconds, and long division
                                            // already truncates; for example 90000 seconds gives 1
                                            // day, which leaves 3600 seconds, or 1 hour.
                                            if (Math.floor(msec / 86400) > 0){
                                                diffdays = (int)Math.floor(msec / 86400);
                                                msec -= 86400 * diffdays;
                                            }
                                            int diffHours = (int)Math.floor(msec / 3600);
                                            String fullStr = "";


                                            // Days and hours are joined with ", " only when both
                                            // are non-zero. Under one hour left with no full day
                                            // gives an empty string, so the time field is blank
                                            // rather than "-".
                                            if (diffdays > 0) {
                                                fullStr += getString(StringIds.daysLeftFormat, String.valueOf(diffdays));
                                            }
                                            if (diffHours > 0) {
                                                if (diffdays > 0) {
                                                    fullStr += ", ";
                                                }
                                                fullStr += getString(StringIds.hoursLeftFormat, String.valueOf(diffHours));
                                            }

                                            discountTimeText.setText(fullStr);
                                            discountSizeText.setText(jsonobject.getString("discount_size") + "%");
                                            // With an open discount the total prefers total_amount
                                            // and falls back to amount; with neither key the total
                                            // keeps whatever text the layout already held.
                                            if (jsonobject.has("total_amount")){
                                                totalAmountText.setText(jsonobject.getString("total_amount"));
                                            }else if (jsonobject.has("amount")){
                                                totalAmountText.setText(jsonobject.getString("amount"));
                                            }
                                            iSet = true;
                                        }
                                    }
                                }
                                if (!iSet){
                                    if (jsonobject.has("amount")){
                                        totalAmountText.setText(jsonobject.getString("amount"));
                                    }else{
                                        totalAmountText.setText("-");
                                    }
                                    discountSizeText.setText("-");
                                    discountTimeText.setText("-");
                                }

                                // is_expired and is_paid are read as ints, where 1 means yes and
                                // any other number means no; getInt throws for a non-numeric
                                // value, which ends rendering through the catch.
                                if (jsonobject.has("is_expired")){
                                    if (jsonobject.getInt("is_expired") == 1){
                                        expiredText.setText(getString(StringIds.yes));
                                    }else{
                                        expiredText.setText(getString(StringIds.no));
                                    }
                                }else{
                                    expiredText.setText("-");
                                }
                                if (jsonobject.has("penalty_date")){
                                    // penalty_date is put into a format string rather than shown
                                    // raw.
                                    penaltyDateText.setText(getString(StringIds.penaltyDateFormat, jsonobject.getString("penalty_date")));
                                }else{
                                    penaltyDateText.setText("-");
                                }
                                if (jsonobject.has("is_paid")){
                                    if (jsonobject.getInt("is_paid") == 1){
                                        paidText.setText(StringIds.yes);
                                    }else{
                                        paidText.setText(StringIds.no);
                                    }
                                }else{
                                    paidText.setText("-");
                                }
                                if (jsonobject.has("doc_type")){
                                    // Only the exact value "sts" selects the first document-type
                                    // label; any other value, including "null", shows the other
                                    // label.
                                    if (jsonobject.getString("doc_type").equals("sts")){
                                        docTypeText.setText(StringIds.stsDocType);
                                    }else{
                                        docTypeText.setText(StringIds.otherDocType);
                                    }
                                }else{
                                    docTypeText.setText("-");
                                }
                                if (jsonobject.has("doc_number")) {
                                    docNumberText.setText(jsonobject.getString("doc_number"));
                                }else{
                                    docNumberText.setText("-");
                                }
                                if (jsonobject.has("pics")) {
                                    // pics is one string of URLs separated by exactly ", "; a
                                    // separator without the space leaves several URLs in one
                                    // entry. At most ten are shown.
                                    if (!jsonobject.getString("pics").equals("") && !jsonobject.getString("pics").equals("null")) {

                                        String[] photosInitialUrls = jsonobject.getString("pics").split(", ");
                                        int photoCounter = photosInitialUrls.length;
                                        if (photoCounter > 10){
                                            photoCounter = 10;
                                        }

                                        // Thumbnails are laid out in rows of five
                                        LinearLayout photoBlock = new LinearLayout(FinesFullController.this);
                                        // Thumbnails are 50dp squares with 10dp gaps between them.
                                        int squareSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
                                        int imageMarginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
                                        // Both arrays are sized to the capped count, so index i is
                                        // valid for every thumbnail built below.
                                        photoIds = new int[photoCounter];
                                        photoUrls = new String[photoCounter];
                                        ArrayList<String> imageUrls;
                                        // imageUrls collects every shown URL, and each click
                                        // listener captures this same list, so any thumbnail opens
                                        // the viewer with all of them. No start position is
                                        // passed, so the viewer opens at its default of 0.
                                        imageUrls = new ArrayList<>();
                                        for(int i = 0; i < photoCounter; i++) {
                                            // At the sixth photo the full first row is attached
                                            // and a new row begins; the last row is attached after
                                            // the loop.
                                            if (i == 5){
                                                photoContainer.addView(photoBlock);
                                                photoBlock = new LinearLayout(FinesFullController.this);
                                            }

                                            final ImageView imageView = new ImageView(FinesFullController.this);
                                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // The view id is the index, 0 to 9, and imageHandler
                                            // uses it to find the view again with findViewById.
                                            imageView.setId(i);
                                            photoIds[i] = imageView.getId();
                                            photoUrls[i] = photosInitialUrls[i];
                                            imageUrls.add(photosInitialUrls[i]);
                                            imageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    Intent intent = new Intent(FinesFullController.this, FullPhotoController.class);
                                                    intent.putExtra("imageUrls",imageUrls);


                                                    startActivity(intent);
                                                }
                                            });

                                            // The image is added to its row before its params are
                                            // read, since they exist only once the view has a
                                            // parent.
                                            photoBlock.addView(imageView);
                                            int veticalMargin = 0;
                                            int horizontalMargin = 0;
                                            // Second-row images get a top gap, and every image
                                            // except the first of each row (indexes 0 and 5) gets
                                            // a left gap; index 6 gets both, index 5 only the top
                                            // one.
                                            if (i > 4) {
                                                veticalMargin = imageMarginHorizontal;
                                            }
                                            if ((i > 0 && i < 5) || i > 5) {
                                                horizontalMargin = imageMarginHorizontal;
                                            }

                                            ViewGroup.MarginLayoutParams paramsLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                                            paramsLayoutParams.setMargins(horizontalMargin, veticalMargin, 0, 0);
                                            imageView.setLayoutParams(paramsLayoutParams);


                                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                                            params.height = params.width = squareSize;
                                            imageView.setLayoutParams(params);

                                            photoCount += 1;

                                        }
                                        photoContainer.addView(photoBlock);
                                        // Loading is posted as a message, so it runs after this
                                        // callback returns, when the rows are in the view tree and
                                        // findViewById can reach the thumbnails.
                                        imageHandler.sendEmptyMessage(0);
                                    }
                                }
                                // The details become visible only after the record has been
                                // rendered.
                                scrollView.setVisibility(View.VISIBLE);
                            }else{
                                onBackPressed();
                            }
                        }else{
                            onBackPressed();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete record stops rendering at the failing field and
                    // leaves the screen.
                    e.getMessage();
                    onBackPressed();
                }
            } else {
                showExitDialog();
            }
        }

        // Loads the thumbnails into the image views created for the photos
        Handler imageHandler = new Handler()
        {
            // Handles only message 0. For each created thumbnail it looks the view up by the id
            // stored in photoIds and skips it if not found. An empty URL gets a white background,
            // and any other URL is loaded by Picasso with a white placeholder.
            public void handleMessage(android.os.Message msg)
            {
                switch(msg.what)
                {
                    case 0:
                        if (photoCount > 0) {

                            Integer imageCounter = 0;
                            while (imageCounter < photoCount) {
                                ImageView imageView = findViewById(photoIds[imageCounter]);
                                if (imageView != null) {
                                    if (photoUrls[imageCounter].equals("")) {
                                        imageView.setBackgroundResource(android.R.color.white);
                                    } else {
                                        Picasso.get().load(photoUrls[imageCounter])
                                                .placeholder(android.R.color.white)
                                                .into(imageView);
                                    }
                                }
                                imageCounter++;
                            }
                        }
                        break;
                }
            }
        };
    }
}
