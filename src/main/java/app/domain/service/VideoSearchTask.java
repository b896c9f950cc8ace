package app.domain.service;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import model.VideoItem;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;

/**
 * Loads the videos recorded for an act: posts act/video-list {act_id} and hands the list
 * ({base_url, list:[{preview_path, video_path}]}) to the callback; nothing on failure.
 */
public class VideoSearchTask extends AsyncTask<Integer, Void, List<VideoItem>> {

    private final WeakReference<VideoListCallback> callbackRef;
    private final OkHttpClient client = new OkHttpClient();

    public VideoSearchTask(VideoListCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    protected List<VideoItem> doInBackground(Integer... actIds) {
        FormBody body = new FormBody.Builder()
                .add("token", MenuController.token)
                .add("device_token", MenuController.deviceToken)
                .add("user_id", String.valueOf(MenuController.userId))
                .add("act_id", String.valueOf(actIds[0]))
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/video-list")
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            if (json.optInt("error", 1) != 0 || !json.has("list")) {
                return null;
            }
            String baseUrl = json.optString("base_url", "");
            JSONArray list = json.getJSONArray("list");
            List<VideoItem> videos = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                videos.add(new VideoItem(baseUrl, item.getString("preview_path"), item.getString("video_path")));
            }
            return videos;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<VideoItem> videos) {
        VideoListCallback callback = callbackRef.get();
        if (callback != null && videos != null && !videos.isEmpty()) {
            callback.onVideosLoaded(videos);
        }
    }
}
