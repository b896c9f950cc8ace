/*
 * Uploads photos for one item in a single multipart POST and reports the outcome with a toast.
 * onPreExecute shows progress and builds the LanguageStore. doInBackground refuses to run without
 * that store or without a live owner. It picks the endpoint, encodes each path through
 * PhotoPicker.attachPhoto with the tire's naming, and returns the body text. onTaskComplete then
 * reads the JSON reply and empties the photo cache.
 */
package app.domain.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.data.model.Tire;

public class PutPhotoTask<T extends ProgressActivity> extends LoadTask<String, Void, String, T> {

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();
    @SuppressLint("StaticFieldLeak")
    final PhotoPicker picker;
    /**
     * Passed to attachPhoto to name each part; null gives the generic mts_ name.
     */
    final Tire tire;
    final int itemId;
    LanguageStore localeHelper;

    public PutPhotoTask(T activity, int itemId, PhotoPicker picker, Tire tire) {
        super(activity);
        this.itemId = itemId;
        this.picker = picker;
        this.tire = tire;
    }

    @Override
    protected String doInBackground(String... paths) {
        ProgressActivity activity = getOwnerRef().get();
        // The store exists only if the owner was alive when onPreExecute ran.
        if (activity == null || localeHelper == null)
            return null;
        // When MenuController.type is 14 the shop-partner endpoint is used; every other type posts
        // to own-service.
        String method = MenuController.type == 14 ? "shop-partner/put-photo" : "own-service/put-photo";
        String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + method;

        MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        formBuilder.addFormDataPart("token", MenuController.token);
        formBuilder.addFormDataPart("device_token", MenuController.deviceToken);
        formBuilder.addFormDataPart("user_id", String.valueOf(MenuController.userId));
        formBuilder.addFormDataPart("id", String.valueOf(itemId));

        // With no paths the request still goes out, carrying only the credentials and id.
        if (paths.length > 0) {
            for (String path : paths) {
                Bitmap bitmap = null;
                try {
                    // Each path is parsed as a URI and read through the owner's ContentResolver.
                    // Unreadable paths are skipped, as are photos that attachPhoto fails to write.
                    bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(path));
                } catch (IOException ignored) {
                }
                if (bitmap != null)
                    picker.attachPhoto(bitmap, formBuilder, "file[]", tire);
            }
        }

        MultipartBody body = formBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                .build();
        try {
            Response response = client.newCall(request).execute();
            return new String(response.body().bytes(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ProgressActivity activity = getOwnerRef().get();
        if (activity != null) {
            activity.showProgress();
            localeHelper = new LanguageStore(activity.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        }
    }

    @Override
    protected void onTaskComplete(T activity, String result) {
        activity.dismissProgress();
        if (result != null) {
            try {
                JSONObject jResult = new JSONObject(result);
                int error = jResult.getInt("error");
                if (error == 0)
                    Toast.makeText(activity, activity.getString(StringIds.D2), Toast.LENGTH_SHORT).show();
                else {
                    if (jResult.has("message"))
                        Toast.makeText(activity, jResult.getString("message"), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(activity, activity.getString(StringIds.G3), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ignored) {
            }
            PhotoCacheCleaner.clearPhotoCache(activity);
        } else {
            Toast.makeText(activity, activity.getString(StringIds.G3), Toast.LENGTH_SHORT).show();
        }
    }
}
