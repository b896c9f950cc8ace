/*
 * Shows the history of one request, found by the "idRequest" intent extra, and lets the client
 * reject the work or open its act. onCreate binds the views and wires the listeners, then starts
 * HistoryTask, which posts the id to the "entry/history" endpoint. On completion it parses the
 * JSON against the owner activity: it builds the rows through addStatusRows and reveals the
 * optional header, total time, progress, service label, reject button and act button.
 * sendRejection starts RejectTask, which posts a comment to "entry/reject" and on success restarts
 * the task stack at RequestController. Both tasks create their language preferences in
 * onPreExecute, which must run before doInBackground reads them.
 */
package ru.telvolin.features.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.purchase.TrackingInputFragment;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.IdResources;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

import model.HistoryItem;

public class TrackingController extends ProgressActivity {
    Toolbar toolbar;
    ProgressBar progressBar;
    ImageView serviceIcon;
    TextView serviceTitle;
    TextView fullTimeText;
    /**
     * Made visible only when the history response carries both headTitle and headValue as
     * non-empty values.
     */
    LinearLayout headerLayout;
    TextView headValue;
    TextView headTitle;
    Button rejectButton;
    Button actButton;
    ImageView callIcon;
    LinearLayout historyContainer;

    /**
     * @param entries список с "историей заявки"
     */
    private void addStatusRows(List<HistoryItem> entries) {
        // Two or more entries take the loop; exactly one entry gets its own branch that styles it
        // as both first and last. The list must not be empty, because entries.get(0) would throw
        // IndexOutOfBoundsException; HistoryTask only calls this with at least one entry.
        if (entries.size() > 1) {
            for (int i = 0; i < entries.size(); i++) {
                HistoryItem entry = entries.get(i);
                ConstraintLayout layout;
                // The first and last rows use the edge layout and the rows between use the middle
                // one. For example, with 4 entries, indices 0 and 3 inflate historyRowEdge and
                // indices 1 and 2 inflate historyRowMiddle.
                if (i == 0 || i == entries.size() - 1) {
                    layout = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.historyRowEdge, null);
                } else {
                    layout = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.historyRowMiddle, null);
                }

                View line = layout.findViewById(ViewIds.statusLine);
                // Only the last row's status line gets the special background drawable.
                if (i == entries.size() - 1) {
                    line.setBackgroundResource(DrawableIds.lastRowBackground);
                }

                TextView status = layout.findViewById(ViewIds.statusTitle);
                status.setText(entry.getStatus());
                // Index 0 gets its own colour at 18sp bold. The last row shares the middle rows'
                // colour but stays 18sp bold. Middle rows use 16sp and keep the layout's typeface.
                if (i == 0) {
                    status.setTextColor(Color.parseColor("#002535"));
                    status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    status.setTypeface(Typeface.DEFAULT_BOLD);
                } else if (i == entries.size() - 1) {
                    status.setTextColor(Color.parseColor("#82909D"));
                    status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    status.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    status.setTextColor(Color.parseColor("#82909D"));
                    status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }

                TextView extra = layout.findViewById(ViewIds.subtitleText);
                // getExtra is dereferenced directly, so it must not be null here. An empty value
                // hides the view. The first row keeps the layout's own styling for this text, and
                // every later row takes the 16sp secondary style.
                if (entry.getExtra().isEmpty()) {
                    extra.setVisibility(View.GONE);
                } else {
                    extra.setText(entry.getExtra());
                    if (i != 0) {
                        extra.setTextColor(Color.parseColor("#82909D"));
                        extra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }

                TextView timePassed = layout.findViewById(ViewIds.statusTime);
                // Made visible only when there is text; otherwise the view keeps whatever
                // visibility the layout inflated it with.
                if (!entry.getTimePassed().isEmpty()) {
                    timePassed.setText(entry.getTimePassed());
                    timePassed.setVisibility(View.VISIBLE);
                }

                TextView date = layout.findViewById(ViewIds.statusDate);
                date.setText(entry.getDate());

                View divider = layout.findViewById(ViewIds.rowDivider);

                // Hiding the bottom divider on the last row and the top divider on the first means
                // no separator appears above or below the whole list.
                if (i == entries.size() - 1) {
                    divider.setVisibility(View.GONE);
                }

                if (i == 0) {
                    View topDivider = layout.findViewById(ViewIds.topDivider);
                    topDivider.setVisibility(View.GONE);
                }

                historyContainer.addView(layout);
            }
        } else {
            // A single entry gets first-row text styling and both dividers hidden. Its extra text
            // keeps the layout styling, and its status line keeps its default background.
            HistoryItem entry = entries.get(0);
            ConstraintLayout layout = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.historyRowEdge, null);

