/*
 * Shows the details of one shift (its duration, name, involved workers and photos) and lets the
 * user add photos taken with the camera. onCreate converts fixed dp sizes to pixels, finds the
 * views, reads the shift id from the intent and calls loadDetails. ScheduleDetailsTask posts that
 * id to the server, parses the JSON reply and appends worker rows and photo tiles. When the server
 * allows it, an "add photo" tile is appended last. A camera shot goes through PhotoPicker to
 * PhotoUploadCallback, which swaps the trailing tile for the new photo and re-adds the tile. The
 * isRefreshing flag, shared between onRefresh and the task, decides whether the swipe indicator or
 * the loading view marks progress.
 */
package ru.telvolin.features.partner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import app.domain.service.LoadPhotosTask;
import app.domain.service.PhotoCacheCleaner;
import app.domain.service.PhotoPicker;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.data.model.ShiftWorker;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;

public class ReportController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    /**
     * screenMetrics supplies the raw screen width used for photoSize; resourceMetrics converts the
     * fixed dp sizes to pixels.
     */
    DisplayMetrics screenMetrics, resourceMetrics;
    /**
     * All sizes are in pixels and are set once in onCreate before any view is built. shiftId stays
     * 0 when the intent has no "shiftId" extra.
     */
    int padding, workerAvatarSize, iconSize, spacing, photoSize, shiftId, listItemHeight;
    LinearLayout workersLayout;
    FlexboxLayout photosLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * True only between a swipe refresh and the end of the resulting load; it makes the task skip
     * the full loading view.
     */
    boolean isRefreshing = false;
    TextView durationView, nameView;
    /**
     * Recreated on each tap of the add-photo tile. onActivityResult and PhotoUploadCallback both
     * read this same instance.
     */
    PhotoPicker imagePicker;

    @Override
    public void onRefresh() {
        // The flag must be set before loadDetails so the task's onPreExecute sees it and leaves
        // the loading view hidden.
        isRefreshing = true;
        // Both containers are cleared because the task only appends views; without this every
        // refresh would duplicate the rows and photos.
        workersLayout.removeAllViews();
        photosLayout.removeAllViews();
        loadDetails();
    }

    /**
     * Appends the add-photo tile and wires its click: it either requests permissions or opens the
     * camera, and the shot is uploaded at once.
     */
    public void addPhotoButton(FlexboxLayout layout){
        View addPhoto = createAddPhotoTile();
        layout.addView(addPhoto);
        addPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permissions are needed, this tap only requests CAMERA plus a storage
                // permission (READ_MEDIA_IMAGES on API 33+, WRITE_EXTERNAL_STORAGE below), with
                // request code 0; the camera is not started.
                if (ApiConfig.needsPermissions(ReportController.this)){
                    // запрос разрешений
                    ActivityCompat.requestPermissions(ReportController.this,
                            new String[]{Manifest.permission.CAMERA,  Build.VERSION.SDK_INT>=33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }else{
                    // Only the camera path is handled here; the multi-photo callback is left
                    // empty.
                    imagePicker = new PhotoPicker(ReportController.this) {
                        @Override
                        public void onPhotosPicked(Uri... uris) throws IOException, NullPointerException {
                        }

                        @Override
                        public void onPhotoPathReceived(String photoPath) {
                            // отправка на сервер
                            PhotoUploadCallback controller = new PhotoUploadCallback(ReportController.this);
                            // The single captured path is wrapped in a one-element list because
                            // the upload task takes a list.
                            List<String> photos = new ArrayList<>();
                            photos.add(photoPath);
                            controller.start(photos);
                        }
                    };
                    imagePicker.startCamera(ReportController.this);
                }
            }
        });
        // Margins are set after addView because adding the tile to the layout gives it the
        // layout's own params, which carry margins. Half the spacing on every side gives a full
        // spacing gap between neighbours, e.g. 15 px each side, 30 px total, at density 3.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) addPhoto.getLayoutParams();
        layoutParams.setMargins(spacing/2, spacing/2, spacing/2, spacing/2);
        addPhoto.setLayoutParams(layoutParams);
    }

    /**
     * Builds one row: a round avatar on the left and, beside it, the name above an icon with the
     * "start - final" schedule.
     */
    public LinearLayout createWorkerView(ShiftWorker worker) {
        // Создает вью для группы "Кто задействован" (типа список)
        LinearLayout workerContainer = new LinearLayout(this);
        workerContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams workerContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        workerContainer.setLayoutParams(workerContainerParams);
        // Bottom padding separates consecutive rows in workersLayout.
        workerContainer.setPadding(0, 0, 0, spacing);
        workerContainerParams.gravity = Gravity.CENTER_VERTICAL;

        ImageView workerPhoto = new ImageView(this);
        LinearLayout.LayoutParams workerPhotoParams =
                new LinearLayout.LayoutParams(workerAvatarSize, workerAvatarSize);
        workerPhotoParams.gravity = Gravity.CENTER;
        workerPhoto.setLayoutParams(workerPhotoParams);
        // A path not starting with "http" (which also matches "https") is joined to the image base
        // URL. Picasso resizes the image to the avatar square, crops it round and falls back to
        // the placeholder on a load error.
        if (worker.getPhoto() != null && !worker.getPhoto().equals("")) {
            Picasso.get().load(worker.getPhoto().startsWith("http") ? worker.getPhoto() : ApiConfig.getImageBaseUrl() + worker.getPhoto())
                    .resize(workerAvatarSize, workerAvatarSize)
                    .transform(new MenuController().new CircleTransform())
                    .error(DrawableIds.avatarPlaceholder)
                    .centerCrop()
                    .into(workerPhoto);
        } else {
            workerPhoto.setImageResource(DrawableIds.avatarPlaceholder);
        }
        workerContainer.addView(workerPhoto);

        LinearLayout dataContainer = new LinearLayout(this);
        dataContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams dataContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dataContainer.setLayoutParams(workerContainerParams); // тут внимательно с параметрами
        // Half the page padding (8 dp) separates the text from the avatar.
        dataContainer.setPadding(padding/2, 0, 0, 0);
        dataContainerParams.gravity = Gravity.CENTER;

        TextView workerName = new TextView(this);
        workerName.setText(worker.getName());
        workerName.setTextColor(Color.parseColor("#5A5A5A"));
        workerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dataContainer.addView(workerName);

        LinearLayout scheduleContainer = new LinearLayout(this);
        scheduleContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams scheduleContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scheduleContainer.setLayoutParams(scheduleContainerParams);
        scheduleContainer.setPadding(0, spacing/2, 0, 0);

        ImageView scheduleIcon = new ImageView(this);
        scheduleIcon.setBackgroundResource(DrawableIds.scheduleIcon);
        LinearLayout.LayoutParams scheduleIconParams =
                new LinearLayout.LayoutParams(iconSize, iconSize);
        scheduleIconParams.gravity = Gravity.CENTER_VERTICAL;
        // Half the spacing sits between the clock icon and the schedule text.
        scheduleIconParams.setMargins(0, 0, spacing/2, 0);
        scheduleIcon.setLayoutParams(scheduleIconParams);
        scheduleContainer.addView(scheduleIcon);

        TextView workerSchedule = new TextView(this);
        workerSchedule.setText(worker.getStartSchedule() + " - " + worker.getFinalSchedule());
        workerSchedule.setTextColor(Color.parseColor("#ADADAD"));
        workerSchedule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        workerSchedule.setGravity(Gravity.CENTER_VERTICAL);
        scheduleContainer.addView(workerSchedule);

        dataContainer.addView(scheduleContainer);

        workerContainer.addView(dataContainer);
        return workerContainer;
    }

    /**
     * Builds a photoSize square so the tile lines up with the photo tiles in the flex layout; the
     * icon and the label are centred in a vertical column.
     */
    public LinearLayout createAddPhotoTile(){
        // создает плитку с текстом "добавить фотографию"
        LinearLayout tile = new LinearLayout(this);
        tile.setLayoutParams(new ViewGroup.LayoutParams(photoSize, photoSize));
        tile.setBackgroundResource(DrawableIds.addPhotoTileBackground);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        content.setLayoutParams(contentParams);

        ImageView icon = new ImageView(this);
        icon.setImageResource(DrawableIds.addPhotoIcon);
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(iconSize*4, iconSize*4);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconParams);

        TextView textView = new TextView(this);
        textView.setText(StringIds.addPhoto);
        textView.setTextColor(Color.parseColor("#009EE0"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(textParams);

        content.addView(icon);
        content.addView(textView);

        tile.addView(content);
        // The text's top margin is set after it is added to content, so it edits the params the
        // column uses; it leaves one icon unit (15 dp) between icon and label.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.setMargins(0, iconSize, 0, 0);
        textView.setLayoutParams(layoutParams);
        return tile;
    }

    /**
     * Appends one tile per URL in list order. Each tile starts GONE and becomes visible only when
     * Picasso loads it, so failed images leave no empty gap.
     */
    public void showPhotos(List<String> photoUrls) {
        for (int i = 0; i < photoUrls.size(); i++) {
            String currentUrl = photoUrls.get(i);
            ImageView photo = new ImageView(this);
            photo.setVisibility(View.GONE);
            photosLayout.addView(photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent fullPhotoViewer = new Intent(ReportController.this, FullPhotoController.class);
                    // Every tile opens the viewer with the whole list, not only the tapped photo.
                    // The cast requires callers to pass an ArrayList, as both callers in this
                    // class do.
                    fullPhotoViewer.putExtra("imageUrls", (ArrayList<String>)photoUrls);
                    startActivity(fullPhotoViewer);
                }
            });
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) photo.getLayoutParams();
            layoutParams.setMargins(spacing/2, spacing/2, spacing/2, spacing/2);
            photo.setLayoutParams(layoutParams);
            // The image is cropped to a photoSize square with corners rounded by the spacing
            // radius. Both cache policies skip Picasso's memory and disk caches for reading and
            // writing, so each call fetches from the network.
            Picasso.get().load(photoUrls.get(i))
                    .resize(photoSize, photoSize)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(spacing, 0))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(photo, new Callback() {
                        @Override
                        public void onSuccess() {
                            photo.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onError(Exception exc) {
                            // при ошибке фото остается скрытым
                        }
                    });
        }
    }

    /**
     * Starts a fresh task for the current shift id; its results are appended to whatever the
     * containers already hold.
     */
    public void loadDetails(){
        new ScheduleDetailsTask(this).start(String.valueOf(shiftId));
    }

    /**
     * Static task that reaches the screen only through its owner reference. The parameter is the
     * shift id as a string, and the result is the raw response body.
     */
    static class ScheduleDetailsTask extends LoadTask<String, Void, String, ReportController> {

        OkHttpClient httpClient;
        LanguageStore languageHelper;

        public ScheduleDetailsTask(ReportController controller) {
            super(controller);
            // Connect and read timeouts are 120 seconds each, so a stalled server keeps the
            // indicator up for up to that long.
            httpClient = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build()
            ;
        }

        @Override
        protected String doInBackground(String... strings) {
            // With no id the task returns null, which onTaskComplete shows as the generic error
            // toast.
            if (strings.length == 0) return null;
            // POSTs the session fields held statically in MenuController together with
            // schedule_id. The Accept-Language header depends on languageHelper, which
            // onPreExecute sets, so that step must run first.
            String submitUrl = ApiConfig.getBaseUrl()+ApiConfig.getApiPath()+"schedule/details";
            FormBody postParams = new FormBody.Builder()
                            .add("token", MenuController.token)
                            .add("device_token", MenuController.deviceToken)
                            .add("user_id", String.valueOf(MenuController.userId))
                            .add("schedule_id", strings[0])
                            .build();
            Request request = new Request.Builder()
                    .url(submitUrl)
                    .post(postParams)
                    .header("Accept-Language", languageHelper.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status, so a non-JSON error page
                // ends in the JSONException toast. A network failure returns null.
                return new String(response.body().bytes(),"UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(ReportController controller, String result) {
            // Stops exactly the indicator that onPreExecute started: the swipe spinner on refresh,
            // otherwise the loading view over workersLayout.
            if (controller.isRefreshing) controller.swipeRefresh.setRefreshing(false);
            else controller.hideLoadingView(controller.workersLayout);
            if(result != null){
                try {
                    JSONObject response = new JSONObject(result);
                    // error == 0 marks success. "result" is read as a string and parsed again,
                    // which works whether the server sends an object or a JSON-encoded string.
                    if(response.getInt("error") == 0){
                        JSONObject scheduleDetails = new JSONObject(response.getString("result"));
                        // достаем длительность
                        if (scheduleDetails.has("duration")
                            && !scheduleDetails.getString("duration").equals("null")
                            && !scheduleDetails.getString("duration").equals("")) {
                                // Checks against "null" are needed because getString turns a JSON
                                // null into the text "null".
                                controller.durationView.setText(scheduleDetails.getString("duration"));
                        }
                        // получаем наименование отчета
                        if (scheduleDetails.has("name")
                                && !scheduleDetails.getString("name").equals("null")
                                && !scheduleDetails.getString("name").equals("")) {
                            controller.nameView.setText(scheduleDetails.getString("name"));
                        }
                        // достаем "кто задействован"
                        if (scheduleDetails.has("list_user") && !scheduleDetails.getString("list_user").equals("[]")) {
                            JSONArray workers = new JSONArray(scheduleDetails.getString("list_user"));
                            if (workers.length() > 0) {
                                for (int i = 0; i < workers.length(); i++) {
                                    JSONObject worker = new JSONObject(workers.getString(i));
                                    ShiftWorker currentWorker = new ShiftWorker();
                                    if (worker.has("name")
                                            && !worker.getString("name").equals("null")
                                            && !worker.getString("name").equals("")) {
                                        currentWorker.setName(worker.getString("name"));
                                    }
                                    if (worker.has("start_schedule")
                                            && !worker.getString("start_schedule").equals("null")
                                            && !worker.getString("start_schedule").equals("")) {
                                        currentWorker.setStartSchedule(worker.getString("start_schedule"));
                                    }
                                    if (worker.has("final_schedule")
                                            && !worker.getString("final_schedule").equals("null")
                                            && !worker.getString("final_schedule").equals("")) {
                                        currentWorker.setFinalSchedule(worker.getString("final_schedule"));
                                    }
                                    if (worker.has("photo")
                                            && !worker.getString("photo").equals("null")
                                            && !worker.getString("photo").equals("")) {
                                        currentWorker.setPhoto(worker.getString("photo"));
                                    }
                                    // Rows are appended in server order; fields missing from the
                                    // JSON are simply not set on the worker.
                                    controller.workersLayout.addView(controller.createWorkerView(currentWorker));
                                }
                            }
                        }
                        // достаем фотографии добавленные
                        if (scheduleDetails.has("list_photo")
                                && !scheduleDetails.getString("list_photo").equals("[]")) {

                            JSONArray photos = new JSONArray(scheduleDetails.getString("list_photo"));

                            if (photos.length() > 0) {
                                List<String> photoUrls = new ArrayList<>();
                                for (int i = 0; i < photos.length(); i++) {
                                    // Relative photo paths get the image base URL, as for avatars;
                                    // the list is built first so each tile can open the full set.
                                    photoUrls.add(photos.getString(i).startsWith("http") ? photos
                                            .getString(i) : ApiConfig.getImageBaseUrl() + photos.getString(i));
                                }
                                controller.showPhotos(photoUrls);
                            }
                        }
                        // добавляем плитку добавления фото, если можно добавить
                        if (scheduleDetails.has("can_add_photo")
                                && !scheduleDetails.getString("can_add_photo").equals("null")
                                && !scheduleDetails.getString("can_add_photo").equals("")
                                && scheduleDetails.getInt("can_add_photo") == 1) {
                            controller.addPhotoButton(controller.photosLayout);
                        }
                    }
                    else{
                        Toast.makeText(controller, controller.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(controller, controller.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
            }
            // Reset on every outcome so the next plain load shows the loading view again.
            controller.isRefreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the screen is already gone, the loading view and languageHelper are both skipped.
            ReportController controller = getOwnerRef().get();
            if (controller != null) {
                if (!controller.isRefreshing) controller.showLoadingView(controller.workersLayout);
                languageHelper = new LanguageStore(controller.getSharedPreferences(
                        "LanguageInfo", Context.MODE_PRIVATE));
            }
        }
    }

    /**
     * Uploads the captured photo for this shift through LoadPhotosTask. It reads
     * controller.imagePicker in its constructor, so it must be built after the picker is set.
     */
    static class PhotoUploadCallback extends LoadPhotosTask<ReportController>{

        public PhotoUploadCallback(ReportController controller) {
            super(controller, controller.shiftId, controller.imagePicker);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(ReportController controller, String photosResult) {
            // The base handling runs before this class's parsing.
            super.onPhotosLoaded(controller, photosResult);
            if(photosResult != null){
                try {
                    JSONObject responseArray = new JSONObject(photosResult);
                    // On success the photo cache is cleared and the last child, taken to be the
                    // add-photo tile, is removed. When photo_url is present, the new photo is
                    // appended and the tile re-added, so it stays last; otherwise the tile stays
                    // removed until the next load.
                    if(responseArray.getInt("error") == 0) {
                        // Очищаем кэш
                        PhotoCacheCleaner.clearPhotoCache(controller);
                        // убираем плитку добавления фото (последний элемент)
                        controller.photosLayout.removeView(
                                controller.photosLayout.getChildAt(
                                        controller.photosLayout.getChildCount() - 1));
                        if (responseArray.has("photo_url")
                                && !responseArray.getString("photo_url").equals("[]")) {
                            List<String> newPhoto = new ArrayList<>();
                            newPhoto.add(responseArray.getString("photo_url").startsWith("http") ?
                                    responseArray.getString("photo_url") :
                                    ApiConfig.getImageBaseUrl() + responseArray.getString("photo_url"));
                            controller.showPhotos(newPhoto);
                            controller.addPhotoButton(controller.photosLayout);
                        }
                    }else{
                        // A non-empty server message is shown as is; otherwise the generic error
                        // text is used.
                        if (responseArray.has("message")
                                && !responseArray.getString("message").equals("null")
                                && responseArray.getString("message") != null
                                && !responseArray.getString("message").equals("")) {
                            Toast.makeText(controller, responseArray.getString("message"), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(controller, controller.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(controller, controller.getString(StringIds.errorMessage), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // передаем результат выбора фото пикеру
        if (requestCode==1005 || requestCode==1006){
            if (imagePicker!=null){
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.report);
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        resourceMetrics = getResources().getDisplayMetrics();
        // dp values become pixels by screen density; at density 3, 16 dp → 48 px, 42 → 126, 15 →
        // 45, 10 → 30.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, resourceMetrics);
        workerAvatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, resourceMetrics);
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resourceMetrics);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resourceMetrics);
        // The width is divided first and padding subtracted after: two columns up to 1440 px,
        // three above. At density 3, 1080 px gives 1080/2 − 48 = 492, and 1600 px gives 533 − 48 =
        // 485.
        photoSize = (int) (screenMetrics.widthPixels
                / (screenMetrics.widthPixels > 1440 ? 3 : 2)-padding);
        listItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resourceMetrics);

        // Поиск компонент страницы
        swipeRefresh = findViewById(ViewIds.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);
        durationView = findViewById(ViewIds.durationText);
        nameView = findViewById(ViewIds.nameText);
        workersLayout = findViewById(ViewIds.workersLayout);
        photosLayout = findViewById(ViewIds.photosLayout);
        // получаем id смены из интента
        if(getIntent().hasExtra("shiftId")){
            // A missing extra leaves shiftId at 0, which is still sent as "0".
            shiftId = getIntent().getIntExtra("shiftId", 0);
        }

        // добавляем тулбар
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.backIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load starts last, because the task writes into the views looked up above.
        loadDetails();
    }

}
