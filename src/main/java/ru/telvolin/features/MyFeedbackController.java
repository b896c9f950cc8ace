/*
 * Shows the signed-in user's feedback as a scrolling list of cards, 50 per page, with
 * pull-to-refresh and loading on scroll. Pages come from one of two sources: a POST to the server,
 * parsed from JSON (FeedbackRequestTask), or the local database (FeedbackPageTask). Both pass each
 * record to addFeedbackItem, which builds one card into a per-page container that is then appended
 * to feedbackList. The role in MenuController chooses the source for scroll paging, refresh and
 * resume, how a card's title and id are filled, and which screen a tap opens. The fields page,
 * loaded, hasMore and refreshing are shared by the tasks, the scroll listener, onRefresh and
 * onResume; a task clears loaded and hasMore when it starts and sets them when it finishes, which
 * gates the next page request.
 */
package ru.telvolin.features;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.driver.FeedbackController;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import database.AppDatabase2;

import app.language.LanguageStore;

import model.FeedbackItem;

/**
 * The activity is also its own swipe-refresh listener; onRefresh restarts the list from page 1.
 */
public class MyFeedbackController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Toolbar toolbar;
    public MenuController menu;
    /**
     * Opened in onCreate; FeedbackPageTask reads local pages through its feedbackDao.
     */
    private AppDatabase2 repository;

    LinearLayout feedbackList; // список отзывов
    /**
     * Converted once from dp in onCreate and reused by addFeedbackItem for every card's margins
     * and icon size.
     */
    int topMargin, itemSpacing, padding, iconSize, strokeWidth; // размеры
    SwipeRefreshLayout refreshLayout; // обновление свайпом
    LinearLayout listContainer; // контейнер списка
    ScrollView scrollView; // контейнер скролла
    public DisplayMetrics displayMetrics; // для dp -> px
    /**
     * loaded is true only between a task finishing and the next one starting. hasMore is true only
     * when the last result held 51 records. The scroll listener fetches only while both are true,
     * so it does not start another page while one is loading or after the last page. refreshing
     * marks a swipe refresh, during which tasks skip the full-screen progress view and stop the
     * swipe spinner instead.
     */
    boolean loaded = false, refreshing = false, hasMore = false; // статусы загрузки
    /**
     * One-based; when a page-1 result arrives the list is cleared, while higher pages are appended
     * below the existing ones.
     */
    int page = 1; // номер страницы для загрузки отзывов

    /**
     * Loads one page from the server. The page number is passed as a string parameter, and the
     * JSON body returns as a string, or null on failure, to onTaskComplete, which turns it into
     * cards.
     */
    static class FeedbackRequestTask extends LoadTask<String, Void, String, MyFeedbackController> {
        /**
         * Set in onPreExecute and read in doInBackground for the Accept-Language header, so it
         * depends on onPreExecute running first.
         */
        LanguageStore languagePrefs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            MyFeedbackController ownerMyFeedbackController = getOwnerRef().get();

            if (ownerMyFeedbackController != null) {
                // During a swipe refresh the spinner already shows progress, so the current list
                // stays visible.
                if (!ownerMyFeedbackController.refreshing) {
                    // спрятать список, показать анимацию прогресса
                    ownerMyFeedbackController.showLoadingView(ownerMyFeedbackController.feedbackList);
                }
                // Clearing both flags stops the scroll listener from requesting another page until
                // this one completes.
                ownerMyFeedbackController.loaded = false; // идёт загрузка
                ownerMyFeedbackController.hasMore = false;
                languagePrefs = new LanguageStore(ownerMyFeedbackController.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response;

            // With no page argument, null is returned and onTaskComplete treats it like a failed
            // request: no items and no toast.
            if (params.length == 0) {
                return null;
            }

            // The endpoint is built from the configured base URL and API path.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/my-feedback";
            // The form carries the user's ids, role, session and device tokens and the requested
            // page; partner_id is sent with the same value as company_id.
            FormBody formBody = new FormBody.Builder()
                    .add("company_id", Integer.toString(MenuController.companyId))
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("role", Integer.toString(MenuController.role))
                    .add("page", params[0])
                    .add("partner_id", String.valueOf(MenuController.companyId))
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody).addHeader("Accept-Language", languagePrefs.getLanguage2().getNetworkLocale())
                    .build();
            Response responseOkHttpClient;
            try {
                // execute() blocks until the server answers or one of the 120-second timeouts set
                // in the constructor runs out.
                responseOkHttpClient = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status. A network or read failure
                // becomes null, which onTaskComplete skips without a toast.
                response = new String(responseOkHttpClient.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        /**
         * Clears the list for page 1, ends whichever progress indicator was shown, then parses the
         * JSON and adds up to 50 cards.
         */
        @Override
        protected void onTaskComplete(MyFeedbackController ownerMyFeedbackController, String response) {
            if (ownerMyFeedbackController.page == 1) {
                // Clearing here instead of in onPreExecute keeps the old cards on screen during a
                // swipe refresh until the new page arrives.
                ownerMyFeedbackController.feedbackList.removeAllViews(); // удалить отзывы
            }

            if (ownerMyFeedbackController.refreshing) {
                ownerMyFeedbackController.refreshLayout.setRefreshing(false);  // остановить анимацию обновления
            } else {
                ownerMyFeedbackController.hideLoadingView(ownerMyFeedbackController.feedbackList); // спрятать анимацию загрузки, показать скролл
            }

            // Set before parsing, so an error or empty response still unblocks the scroll
            // listener; hasMore stays false in that case, so no further page is fetched.
            ownerMyFeedbackController.loaded = true; // можно грузить следующую порцию

            if (response != null) {
                try {
                    JSONObject jsonInfo = new JSONObject(response);
                    // Any non-zero error value shows the load-error toast. A missing key or
                    // malformed JSON reaches the same toast through the catch below.
                    if (jsonInfo.getInt("error") == 0) { // нет ошибки
                        // The feedback field is read through getString and reparsed as an array.
                        JSONArray jsonArray = new JSONArray(jsonInfo.getString("feedback"));

                        if (jsonArray.length() > 0) { // отзывы есть
                            int feedbackCount = jsonArray.length(); // кол-во отзывов в ответе
                            // A page holds 50 cards, and a 51st record signals that another page
                            // exists. For example, 51 records set hasMore and show cards 0 to 49,
                            // while 30 records leave hasMore false and show all 30.
                            if (feedbackCount == 51) { // если отзывов > 50
                                ownerMyFeedbackController.hasMore = true;
                                feedbackCount = 50; // подсчитать как 50
                            }

                            // добавить отзывы на экран
                            LinearLayout feedbackContainer = new LinearLayout(ownerMyFeedbackController);
                            // Each page gets its own vertical container, so page 1 can be cleared
                            // and later pages appended as whole blocks.
                            feedbackContainer.setOrientation(LinearLayout.VERTICAL);
                            feedbackContainer.setGravity(Gravity.LEFT);

                            // hasMore is already set before this loop, so addFeedbackItem can give
                            // the last card a bottom margin only when no page follows.
                            for (int i = 0; i < feedbackCount; i++) { // заполнить массив отзывов
                                JSONObject jsonFeedback = jsonArray.getJSONObject(i);
                                FeedbackItem feedbackItem = new FeedbackItem();
                                // type is read for roles 6 and 7, whose card titles come from it;
                                // other roles leave it unset.
                                if (MenuController.role == 6 || MenuController.role == 7) {
                                    feedbackItem.type = jsonFeedback.getInt("type");
                                }
                                // text and rate fall back to empty and 0 when absent.
                                feedbackItem.text = "";
                                if (jsonFeedback.has("text")) {
                                    feedbackItem.text = jsonFeedback.getString("text");
                                }
                                // answer_count and created_at are required; if either is missing,
                                // a JSONException shows the toast and the whole page is dropped,
                                // because feedbackContainer is never added to the list.
                                feedbackItem.answerCount = jsonFeedback.getInt("answer_count");
                                feedbackItem.rate = 0;
                                if (jsonFeedback.has("rate")) {
                                    feedbackItem.rate = jsonFeedback.getInt("rate");
                                }
                                feedbackItem.id = 0;
                                // Roles 6 and 7 store partner_id as the id, and their click opens
                                // FeedbackController with it. Roles 2 and above 7 store the
                                // feedback id for the answer screen. Other roles keep 0.
                                if (MenuController.role == 6 || MenuController.role == 7) {
                                    feedbackItem.id = jsonFeedback.getInt("partner_id");
                                } else {
                                    // если роль пользователя = 2 или > 7, то берётся id отзыва
                                    if (MenuController.role == 2 || MenuController.role > 7) {
                                        feedbackItem.id = jsonFeedback.getInt("id");
                                    }
                                }
                                // Stored in seconds; addFeedbackItem multiplies it by 1000 for
                                // milliseconds.
                                feedbackItem.createdAt = jsonFeedback.getLong("created_at");

                                // username becomes addFeedbackItem's company argument and is
                                // placed in the card title for roles other than 6 and 7.
                                String username = "";
                                if (jsonFeedback.has("username")) {
                                    username = jsonFeedback.getString("username");
                                }

                                ownerMyFeedbackController.addFeedbackItem(feedbackItem, i, feedbackCount, feedbackContainer, username);
                            }
                            // добавить контейнер на экран
                            ownerMyFeedbackController.feedbackList.addView(feedbackContainer);
                        }
                    } else {
                        Toast.makeText(ownerMyFeedbackController, ownerMyFeedbackController.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ownerMyFeedbackController, ownerMyFeedbackController.getString(StringIds.loadError), Toast.LENGTH_SHORT).show();
                }
            }

            // Reset only after the cards are placed, so the next non-refresh load shows the
            // full-screen progress view again.
            ownerMyFeedbackController.refreshing = false;
        }

        /**
         * Each task builds its own OkHttpClient with 120-second connect and read timeouts.
         */
        public FeedbackRequestTask(MyFeedbackController ownerMyFeedbackController) {
            super(ownerMyFeedbackController);
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        OkHttpClient httpClient;
    }

    /**
     * Loads one page from the local database. The Integer parameter is the page number, and the
     * result is the list of FeedbackItem rows for that page.
     */
    static class FeedbackPageTask extends
            LoadTask<Integer, Void, List<FeedbackItem>,
                    MyFeedbackController> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            MyFeedbackController ownerMyFeedbackController = getOwnerRef().get();

            if (ownerMyFeedbackController != null) {
                // Same flag handling as FeedbackRequestTask.onPreExecute: the list stays visible
                // during a refresh, and paging is blocked until the result arrives.
                if (!ownerMyFeedbackController.refreshing) {
                    // спрятать список, показать анимацию прогресса
                    ownerMyFeedbackController.showLoadingView(ownerMyFeedbackController.feedbackList);
                }

                // идёт загрузка
                ownerMyFeedbackController.loaded = false;
                ownerMyFeedbackController.hasMore = false;
            }
        }

        // загрузить из room
        @Override
        protected List<FeedbackItem> doInBackground(Integer... params) {
            // The activity is needed for its repository; if it is gone the task returns null and
            // onTaskComplete adds nothing.
            MyFeedbackController ownerMyFeedbackController = getOwnerRef().get();

            if (ownerMyFeedbackController == null) {
                return null;
            }

            // The offset is 50 * page - 50, so page 1 starts at row 0 and page 3 at row 100.
            // hasMore is set below only if this query yields 51 rows.
            return ownerMyFeedbackController.repository.feedbackDao().getUserFeedback(MenuController.userId, 50 * params[0] - 50);
        }

        @Override
        protected void onTaskComplete(MyFeedbackController ownerMyFeedbackController, List<FeedbackItem> listFeedback) {
            if (ownerMyFeedbackController.page == 1) {
                ownerMyFeedbackController.feedbackList.removeAllViews(); //удалить отзывы
            }

            if (ownerMyFeedbackController.refreshing) {
                ownerMyFeedbackController.refreshLayout.setRefreshing(false); // остановить анимацию обновления
            } else {
                ownerMyFeedbackController.hideLoadingView(ownerMyFeedbackController.feedbackList); // спрятать анимацию загрузки, показать скролл
            }

            ownerMyFeedbackController.loaded = true; // можно грузить следующую порцию

            // A null or empty list leaves the list cleared on page 1, or unchanged on later pages.
            if (listFeedback != null && listFeedback.size() > 0) {
                int feedbackCount = listFeedback.size(); // кол-во отзывов
                if (feedbackCount == 51) { // если отзывов > 50
                    ownerMyFeedbackController.hasMore = true;
                    feedbackCount = 50; // подсчитать как 50
                }

                // добавить отзывы на экран
                LinearLayout feedbackContainer = new LinearLayout(ownerMyFeedbackController);
                feedbackContainer.setOrientation(LinearLayout.VERTICAL);
                feedbackContainer.setGravity(Gravity.LEFT);
                for (int i = 0; i < feedbackCount; i++) {
                    // Local rows carry no username, so the title is built with an empty company
                    // name.
                    ownerMyFeedbackController.addFeedbackItem(listFeedback.get(i), i, feedbackCount, feedbackContainer, "");
                }

                // добавить контейнер на экран
                ownerMyFeedbackController.feedbackList.addView(feedbackContainer);
            }

            ownerMyFeedbackController.refreshing = false;
        }

        public FeedbackPageTask(MyFeedbackController ownerMyFeedbackController) {
            super(ownerMyFeedbackController);
        }
    }

    /**
     * Sets up the toolbar, dp sizes, swipe refresh and scroll paging. It sends the user to sign-in
     * when no supported user is stored, and otherwise starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMyFeedback);
        menu = new MenuController();

        repository = new AppDatabase2(this);

        // Called before the checks below, which read MenuController's static fields.
        MenuController.loadUserInfo(this);
        displayMetrics = getResources().getDisplayMetrics(); // для dp -> px

        // Toolbar
        toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);

        if (MenuController.type == 0 && MenuController.role != 7) { // при типе 0 и роли не 7 название компании берётся из имени пользователя
            MenuController.companyName = MenuController.username;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // For example, 11 dp at a density of 2.0 gives 22 px; the int cast drops any fractional
        // pixel.
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics);
        itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        // если пользователь не задан или роль не поддерживается, перейти к авторизации
        if ((MenuController.userId == 0) || (MenuController.role < 6 && MenuController.role != 2)) {
            // Only a non-zero userId with role 2, 6, 7 or above 7 gets past this check. For
            // example, role 5 is sent to sign-in, while role 2 stays.
            startActivity(new AuthScreen().createIntent(this));
            finish();
            requestFeedbackPage();
            return;
        }

        // Only roles 2 and above 7 set this title here.
        if (MenuController.role == 2 || MenuController.role > 7) {
            this.setTitle(StringIds.myFeedback); // мои отзывы
        }

        // SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);
        // Colour of the swipe-refresh spinner.
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);

        listContainer = (LinearLayout) findViewById(ViewIds.listContainer); // контейнер списка отзывов

        // ScrollView
        scrollView = (ScrollView) findViewById(ViewIds.scrollView);

        // LinearLayout
        feedbackList = (LinearLayout) findViewById(ViewIds.feedbackList); // список отзывов
        feedbackList.setGravity(Gravity.CENTER_HORIZONTAL); // центрирование вложенных виджетов

        // слушатель скролла
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            // Runs on every scroll change; checking loaded and hasMore first means nothing is
            // requested while a page is loading or after the last page.
            @Override
            public void onScrollChanged() {
                if (hasMore && loaded) {
                    if (MenuController.isNetworkAvailable(MyFeedbackController.this)) {
                        // These locals look the views up again by id and shadow the fields of the
                        // same name.
                        ScrollView scrollView = (ScrollView) findViewById(ViewIds.scrollView);
                        LinearLayout feedbackList = (LinearLayout) findViewById(ViewIds.feedbackList);

                        int scrollY = scrollView.getScrollY(); // scrollY - высота прокрученной части
                        // diff is how far the list's bottom lies below the visible area. For
                        // example, a list bottom of 2000 px, a viewport of 1200 px and 800 px
                        // scrolled give diff 0, so the next page loads.
                        int diff = (feedbackList.getBottom() - (scrollView.getHeight() + scrollY));

                        // нижняя граница последнего отзыва >= нижней границы ScrollView
                        if (diff <= 0 && scrollY > 10) {
                            // The scrollY > 10 test above stops a short, unscrolled list from
                            // triggering loads.
                            if (MenuController.isNetworkAvailable(MyFeedbackController.this)) {
                                // Roles 2 and above 7 page through the server; the return keeps
                                // them out of the branch below.
                                if (MenuController.role == 2 || MenuController.role > 7) {
                                    page++;
                                    new FeedbackRequestTask(MyFeedbackController.this).start(Integer.toString(page));
                                    return;
                                }
                            }
                            // Roles 6 and 7 page through the local database here. Other roles
                            // reach this point only when the inner network check fails, and they
                            // get the no-connection toast.
                            if (MenuController.role == 6 || MenuController.role == 7) {
                                page++;
                                new FeedbackPageTask(MyFeedbackController.this).start(page);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // Roles 6 and 7 start a local page load and also a server request for the same page; other
        // roles start only the server request.
        if (MenuController.role == 6 || MenuController.role == 7) {
            new FeedbackPageTask(this).start(page);
            requestFeedbackPage();
        } else {
            requestFeedbackPage(); // запросить отзывы с сервера
        }
    }

    // добавить отзыв на экран
    public void addFeedbackItem(FeedbackItem feedbackItem, final int i,
                                int feedbackCount, LinearLayout feedbackContainer,
                                String company) {
        // заголовок отзыва
        String title;

        // Builds one card, then adds it to feedbackContainer: a title-and-date row, optional text,
        // and a row of five stars with the answer count. Margins are set afterwards through the
        // layout params those addView calls create. i and feedbackCount locate the card within its
        // page to choose margins, and company fills the title for roles other than 6 and 7.
        if (MenuController.role == 6 || MenuController.role == 7) {
            title = "";

            // getFeedbackTypes and getFeedbackTypeNames are parallel arrays: the name at the index
            // of the matching type becomes the title, and with no match the title stays empty.
            for (int n = 0; n < ApiConfig.getFeedbackTypes().length; n++) {
                if (feedbackItem.type == ApiConfig.getFeedbackTypes()[n]) {
                    title = ApiConfig.getFeedbackTypeNames(this)[n];
                    break;
                }
            }
        } else {
            // For the other roles the title is the feedbackTitle string formatted with company,
            // which is empty for local rows.
            title = this.getString(StringIds.feedbackTitle, company);
        }

        // форматирование даты
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // Seconds are converted to milliseconds. For example, 86400 becomes 86400000 ms, one day
        // after the epoch, formatted as dd.MM.yyyy in the device's default time zone. Locale.US
        // keeps the digits Latin whatever the device language is.
        String date = sdf.format(Long.valueOf(feedbackItem.createdAt * 1000L));

        String text = "";
        // The literal "null" counts as no text, which covers a JSON null read through getString;
        // such cards get no text view.
        if (!feedbackItem.text.equals("") && !feedbackItem.text.equals("null")) {
            text = feedbackItem.text;
        }

        int answerCount = feedbackItem.answerCount;
        // Final, so the click listeners at the end can capture it.
        final int finalId = feedbackItem.id;

        // создать item
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setBackgroundResource(DrawableIds.feedbackItemBackground);
        item.setGravity(Gravity.LEFT);

        // горизонтальный контейнер с оценками и кол-вом ответов
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // контейнер для заголовка и даты
        LinearLayout upLayout = new LinearLayout(this);
        upLayout.setOrientation(LinearLayout.HORIZONTAL);

        // заголовок отзыва
        RelativeLayout text_data = new RelativeLayout(this);

        // дата отзыва
        RelativeLayout dateLayout = new RelativeLayout(this);

        // кол-во ответов и иконка ответа
        LinearLayout answerLayout = new LinearLayout(this);
        RelativeLayout iconLayout = new RelativeLayout(this);

        // Each of these wrappers gets its own centred, non-weighted params object, since each is
        // later edited separately.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER;
        text_data.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER;
        dateLayout.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER;
        answerLayout.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(params);


        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(title);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView feedbackText = new TextView(this);
        feedbackText.setTextColor(Color.parseColor("#000000"));
        feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        feedbackText.setText(text);
        feedbackText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView dateText = new TextView(this);
        dateText.setTextColor(Color.parseColor("#6C6C6C"));
        dateText.setText(date);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // иконка ответов
        ImageView icon = new ImageView(this);
        icon.setImageResource(DrawableIds.answerIcon);

        // установка размеров иконки
        params = new LinearLayout.LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER_VERTICAL; // центрирование вертикально
        icon.setLayoutParams(params);

        // кол-во ответов
        TextView answerCountText = new TextView(this);
        answerCountText.setTextColor(Color.parseColor("#6C6C6C"));
        answerCountText.setText(Integer.toString(answerCount));
        answerCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        answerCountText.setTypeface(Typeface.DEFAULT_BOLD);
        answerCountText.setGravity(Gravity.CENTER_VERTICAL);

        // контейнер для звезд
        LinearLayout starContainer = new LinearLayout(this);
        starContainer.setOrientation(LinearLayout.HORIZONTAL);
        starContainer.setGravity(Gravity.CENTER_VERTICAL);

        // звезды
        ImageView star1 = new ImageView(this);
        star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView star2 = new ImageView(this);
        star2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView star3 = new ImageView(this);
        star3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView star4 = new ImageView(this);
        star4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView star5 = new ImageView(this);
        star5.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // установка иконок
        star1.setImageResource(DrawableIds.starEmpty);
        star2.setImageResource(DrawableIds.starEmpty);
        star3.setImageResource(DrawableIds.starEmpty);
        star4.setImageResource(DrawableIds.starEmpty);
        star5.setImageResource(DrawableIds.starEmpty);

        // закрашивание звезд
        int rate = feedbackItem.rate;
        // Stars 1 through rate are filled, so rate 3 fills stars 1 to 3. A rate of 0 or less
        // leaves all five empty, and the fifth star fills only when rate is exactly 5.
        if (rate > 0) {
            star1.setImageResource(DrawableIds.starFilled);
            if (rate >= 2) {
                star2.setImageResource(DrawableIds.starFilled);
            }
            if (rate >= 3) {
                star3.setImageResource(DrawableIds.starFilled);
            }
            if (rate >= 4) {
                star4.setImageResource(DrawableIds.starFilled);
            }
            if (rate == 5) {
                star5.setImageResource(DrawableIds.starFilled);
            }
        }

        starContainer.addView(star1); // контейнер для звезд
        starContainer.addView(star2);
        starContainer.addView(star3);
        starContainer.addView(star4);
        starContainer.addView(star5);

        answerLayout.addView(icon); // заполнить контейнер кол-во ответов
        answerLayout.addView(answerCountText);
        // When answerLayout is added to iconLayout, its LinearLayout params are converted to
        // RelativeLayout params, which the RelativeLayout cast further down relies on.
        iconLayout.addView(answerLayout); // добавить в RelativeLayout

        // Top to bottom, the card holds the title and date row, the optional text, then the stars
        // and answers row.
        item.addView(upLayout);

        if (!text.equals("")) { // заполнить item если текст не пустой
            item.addView(feedbackText);
        }

        text_data.addView(textView); // заголовок
        dateLayout.addView(dateText); // дата

        upLayout.addView(text_data);
        upLayout.addView(dateLayout);

        bottomLayout.addView(starContainer);
        bottomLayout.addView(iconLayout);

        item.addView(bottomLayout);

        // The card must be attached before the layout-param edits below, because each cast reads
        // the params its parent assigned on addView. feedbackContainer is a LinearLayout, so item
        // gets margin-capable params.
        feedbackContainer.addView(item);

        // разметка

        // дата (RelativeLayout)
        RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams) dateText.getLayoutParams();
        // ALIGN_PARENT_RIGHT pins the date to the right edge of its RelativeLayout.
        dateParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dateText.setLayoutParams(dateParams);

        // заголовок (RelativeLayout)
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);

        // ответы (RelativeLayout)
        RelativeLayout.LayoutParams answerCountParams = (RelativeLayout.LayoutParams) answerLayout.getLayoutParams();
        answerCountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        answerCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        answerLayout.setLayoutParams(answerCountParams);

        // кол-во ответов (LinearLayout)
        LinearLayout.LayoutParams countParams = (LinearLayout.LayoutParams) answerCountText.getLayoutParams();
        countParams.gravity = Gravity.CENTER_VERTICAL;
        answerCountText.setLayoutParams(countParams);

        // отступы отзыва
        ViewGroup.MarginLayoutParams itemParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();

        // первый отзыв или последующие; у последнего отзыва без продолжения есть нижний отступ
        if (i == 0) {
            // For example, a single card with no further page gets 11 dp above and below, while
            // the first of 50 cards with hasMore set gets 11 dp above only.
            if ((i + 1 == feedbackCount) && !hasMore) {
                itemParams.setMargins(0, topMargin, 0, topMargin);
            } else {
                itemParams.setMargins(0, topMargin, 0, 0);
            }
        } else {
                if ((i + 1 == feedbackCount) && !hasMore) {
                    itemParams.setMargins(0, itemSpacing, 0, topMargin);
                } else {
                    itemParams.setMargins(0, itemSpacing, 0, 0);
                }
            }
        item.setLayoutParams(itemParams);

        // нижнее меню (горизонтальный контейнер с оценками и кол-вом ответов)
        ViewGroup.MarginLayoutParams menuParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();
        // padding is 10 dp, applied on all four sides of the stars and answers row.
        menuParams.setMargins(padding, padding, padding, padding);
        bottomLayout.setLayoutParams(menuParams);

        // верхнее меню (заголовок, дата)
        ViewGroup.MarginLayoutParams menuParams2 = (ViewGroup.MarginLayoutParams) upLayout.getLayoutParams();
        // The row has no left margin; the title adds its own left margin at the title step below.
        menuParams2.setMargins(0, padding, padding, 0);
        upLayout.setLayoutParams(menuParams2);

        // кол-во ответов
        ViewGroup.MarginLayoutParams countParams2 = (ViewGroup.MarginLayoutParams) answerCountText.getLayoutParams();
        // strokeWidth is 1 dp, so the count sits 3 dp to the right of the icon.
        countParams2.setMargins(strokeWidth * 3, 0, 0, 0);
        answerCountText.setLayoutParams(countParams2);

        // заголовок
        ViewGroup.MarginLayoutParams textMarginParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        textMarginParams.setMargins(padding, padding, 0, 0);
        textView.setLayoutParams(textMarginParams);

        // дата
        ViewGroup.MarginLayoutParams dateMarginParams = (ViewGroup.MarginLayoutParams) dateText.getLayoutParams();
        dateMarginParams.setMargins(0, padding, 0, 0);
        dateText.setLayoutParams(dateMarginParams);

        // отзыв
        if (!text.equals("")) {
            // Only done when the text view was added, because a view without a parent has no
            // layout params to cast.
            ViewGroup.MarginLayoutParams feedbackTextParams = (ViewGroup.MarginLayoutParams) feedbackText.getLayoutParams();
            feedbackTextParams.setMargins(padding, padding, padding, 0);
            feedbackText.setLayoutParams(feedbackTextParams);
        }

        // размеры звезд
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        // Stars are 18 dp wide and 20 dp tall; FIT_CENTER scales the drawable within that box.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        // установка размеров
        ViewGroup.LayoutParams params1 = star1.getLayoutParams();
        // The star views received LinearLayout params from starContainer.addView, so their size
        // can be changed here.
        params1.width = width;
        params1.height = height;
        star1.setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = star2.getLayoutParams();
        params2.width = width;
        params2.height = height;
        star2.setLayoutParams(params2);

        ViewGroup.LayoutParams params3 = star3.getLayoutParams();
        params3.width = width;
        params3.height = height;
        star3.setLayoutParams(params3);

        ViewGroup.LayoutParams params4 = star4.getLayoutParams();
        params4.width = width;
        params4.height = height;
        star4.setLayoutParams(params4);

        ViewGroup.LayoutParams params5 = star5.getLayoutParams();
        params5.width = width;
        params5.height = height;
        star5.setLayoutParams(params5);

        // Roles 6 and 7 open FeedbackController with the partner id stored in feedbackItem.id.
        // Roles 2 and above 7 open FeedbackAnswerController with the feedback id. Other roles
        // leave the card without a tap action.
        if (MenuController.role == 6 || MenuController.role == 7) {
            item.setOnClickListener(new View.OnClickListener() { // слушатель нажатий
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFeedbackController.this, FeedbackController.class);
                    intent.putExtra("selectID", finalId);
                    startActivity(intent);
                }
            });
        }
        if ((MenuController.role == 2 || MenuController.role > 7)) {
            item.setOnClickListener(new View.OnClickListener() { // слушатель нажатий
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFeedbackController.this, FeedbackAnswerController.class);
                    intent.putExtra("idFeed", finalId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * A swipe reloads from page 1. refreshing makes the task keep the list visible and stop the
     * spinner when it finishes. Roles 2 and above 7 reload from the server, roles 6 and 7 from the
     * database.
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing = true;
        if (MenuController.role == 2 || MenuController.role > 7) {
            new FeedbackRequestTask(this).start(Integer.toString(page));
            return;
        }
        if (MenuController.role == 6 || MenuController.role == 7) {
            new FeedbackPageTask(this).start(page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 when returning to the screen, but only once a load has finished; on first
        // start loaded is still false, so onCreate's load is not repeated. Resetting page to 1
        // replaces any later pages with the first one.
        if (loaded) {
            page = 1;
            if (MenuController.role == 2 || MenuController.role > 7) {
                new FeedbackRequestTask(this).start(Integer.toString(page));
                return;
            }
            if (MenuController.role == 6 || MenuController.role == 7) {
                new FeedbackPageTask(this).start(page);
            }
        }
    }

    /**
     * Starts a server load for the current value of page; onCreate uses it for the first page.
     */
    public void requestFeedbackPage() {
        new FeedbackRequestTask(this).start(Integer.toString(page));
    }
}
