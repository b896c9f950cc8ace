package ru.telvolin.features;

import app.ApiConfig;
import app.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import app.base2.LoadTask;
import app.base2.ProgressActivity;

/**
 * Shows one notice, chosen by the "selectNotice" and "selectStatus" extras. From its menu the
 * notice can be marked read, marked unread or archived.
 */
public class NoticeFullController extends ProgressActivity {
    private Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;
    LinearLayout container;
    LinearLayout loadingView;
    ScrollView contentScroll;
    ConstraintLayout rootLayout;

    LinearLayout detailsLayout;
    TextView typeView;
    TextView bodyView;

    LinearLayout linkButton;
    TextView linkView;

    DisplayMetrics metrics;

    int noticeId = 0;
    int status = 0;
    int newStatus = 0;

    boolean loaded = false;

    @Override
    public void onBackPressed() {
        // Status 4 opens FirstController instead of returning to the previous screen.
        if (status == 4) {
            Intent i = new Intent(this, FirstController.class);
            startActivity(i);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_full);

        metrics = getResources().getDisplayMetrics();

        MenuController.loadUserInfo(this);

        if (MenuController.userId == 0) {
            startActivity((new AuthScreen()).createIntent(this));
            finish();
        }
        else {
            toolbar = findViewById(R.id.menu_full_toolbar);
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            container = findViewById(R.id.main_linearlayout);

            loadingView = (LinearLayout)findViewById(R.id.loading_linearlayout);
            contentScroll = (ScrollView)findViewById(R.id.notice_full_scrollview);

            detailsLayout = (LinearLayout)findViewById(R.id.content_details_linearlayout);
            linkButton = (LinearLayout) findViewById(R.id.content_button_linearlayout);

            typeView = (TextView)findViewById(R.id.content_type_textview);
            bodyView = (TextView)findViewById(R.id.content_body_textview);

            linkView = (TextView)findViewById(R.id.content_button_textview);
            rootLayout = (ConstraintLayout)findViewById(R.id.activity_notice_full);

            if (getIntent().hasExtra("selectNotice")) {
                noticeId = getIntent().getIntExtra("selectNotice", 0);
            }

            if (getIntent().hasExtra("selectStatus")) {
                status = getIntent().getIntExtra("selectStatus", 0);
            }

            // Any pending reload is cancelled when this screen opens. Only a successful status
            // change sets it again.
            NoticeController.refreshOnResume = false;

            // A fallback for extras stored as a non-int type. getIntExtra then yields the default
            // 0, so the values are parsed from their text. Non-numeric text throws
            // NumberFormatException.
            if (noticeId == 0 && getIntent().getExtras() != null && getIntent().getExtras().get("selectNotice") != null && getIntent().getExtras().get("selectStatus") != null) {
                noticeId = Integer.parseInt(getIntent().getExtras().get("selectNotice").toString());
                status = Integer.parseInt(getIntent().getExtras().get("selectStatus").toString());
            }

            // Id 0 means no notice was given, so the screen leaves at once.
            if (noticeId == 0) {
                onBackPressed();
            }
            else {
                if (MenuController.isNetworkAvailable(this)) {
                    (new NoticeLoadTask(this)).start(Integer.toString(noticeId));
                }
                else {
                    Toast.makeText(this, this.getString(R.string.no_internet_connection_paginator), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Status 0 gets the menu variant that offers marking as read; every other status gets the
        // unread variant.
        if (status == 0) {
            getMenuInflater().inflate(R.menu.notice_item_menu_read, menu);
        }
        else {
            getMenuInflater().inflate(R.menu.notice_item_menu_unread, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_notice_read) {
            // Status codes sent to the server: 2 for read, 0 for unread, 1 for archive.
            newStatus = 2;
            (new StatusUpdateTask(this)).start(Integer.toString(noticeId), Integer.toString(newStatus));
        }
        else if (i == R.id.action_notice_unread) {
            newStatus = 0;
            (new StatusUpdateTask(this)).start(Integer.toString(noticeId), Integer.toString(newStatus));
        }
        else if (i == R.id.action_notice_archive) {
            newStatus = 1;
            (new StatusUpdateTask(this)).start(Integer.toString(noticeId), Integer.toString(newStatus));
        }
        return true;
    }

    /**
     * Sends a status change. It takes exactly two arguments, the notice id and the new status; any
     * other count returns null without a request.
     */
    static class StatusUpdateTask extends LoadTask<String, Void, String, NoticeFullController> {
        OkHttpClient client;

        public StatusUpdateTask(NoticeFullController context) {
            super(context);
            client = (new OkHttpClient.Builder())
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... data) {
            if (data.length != 2) {
                return null;
            }

            String urlString = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/status-notice";

            String version = ApiConfig.getAppVersion();

            FormBody requestBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("id", data[0])
                    .add("status", data[1])
                    .add("device", "1")
                    .add("version", version)
                    .build();

            Request request = new Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .build();

            try {
                Response resp = client.newCall(request).execute();

                return new String(resp.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(NoticeFullController context, String response) {
            // The progress indicator is hidden before the response is checked, so it also goes
            // away on failure.
            context.dismissProgress();

            context.loaded = true;

            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // On success the list is marked for reload and this screen closes. Other error
                    // codes and parse failures leave the screen open with no message.
                    if (jsonObject.getInt("error") == 0) {
                        NoticeController.refreshOnResume = true;
                        context.onBackPressed();
                    }
                    else if (jsonObject.getInt("error") == 1) {
                        (new MenuController()).logout(context);
                    }
                } catch (JSONException e) {
                    String errorInfo = e.getMessage();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            NoticeFullController context = getOwnerRef().get();

            if (context != null) {
                context.showProgress();
            }
        }
    }

    /**
     * Loads one notice by id. A null response leaves the loading view showing.
     */
    static class NoticeLoadTask extends LoadTask<String, Void, String, NoticeFullController> {
        OkHttpClient client;

        public NoticeLoadTask(NoticeFullController context) {
            super(context);

            client = (new OkHttpClient.Builder())
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... data) {
            if (data.length == 0) {
                return null;
            }

            String urlString = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "user/show-notice";

            String version = ApiConfig.getAppVersion();

            FormBody requestBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("id", data[0])
                    .add("device", "1")
                    .add("version", version)
                    .build();

            Request request = new Request.Builder()
                    .url(urlString)
                    .post(requestBody)
                    .build();

            try {
                Response resp = client.newCall(request).execute();

                return new String(resp.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(NoticeFullController context, String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("error") == 0) {
                        context.hideLoadingView(context.loadingView);
                        // The loading view is removed from the container, not just hidden, so it
                        // takes no space above the content.
                        context.container.removeView(context.loadingView);
                        context.loaded = true;

                        // The result is read as a string and parsed again, so both an inline
                        // object and a JSON-encoded string are accepted.
                        JSONObject resultObject = new JSONObject(jsonObject.getString("result"));

                        context.actionBar.setTitle(resultObject.getString("title"));

                        context.typeView.setText(resultObject.getString("type_value"));
                        context.bodyView.setText(resultObject.getString("text"));

                        boolean hasLink = false;

                        // getString turns a JSON null into the text "null", so that value and the
                        // empty string both count as no link.
                        if (resultObject.has("link") && !resultObject.getString("link").equals("") && !resultObject.getString("link").equals("null")) {
                            hasLink = true;
                        }

                        context.detailsLayout.setVisibility(View.VISIBLE);
                        context.contentScroll.setVisibility(View.VISIBLE);

                        if (hasLink) {
                            context.linkButton.setVisibility(View.VISIBLE);

                            final String link = resultObject.getString("link");

                            context.linkButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    context.startActivity(i);
                                }
                            });
                        }
                        else {
                            // Without the link button the content gets side and bottom margins of
                            // its own. For example, at density 2, 9 dp and 12 dp become 18 px and
                            // 24 px.
                            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) context.contentScroll.getLayoutParams();
                            int marginSide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.metrics);;
                            int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.metrics);;
                            contentParams.setMargins(marginSide, 0, marginSide, marginBottom);
                            context.contentScroll.setLayoutParams(contentParams);
                        }
                    }
                    else if (jsonObject.getInt("error") == 1) {
                        (new MenuController()).logout(context);
                    }
                    else {
                        context.onBackPressed();
                    }
                } catch (JSONException e) {
                    String errorInfo = e.getMessage();
                    context.onBackPressed();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            NoticeFullController context = getOwnerRef().get();

            if (context != null) {
                context.showLoadingView(context.loadingView);
            }
        }
    }
}
