/*
 * Runs the first step of driver sign-up: the card number and car number fields are checked
 * locally, then posted to the server, and a successful reply opens RegDriverTwoController with the
 * values the server returns. SendReg does the local checks and marks each field with one of two
 * backgrounds, while CheckSignupTask performs the request and handles the reply once it finishes.
 */
package ru.telvolin.features.unused;

import ab.DrawableIds;
import ab.IdIds;
import ab.LayoutIds;
import ab.StringIds;
import ab.ApiConfig;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegDriverOneController extends ProgressActivity implements TextView.OnEditorActionListener {

    TextView errorText;
    ImageView backButton;

    EditText cardNumberInput;
    EditText carNumberInput;

    /**
     * Sends a request only when the card number has more than 1 character and the car number more
     * than 4; otherwise the else-if chain picks the first matching error. Card "12" with car
     * "A123B" is sent, card "1" with car "A123B" hits the one-character branch, and card "12" with
     * car "A12" hits the short-car branch.
     */
    public void SendReg(View view) {

        errorText.setVisibility(View.GONE);
        // Both fields start from the normal background so marks from an earlier attempt are
        // cleared.
        carNumberInput.setBackgroundResource(DrawableIds.p1);
        cardNumberInput.setBackgroundResource(DrawableIds.p1);
        if(cardNumberInput.getText().toString().length() > 1 && carNumberInput.getText().toString().length() > 4) {
            // The car number goes first, matching the parameter order doInBackground reads.
            new CheckSignupTask(this).execute(carNumberInput.getText().toString(), cardNumberInput.getText().toString());
        } else if(cardNumberInput.getText().toString().length() == 0 && carNumberInput.getText().toString().length() == 0)  {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(StringIds.M1);
            carNumberInput.setBackgroundResource(DrawableIds.t1);
            cardNumberInput.setBackgroundResource(DrawableIds.t1);
        } else if(cardNumberInput.getText().toString().length() == 0) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(StringIds.L1);
            carNumberInput.setBackgroundResource(DrawableIds.p1);
            cardNumberInput.setBackgroundResource(DrawableIds.t1);
        } else if(carNumberInput.getText().toString().length() == 0) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(StringIds.L1);
            cardNumberInput.setBackgroundResource(DrawableIds.p1);
            carNumberInput.setBackgroundResource(DrawableIds.t1);
        } else if(cardNumberInput.getText().toString().length() == 1) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(StringIds.k4);
            carNumberInput.setBackgroundResource(DrawableIds.p1);
            cardNumberInput.setBackgroundResource(DrawableIds.t1);
        } else if(carNumberInput.getText().toString().length() > 0 && carNumberInput.getText().toString().length() < 5)  {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(StringIds.o4);
            carNumberInput.setBackgroundResource(DrawableIds.t1);
            cardNumberInput.setBackgroundResource(DrawableIds.p1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.R0);

        errorText = findViewById(IdIds.m4);
        backButton = findViewById(IdIds.k);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the card number field submits on the keyboard's done action.
        cardNumberInput = findViewById(IdIds.N7);
        cardNumberInput.setOnEditorActionListener(this);
        carNumberInput = findViewById(IdIds.T7);

    }



    /**
     * The view passed to SendReg is not used by it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(actionId){
            case EditorInfo.IME_ACTION_DONE:
                SendReg(v);
                return true;
        }
        return false;
    }


    static class CheckSignupTask extends LoadTask<String, Void, String, RegDriverOneController> {

        OkHttpClient httpClient;

        public CheckSignupTask(RegDriverOneController activity) {
            super(activity);

            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown only if the owning activity is still reachable.
            RegDriverOneController controller = getOwnerRef().get();
            if (controller != null)
                controller.showProgress();
        }

        @Override
        protected String doInBackground(String... params) {

            // With no parameters nothing is sent and the completion handler shows the
            // no-connection toast.
            if(params.length == 0)
                return null;

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "site/driver-check-signup";

            // The device field is always "1" and the app version is sent with every check.
            FormBody.Builder b = new FormBody.Builder()
                    .add("car_number", params[0])
                    .add("card_number", params[1])
                    .add("device", (String.valueOf(1)))
                    .add("version", ApiConfig.getAppVersion());

            Request request = new Request.Builder()
                    .url(url)
                    .post(b.build())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8; an IOException yields null, reported by a toast.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(RegDriverOneController activity, String result) {
            activity.dismissProgress();

            if(result!=null) {
                try {

                    JSONObject data = new JSONObject(result);

                    // On success the card number is read as an int and the car number as a string
                    // from the reply and forwarded as extras under the same keys; this activity is
                    // not finished.
                    if(data.getInt("error") == 0) {

                        int cardNumber = data.getInt("card_number");
                        String carNumber = data.getString("car_number");
                        Intent playIntent = new Intent(activity, RegDriverTwoController.class);
                        playIntent.putExtra("car_number", carNumber);
                        playIntent.putExtra("card_number", cardNumber);
                        activity.startActivity(playIntent);

                    } else {
                        // A server rejection marks both fields and shows the server's message.
                        activity.carNumberInput.setBackgroundResource(DrawableIds.t1);
                        activity.cardNumberInput.setBackgroundResource(DrawableIds.t1);
                        activity.errorText.setText(data.getString("message"));
                        activity.errorText.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // A reply that is not the expected JSON closes the screen.
                    e.getMessage();
                    activity.onBackPressed();
                }

            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
