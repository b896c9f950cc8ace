/*
 * Searches a car by its number against the server and shows the result as a colored message.
 * onCreate redirects to AuthScreen and finishes when no user is loaded (userId not positive);
 * otherwise it wires the search and create-act buttons, which both call search. search starts a
 * SearchTask, which POSTs the number with the user's token and ids to the car/search-number
 * endpoint. For accounts of type 14 it also sends a create-act flag and, optionally, an amount.
 * onTaskComplete maps the server's error code to a message style, a logout or a toast. The
 * searchEnabled flag allows only one request in flight and is reset when each task completes.
 */
package ru.telvolin.features.partner;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;

public class CheckCarController extends ProgressActivity {
    EditText carNumberInput;
    EditText amountInput;

    ProgressBar progressBar;

    TextView messageView;

    Button searchButton;
    Button createActButton;

    /**
     * Holds 10dp converted to pixels once in onCreate; showMessage uses it for message padding.
     */
    int paddingPx;

    /**
     * Cleared when a request starts and set again in onTaskComplete, so a second tap cannot start
     * a parallel search.
     */
    boolean searchEnabled = true;

    Toolbar toolbar;
    MenuController menuController;

    DisplayMetrics displayMetrics;

    /**
     * create is 0 for a plain search and 1 to create an act. The else branch runs both for empty
     * input and while a request is in flight, so tapping again during a search marks the field red
     * without sending anything.
     */
    public void search(int create) {
        if (carNumberInput.getText().length() > 0 && searchEnabled) {
            searchEnabled = false;
            String number = carNumberInput.getText().toString();
            carNumberInput.setBackgroundResource(DrawableIds.bg_input);
            // The params order is number, create flag as text, then amount text; doInBackground
            // reads them by index.
            new SearchTask(this).start(number, String.valueOf(create), amountInput.getText().toString());
        } else {
            carNumberInput.setBackgroundResource(DrawableIds.bg_input_error);
        }
    }

    /**
     * Code 0 uses a green style with even padding. Codes 1 and 2 use red or orange with doubled
     * vertical padding. Any other code keeps the previous style but still sets the text and shows
     * the view.
     */
    public void showMessage(int error, String message) {
        if (error == 0) {
            messageView.setBackgroundResource(DrawableIds.bg_message_success);
            messageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            messageView.setTextColor(Color.parseColor("#098F67"));
        } else if (error == 1) {
            messageView.setBackgroundResource(DrawableIds.bg_message_error);
            messageView.setPadding(paddingPx, paddingPx * 2, paddingPx, paddingPx * 2);
            messageView.setTextColor(Color.parseColor("#F31010"));
        } else if (error == 2) {
            messageView.setBackgroundResource(DrawableIds.bg_message_warning);
            messageView.setPadding(paddingPx, paddingPx * 2, paddingPx, paddingPx * 2);
            messageView.setTextColor(Color.parseColor("#FF9517"));
        }

        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_check_car);

        menuController = new MenuController();

        MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics();

