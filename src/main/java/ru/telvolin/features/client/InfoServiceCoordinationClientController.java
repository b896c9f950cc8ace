/*
 * Shows the details of one service coordination request and lets the client confirm or cancel it.
 * onCreate reads the request id from the intent, wires the views and both buttons, and starts
 * InfoLoadTask only when MenuController reports a network; otherwise the screen closes at once.
 * InfoLoadTask posts the id with the session values held in MenuController and fills the views
 * from the JSON reply, closing the screen on any failure. Both buttons start ServiceConfirmTask
 * with the same id and differ only in the confirm flag; the screen closes once the server answers
 * with error 0.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.base2.ProgressActivity;
import app.language.LanguageStore;
import tasks.ServiceConfirmationTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.R;
import ru.telvolin.features.driver.AvailableModalMapYandexController;

public class InfoServiceCoordinationClientController extends ProgressActivity {

    Toolbar toolbar;
    LinearLayout addressLayout;
    TextView dateText, carNumberText, serviceNameText, addressText, markText, roadText, kilometerText;
    Button confirmButton, cancelButton;
    /**
     * Request id from the "id" extra. It stays 0 when the extra is absent, and that 0 is then sent
     * both to the info request and to the confirmation task.
     */
    int serviceId;
    LinearLayout mapLayout; //кнока модального окна с картой

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_service_coordination_register_mobile);

        if(getIntent().hasExtra("id")){
            serviceId = getIntent().getIntExtra("id", 0);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addressLayout = findViewById(R.id.addressLayout);
        addressText = findViewById(R.id.addressText);
        roadText = findViewById(R.id.roadText);
        kilometerText = findViewById(R.id.kilometerText);
        mapLayout = findViewById(R.id.mapLayout);

        dateText = findViewById(R.id.dateText);
        carNumberText = findViewById(R.id.carNumberText);
        markText = findViewById(R.id.markText);
        serviceNameText = findViewById(R.id.serviceNameText);

        confirmButton = findViewById(R.id.confirmButton);
        // Confirm and cancel use the same task class and differ only in the boolean argument: true
        // here, false for the cancel button below.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServiceConfirmTask(InfoServiceCoordinationClientController.this, serviceId, true).execute();
            }
        });

        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServiceConfirmTask(InfoServiceCoordinationClientController.this, serviceId, false).execute();
            }
        });

        // Without a network nothing is loaded and the screen is left straight away, so an empty
        // form is never shown.
        if (MenuController.isNetworkAvailable(this)) {
            new InfoLoadTask().execute();
        } else {
            onBackPressed();
        }
    }

    /**
     * Reuses ServiceConfirmationTask for the request itself and adds only this screen's handling
     * of its reply.
     */
    class ServiceConfirmTask extends ServiceConfirmationTask {

        public ServiceConfirmTask(Context context, int serviceId, boolean confirm) {
            super(context, serviceId, confirm);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result shows nothing and keeps the screen open, so the user can tap again. A
            // reply with error 0 shows the confirm or cancel text, chosen by the inherited accept
            // flag. Any other error code and unparsable JSON both show the same generic error
            // toast.
            if (result != null) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.getInt("error") == 0) {
                        Toast.makeText(getApplicationContext(), accept ? getString(R.string.coordination_register_mobile_confirm_text) : getString(R.string.coordination_register_mobile_cancel_text), Toast.LENGTH_SHORT).show();
                        finish();//если запрос выполнен успешно, закрываем экран
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.coordination_register_mobile_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.coordination_register_mobile_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Non-static inner task, so it reads serviceId and writes the activity's views directly. Call
     * order matters: the constructor builds the client and the dialog, and onPreExecute creates
     * languageHelper on the UI thread before doInBackground reads it for the Accept-Language
     * header.
     */
    class InfoLoadTask extends AsyncTask<Void, Void, String> {

        ProgressDialog progressDialog;
        OkHttpClient httpClient;
        LanguageStore languageHelper;

        InfoLoadTask() {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            // Connect and read each allow up to 120 seconds, and the progress dialog stays up for
            // that time.
            okHttpClientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            okHttpClientBuilder.readTimeout(120, TimeUnit.SECONDS);
            httpClient = okHttpClientBuilder.build();
            progressDialog = new ProgressDialog(InfoServiceCoordinationClientController.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            languageHelper = new LanguageStore(getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            progressDialog.setMessage(getString(R.string.data_load));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Posts the request id together with the session token, device token, company id and
            // user id, which are kept as static fields in MenuController.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "service-confirmation/info";
            FormBody formBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("company_id", String.valueOf(MenuController.companyId))
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", String.valueOf(serviceId))
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languageHelper.getLanguage2().getNetworkLocale())
                    .build();

            Response response;
            // The body is read whole and decoded as UTF-8. An IOException is logged and becomes
            // null, which onPostExecute treats as a failure and leaves the screen.
            try {
                response = httpClient.newCall(request).execute();
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before anything else, so it is gone on every path, including
            // the ones that close the screen.
            progressDialog.dismiss();

            if (result != null) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // A nonzero error, a null result or any JSONException all end in
                    // onBackPressed. A missing "date", "car_number" or "service_name" therefore
                    // closes the screen instead of showing partial data.
                    if (resultObject.getInt("error") == 0) {
                        dateText.setText(resultObject.getString("date"));
                        carNumberText.setText(resultObject.getString("car_number"));
                        // org.json's getString turns a JSON null into the text "null". That text
                        // and the empty string both count as no mark, and the view shows "-".
                        if (resultObject.has("mark_name") && !resultObject.getString("mark_name").equals("null") && !resultObject.getString("mark_name").equals("")) {
                            markText.setText(resultObject.getString("mark_name"));
                        } else {
                            markText.setText("-");
                        }
                        serviceNameText.setText(resultObject.getString("service_name"));

                        // Without a road the kilometer view is hidden too, even if a kilometer was
                        // sent. With a road, a kilometer of "12" is shown through the
                        // kilometer_number string, while "0" is hidden like a missing value.
                        if(!resultObject.has("road") || resultObject.getString("road").equals("") || resultObject.getString("road").equals("null")){
                            roadText.setVisibility(View.GONE);
                            kilometerText.setVisibility(View.GONE);
                        }else{
                            roadText.setText(resultObject.getString("road"));

                            if(!resultObject.has("kilometer") || resultObject.getString("kilometer").equals("") || resultObject.getString("kilometer").equals("null") || resultObject.getString("kilometer").equals("0")){
                                kilometerText.setVisibility(View.GONE);
                            }else {
                                kilometerText.setText(getString(R.string.kilometer_number, resultObject.getString("kilometer")));
                            }
                        }

                        // The map button is hidden unless both coordinates are present and
                        // non-empty. When they are, partner_id and service_type must also be
                        // present, because getInt throws and the catch below then closes the whole
                        // screen.
                        if(!resultObject.has("geo_lat") || !resultObject.has("geo_lon") || resultObject.getString("geo_lat").equals("") || resultObject.getString("geo_lat").equals("null") || resultObject.getString("geo_lon").equals("") || resultObject.getString("geo_lon").equals("null")){
                            mapLayout.setVisibility(View.GONE);
                        }else{
                            // The values are copied into final locals so the click listener can
                            // still use them after onPostExecute returns.
                            final int idP = resultObject.getInt("partner_id");
                            final String lat = resultObject.getString("geo_lat");
                            final String lon = resultObject.getString("geo_lon");
                            final int serviceType = resultObject.getInt("service_type");

                            mapLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(InfoServiceCoordinationClientController.this, AvailableModalMapYandexController.class);
                                    i.putExtra("selectType", serviceType);
                                    i.putExtra("geo_lat", lat);
                                    // The longitude goes out under the key "geo_lng", not
                                    // "geo_lon", and cash is sent as 0 from this screen.
                                    i.putExtra("geo_lng", lon);
                                    i.putExtra("cash", 0);
                                    i.putExtra("idPartner", idP);
                                    startActivity(i);
                                }
                            });
                        }

                        // The address block is only switched to visible here. When the address is
                        // absent, its visibility is left as the layout sets it.
                        if (resultObject.has("address") && !resultObject.getString("address").equals("") && !resultObject.getString("address").equals("null")) {
                            addressText.setText(resultObject.getString("address"));
                            addressLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
    }
}
