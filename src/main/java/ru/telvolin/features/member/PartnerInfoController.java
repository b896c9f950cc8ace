/*
 * Shows one partner's opening hours, address, local time and comments, and offers call and order
 * actions. onCreate reads the selected type, period, partner id and partner name from the
 * launching intent, binds the views and starts PartnerInfoLoader. The loader POSTs those three
 * values to the partner-info endpoint in the background, and onTaskComplete then fills the views
 * from the first element of the reply's result array. The call and order buttons stay hidden
 * unless the reply supports them. Users whose id in MenuController is not positive are sent to the
 * auth screen instead.
 */
package ru.telvolin.features.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class PartnerInfoController extends ProgressActivity {
    LinearLayout loadingLayout, contentLayout;
    ScrollView scrollView;
    TextView timeText, addressText, localTimeText, commentText;
    Button callButton, orderButton;
    androidx.appcompat.app.ActionBar actionBar;
    private Toolbar toolbar;
    /**
     * These four selections come from the launching intent and are passed unchanged to
     * AddOrderController when the order button is tapped; the defaults are 0 and the empty string.
     */
    int selectType = 0;
    String selectPeriod = "";
    int selectPartner = 0;
    String selectPartnerName = "";
    /**
     * Set to false when a load starts and to true once the reply parses as a JSON object.
     */
    boolean loaded = false;
    DisplayMetrics displayMetrics;
    Boolean falseValue = false;

    /**
     * Nested static loader that reaches the activity only through its owner reference.
     * responseBody carries the reply text from doInBackground to onTaskComplete.
     */
    static class PartnerInfoLoader extends LoadTask<String, Void, Void, ru.telvolin.features.member.PartnerInfoController> {
        String responseBody = null;
        /**
         * Created in onPreExecute from the "LanguageInfo" preferences. doInBackground reads it for
         * the Accept-Language header, so onPreExecute has to run first.
         */
        LanguageStore languageHelper;

        public PartnerInfoLoader(ru.telvolin.features.member.PartnerInfoController owner) {
            super(owner);
        }

        @Override
        protected Void doInBackground(String... params) {
            // params is read as type, period and partner. With fewer than three values, the index
            // error falls to the outer catch and nothing is sent.
            if (params.length == 0) return null;
            try {
                String serverURLSend = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "order/partner-info";
                String data = "type=" + params[0] + "&period=" + params[1] + "&partner=" + params[2];
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(serverURLSend);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Length", "" + Integer.toString(data.getBytes().length));
                    connection.setRequestProperty("Accept-Language", languageHelper.getLanguage2().getNetworkLocale());
                    connection.getOutputStream().write(data.getBytes("UTF-8"));
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Only a 200 reply fills responseBody. Any other code or exception leaves it
                    // null, so onTaskComplete does nothing and the loading view stays shown.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        InputStream in = connection.getInputStream();
                        byte[] buffer = new byte[8192];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        in.close();
                        byte[] responseArray = outputStream.toByteArray();
                        responseBody = new String(responseArray, "UTF-8");
                    }
                } catch (Exception er) {
                } finally {
                    if (connection != null) connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ru.telvolin.features.member.PartnerInfoController controller, Void result) {
            if (responseBody != null) {
                try {
                    JSONObject request = new JSONObject(responseBody);
                    // The loading view is hidden as soon as the top-level JSON parses, even if
                    // "result" is missing or empty later on.
                    controller.hideLoadingView(controller.loadingLayout);
                    controller.loaded = true;
                    // "result" holds an array encoded as a string, so it is read with getString
                    // and parsed a second time. Only element 0 is used; an empty array leaves
                    // every detail view untouched.
                    String resultText = request.getString("result");
                    JSONArray resultArray = new JSONArray(resultText);
                    if (resultArray.length() > 0) {
                        JSONObject partner = resultArray.getJSONObject(0);
                        String timeStart = partner.getString("start_at");
                        String timeEnd = partner.getString("end_at");
                        String localTime = partner.getString("local_time");
                        String comment = partner.getString("comment");
                        String timeComment = partner.getString("time_comment");
                        String phone = partner.getString("phone");
                        String address = partner.getString("city") + ", " + partner.getString("street") + " " + partner.getString("house");
                        String timeStr = "";
                        boolean orderAllow = true;
                        // org.json's getString returns the text "null" for a JSON null, so both
                        // the empty and the "null" forms count as no hours. In that case the short
                        // no-request text is shown and ordering is disabled.
                        if (!timeStart.equals("") && !timeEnd.equals("") && !timeStart.equals("null") && !timeEnd.equals("null")) {
                            // A span of exactly 86400 seconds is a whole day and shows the all-day
                            // text. For example, start_at 0 and end_at 86400 give all day.
                            if (Integer.parseInt(timeEnd) - Integer.parseInt(timeStart) == 86400) {
                                timeStr = controller.getString(StringIds.allday);
                            } else {
                                // The times are seconds since midnight.
                                Long dateStart = Long.parseLong(timeStart);
                                Long dateEnd = Long.parseLong(timeEnd);
                                // Date takes milliseconds, so seconds are multiplied by 1000. For
                                // example, start_at 43200 is 43,200,000 ms, formatted in UTC as
                                // 12:00.
                                Date date = new Date(dateStart * 1000);
                                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                                String dateFormatted = formatter.format(date);
                                // Continuing the example, end_at 64800 formats as 18:00, so
                                // timeStr becomes "12:00 - 18:00".
                                date = new Date(dateEnd * 1000);
                                String dateFormatted2 = formatter.format(date);
                                timeStr = dateFormatted + " - " + dateFormatted2;
                            }
                        } else {
                            timeStr = controller.getString(StringIds.partnerinfo_norequest_short);
                            orderAllow = false;
                        }
                        String time2Str = controller.getString(StringIds.partnerinfo_localtime) + ": ";
                        // local_time is also taken as seconds. Unlike the hours above, this
                        // formatter has no time zone set, so it formats in the device's default
                        // zone.
                        Date date2 = new Date(Long.parseLong(localTime) * 1000);
                        SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
                        time2Str += formatter2.format(date2);
                        SpannableString str = new SpannableString(time2Str);
                        // Bold runs from character index 14 to the end of the label text.
                        str.setSpan(new android.text.style.StyleSpan(Typeface.BOLD), 14, time2Str.length(), 0);

                        controller.timeText.setText(timeStr);
                        controller.addressText.setText(address);
                        controller.localTimeText.setText(str);
                        controller.timeText.setVisibility(View.VISIBLE);
                        controller.addressText.setVisibility(View.VISIBLE);
                        controller.localTimeText.setVisibility(View.VISIBLE);
                        // The outer test still passes for the literal "null", so the inner checks
                        // decide. The text is shown only if at least one field is real, with a
                        // space between them when both are. For example, "Closed Sun" and "Lunch
                        // 13-14" become "Closed Sun Lunch 13-14".
                        if (!comment.equals("") || !timeComment.equals("")) {
                            String commentStr = "";
                            boolean hasComment = false;
                            if (!comment.equals("") && !comment.equals("null")) {
                                commentStr = comment;
                                hasComment = true;
                            }
                            if (hasComment && !timeComment.equals("") && !timeComment.equals("null")) {
                                commentStr = commentStr + " ";
                            }
                            if (!timeComment.equals("") && !timeComment.equals("null")) {
                                commentStr = commentStr + timeComment;
                                hasComment = true;
                            }
                            if (hasComment) {
                                controller.commentText.setText(commentStr);
                                controller.commentText.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!phone.equals("") && !phone.equals("null")) {
                            // Spaces are removed before building the tel: URI. ACTION_DIAL only
                            // opens the dialer with the number filled in and does not place the
                            // call.
                            String phoneNumber = phone.replaceAll(" ", "");
                            controller.callButton.setVisibility(View.VISIBLE);
                            controller.callButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                                    controller.startActivity(callIntent);
                                }
                            });
                        }
                        // The order button needs real opening hours and time_lock equal to 1. If
                        // time_lock is missing, getInt throws the JSONException caught below,
                        // after the text views have already been filled.
                        if (orderAllow && partner.getInt("time_lock") == 1) {
                            controller.orderButton.setVisibility(View.VISIBLE);
                            controller.orderButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Forwards the same four selections this screen was opened
                                    // with.
                                    Intent orderIntent = new Intent(controller, ru.telvolin.features.member.AddOrderController.class);
                                    orderIntent.putExtra("selectType", controller.selectType);
                                    orderIntent.putExtra("selectPeriod", controller.selectPeriod);
                                    orderIntent.putExtra("selectPartner", controller.selectPartner);
                                    orderIntent.putExtra("selectPartnerName", controller.selectPartnerName);
                                    controller.startActivity(orderIntent);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops filling the views at that point. Anything set before it
                    // stays as it is, and the message is not shown.
                    String message = e.getMessage();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The owner may already be gone. In that case the loading view is not shown and
            // languageHelper stays null.
            ru.telvolin.features.member.PartnerInfoController controller = getOwnerRef().get();
            if (controller != null) {
                controller.loaded = false;
                controller.showLoadingView(controller.loadingLayout);
                languageHelper = new LanguageStore(controller.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.partnerInfo);
        displayMetrics = getResources().getDisplayMetrics();
        // A user id that is not positive skips all setup and loading and goes to the auth screen,
        // which is started before this activity finishes.
        if (MenuController.userId > 0) {
            // A missing selectType or selectPartner extra defaults to 0. Period and name keep
            // their empty defaults unless present.
            selectType = getIntent().getIntExtra("selectType", 0);
            if (getIntent().hasExtra("selectPeriod")) {
                selectPeriod = getIntent().getStringExtra("selectPeriod");
            }
            selectPartner = getIntent().getIntExtra("selectPartner", 0);
            if (getIntent().hasExtra("selectPartnerName")) {
                selectPartnerName = getIntent().getStringExtra("selectPartnerName");
            }

            toolbar = findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            toolbar.setNavigationIcon(DrawableIds.navigationIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ru.telvolin.features.member.PartnerInfoController.this.onBackPressed();
                }
            });
            // The toolbar title is the partner name passed in, which is empty if the extra was
            // absent.
            actionBar.setTitle(selectPartnerName);
            contentLayout = (LinearLayout) findViewById(ViewIds.contentLayout);
            scrollView = (ScrollView) findViewById(ViewIds.scrollView);
            timeText = (TextView) findViewById(ViewIds.timeText);
            addressText = (TextView) findViewById(ViewIds.addressText);
            localTimeText = (TextView) findViewById(ViewIds.localTimeText);
            commentText = (TextView) findViewById(ViewIds.commentText);
            callButton = (Button) findViewById(ViewIds.callButton);
            orderButton = (Button) findViewById(ViewIds.orderButton);
            loadingLayout = (LinearLayout) findViewById(ViewIds.loadingLayout);
            loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            // The loader starts right after the views are bound, because onPreExecute and
            // onTaskComplete use these fields.
            ru.telvolin.features.member.PartnerInfoController.PartnerInfoLoader partnerInfoLoader = new ru.telvolin.features.member.PartnerInfoController.PartnerInfoLoader(this);
            // The period is the dd-MM-yyyy text the order list passes on. Argument order matches
            // what doInBackground reads as type, period, partner.
            partnerInfoLoader.start(new String[]{String.valueOf(selectType), selectPeriod, String.valueOf(selectPartner)});
        } else {
            Intent intent = new AuthScreen().createIntent(this);
            startActivity(intent);
            finish();
        }
    }
}
