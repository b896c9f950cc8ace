/*
 * Runs a three-stage password reset screen: the login field's text is posted to request a reset
 * code, then the user types that code, then a new password twice. submitForm reads the codeSent
 * and codeConfirmed flags to pick the stage, and two background tasks post forms to the server and
 * update the views when they finish. The expected code and the time it was requested live in
 * static fields of MenuController, so onCreate can resume the code stage if the screen is reopened
 * within 180 seconds. A handler-driven countdown shows the remaining seconds and returns the
 * screen to the login stage if the code is not confirmed in time.
 */
package ru.telvolin.features.unused;

import ab.IdIds;
import ab.LayoutIds;
import ab.StringIds;
import ab.ApiConfig;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.MenuController;

public class RecoveryPassController extends ProgressActivity implements TextView.OnEditorActionListener {

    EditText loginInput;
    EditText confirmPasswordInput;
    EditText newPasswordInput;
    EditText codeInput;
    TextView errorText;
    TextView titleText;
    ImageView backButton;
    LinearLayout passwordLayout;
    RelativeLayout submitLayout;
    /**
     * Decremented once per second by startCountdown; any negative value stops the countdown at its
     * next tick, which is how submitForm halts it on a correct code.
     */
    long secondsLeft;
    /**
     * Set once a code has been requested or resumed in onCreate; with codeConfirmed it selects
     * which stage submitForm handles.
     */
    boolean codeSent;
    boolean codeConfirmed;
    /**
     * Created during construction, so it posts to the activity's thread; onDestroy removes its
     * pending callbacks.
     */
    private final Handler countdownHandler = new Handler();

