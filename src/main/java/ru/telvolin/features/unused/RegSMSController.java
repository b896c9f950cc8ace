/*
 * Handles SMS confirmation for the user id from the intent. sendSMS requests a code through
 * SendSmsTask, and sendCode submits the typed code through ConfirmSmsTask. Both tasks show
 * progress, post in the background and report failures in errorView. A successful send starts the
 * resend countdown. A successful confirmation stores the returned account data in MenuController
 * and opens FirstController. The countdown's start time is kept in MenuController.timer, tied to
 * MenuController.userIdTimer, and onCreate reads both to decide whether to resume it.
 */
package ru.telvolin.features.unused;

import common.IdIds;
import common.LayoutIds;
import common.StringIds;
import common.ApiConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import ru.telvolin.features.FirstController;
import ru.telvolin.features.MenuController;

/**
 * SMS confirmation screen for the user passed in "userID". It sends or resends the code, verifies
 * it, and keeps a 180-second resend countdown. The countdown survives recreating the screen
 * through MenuController.timer.
 */
public class RegSMSController extends ProgressActivity implements TextView.OnEditorActionListener
{
    Toolbar toolbar;
    androidx.appcompat.app.ActionBar actionBar;

    /**
     * Only close changes it, by hiding it.
     */
    LinearLayout popupLayout;

    TextView errorView;
    TextView timerView;
    EditText codeInput;
    Button resendButton;

    /**
     * Seconds left on screen; the runnable decrements it to -1, which is the stop signal.
     */
    private volatile int countdown;
    /**
     * Latest handler made by startCountdown, kept so onDestroy can drop its pending ticks.
     */
    private Handler countdownHandler;
    /**
     * Set by the first Back press and never cleared here, so any later Back press closes the
     * screen, including one issued by a task's catch branch.
     */
    boolean exitPressed = false;

    /**
     * From the "userID" extra, 0 if absent; it is sent to both endpoints and compared with
     * MenuController.userIdTimer.
     */
    int userId;
    /**
     * From the "userName" extra; ConfirmSmsTask stores it as the username instead of reading one
     * from the response.
     */
    String userName;

    /**
     * currentDate and currentSeconds are used only in onCreate, to get the current time in whole
     * seconds since the epoch.
     */
    Date currentDate;
    Date sentDate;
    long currentSeconds;

