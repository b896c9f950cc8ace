package tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;

/**
 * Accepts (accept = true) or rejects one service-confirmation request of the client:
 * POST service-confirmation/confirm {token, device_token, user_id, id, confirm=1|0}.
 * The result is the reply's JSON text, or null when the request failed; callers read it in
 * onPostExecute.
 */
public class ServiceConfirmationTask extends AsyncTask<Void, Void, String> {

    protected final int id;
    protected final boolean accept;
    private final LanguageStore languageStore;

    public ServiceConfirmationTask(Context context, int id, boolean accept) {
        this.id = id;
        this.accept = accept;
        this.languageStore = new LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
    }

    @Override
    protected String doInBackground(Void... voids) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        FormBody body = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("id", String.valueOf(id))
                .add("confirm", accept ? "1" : "0")
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "service-confirmation/confirm")
                .post(body)
                .addHeader("Accept-Language", languageStore.getLanguage2().getNetworkLocale())
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            return null;
        }
    }
}
