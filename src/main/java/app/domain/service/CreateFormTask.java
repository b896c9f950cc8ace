/*
 * Creates a form on the server with one blocking form-encoded POST run as a LoadTask. The request
 * carries the session values held statically in MenuController. The first task argument, if given,
 * becomes the Accept-Language header. onPreExecute shows the owner's progress indicator, and
 * onFormCreated is the hook that hides it again.
 */
package app.domain.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.base2.LoadTask;
import app.base2.ProgressHost;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;

public class CreateFormTask<T extends ProgressHost> extends LoadTask<String, Void, String, T> {

    /**
     * Connect and read each allow 120 seconds, so a stalled server can hold the background call
     * that long per phase.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    public CreateFormTask(T owner) {
        super(owner);
    }

    @Override
    protected String doInBackground(String... lang) {
        //create form
        String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "own-service/form-create";
        // userId and companyId are sent as decimal text, and companyId goes out under the name
        // partner_id.
        FormBody formBody = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("partner_id", String.valueOf(MenuController.companyId))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("Accept-Language", lang.length > 0 ? lang[0] : "en-GB")
                .build();
        try {
            Response response = client.newCall(request).execute();
            // The whole body is returned as UTF-8 text whatever the HTTP status; only an
            // IOException leads to null.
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
        throw new AbstractMethodError();
    }

    protected void onFormCreated(T host, String result) {
        host.dismissProgress();
    }

}
