/*
 * Collects a written comment for a chosen item and rating, posts it to the server's
 * "company/send-feedback" endpoint, and on success saves a local Feedback record and swaps the
 * form for a success message. onCreate checks the signed-in user's role, reads the id and rate
 * from intent extras and wires the send button. SendFeedbackTask does the network call off the
 * main thread. Its onPreExecute and onTaskComplete share the activity's canSend flag, so a tap
 * while a request is running is ignored.
 */
package ru.telvolin.features.driver;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.i_database.entity.Feedback;

public class FeedbackNewController extends ProgressActivity {

    DisplayMetrics displayMetrics;

    private Toolbar toolbar;
    boolean canSend = true;
    Boolean isSubmitting = false;
    ImageView sendButton;

    ImageView successIcon;
    TextView successText;
    EditText commentField;

    /**
     * Both values come from intent extras; zero in either one means the screen was opened without
     * the data it needs.
     */
    public int selectedId = 0;
    public int selectedRate = 0;


    private AppDatabase2 database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_feedback_new);

        database = new AppDatabase2(this);
        displayMetrics = getResources().getDisplayMetrics();

        // Only a signed-in user whose role is 6 or 7 stays on this screen. Anyone else is sent to
        // the auth screen, and the activity finishes before any view is bound.
        if (MenuController.userId == 0 || (MenuController.role != 6 && MenuController.role != 7)) {
            this.startActivity(new AuthScreen().createIntent(this));
            this.finish();
            return;
        }

        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(DrawableIds.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        if (getIntent().hasExtra("selectID")) {
            selectedId = getIntent().getIntExtra("selectID", 0);
        }
        if (getIntent().hasExtra("selectRate")) {
            selectedRate = getIntent().getIntExtra("selectRate", 0);
        }

        // If either extra is missing or zero, the screen is left through back navigation.
        if (selectedId == 0 || selectedRate == 0) {
            onBackPressed();
        }

        commentField = (EditText) findViewById(ViewIds.feedback_text);
        successIcon = (ImageView) findViewById(ViewIds.success_image);
        successText = (TextView) findViewById(ViewIds.success_text);

        sendButton = (ImageView) findViewById(ViewIds.send_button);
        sendButton.setColorFilter(Color.parseColor("#0e8bc0"));
        sendButton.setImageResource(DrawableIds.ic_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before canSend is checked, so every tap hides it, even
                // one that is ignored because a send is already running.
                ApiConfig.hideKeyboard(FeedbackNewController.this);

                if (canSend) {
                    SendFeedbackTask sendFeedbackTask = new SendFeedbackTask(FeedbackNewController.this);
                    // The values are passed as strings in the order id, rate, text, which
                    // doInBackground reads by index.
                    sendFeedbackTask.start(Integer.toString(selectedId), Integer.toString(selectedRate), commentField.getText().toString());
                }

            }
        });
    }

    /**
     * Runs one feedback POST for its owning activity, which it reaches only through getOwnerRef,
     * and updates that activity's views when the response arrives.
     */
    static class SendFeedbackTask extends LoadTask<String, Void, String, FeedbackNewController> {
        OkHttpClient client;
        LanguageStore localeHelper;

        public SendFeedbackTask(FeedbackNewController owner) {
            super(owner);
            // Both the connect and read timeouts are 120 seconds, so a stalled server keeps the
            // progress indicator up for up to two minutes per phase.
            client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... inputParams) {
            // Anything other than exactly three inputs returns null, which onTaskComplete treats
            // as a silent failure.
            if (inputParams.length != 3) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/send-feedback";

            // company_id and user_id come from the shared MenuController state; id, rate and text
            // come from the task inputs.
            okhttp3.FormBody request_body = new FormBody.Builder()
                    .add("company_id", Integer.toString(MenuController.companyId))
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("id", inputParams[0])
                    .add("rate", inputParams[1])
                    .add("text", inputParams[2]).build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(request_body)
                    .addHeader("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            Response response = null;
            try {
                response = client.newCall(request).execute();
                // The body is decoded as UTF-8. Any IOException falls through to the null return
                // below.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FeedbackNewController owner = getOwnerRef().get();
            if (owner != null) {
                owner.canSend = false;
                owner.showProgress();
                // The language store is built here on the main thread from the "LanguageInfo"
                // preferences, so doInBackground can read the network locale.
                localeHelper = new LanguageStore(owner.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected void onTaskComplete(FeedbackNewController owner, String s) {
            // Progress is dismissed and canSend restored before the response is parsed, so every
            // outcome allows another attempt. A null response returns here with no message shown.
            owner.dismissProgress();
            owner.canSend = true;

            if (s == null) {
                return;
            }

            try {
                JSONObject object = new JSONObject(s);
                if (object.getInt("error") == 0) {

                    // The local record combines the server's feedback_id and feedback_created_at
                    // with local values. The selected id is stored as companyId, and mainId is
                    // fixed at 0.
                    final Feedback feedback = new Feedback();
                    feedback.id = object.getInt("feedback_id");
                    feedback.createdAt = object.getLong("feedback_created_at");
                    feedback.mainId = 0;
                    feedback.userId = MenuController.userId;
                    feedback.userRole = MenuController.role;
                    feedback.rate = owner.selectedRate;
                    feedback.companyId = owner.selectedId;
                    feedback.username = MenuController.username;
                    // The text is read from the field again at this point rather than taken from
                    // the request inputs.
                    feedback.text = owner.commentField.getText().toString();

                    // The insert runs on AsyncTask's shared executor, off the main thread. The
                    // views below are updated without waiting for it.
                    android.os.AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            owner.database.feedbackDao().insertOne(feedback);
                        }
                    });

                    // After a success the input and send button are hidden and the button is
                    // disabled, so the same feedback cannot be sent twice from this screen.
                    owner.commentField.setVisibility(View.GONE);
                    owner.sendButton.setEnabled(false);
                    owner.sendButton.setVisibility(View.INVISIBLE);
                    owner.successIcon.setVisibility(View.VISIBLE);
                    owner.successText.setVisibility(View.VISIBLE);

                } else {
                    // A non-zero error code only shows a toast; the form stays as it was, so the
                    // user can retry.
                    Toast.makeText(owner, owner.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON or lacks error, feedback_id or
                // feedback_created_at.
                e.getMessage();
                owner.dismissProgress();
                Toast.makeText(owner, owner.getString(StringIds.request_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
