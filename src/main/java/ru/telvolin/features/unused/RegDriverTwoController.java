/*
 * Second driver sign-up step: it collects account fields, checks them locally in a fixed order,
 * and posts them to the driver-signup endpoint along with the car and card numbers from the
 * previous screen. onCreate reads the intent extras, requests the Firebase instance token in the
 * background and wires the views. SendReg is reached from a layout button or from the keyboard
 * Done action on the email field; it runs the checks and starts SignupTask. SignupTask shows
 * progress and sends the form on a background thread. It then either stores the returned account
 * data in MenuController's static fields and opens SelectTypeServiceController, or shows the
 * server's message in errorView.
 */
package ru.telvolin.features.unused;

import common.ApiConfig;
import common.DrawableIds;
import common.IdIds;
import common.LayoutIds;
import common.StringIds;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import ru.telvolin.features.MenuController;
import ru.telvolin.features.driver.SelectTypeServiceController;

/**
 * Implements OnEditorActionListener only for the email field, which onCreate registers.
 */
public class RegDriverTwoController extends ProgressActivity implements TextView.OnEditorActionListener
{
    /**
     * One message line shared by the local checks and by SignupTask, which writes the server's
     * message into it directly.
     */
    TextView errorView;
    EditText usernameField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText phoneField;
    EditText emailField;
    /**
     * Tap target whose state is kept in passwordVisible; SendReg will not submit while that flag
     * is false.
     */
    ImageView passwordToggle;

    TextView privacyView;

    /**
     * Taken from the "card_number" extra and left at 0 when the extra is absent; it is sent as its
     * decimal string.
     */
    int cardNumber;
    /**
     * From the "car_number" extra; null if the extra is absent.
     */
    String carNumber;
    /**
     * Filled later by the Firebase success listener; a submit before it arrives passes null, which
     * SignupTask replaces with an empty string.
     */
    String deviceToken;

    /**
     * Used to convert the toggle's dp sizes to pixels.
     */
    DisplayMetrics metrics;

    /**
     * Starts false and flips on every toggle tap. It gates submission in SendReg; this class never
     * changes the password fields' input type.
     */
    boolean passwordVisible;

