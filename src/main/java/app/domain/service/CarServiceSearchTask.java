package app.domain.service;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.base2.LoadTask;
import app.base2.ProgressHost;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;

/**
 * Checks a car number for the check-in forms: posts the request parameters (car_number, car_region,
 * car_number_type, accept_language, [box_id], [pin_code]) with the current user and partner to
 * own-service/check-car, or to shop-partner/check-car for the shop form.
 */
public class CarServiceSearchTask<T extends ProgressHost> extends LoadTask<HashMap<String, String>, Void, String, T> {

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    final boolean shop;

    public CarServiceSearchTask(T owner) {
        this(owner, false);
    }

    public CarServiceSearchTask(T owner, boolean shop) {
        super(owner);
        this.shop = shop;
    }

    @SafeVarargs
    @Override
    protected final String doInBackground(HashMap<String, String>... params) {
        String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()
                + (shop ? "shop-partner/check-car" : "own-service/check-car");
        FormBody.Builder form = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("partner_id", String.valueOf(MenuController.companyId));
        String language = "en-GB";
        if (params.length > 0 && params[0] != null) {
            for (Map.Entry<String, String> e : params[0].entrySet()) {
                if (e.getValue() == null) continue;
                if (e.getKey().equals("accept_language")) {
                    language = e.getValue();
                } else {
                    form.add(e.getKey(), e.getValue());
                }
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(form.build())
                .header("Accept-Language", language)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return new String(response.body().bytes(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressHost host = getOwnerRef().get();
        if (host != null) {
            host.showProgress();
        }
    }

    @Override
    protected void onTaskComplete(T owner, String result) {
        notifyDone(owner, result);
    }

    /**
     * Dismisses the progress shown in onPreExecute; the subclasses read the result.
     */
    protected void notifyDone(T owner, String result) {
        owner.dismissProgress();
    }
}
