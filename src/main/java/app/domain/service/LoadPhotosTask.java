/*
 * Uploads schedule photos as one multipart POST in a background task. onPreExecute shows the
 * owner's progress and prepares the LanguageStore whose network locale becomes the Accept-Language
 * header. doInBackground then decodes each photo path through the owner's ContentResolver.
 * PhotoPicker.attachPhoto shrinks each photo, writes it and adds it as a file[] part, and the
 * response body comes back as text. onPhotosLoaded hides the progress indicator for the code that
 * handles the result.
 */
package app.domain.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.language.LanguageStore;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;

public class LoadPhotosTask<T extends ProgressActivity> extends LoadTask<List<String>, Void, String, T> {

    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();
    /**
     * Supplies both the default path list and the attachPhoto encoder; it holds an activity of its
     * own, which is what the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    final PhotoPicker picker;
    final int scheduleId;
    LanguageStore localeHelper;

    public LoadPhotosTask(T activity, int scheduleId, PhotoPicker picker) {
        super(activity);
        this.scheduleId = scheduleId;
        this.picker = picker;
    }

    @Override
    protected String doInBackground(List<String>... paths) {
        ProgressActivity activity = getOwnerRef().get();
        // Without a live owner there is no ContentResolver to read the photos from, so nothing is
        // sent.
        if (activity == null)
            return null;
        String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "schedule/load-photos";

        MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        formBuilder.addFormDataPart("token", MenuController.token);
        formBuilder.addFormDataPart("device_token", MenuController.deviceToken);
        formBuilder.addFormDataPart("user_id", String.valueOf(MenuController.userId));
        formBuilder.addFormDataPart("schedule_id", String.valueOf(scheduleId));
        // An explicit list passed as the first argument wins; otherwise the picker's current list
        // is uploaded, that is, the paths whose rows are still shown.
        List<String> photoPath = paths.length > 0 ? paths[0] : picker.getPhotoPaths();
        for (String path : photoPath) {
            Bitmap bitmap = null;
            // A path that fails to open or decode is skipped silently, and attachPhoto also drops
            // any photo it cannot write. The request may therefore carry fewer files than paths,
            // or none at all.
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(path));
            } catch (IOException ignored) {
            }
            if (bitmap != null)
                picker.attachPhoto(bitmap, formBuilder, "file[]", null);
        }

        MultipartBody body = formBuilder.build();
        // localeHelper is set in onPreExecute; an activity already gone there is gone here too,
        // and the task returned above.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Accept-Language", localeHelper.getLanguage2().getNetworkLocale())
                .build();
        try {
            Response response = client.newCall(request).execute();
            // The body is returned as text for any HTTP status; only an IOException gives null.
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
    protected void onTaskComplete(T owner, String result) {
        throw new AbstractMethodError();
    }

    protected void onPhotosLoaded(T activity, String result) {
        activity.dismissProgress();
    }
}