    /**
     * Checks run in this order and stop at the first failure: a required field is empty, the
     * username is shorter than 2, the password is shorter than 6, the confirmation is shorter than
     * 6 or differs from the password, the phone has 1 to 10 characters, the toggle is off, then
     * the email has 1 to 5 characters. Each failure writes one message, gives only the offending
     * field the error background and resets the others. Example: username "ab" with password
     * "12345" passes the length-2 rule and fails at the password check.
     */
    public void SendReg(View view)
    {
        if (MenuController.isNetworkAvailable(this))
        {
            errorView.setVisibility(View.GONE);
            // Hints go back to the blue asterisk on every attempt, so a red one from an earlier
            // empty-field failure does not linger.
            usernameField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.username)+" </font><font color=\"#009EE0\">*</font>"));
            passwordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.password)+" </font><font color=\"#009EE0\">*</font>"));
            confirmPasswordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.confirm_password)+"</font><font color=\"#009EE0\">*</font>"));
            phoneField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.phone)+"</font><font color=\"#009EE0\">*</font>"));

            ApiConfig.hideKeyboard(this);

            // Empty means zero characters; whitespace-only input passes this check and is sent as
            // typed.
            if (usernameField.getText().toString().length() == 0 || passwordField.getText().toString().length() == 0 || confirmPasswordField.getText().toString().length() == 0 || phoneField.getText().toString().length() == 0)
            {
                errorView.setText(StringIds.fill_required_fields);
                errorView.setVisibility(View.VISIBLE);
                // The asterisk in every required hint switches to #F31010, marking all four
                // required fields at once.
                usernameField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.username)+" </font><font color=\"#F31010\">*</font>"));
                passwordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.password)+" </font><font color=\"#F31010\">*</font>"));
                confirmPasswordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.confirm_password)+"</font><font color=\"#F31010\">*</font>"));
                phoneField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.phone)+"</font><font color=\"#F31010\">*</font>"));

                usernameField.setBackgroundResource(DrawableIds.field_error);
                passwordField.setBackgroundResource(DrawableIds.field_error);
                confirmPasswordField.setBackgroundResource(DrawableIds.field_error);
                // Email is optional, so it is reset to normal rather than flagged.
                emailField.setBackgroundResource(DrawableIds.field_normal);
                phoneField.setBackgroundResource(DrawableIds.field_error);
            }
            else if (usernameField.getText().toString().length() < 2)
            {
                errorView.setText(StringIds.username_too_short);
                errorView.setVisibility(View.VISIBLE);
                emailField.setBackgroundResource(DrawableIds.field_normal);
                phoneField.setBackgroundResource(DrawableIds.field_normal);
                usernameField.setBackgroundResource(DrawableIds.field_error);
                passwordField.setBackgroundResource(DrawableIds.field_normal);
                confirmPasswordField.setBackgroundResource(DrawableIds.field_normal);
            }
            else if (passwordField.getText().toString().length() < 6)
            {
                errorView.setText(StringIds.password_too_short);
                errorView.setVisibility(View.VISIBLE);
                emailField.setBackgroundResource(DrawableIds.field_normal);
                phoneField.setBackgroundResource(DrawableIds.field_normal);
                usernameField.setBackgroundResource(DrawableIds.field_normal);
                passwordField.setBackgroundResource(DrawableIds.field_error);
                confirmPasswordField.setBackgroundResource(DrawableIds.field_normal);
            }
            else if (confirmPasswordField.getText().toString().length() < 6 || !confirmPasswordField.getText().toString().equals(passwordField.getText().toString()))
            {
                errorView.setText(StringIds.passwords_mismatch);
                errorView.setVisibility(View.VISIBLE);
                emailField.setBackgroundResource(DrawableIds.field_normal);
                phoneField.setBackgroundResource(DrawableIds.field_normal);
                usernameField.setBackgroundResource(DrawableIds.field_normal);
                passwordField.setBackgroundResource(DrawableIds.field_normal);
                confirmPasswordField.setBackgroundResource(DrawableIds.field_error);
            }
            else if (phoneField.getText().toString().length() > 0 && phoneField.getText().toString().length() < 11)
            {
                errorView.setText(StringIds.phone_invalid);
                errorView.setVisibility(View.VISIBLE);
                emailField.setBackgroundResource(DrawableIds.field_normal);
                phoneField.setBackgroundResource(DrawableIds.field_error);
                usernameField.setBackgroundResource(DrawableIds.field_normal);
                passwordField.setBackgroundResource(DrawableIds.field_normal);
                confirmPasswordField.setBackgroundResource(DrawableIds.field_normal);
            }
            else//username && password ok
            {
                // Submission needs passwordVisible to be true, which holds after an odd number of
                // toggle taps.
                if (!passwordVisible)
                {
                    errorView.setText(StringIds.agreement_required);
                    errorView.setVisibility(View.VISIBLE);
                    emailField.setBackgroundResource(DrawableIds.field_normal);
                    phoneField.setBackgroundResource(DrawableIds.field_normal);
                    usernameField.setBackgroundResource(DrawableIds.field_normal);
                    passwordField.setBackgroundResource(DrawableIds.field_normal);
                    confirmPasswordField.setBackgroundResource(DrawableIds.field_normal);
                }
                else if (emailField.getText().toString().length() != 0 && emailField.getText().toString().length() <= 5)
                {
                    errorView.setText(StringIds.email_invalid);
                    errorView.setVisibility(View.VISIBLE);
                    emailField.setBackgroundResource(DrawableIds.field_error);
                    phoneField.setBackgroundResource(DrawableIds.field_normal);
                    usernameField.setBackgroundResource(DrawableIds.field_normal);
                    passwordField.setBackgroundResource(DrawableIds.field_normal);
                    confirmPasswordField.setBackgroundResource(DrawableIds.field_normal);
                }
                else
                {
                    // SignupTask reads these as params[0] to params[7] in exactly this order, car
                    // number first and email last.
                    new SignupTask(this).execute(carNumber, String.valueOf(cardNumber),
                            usernameField.getText().toString(),
                            passwordField.getText().toString(),
                            confirmPasswordField.getText().toString(),
                            phoneField.getText().toString(), deviceToken, emailField.getText().toString());
                }
            }
        }
        else
        {
            // No request is made while offline, and the fields and messages are left as they were.
            Toast.makeText(getApplicationContext(), getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Layout click handler that behaves like the system Back key.
     */
    public void onBack(View view)
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_reg_driver_two);

        metrics = this.getResources().getDisplayMetrics();

        if (getIntent().hasExtra("car_number"))
            carNumber = getIntent().getStringExtra("car_number");

        if (getIntent().hasExtra("card_number"))
            cardNumber = getIntent().getIntExtra("card_number",0);

        // The token is fetched asynchronously and only success is handled; on failure deviceToken
        // stays null.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                RegDriverTwoController.this.deviceToken = instanceIdResult.getToken();
            }
        });

        errorView = findViewById(IdIds.error_text);
        privacyView = findViewById(IdIds.privacy_text);
        confirmPasswordField = findViewById(IdIds.confirm_password);
        usernameField = findViewById(IdIds.username);
        passwordField = findViewById(IdIds.password);
        emailField = findViewById(IdIds.email);
        // Only the email field gets the Done-key listener, so Done there submits the form.
        emailField.setOnEditorActionListener(this);
        phoneField = findViewById(IdIds.phone);
        passwordToggle = findViewById(IdIds.toggle);

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int size=0;
                if (passwordVisible)
                {
                    passwordToggle.setImageResource(DrawableIds.toggle_off);
                    // Turning off shrinks the icon to 20 dp and turning on enlarges it to 23 dp.
                    // At a density of 2.0 these become 40 and 46 pixels, truncated by the int
                    // cast.
                    size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
                    passwordVisible = false;
                }
                else
                {
                    passwordToggle.setImageResource(DrawableIds.toggle_on);
                    size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, metrics);
                    passwordVisible = true;
                }

                // New LayoutParams carry no rules, so vertical centering is added back and the
                // params are set again for it to take effect.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                passwordToggle.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) passwordToggle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                passwordToggle.setLayoutParams(layoutParams);
            }
        });

        // Initial hints show a grey label with a blue asterisk on each required field; the email
        // hint is not set here.
        usernameField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.username)+" </font><font color=\"#009EE0\">*</font>"));
        passwordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.password)+" </font><font color=\"#009EE0\">*</font>"));
        confirmPasswordField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.confirm_password)+" </font><font color=\"#009EE0\">*</font>"));
        phoneField.setHint(Html.fromHtml("<font color=\"#bababa\">"+getString(StringIds.phone)+" </font><font color=\"#009EE0\">*</font>"));

        // privacy_link_text must occur inside privacy_text, because indexOf returns -1 otherwise
        // and setSpan rejects a negative start. Only the first occurrence is styled and made
        // clickable.
        String message = getString(StringIds.privacy_text);
        SpannableStringBuilder privacy = new SpannableStringBuilder(message);

        // Opens the policy page in whichever app handles a VIEW intent for that URI.
        ClickableSpan privacyRedirect = new ClickableSpan() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy_policy/"));
                RegDriverTwoController.this.startActivity(intent);
            }
        };

        privacy.setSpan(privacyRedirect,message.indexOf(getString(StringIds.privacy_link_text)),
                message.indexOf(getString(StringIds.privacy_link_text)) + getString(StringIds.privacy_link_text).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same range as the click span, colored to match the required-field asterisks.
        privacy.setSpan(new ForegroundColorSpan(Color.parseColor("#009EE0")),
                message.indexOf(getString(StringIds.privacy_link_text)),
                message.indexOf(getString(StringIds.privacy_link_text)) + getString(StringIds.privacy_link_text).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyView.setText(privacy);
        // Without LinkMovementMethod the ClickableSpan would render but ignore taps.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onEditorAction(TextView textView, int keyId, KeyEvent keyEvent)
    {
        // Only Done is consumed; returning false leaves other actions, such as Next, to their
        // default handling.
        if (keyId == EditorInfo.IME_ACTION_DONE)
        {
            SendReg(textView);
            return true;
        }
        return false;
    }

    /**
     * Each instance builds its own OkHttpClient with 120-second connect and read timeouts, so a
     * stalled server can keep the progress indicator up for that long per phase.
     */
    static class SignupTask extends LoadTask<String, Void, String, RegDriverTwoController>
    {
        OkHttpClient httpClient;

        public SignupTask (RegDriverTwoController servListActivity)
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
            // An empty argument list yields null, which onTaskComplete treats like a network
            // failure.
            if (params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/driver-signup";
            // Names and positions must match SendReg's argument order. A null token becomes an
            // empty string, "device" is always "1", and "version" comes from ApiConfig.
            FormBody.Builder body = new FormBody.Builder()
                    .add("car_number", params[0])
                    .add("card_number", params[1])
                    .add("username", params[2])
                    .add("password", params[3])
                    .add("confirm_password", params[4])
                    .add("phone", params[5])
                    .add("device_token", params[6] == null ? "" : params[6])
                    .add("device", String.valueOf(1))
                    .add("version", ApiConfig.getAppVersion());

            // Email is added only when non-empty, so a blank email is left out of the form
            // entirely.
            if (params[7].length() > 0)
                body.add("email",params[7]);

            FormBody requestBody = body.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            String resultObj = null;
            try
            {
                // Network failures become a null result, which onTaskComplete reports as a
                // connection failure.
                Response response = this.httpClient.newCall(request).execute();

                // The HTTP status is not inspected: any body is decoded as UTF-8 and passed to
                // onTaskComplete, where non-JSON text ends in the JSONException branch.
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
        protected void onTaskComplete(final RegDriverTwoController activity, String result)
        {
            activity.dismissProgress();
            // Null means the request failed. Progress is already hidden and a connection message appears.
            if (result == null)
            {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            try
            {
                JSONObject jsonObject = new JSONObject(result);

                // Zero means success. Every key read below must be present, because a missing one
                // throws JSONException and sends control to the catch branch instead of the next
                // screen.
                if (jsonObject.getInt("error") == 0)
                {
                    MenuController.userId = jsonObject.getInt("id"); //userID
                    MenuController.username = jsonObject.getString("username"); //userName
                    MenuController.type = jsonObject.getInt("type"); //type
                    MenuController.role = jsonObject.getInt("role"); //role
                    MenuController.token = jsonObject.getString("token"); //token
                    MenuController.newYear = jsonObject.getInt("new_year"); //new Year
                    MenuController.newYearLink = jsonObject.getString("new_year_link"); //new Year
                    MenuController.status = jsonObject.getInt("status"); //status
                    MenuController.companyId = jsonObject.getInt("company_id"); //company id
                    MenuController.logo = jsonObject.getInt("logo"); //logo
                    MenuController.companyName = jsonObject.getString("company_name"); //companyName
                    MenuController.carType = jsonObject.getInt("car_type"); //carType
                    MenuController.carTypeName = jsonObject.getString("car_type_name"); //carTypeName

                    // Persisted before navigation; this screen is not finished, so it stays on the
                    // back stack.
                    MenuController.saveUserInfo(activity);
                    Intent intent = new Intent(activity, SelectTypeServiceController.class);
                    activity.startActivity(intent);
                }
                else
                {
                    // For any non-zero code the server's own message is shown as sent; a missing
                    // "message" key falls into the catch branch.
                    activity.errorView.setText(jsonObject.getString("message"));
                    activity.errorView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException jsonEx) {
                jsonEx.getMessage();
                // A body that is not JSON, or lacks a required key, leaves this screen through
                // onBackPressed without a message.
                activity.onBackPressed();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The owner may already be gone when the task starts, so progress is shown only if
            // getOwnerRef still yields it.
            RegDriverTwoController activity = getOwnerRef().get();

            if (activity != null)
                activity.showProgress();
        }
    }
}