    /**
     * Posts a runnable that reposts itself every 1000 ms until secondsLeft goes negative. For time
     * 3 it shows 3, 2, 1, 0 over four ticks, and the fifth run takes the else branch.
     */
    private void startCountdown(long time) {
        secondsLeft = time;
        final Handler handler = countdownHandler;
        handler.post(new Runnable() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {
                if (secondsLeft >= 0) {
                    titleText.setText(getString(ab.StringIds.H0, String.valueOf(secondsLeft)));
                    secondsLeft -= 1;
                    handler.postDelayed(this, 1000);
                } else {
                    // When the code was confirmed, submitForm set secondsLeft to -1, so the loop
                    // ends here without undoing the password stage.
                    if (!codeConfirmed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText(StringIds.l1);
                                loginInput.setVisibility(View.VISIBLE);
                                codeInput.setVisibility(View.GONE);
                                // Clearing the flag makes the next submitForm request a fresh code
                                // instead of checking the old one.
                                codeSent = false;
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Picks the stage from the flags: no code sent means request one, code sent but unconfirmed
     * means check it, confirmed means validate and send the new password. Errors are shown in
     * errorText, which is hidden first so a stale message does not linger.
     */
    public void submitForm() {
        errorText.setVisibility(View.GONE);
        if (!codeSent) {
            // An empty login shows an error and sends nothing.
            if (loginInput.getText().toString().length() == 0) {
                errorText.setText(StringIds.F1);
                errorText.setVisibility(View.VISIBLE);
            } else {
                // Without a network the task is never started and only a toast is shown.
                if (MenuController.isNetworkAvailable(this)) {
                    new RequestResetCodeTask(this).start(String.valueOf(loginInput.getText().toString()));
                } else
                    Toast.makeText(getApplicationContext(), getString(StringIds.o2), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!codeConfirmed) {
                if (codeInput.getText().toString().length() == 0) {
                    errorText.setText(StringIds.E1);
                    errorText.setVisibility(View.VISIBLE);
                } else if (Integer.parseInt(codeInput.getText().toString()) == MenuController.code && MenuController.code != 0) {
                    codeConfirmed = true;
                    // Stops the countdown on its next tick; because codeConfirmed is already true,
                    // the countdown does not reset the screen.
                    secondsLeft = -1;
                    codeInput.setVisibility(View.GONE);
                    titleText.setText(StringIds.U2);
                    passwordLayout.setVisibility(View.VISIBLE);
                } else {
                    errorText.setText(StringIds.C0);
                    errorText.setVisibility(View.VISIBLE);
                }
            } else {
                // The new password needs at least 6 characters, so "abc12" (5) is rejected here.
                if (newPasswordInput.getText().toString().length() < 6) {
                    errorText.setText(StringIds.n4);
                    errorText.setVisibility(View.VISIBLE);
                } else if (confirmPasswordInput.getText().toString().length() < 6 ||
                        !confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())) {
                    errorText.setText(StringIds.q3);
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    if (MenuController.isNetworkAvailable(this)) {
                        new SetNewPasswordTask(this).start(String.valueOf(newPasswordInput.getText().toString()),
                                String.valueOf(confirmPasswordInput.getText().toString()));
                    } else
                        Toast.makeText(getApplicationContext(), getString(StringIds.o2), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after every stage and outcome, including errors.
        ApiConfig.hideKeyboard(this);
    }


    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.Q0);

        titleText = findViewById(IdIds.na);

        loginInput = findViewById(IdIds.v8);
        loginInput.setOnEditorActionListener(this);

        codeInput = findViewById(IdIds.f3);
        codeInput.setOnEditorActionListener(this);

        submitLayout = findViewById(IdIds.n);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        errorText = findViewById(IdIds.m4);
        backButton = findViewById(IdIds.k);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        passwordLayout = findViewById(IdIds.y0);
        newPasswordInput = findViewById(IdIds.z0);
        confirmPasswordInput = findViewById(IdIds.A0);
        confirmPasswordInput.setOnEditorActionListener(this);


        // Elapsed seconds since MenuController.timer. A code requested 60 seconds ago gives 60, so
        // the countdown resumes from 120; a timer reset to 0 gives a very large value and takes
        // the else branch.
        long dateTime = (new Date().getTime() / 1000) - MenuController.timer;     //текущие данные получаем в секундах с 1970

        // a code requested less than 180 seconds ago is still valid
        if (dateTime < 180) {
            loginInput.setVisibility(View.GONE);
            startCountdown(180 - dateTime);
            codeInput.setVisibility(View.VISIBLE);
            codeSent = true;
        } else {
            // With no code still in its window, MenuController.prefs is cleared.
            final SharedPreferences.Editor editor = MenuController.prefs.edit();
            editor.clear().apply();
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the self-reposting countdown runnable so it stops touching views after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Only the IME done action submits; other actions return false so the default handling
     * applies.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                submitForm();
                return true;
        }
        return false;
    }


    /**
     * Posts the stored reset code with the new password and its confirmation, then ends the flow
     * or shows the server's message.
     */
    static class SetNewPasswordTask extends LoadTask<String, Void, String, RecoveryPassController> {

        OkHttpClient httpClient;

        public SetNewPasswordTask(RecoveryPassController activity) {
            super(activity);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0)
                return null;

            // The endpoint is appended to the configured base URL and API path.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/set-new-password";

            // The reset code comes from MenuController.code rather than from the input, which
            // submitForm has already matched against it.
            FormBody.Builder b = new FormBody.Builder()
                    .add("reset_code", String.valueOf(MenuController.code))
                    .add("password", params[0])
                    .add("password2", params[1]);

            Request request = new Request.Builder()
                    .url(url)
                    .post(b.build())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8; an IOException falls through to return null, which
                // onTaskComplete reports with a toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(RecoveryPassController activity, String result) {
            activity.dismissProgress();

            if (result != null) {
                try {

                    JSONObject data = new JSONObject(result);

                    // An error value of 0 means success: the form is hidden and timer and code are
                    // zeroed so onCreate will not resume the code stage and the old code no longer
                    // matches.
                    if (data.getInt("error") == 0) {
                        activity.titleText.setText(StringIds.p3);
                        activity.passwordLayout.setVisibility(View.GONE);
                        activity.submitLayout.setVisibility(View.GONE);
                        MenuController.timer = 0;
                        MenuController.code = 0;
                        MenuController.saveUserInfo(activity);
                    } else {
                        // The server's message is shown in errorText.
                        activity.errorText.setText(data.getString("message"));
                        activity.errorText.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON closes the screen.
                    e.getMessage();
                    activity.onBackPressed();
                }

            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.o2), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The owner reference is checked for null before showing progress.
            RecoveryPassController controller = getOwnerRef().get();
            if (controller != null)
                controller.showProgress();
        }
    }


    /**
     * Requests a reset code for the login given as the first parameter, sent under the field name
     * device, and moves the screen to the code stage on success.
     */
    static class RequestResetCodeTask extends LoadTask<String, Void, String, RecoveryPassController> {

        OkHttpClient httpClient;

        public RequestResetCodeTask(RecoveryPassController activity) {
            super(activity);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/request-code-reset-password";

            FormBody.Builder b = new FormBody.Builder()
                    .add("device", params[0]);

            Request request = new Request.Builder()
                    .url(url)
                    .post(b.build())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(RecoveryPassController activity, String result) {
            activity.dismissProgress();

            if (result != null) {
                try {

                    JSONObject data = new JSONObject(result);

                    if (data.getInt("error") == 0) {
                        // Stores the request time in epoch seconds; onCreate measures the
                        // 180-second window from it.
                        MenuController.timer = (new Date().getTime() / 1000);
                        MenuController.saveUserInfo(activity);
                        // The reply carries the code encrypted; it is decrypted with ApiConfig's
                        // crypto service and parsed to an int for submitForm to compare.
                        MenuController.code = Integer.parseInt(ApiConfig.getCryptoService().decrypt(data.getString("reset_code")));
                        MenuController.saveUserInfo(activity);
                        activity.loginInput.setVisibility(View.GONE);
                        activity.titleText.setText(StringIds.r1);
                        activity.codeInput.setVisibility(View.VISIBLE);
                        // From here submitForm treats input as the code stage.
                        activity.codeSent = true;
                    } else {
                        activity.errorText.setText(data.getString("message"));
                        activity.errorText.setGravity(Gravity.CENTER_HORIZONTAL);
                        activity.errorText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    activity.onBackPressed();
                } catch (Exception e) {
                    e.getMessage();
                    activity.onBackPressed();
                }

            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.o2), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown only if the owning activity is still reachable.
            RecoveryPassController controller = getOwnerRef().get();
            if (controller != null)
                controller.showProgress();
        }
    }

}
