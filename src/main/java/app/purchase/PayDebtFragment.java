/*
 * Offers two ways to pay a debt for one car number and posts the chosen way to the server on a
 * background task. Each option view calls payDebt with pay type 1 or 0, which starts a
 * DebtPaymentTask bound to the hosting ProgressActivity. The task shows progress and builds a
 * LanguageStore in onPreExecute, then sends a form POST in doInBackground. In onTaskComplete it
 * hides progress and either tells a DismissListener host to close or shows a failure toast. The
 * confirm view only forwards to the host's onDismiss and sends nothing.
 */
package app.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.base2.ProgressFragment;
import app.language.LanguageStore;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;

public class PayDebtFragment extends ProgressFragment {
    private TextView optionOneView;
    private TextView optionTwoView;
    private TextView confirmButton;

    private String carNumber;

    private TextView messageView;

    ProgressActivity host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.payDebt, container, false);
        // The activity must be a ProgressActivity for this cast to succeed, and the same reference
        // is given to every task started here.
        host = (ProgressActivity) getActivity();
        messageView = rootView.findViewById(ViewIds.messageText);
        optionOneView = rootView.findViewById(ViewIds.payOptionOne);
        optionOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first option sends pay_type "1" and the second sends "0".
                payDebt(1);
            }
        });
        optionTwoView = rootView.findViewById(ViewIds.payOptionTwo);
        optionTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDebt(0);
            }
        });
        confirmButton = rootView.findViewById(ViewIds.debtConfirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host instanceof DismissListener) {
                    ((DismissListener) host).onDismiss();
                }
            }
        });
        return rootView;
    }

    public void payDebt(int type) {
        // Array order matters: index 0 is the pay type and index 1 the car number, as
        // doInBackground reads them. The car number is whatever setCarNumber last stored at the
        // moment of the tap.
        new DebtPaymentTask(host).start(new String[]{String.valueOf(type), carNumber});
    }

    /**
     * Writes to messageView, which exists only after onCreateView has run.
     */
    public void setMessage2(String message) {
        messageView.setText(message);
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    /**
     * LoadTask keeps the owner given to its constructor and exposes it through getOwnerRef(),
     * whose get() can return null; onPreExecute checks for that case.
     */
    static class DebtPaymentTask extends LoadTask<String, Void, String, ProgressActivity> {
        LanguageStore languageSettings;
        OkHttpClient httpClient;

        public DebtPaymentTask(ProgressActivity owner) {
            super(owner);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect and read timeouts are both 120 seconds, so a stalled request can keep the
            // progress indicator up for minutes.
            httpClient = builder.connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... params) {
            // Plain concatenation: the API path must bring its own trailing separator before
            // "own-service/debt-paid".
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/debt-paid";

            // Session values are read from static fields on MenuController on the worker thread,
            // at the moment the request is built.
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("car_number", params[1])
                    .add("pay_type", params[0])
                    .build();

            // languageSettings is assigned in onPreExecute, which runs before this method.
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .header("Accept-Language", languageSettings.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();
                // The whole body is read as bytes and decoded as UTF-8. An IOException from the
                // call or the read is logged, and the method returns null.
                byte[] data = response.body().bytes();
                return new String(data, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onTaskComplete(ProgressActivity owner, String result) {
            // Progress is hidden first, so it goes away on success and on every failure path.
            owner.dismissProgress();
            if (result != null) {
                try {
                    JSONObject data = new JSONObject(result);
                    // getInt throws when "error" is missing or not numeric, which lands in the
                    // catch below and shows the same toast.
                    int error = data.getInt("error");
                    // Only an "error" value of 0 counts as success; any other number shows the
                    // failure toast.
                    if (error == 0) {
                        if (owner instanceof DismissListener) {
                            ((DismissListener) owner).onDismiss();
                        }
                    } else {
                        Toast.makeText(owner, owner.getString(StringIds.requestFailed), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(owner, owner.getString(StringIds.requestFailed), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result means the request failed in doInBackground.
                Toast.makeText(owner, owner.getString(StringIds.requestFailed), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressActivity host = getOwnerRef().get();
            if (host != null) {
                host.showProgress();
                // Built here, on the UI thread before the request runs, from the owner's
                // "LanguageInfo" preferences.
                languageSettings = new LanguageStore(host.getSharedPreferences("LanguageInfo", Activity.MODE_PRIVATE));
            }
        }
    }
}