        // For example, at density 2.0 this gives 20px, so error and warning messages get 40px top
        // and bottom.
        paddingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        // userId is filled by loadUserInfo just above. Views are looked up only in this branch, so
        // the rest of the class relies on a positive userId.
        if (MenuController.userId > 0) {
            toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(DrawableIds.ic_arrow_back);
            // For type 0 with any role other than 7, the shared companyName is overwritten with
            // the username.
            if (MenuController.type == 0 && MenuController.role != 7)
                MenuController.companyName = MenuController.username;

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            carNumberInput = (EditText) findViewById(ViewIds.car_number_input);
            amountInput = (EditText) findViewById(ViewIds.amount_input);
            progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
            messageView = (TextView) findViewById(ViewIds.result_message);

            searchButton = (Button) findViewById(ViewIds.search_button);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(0);

                    // For type 14, a plain search clears and hides the amount field and the
                    // create-act button; they show again only when a successful response sets
                    // "amount" to true.
                    if (MenuController.type == 14) {
                        amountInput.setText("");
                        amountInput.setVisibility(View.GONE);
                        createActButton.setVisibility(View.GONE);
                    }
                }
            });
            createActButton = (Button) findViewById(ViewIds.create_act_button);
            createActButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(1);
                }
            });
        } else {
            startActivity(new AuthScreen().createIntent(this));
            finish();
        }
    }

    private static class SearchTask extends LoadTask<String, Void, String, CheckCarController> {
        OkHttpClient httpClient;
        LanguageStore localeHelper;

        public SearchTask(CheckCarController ctx) {
            super(ctx);

            // Each task builds its own client with 120-second connect and read timeouts.
            httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... params) {
            // With no params this returns null, which onTaskComplete reports as a generic error.
            if (params.length == 0)
                return null;

            String question = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "car/search-number";

            okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("company_id", String.valueOf(MenuController.companyId))
                    .add("number", params[0]);

            // Only type 14 sends create_act; amount is added only when the flag is 1 and the
            // amount text is non-empty. For example, ("A123","1","500") sends create_act=1 and
            // amount=500, while ("A123","0","") sends only create_act=0.
            if (MenuController.type == 14 && params.length > 1) {
                formBuilder.add("create_act", params[1]);

                if (Integer.parseInt(params[1]) == 1 && params[2].length() > 0)
                    formBuilder.add("amount", params[2]);
            }

            okhttp3.FormBody formBody = formBuilder.build();

            // The Accept-Language header comes from the LanguageStore created in onPreExecute.
            Request request = new Request.Builder()
                    .url(question)
                    .post(formBody)
                    .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                    .build();

            try {
                Response response = httpClient.newCall(request).execute();

                // The body is decoded as UTF-8. An IOException is printed and falls through to
                // return null.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onTaskComplete(CheckCarController ctx, String result) {
            // The progress bar is hidden on both paths before any message is shown.
            if (result == null) {
                ctx.progressBar.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    ctx.progressBar.setVisibility(View.GONE);
                    JSONObject data = new JSONObject(result);
                    // Error code 0 means success, 1 shows an error, 2 logs the user out, and 4
                    // shows a warning. Any other code with a message shows it as an error, and
                    // without one shows a toast.
                    if (data.getInt("error") == 0) {
                        ctx.showMessage(0, data.getString("message"));

                        if (MenuController.type == 14) {
                            if (data.has("amount") && data.getBoolean("amount")) {
                                ctx.amountInput.setVisibility(View.VISIBLE);
                                ctx.createActButton.setVisibility(View.VISIBLE);
                            } else {
                                ctx.amountInput.setVisibility(View.GONE);
                                ctx.createActButton.setVisibility(View.GONE);
                            }
                        }
                    } else if (data.getInt("error") == 1)
                        ctx.showMessage(1, data.getString("message"));
                    else if (data.getInt("error") == 2)
                        new MenuController().logout(ctx);
                    else if (data.getInt("error") == 4)
                        ctx.showMessage(2, data.getString("message"));
                    else if (data.has("message"))
                        ctx.showMessage(1, data.getString("message"));
                    else
                        Toast.makeText(ctx, ctx.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // This catches an unparsable body or a missing or mistyped "error" or
                    // "message" field.
                    Toast.makeText(ctx, ctx.getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
                }
            }

            // Runs after every result, including failures, so the user can always search again.
            ctx.searchEnabled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The owner may no longer be available; in that case no UI is touched and no
            // LanguageStore is created.
            CheckCarController ctx = getOwnerRef().get();

            if (ctx != null) {
                ctx.progressBar.setVisibility(View.VISIBLE);
                ctx.messageView.setVisibility(View.GONE);

                // The language choice is read from the app-private "LanguageInfo" preferences
                // before the request runs.
                localeHelper = new LanguageStore(ctx.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }
}