            TextView status = layout.findViewById(ViewIds.statusTitle);
            status.setText(entry.getStatus());
            status.setTextColor(Color.parseColor("#002535"));
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            status.setTypeface(Typeface.DEFAULT_BOLD);

            TextView extra = layout.findViewById(ViewIds.subtitleText);
            if (entry.getExtra().isEmpty()) {
                extra.setVisibility(View.GONE);
            } else {
                extra.setText(entry.getExtra());
            }

            TextView timePassed = layout.findViewById(ViewIds.statusTime);
            if (!entry.getTimePassed().isEmpty()) {
                timePassed.setText(entry.getTimePassed());
                timePassed.setVisibility(View.VISIBLE);
            }

            TextView date = layout.findViewById(ViewIds.statusDate);
            date.setText(entry.getDate());

            View divider = layout.findViewById(ViewIds.rowDivider);
            divider.setVisibility(View.GONE);

            View topDivider = layout.findViewById(ViewIds.topDivider);
            topDivider.setVisibility(View.GONE);

            historyContainer.addView(layout);
        }
    }

    /**
     * Arguments go in (comment, id) order, which matches RejectTask reading strings[0] as the
     * comment and strings[1] as the id. A missing extra is sent as "0".
     */
    public void sendRejection(String comment) {
        new RejectTask(this).start(comment, String.valueOf(getIntent().getIntExtra("idRequest", 0)));
    }

    /**
     * Builds a custom-view dialog showing the server's message; the close label dismisses it.
     */
    public void showErrorDialog(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.errorDialog, null);
        TextView dialogClose = dialogView.findViewById(ViewIds.dialogClose);
        TextView subtitleText = dialogView.findViewById(ViewIds.subtitleText);
        subtitleText.setText(text);
        alertDialog.setView(dialogView);
        AlertDialog dialog = alertDialog.create();
        // The window exists only after create(), so the background is set between create() and
        // show(). ColorDrawable(0) is fully transparent, so only the custom layout's own drawing
        // is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the task starts, since HistoryTask's completion writes into
        // these fields.
        setContentView(LayoutIds.trackingLayout);

        toolbar = (Toolbar) findViewById(ViewIds.toolbarView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        // The toolbar navigation icon acts as a back press.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressBar = (ProgressBar) findViewById(ViewIds.progressView);
        serviceIcon = (ImageView) findViewById(ViewIds.serviceIconView);
        serviceTitle = (TextView) findViewById(ViewIds.fullTimeView);
        fullTimeText = (TextView) findViewById(ViewIds.fullTime);
        headerLayout = (LinearLayout) findViewById(ViewIds.headerView);
        headValue = (TextView) findViewById(ViewIds.headValueView);
        headTitle = (TextView) findViewById(ViewIds.subtitleText);
        rejectButton = (Button) findViewById(ViewIds.rejectButtonView);

        // The reject button opens TrackingInputFragment as a dialog, passing this activity as its
        // host, under the tag "dialogModal".
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingInputFragment dialogFragment = new TrackingInputFragment();
                dialogFragment.setHost(TrackingController.this);
                dialogFragment.show(getSupportFragmentManager(), "dialogModal");
            }
        });

        actButton = (Button) findViewById(ViewIds.actButtonView);
        callIcon = (ImageView) findViewById(ViewIds.callIconView);

        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is involved.
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent("android.intent.action.DIAL");
                dialIntent.setData(Uri.parse("tel:80000000000"));
                startActivity(dialIntent);
            }
        });

        historyContainer = (LinearLayout) findViewById(ViewIds.historyContainerView);

        // Without an "idRequest" extra, the screen leaves at once through onBackPressed and no
        // history is requested.
        if (getIntent().hasExtra("idRequest"))
            new HistoryTask(this).start(String.valueOf(getIntent().getIntExtra("idRequest", 0)));
        else
            onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ru.telvolin.features.R.menu.trackingMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If this screen was opened from InfoRequestController (flagged by an extra), going back
        // returns there. Otherwise it opens that screen for the same id and marks the launch with
        // "fromTrackingController". Any other item falls through to the superclass.
        if (item.getItemId() == ViewIds.menuHome) {
            if (getIntent().hasExtra("fromInfoRequestController"))
                onBackPressed();
            else {
                Intent intent = new Intent(TrackingController.this, InfoRequestController.class);
                intent.putExtra("idRequest", getIntent().getIntExtra("idRequest", 0));
                intent.putExtra("fromTrackingController", true);
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Класс для отклонения работ
     */
    private static class RejectTask extends LoadTask<String, Void, String, TrackingController> {
        OkHttpClient httpClient;
        LanguageStore languagePrefs;

        public RejectTask(TrackingController owner) {
            super(owner);
            // Each task builds its own client with 120-second connect and read timeouts; the call
            // runs synchronously on the background thread.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Exactly two arguments are expected, comment then id. Any other count returns null,
            // which onTaskComplete reports as a generic error.
            if (strings.length != 2)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/reject";
            // Session credentials come from MenuController's static fields. The request id and the
            // client's comment are added beside them as form fields.
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", strings[1])
                    .add("reject_client_comment", strings[0])
                    .build();
            // The Accept-Language header needs languagePrefs, which is assigned in onPreExecute
            // only when the owner was still available.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                // The whole body is read as UTF-8 text whatever the HTTP status, so an error page
                // is still handed over for JSON parsing. An IOException yields null.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(TrackingController owner, String result) {
            // Progress is dismissed first, so every outcome below leaves the spinner hidden.
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // "error" equal to 0 means success. NEW_TASK with CLEAR_TASK then replaces the
                    // entire back stack, this screen included, with RequestController. A missing
                    // "error" key makes getInt throw JSONException, which is caught below and
                    // shown as a generic error.
                    if (jsonObject.getInt("error") == 0) {
                        Toast.makeText(owner, owner.getString(StringIds.rejectSuccess), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(owner, RequestController.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        owner.startActivity(intent);
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
                    Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the owner is gone, no progress is shown and languagePrefs stays unassigned.
            TrackingController owner = getOwnerRef().get();
            if (owner != null) {
                owner.showProgress();
                languagePrefs = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

    }

    /**
     * Класс для загрузки истории заявки
     */
    static class HistoryTask extends LoadTask<String, Void, String, TrackingController> {
        OkHttpClient httpClient;
        LanguageStore languagePrefs;

        public HistoryTask(TrackingController owner) {
            super(owner);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only strings[0], the request id, is used; an empty call returns null and is reported
            // as a generic error.
            if (strings.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "entry/history";
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", strings[0])
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(TrackingController owner, String result) {
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getInt("error") == 0) {
                        // getString returns the JSON text of an array value as well as of a
                        // string, so "result" parses whether the server sends an array or a string
                        // containing one.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));

                        // An empty array adds no rows but still lets the optional fields below
                        // update the screen.
                        if (jsonArray.length() > 0) {
                            List<HistoryItem> entries = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is also read through getString and re-parsed, so
                                // elements may be objects or strings holding JSON objects. A
                                // missing "status" or "date" throws and aborts the whole update.
                                JSONObject jObject = new JSONObject(jsonArray.getString(i));
                                HistoryItem entry = new HistoryItem();
                                entry.setStatus(jObject.getString("status"));
                                entry.setDate(jObject.getString("date"));
                                // An optional field is accepted only if present, non-empty and not
                                // the literal text "null". getString turns a JSON null into that
                                // text, which is why it is compared as a string.
                                if (jObject.has("extra") && !jObject.getString("extra").equals("") && !jObject.getString("extra").equals("null"))
                                    entry.setExtra(jObject.getString("extra"));
                                if (jObject.has("time_passed") && !jObject.getString("time_passed").equals("") && !jObject.getString("time_passed").equals("null"))
                                    entry.setTimePassed(jObject.getString("time_passed"));
                                entries.add(entry);
                            }
                            owner.addStatusRows(entries);
                        }

                        if (jsonObject.has("full_time_passed") && !jsonObject.getString("full_time_passed").equals("") && !jsonObject.getString("full_time_passed").equals("null")) {
                            // The raw server value is inserted into the fullTimeFormat string
                            // resource.
                            String text = owner.getString(StringIds.fullTimeFormat, jsonObject.getString("full_time_passed"));
                            owner.fullTimeText.setText(text);
                            owner.fullTimeText.setVisibility(View.VISIBLE);
                        }

                        // Both values must pass the presence and "null" checks before either is
                        // shown; one without the other leaves the header hidden.
                        if (jsonObject.has("headTitle") && jsonObject.has("headValue") && !jsonObject.getString("headTitle").equals("null") && !jsonObject.getString("headTitle").equals("")
                                && !jsonObject.getString("headValue").equals("null") && !jsonObject.getString("headValue").equals("")) {
                            owner.headTitle.setText(jsonObject.getString("headTitle"));
                            owner.headValue.setText(jsonObject.getString("headValue"));
                            owner.headerLayout.setVisibility(View.VISIBLE);
                        }

                        if (jsonObject.has("percentStatus") && !jsonObject.getString("percentStatus").equals("null") && !jsonObject.getString("percentStatus").equals("")) {
                            // getInt also accepts numeric strings such as "40". A non-numeric
                            // value throws JSONException, which shows the generic toast after the
                            // history rows have already been added.
                            owner.progressBar.setProgress(jsonObject.getInt("percentStatus"));
                        }

                        // Boxed Integers keep "not sent" apart from 0, which matters for the
                        // type-2 sub-type-0 case and for the act extras.
                        Integer type_service = null;
                        Integer sub_type_service = null;
                        if (jsonObject.has("type_service") && !jsonObject.getString("type_service").equals("null") && !jsonObject.getString("type_service").equals(""))
                            type_service = jsonObject.getInt("type_service");
                        if (jsonObject.has("sub_type_service") && !jsonObject.getString("sub_type_service").equals("null") && !jsonObject.getString("sub_type_service").equals(""))
                            sub_type_service = jsonObject.getInt("sub_type_service");

                        // Type 3 with sub-type 1 sets the parts icon and the evacuation title.
                        // Type 3 with sub-type 2 sets the tow icon and title. Type 2 with sub-type
                        // 0 sets only the repair title. Every other combination leaves the icon
                        // and title as laid out.
                        if (sub_type_service != null && type_service != null) {
                            if (type_service == 3) {
                                if (sub_type_service == 1) {
                                    owner.serviceIcon.setImageResource(DrawableIds.serviceIconParts);
                                    owner.serviceTitle.setText(StringIds.serviceTitleEvacuation);
                                } else if (sub_type_service == 2) {
                                    owner.serviceIcon.setImageResource(DrawableIds.serviceIconTow);
                                    owner.serviceTitle.setText(StringIds.serviceTitleTow);
                                }
                            } else if (type_service == 2) {
                                if (sub_type_service == 0) {
                                    owner.serviceTitle.setText(StringIds.serviceTitleRepair);
                                }
                            }
                        }

                        // Кнопка отклонения работ
                        if (jsonObject.has("available_reject") && !jsonObject.getString("available_reject").equals("null") && !jsonObject.getString("available_reject").equals("")) {
                            // The button is only ever shown here and never hidden; any value other
                            // than 1 leaves it as laid out.
                            if (jsonObject.getInt("available_reject") == 1) {
                                owner.rejectButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // Кнопка для открытия акта выполненных работ
                        if (jsonObject.has("act_id") && !jsonObject.getString("act_id").equals("null") && !jsonObject.getString("act_id").equals("")) {
                            // An act_id of 0 means there is no act. Otherwise the id and both
                            // service types are captured in final locals at this moment for the
                            // click listener.
                            if (jsonObject.getInt("act_id") != 0) {
                                final int actId = jsonObject.getInt("act_id");
                                owner.actButton.setVisibility(View.VISIBLE);
                                final Integer finalType_service = type_service;
                                final Integer finalSub_type_service = sub_type_service;
                                owner.actButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(owner, InfoServiceEvacuationController.class);
                                        intent.putExtra("id", actId);
                                        // The type extras are added only as a pair, so the act
                                        // screen receives both of them or neither.
                                        if (finalType_service != null
                                                && finalSub_type_service != null) {
                                            intent.putExtra("typeService", finalType_service);
                                            intent.putExtra("subTypeService", finalSub_type_service);
                                        }
                                        owner.startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else if (jsonObject.getInt("error") == 1 && jsonObject.has("message") && !jsonObject.getString("message").equals("null") && !jsonObject.getString("message").equals("")) {
                        owner.showErrorDialog(jsonObject.getString("message"));
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
                    Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(owner, owner.getString(StringIds.genericError), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TrackingController owner = getOwnerRef().get();
            // Same guard as in RejectTask: with no owner, progress is not shown and languagePrefs
            // stays unassigned.
            if (owner != null) {
                owner.showProgress();
                languagePrefs = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

    }
}