    /**
     * Shows the timer and counts from seconds down to 0, one tick per second, then hides the timer
     * and shows resendButton. Example: seconds = 180 displays 180 at once and 0 after 180 seconds;
     * the tick at 181 seconds finds -1 and ends. The Handler binds to the calling thread's Looper,
     * so the caller needs one.
     */
    private void startCountdown(final int seconds)
    {
        timerView.setVisibility(View.VISIBLE);
        countdown = seconds;

        final Handler handler = new Handler();
        countdownHandler = handler;

        // A zero timer means no send is recorded, so the current time is stored and persisted. A
        // resumed countdown keeps the stored time, which the elapsed-time arithmetic in onCreate
        // relies on.
        if (MenuController.timer == 0)
        {
            sentDate = new Date();
            MenuController.timer = sentDate.getTime() / 1000L;
            MenuController.saveUserInfo(this);
        }

        handler.post(new Runnable()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void run()
            {
                if (countdown >= 0)
                {
                    timerView.setText(getString(StringIds.resend_timer, String.valueOf(countdown)));
                    if (countdown >= 0)
                        countdown--;
                    // The runnable reposts itself; only reaching -1 or onDestroy ends the chain.
                    handler.postDelayed(this, 1000);
                }
                else
                {
                    // Clears the send time in memory so the next startCountdown records a fresh
                    // one; no saveUserInfo call is made here.
                    MenuController.timer = 0L;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            timerView.setVisibility(View.GONE);
                            resendButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    public void close(View view)
    {
        popupLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // Removes every pending tick so the runnable does not touch views after the screen is
        // destroyed.
        if (countdownHandler != null)
            countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Two-press exit: the first press only arms exitPressed and shows a hint, and the second
        // finishes the screen and moves the task to the background.
        if (exitPressed)
        {
            finish();
            moveTaskToBack(true);
        }
        else
        {
            exitPressed = true;
            Toast.makeText(getApplicationContext(), getString(StringIds.press_back_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_reg_sms);

        this.toolbar = findViewById(IdIds.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();

        if (getIntent().hasExtra("userID"))
            userId = getIntent().getIntExtra("userID",0);

        if (getIntent().hasExtra("userName"))
            userName = getIntent().getStringExtra("userName");

        popupLayout = new LinearLayout(this);
        popupLayout = findViewById(IdIds.popup);

        errorView = findViewById(IdIds.error_text);
        timerView = findViewById(IdIds.timer);
        codeInput = findViewById(IdIds.code);

        resendButton = findViewById(IdIds.resend);

        // Done on the code field submits through onEditorAction.
        codeInput.setOnEditorActionListener(this);

        currentDate = new Date();
        // Whole seconds, the same unit startCountdown stores in MenuController.timer.
        currentSeconds = currentDate.getTime() / 1000L;

        // A different user resets the stored send time, so no countdown carries over from the
        // previous user. For the same user, a send within the last 180 seconds resumes the
        // countdown. Otherwise, including when nothing was sent, every entry in
        // MenuController.prefs is cleared.
        if (MenuController.userIdTimer != userId)
        {
            // No countdown starts in this branch, and resendButton keeps its layout visibility.
            MenuController.userIdTimer = userId;
            MenuController.timer = 0;

            MenuController.saveUserInfo(this);
        }
        else
            if (currentSeconds - MenuController.timer < 180 && MenuController.timer != 0)
            {
                resendButton.setVisibility(View.GONE);
                startCountdown((int)(180 - (currentSeconds - MenuController.timer)));
            }
            else
                MenuController.prefs.edit().clear().apply();
    }

    @Override
    public boolean onEditorAction(TextView textView, int keyId, KeyEvent keyEvent)
    {
        // Only Done is consumed; other actions keep their default handling.
        if (keyId == EditorInfo.IME_ACTION_DONE)
        {
            sendCode(textView);
            return true;
        }
        return false;
    }

    public void sendCode(View view)
    {
        // The previous error is hidden before the network check, so offline the only feedback is
        // the toast.
        errorView.setVisibility(View.GONE);
        if (MenuController.isNetworkAvailable(this))
        {
            ApiConfig.hideKeyboard(this);
            // Code first, then user id, matching ConfirmSmsTask's params[0] and params[1]; the
            // code is sent as typed, even when empty.
            new ConfirmSmsTask(this).start(new String[]{codeInput.getText().toString(),String.valueOf(userId)});
        }
        else
            Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();

    }

    @SuppressLint("SetTextI18n")
    public void sendSMS(View view)
    {
        errorView.setVisibility(View.GONE);
        // The single parameter is the user id, which SendSmsTask reads as params[0].
        if (MenuController.isNetworkAvailable(this))
            new SendSmsTask(this).start(new String[]{String.valueOf(userId)});
        else
            Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like SendSmsTask, it builds its own client with 120-second connect and read timeouts. It
     * returns the body as a UTF-8 string, or null when the call throws or no parameters are given.
     */
    static class ConfirmSmsTask extends LoadTask<String, Void, String, RegSMSController>
    {
        OkHttpClient httpClient;

        public ConfirmSmsTask(RegSMSController servListActivity)
        {
            super (servListActivity);

            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/sms-confirm";
            FormBody requestBody = new FormBody.Builder()
                    .add("sms_code", params[0])
                    .add("user_id", params[1])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            String resultObj = null;
            try
            {
                Response response = this.httpClient.newCall(request).execute();

                // The status code is not checked; any body goes to onTaskComplete, where non-JSON
                // text reaches the catch branch.
                byte[] result = response.body().bytes();
                resultObj = new String(result, "UTF-8");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                resultObj = null;
            }
            return resultObj;
        }

        @Override
        protected void onTaskComplete(final RegSMSController activity, String result)
        {
            activity.dismissProgress();
            // Null comes from an I/O failure or an empty parameter list and is reported as no
            // connection.
            if (result == null)
            {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            try
            {
                JSONObject jsonObject = new JSONObject(result);

                // Success needs every key read below, because a missing one throws JSONException
                // and lands in the catch branch.
                if (jsonObject.getInt("error") == 0)
                {
                    MenuController.userId = jsonObject.getInt("id"); //userID
                    // Null if the "userName" extra was absent.
                    MenuController.username = activity.userName; //userName
                    MenuController.type = jsonObject.getInt("type"); //type
                    MenuController.role = jsonObject.getInt("role"); //role
                    MenuController.token = jsonObject.getString("token"); //token
                    MenuController.newYear = jsonObject.getInt("new_year"); //new Year
                    MenuController.newYearLink = jsonObject.getString("new_year_link"); //new Year
                    MenuController.isAccount = jsonObject.getInt("is_account"); //is_account

                    MenuController.saveUserInfo(activity);
                    // The next screen starts without finishing this one.
                    Intent intent = new Intent(activity, FirstController.class);
                    activity.startActivity(intent);
                }
                else
                {
                    // Codes 11, 4, 3, 12, 5, 8 and 1 each map to their own message resource, and
                    // any other non-zero code shows error_default. Example: error 12 shows
                    // error_12 and error 7 shows error_default. Every branch centers the text.
                    if (jsonObject.getInt("error") == 11)
                    {
                        activity.errorView.setText(StringIds.error_11);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 4)
                    {
                        activity.errorView.setText(StringIds.error_4);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 3)
                    {
                        activity.errorView.setText(StringIds.error_3);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 12)
                    {
                        activity.errorView.setText(StringIds.error_12);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 5)
                    {
                        activity.errorView.setText(StringIds.error_5);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 8)
                    {
                        activity.errorView.setText(StringIds.error_8);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 1)
                    {
                        activity.errorView.setText(StringIds.error_1);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        activity.errorView.setText(StringIds.error_default);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException jsonEx) {
                // In this class onBackPressed is the two-press exit. A parse failure therefore
                // shows the default error, then arms it and shows the hint.
                jsonEx.getMessage();
                activity.errorView.setText(StringIds.error_default);
                activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                activity.errorView.setVisibility(View.VISIBLE);
                activity.onBackPressed();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            RegSMSController activity = getOwnerRef().get();

            // Progress is shown only while the owning screen can still be reached.
            if (activity != null)
                activity.showProgress();
        }

    }

    /**
     * Requests an SMS for the user id and starts the resend countdown from the reply.
     */
    static class SendSmsTask extends LoadTask<String, Void, String, RegSMSController>
    {
        OkHttpClient httpClient;

        public SendSmsTask(RegSMSController servListActivity)
        {
            super (servListActivity);

            this.httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params)
        {
            if (params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/send-sms-confirm";
            FormBody requestBody = new FormBody.Builder()
                    .add("id", params[0])
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            String resultObj = null;
            try
            {
                Response response = this.httpClient.newCall(request).execute();

                byte[] result = response.body().bytes();
                resultObj = new String(result, "UTF-8");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                resultObj = null;
            }
            return resultObj;
        }

        @Override
        protected void onTaskComplete(final RegSMSController activity, String result)
        {
            activity.dismissProgress();

            if (result == null)
            {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            try
            {
                JSONObject jsonObject = new JSONObject(result);

                // Zero starts the full 180-second countdown; if MenuController.timer still holds
                // an earlier send time, startCountdown keeps that time.
                if (jsonObject.getInt("error") == 0)
                {
                    activity.resendButton.setVisibility(View.GONE);
                    activity.startCountdown(180);
                }
                else
                {
                    // Codes 4, 15 and 3 get their own messages and 6 starts a countdown. Any other
                    // non-zero code shows error_5, not error_default.
                    if (jsonObject.getInt("error") == 4)
                    {
                        activity.errorView.setText(StringIds.error_4);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 15)
                    {
                        activity.errorView.setText(StringIds.error_15);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 3)
                    {
                        activity.errorView.setText(StringIds.error_3);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                    else if (jsonObject.getInt("error") == 6)
                    {
                        activity.resendButton.setVisibility(View.GONE);
                        // The server's "expire" value sets the starting seconds, so 95 counts 95
                        // down to 0. If no send time is stored, the current time is recorded, so
                        // reopening the screen resumes from 180 minus the elapsed seconds rather
                        // than from expire.
                        activity.startCountdown(jsonObject.getInt("expire"));
                    }
                    else
                    {
                        activity.errorView.setText(StringIds.error_5);
                        activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException jsonEx) {
                jsonEx.getMessage();
                // Reached for a body that is not JSON, or for a missing "error" or "expire" key.
                activity.errorView.setText(StringIds.error_default);
                activity.errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                activity.errorView.setVisibility(View.VISIBLE);
                activity.onBackPressed();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            RegSMSController activity = getOwnerRef().get();

            if (activity != null)
                activity.showProgress();
        }
    }
}
