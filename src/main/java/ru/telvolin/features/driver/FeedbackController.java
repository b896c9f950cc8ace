/*
 * Shows the feedback list for one company or profile, chosen by the "selectID" extra, to users
 * whose role is 6 or 7, and lets them start a new rating by tapping one of five stars. onCreate
 * checks the user, wires the views and starts LoadFeedbackTask. The task reads the title and a
 * 50-row page from AppDatabase2 in doInBackground, then onTaskComplete builds one card per row
 * through addFeedbackItem. The paging state in page, hasMorePages and dataLoaded is shared by the
 * task, the scroll listener, onRefresh and onResume: page 1 replaces the list and later pages
 * append to it. Rendering the current user's own entry sets answered, which hides the rating bar
 * and stops submitRating.
 */
package ru.telvolin.features.driver;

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

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import model.CompanyFeedbackEntry;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.features.FeedbackAnswerController;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.R;

public class FeedbackController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    LinearLayout headerLayout;
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout contentLayout;
    LinearLayout titleLayout;
    TextView titleView;
    LinearLayout bottomLayout;
    ImageView ratingStar1;
    ImageView ratingStar2;
    ImageView ratingStar3;
    ImageView ratingStar4;
    ImageView ratingStar5;
    DisplayMetrics displayMetrics;
    /**
     * Pixel sizes converted from dp once in onCreate; at density 2.0 they come to 22, 12, 20, 40
     * and 2 px in field order.
     */
    int itemBottomMargin;
    int itemTopMargin;
    int itemPadding;
    int iconSize;
    int oneDp;
    private AppDatabase2 dbHelper;
    /**
     * Cleared in onPreExecute while a non-refresh load is in flight and set again in
     * onTaskComplete; the scroll pager and onResume act only when it is true.
     */
    boolean dataLoaded = false;
    /**
     * True only during a swipe refresh; it suppresses the loading view and is cleared at the end
     * of onTaskComplete.
     */
    boolean refreshing = false;
    /**
     * Set only when a page returns 51 rows, and reset before each non-refresh load.
     */
    boolean hasMorePages = false;
    /**
     * 1-based page number; doInBackground turns it into a row offset of (page - 1) * 50.
     */
    int page = 1;
    /**
     * Becomes true when addFeedbackItem renders an entry by the current user; onPreExecute resets
     * it only on the load started from onCreate.
     */
    boolean answered = false;

    /**
     * Id whose feedback is listed, looked up first as a company and then as a profile; 0 means no
     * "selectID" extra was passed.
     */
    public int selectedId = 0;
    /**
     * Star value from 1 to 5, set by a star click listener just before submitRating runs.
     */
    public int rating = 0;
    /**
     * Written in doInBackground and shown in onTaskComplete.
     */
    String title = "";

    /**
     * Rejects users who are not logged in (userId 0) or whose role is neither 6 nor 7 by opening
     * the auth screen and finishing before any view is touched. Otherwise it wires the toolbar,
     * swipe refresh, the five rating stars and the scroll pager, then starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        dbHelper = new AppDatabase2(this);
        displayMetrics = getResources().getDisplayMetrics();
        // applyDimension returns pixels for the current density and the cast truncates, e.g. 11 dp
        // at density 2.625 is 28.875 px, stored as 28.
        itemBottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics);
        itemTopMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics);
        itemPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
        iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        oneDp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
        MenuController.loadUserInfo(this);
        if(MenuController.userId == 0 || (MenuController.role != 6 && MenuController.role != 7)){
            startActivity(new AuthScreen().createIntent(this));
            finish();
            // Returning here keeps the rest of onCreate from running for a rejected user on a
            // finishing activity.
            return;
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = findViewById(R.id.swipeRefreshId);
        refreshLayout.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        refreshLayout.setOnRefreshListener(this);
        headerLayout = findViewById(R.id.headerLayoutId);
        scrollView = findViewById(R.id.scrollViewId);
        titleView = findViewById(R.id.titleViewId);
        titleLayout = findViewById(R.id.titleLayoutId);
        bottomLayout = findViewById(R.id.bottomLayoutId);

        ratingStar1 = findViewById(R.id.ratingStar1Id);
        // Each star sets rating to its own position and submits, so tapping the fourth star sends
        // rating 4.
        ratingStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;
                submitRating();
            }
        });

        ratingStar2 = findViewById(R.id.ratingStar2Id);
        ratingStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;
                submitRating();
            }
        });

        ratingStar3 = findViewById(R.id.ratingStar3Id);
        ratingStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;
                submitRating();
            }
        });

        ratingStar4 = findViewById(R.id.ratingStar4Id);
        ratingStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 4;
                submitRating();
            }
        });

        ratingStar5 = findViewById(R.id.ratingStar5Id);
        ratingStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 5;
                submitRating();
            }
        });

        contentLayout = findViewById(R.id.contentLayoutId);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Without the extra, selectedId stays 0 and the check below backs out of the screen.
        if (getIntent().hasExtra("selectID")) {
            selectedId = getIntent().getIntExtra("selectID", 0);
        }

        if(selectedId == 0){
            onBackPressed();
        }

        // First load: page is 1 and dataLoaded is false, so onPreExecute shows the bottom bar and
        // resets answered.
        new LoadFeedbackTask(this).start(new Void[0]);

        // Обработчик скролла для ленивой загрузки
        final ViewTreeObserver view = scrollView.getViewTreeObserver();
        view.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Ignores scrolls while a page is loading or after a page with fewer than 51 rows,
                // so each next page is requested only once.
                if (!hasMorePages || !dataLoaded) return;
                if (!MenuController.isNetworkAvailable(FeedbackController.this)) return;
                ScrollView scrollView = findViewById(R.id.scrollViewId);
                LinearLayout contentLayout = findViewById(R.id.contentLayoutId);
                int scrollY = scrollView.getScrollY();
                // Pixels of content left below the visible area; e.g. content bottom 3000, view
                // height 1200 and scrollY 1800 give 0, which counts as the end.
                int maxScroll = contentLayout.getBottom() - (scrollView.getHeight() + scrollY);
                // scrollY > 10 keeps a list shorter than the screen (scrollY 0, negative
                // remainder) from paging on its own.
                if (maxScroll <= 0 && scrollY > 10) {
                    // page is bumped before the task starts because doInBackground reads it to
                    // compute the offset.
                    page += 1;
                    new LoadFeedbackTask(FeedbackController.this).start(new Void[0]);
                }
            }
        });
    }

    /**
     * Swipe refresh reloads from page 1; because refreshing is set, onPreExecute leaves
     * dataLoaded, hasMorePages and the loading view alone, and onTaskComplete stops the spinner.
     */
    @Override
    public void onRefresh(){
        page = 1;
        refreshing = true;
        new LoadFeedbackTask(this).start(new Void[0]);
    }

    /**
     * Does nothing unless a star was chosen and the current user has no entry in the list yet. It
     * fills the stars up to rating in blue and empties the rest, so rating 3 gives three blue and
     * two empty. It then opens FeedbackNewController with the target id as "selectID" and the
     * value as "selectRate".
     */
    public void submitRating(){
        if (rating > 0 && !answered && rating > 0) {
            if (rating >= 1) {
                ratingStar1.setImageResource(R.drawable.ic_star_24dp_blue);
            } else {
                ratingStar1.setImageResource(R.drawable.ic_star_empty);
            }
            if (rating >= 2) {
                ratingStar2.setImageResource(R.drawable.ic_star_24dp_blue);
            } else {
                ratingStar2.setImageResource(R.drawable.ic_star_empty);
            }
            if (rating >= 3) {
                ratingStar3.setImageResource(R.drawable.ic_star_24dp_blue);
            } else {
                ratingStar3.setImageResource(R.drawable.ic_star_empty);
            }
            if (rating >= 4) {
                ratingStar4.setImageResource(R.drawable.ic_star_24dp_blue);
            } else {
                ratingStar4.setImageResource(R.drawable.ic_star_empty);
            }
            if (rating == 5) {
                ratingStar5.setImageResource(R.drawable.ic_star_24dp_blue);
            } else {
                ratingStar5.setImageResource(R.drawable.ic_star_empty);
            }

            Intent intent = new Intent(this, FeedbackNewController.class);
            intent.putExtra("selectID", selectedId);
            intent.putExtra("selectRate", rating);
            startActivity(intent);
        }
    }

    /**
     * Reloads page 1 whenever the screen returns to the front after a finished load. The
     * dataLoaded check skips the first resume after onCreate, whose load is still pending, and any
     * resume during a non-refresh load.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(dataLoaded){
            // dataLoaded is true here, so onPreExecute keeps answered and the bottom bar as they
            // are.
            page = 1;
            new LoadFeedbackTask(FeedbackController.this).start(new Void[0]);
        }
    }

    // Загрузка данных
    static class LoadFeedbackTask extends LoadTask<Void, Void, List<CompanyFeedbackEntry>, FeedbackController> {

        /**
         * Runs one page load for the owner screen; each step fetches the owner through
         * getOwnerRef() and gives up when that yields null.
         */
        public LoadFeedbackTask(FeedbackController owner) {
            super(owner);
        }

        /**
         * Resolves the title from the company table and, if that is null, empty or the text
         * "null", from the profile table with the same id. It then requests rows at offset (page *
         * 50) - 50, so page 1 starts at 0 and page 3 at 100.
         */
        @Override
        protected List<CompanyFeedbackEntry> doInBackground(Void... input) {
            FeedbackController ctrl = getOwnerRef().get();
            if (ctrl == null) return null;
            ctrl.title = ctrl.dbHelper.companyDao().getName(ctrl.selectedId);
            if(ctrl.title == null || ctrl.title.equals("null") || ctrl.title.equals("")){
                ctrl.title = ctrl.dbHelper.profileDao().findName(ctrl.selectedId);
            }
            int lStart = (ctrl.page * 50) - 50;
            return ctrl.dbHelper.feedbackDao().getCompanyFeedback(ctrl.selectedId, lStart);
        }

        /**
         * Page 1 removes all cards, while later pages append a new block below. Both null and
         * non-null results end the loading state and set dataLoaded, which unblocks paging and
         * onResume; only a non-null list shows the title and cards.
         */
        @Override
        protected void onTaskComplete(FeedbackController ctrl, List<CompanyFeedbackEntry> feedback) {
            if(ctrl.page == 1) {
                ctrl.contentLayout.removeAllViews();
            }

            if(ctrl.refreshing) {
                ctrl.refreshLayout.setRefreshing(false);
            }

            if (feedback == null) {
                if(!ctrl.refreshing) {
                    ctrl.hideLoadingView(ctrl.contentLayout);
                }
                ctrl.dataLoaded = true;
            } else {
                if(!ctrl.refreshing) {
                    ctrl.hideLoadingView(ctrl.contentLayout);
                }
                ctrl.dataLoaded = true;

                ctrl.titleLayout.setVisibility(View.VISIBLE);
                ctrl.titleView.setText(ctrl.title);
                if (feedback.size() > 0) {
                    int numItems = feedback.size();
                    // A 51st row signals another page: only 50 rows are drawn and hasMorePages
                    // turns on the scroll pager. Any other count, e.g. 37, draws every row and
                    // leaves paging off.
                    if(numItems == 51) {
                        numItems = 50;
                        ctrl.hasMorePages = true;
                    }

                    LinearLayout wrapperLayout = new LinearLayout(ctrl);
                    wrapperLayout.setOrientation(LinearLayout.VERTICAL);
                    wrapperLayout.setGravity(Gravity.LEFT);

                    // hasMorePages is already settled here, and addFeedbackItem needs it to choose
                    // the last card's bottom margin.
                    for (int i = 0; i < numItems; i++) {
                        CompanyFeedbackEntry item = feedback.get(i);
                        ctrl.addFeedbackItem(item, i, numItems, wrapperLayout);
                    }
                    // answered may have been set during the loop above by one of the user's own
                    // rows.
                    if(ctrl.answered){
                        ctrl.bottomLayout.setVisibility(View.GONE);
                    }

                    ctrl.contentLayout.addView(wrapperLayout);
                }
            }

            // Cleared last so the checks above can still tell whether this was a swipe refresh.
            ctrl.refreshing = false;
        }

        /**
         * For normal loads it shows the loading view and blocks the scroll pager by clearing
         * dataLoaded and hasMorePages until the result arrives. Only the page-1 load begun while
         * dataLoaded is false, the one from onCreate, reopens the bottom bar and resets answered.
         * A refresh skips all of this.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FeedbackController ctrl = getOwnerRef().get();
            if (ctrl == null) return;
            if(!ctrl.refreshing) {
                ctrl.showLoadingView(ctrl.contentLayout);
                if (ctrl.page == 1 && !ctrl.dataLoaded) {
                    ctrl.bottomLayout.setVisibility(View.VISIBLE);
                    ctrl.answered = false;
                }
                ctrl.dataLoaded = false;
                ctrl.hasMorePages = false;
            }
        }
    }

    // Добавление отзыва на вью
    public void addFeedbackItem(CompanyFeedbackEntry item, final int i, int numItems, LinearLayout wrapperLayout){
        // Builds one rounded card for a row and appends it to wrapperLayout. The card has a header
        // with the author label on the left and the date on the right, then the text if there is
        // any, then five stars and a number beside a check icon. i and numItems (the drawn count,
        // at most 50) only set the vertical margins.
        String textTitle = "";
        String textEntry = "";
        String dateEntry = "";
        int idCompany = 0;
        int starCount = 0;
        int idFeedEntry = 0;

        // A row by the current user gets the "you" label and sets answered, which later hides the
        // rating bar and blocks submitRating.
        if(MenuController.userId == item.userId){
            answered = true;
            textTitle = getString(R.string.youLabel);
        } else {
            textTitle = getString(R.string.companyLabel) + " ";
            // The username is appended only when it is not null, empty or the text "null";
            // otherwise the label ends in a space.
            if(item.username != null && !item.username.equals("null") && !item.username.equals("")){
                textTitle += item.username;
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // createdAt is in seconds; the long literal keeps the product in long arithmetic, giving
        // milliseconds for Date, which is formatted as day.month.year in the device time zone.
        dateEntry = sdf.format(new Date(item.createdAt * 1000L));
        // Text that is empty or the string "null" leaves textEntry empty, and the text view is
        // then left out of the card.
        if(!item.text.equals("") && !item.text.equals("null")){
            textEntry = item.text;
        }
        idFeedEntry = item.id;
        starCount = item.rate;
        idCompany = item.companyId;
        final int feedId = idFeedEntry;

        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundResource(R.drawable.rounded_bg);
        itemLayout.setGravity(Gravity.LEFT);

        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout leftWrapper = new RelativeLayout(this);
        RelativeLayout rightWrapper = new RelativeLayout(this);

        LinearLayout centerWrapper = new LinearLayout(this);
        RelativeLayout centerWrapper2 = new RelativeLayout(this);

        int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 0.0f);
        params.gravity = Gravity.CENTER;
        leftWrapper.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height, 0.0f);
        params2.gravity = Gravity.CENTER;
        rightWrapper.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height, 0.0f);
        params3.gravity = Gravity.CENTER;
        centerWrapper.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(width, height, 0.0f);
        params4.gravity = Gravity.CENTER;
        centerWrapper2.setLayoutParams(params4);

        TextView tv_title = new TextView(this);
        tv_title.setTextColor(Color.parseColor("#000000"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setText(textTitle);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tv_entry = new TextView(this);
        tv_entry.setTextColor(Color.parseColor("#000000"));
        tv_entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_entry.setText(textEntry);
        tv_entry.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        TextView tv_date = new TextView(this);
        tv_date.setTextColor(Color.parseColor("#6C6C6C"));
        tv_date.setText(dateEntry);
        tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.ic_done_24dp_grey_600_24dp);
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iparams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iparams);

        TextView tv_count = new TextView(this);
        tv_count.setTextColor(Color.parseColor("#6C6C6C"));
        // tv_count displays the row's companyId next to the check icon.
        tv_count.setText(String.valueOf(idCompany));
        tv_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_count.setTypeface(Typeface.DEFAULT_BOLD);
        tv_count.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout starLayout = new LinearLayout(this);
        starLayout.setOrientation(LinearLayout.HORIZONTAL);
        starLayout.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView star1 = new ImageView(this);
        star1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ImageView star2 = new ImageView(this);
        star2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ImageView star3 = new ImageView(this);
        star3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ImageView star4 = new ImageView(this);
        star4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ImageView star5 = new ImageView(this);
        star5.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int icon2 = R.drawable.ic_star_empty;
        star1.setImageResource(icon2);
        star2.setImageResource(icon2);
        star3.setImageResource(icon2);
        star4.setImageResource(icon2);
        star5.setImageResource(icon2);

        // Fills the first starCount stars with blue, so rate 2 gives two blue and three empty,
        // while 0 or less leaves all five empty.
        if(starCount > 0){
            icon2 = R.drawable.ic_star_24dp_blue;
            star1.setImageResource(icon2);
            if(starCount >= 2){
                star2.setImageResource(icon2);
            }
            if(starCount >= 3){
                star3.setImageResource(icon2);
            }
            if(starCount >= 4){
                star4.setImageResource(icon2);
            }
            if(starCount == 5){
                star5.setImageResource(icon2);
            }
        }

        starLayout.addView(star1);
        starLayout.addView(star2);
        starLayout.addView(star3);
        starLayout.addView(star4);
        starLayout.addView(star5);

        // Views are added to their parents before their layout params are read below, because a
        // view receives params only when it is added and the casts depend on the parent's type.
        centerWrapper2.addView(centerWrapper);

        centerWrapper.addView(icon);
        centerWrapper.addView(tv_count);

        itemLayout.addView(headerLayout);
        if(!textEntry.equals("")){
            itemLayout.addView(tv_entry);
        }
        leftWrapper.addView(tv_title);
        rightWrapper.addView(tv_date);
        headerLayout.addView(leftWrapper);
        headerLayout.addView(rightWrapper);
        bottomLayout.addView(starLayout);
        bottomLayout.addView(centerWrapper2);
        itemLayout.addView(bottomLayout);

        wrapperLayout.addView(itemLayout);

        // tv_date sits in a RelativeLayout, so its params are RelativeLayout ones; the rules
        // centre it vertically and align it to the right.
        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) tv_date.getLayoutParams();
        rparams.addRule(RelativeLayout.CENTER_VERTICAL);
        rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_date.setLayoutParams(rparams);

        RelativeLayout.LayoutParams rparams2 = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
        rparams2.addRule(RelativeLayout.CENTER_VERTICAL);
        tv_title.setLayoutParams(rparams2);

        // centerWrapper carried LinearLayout params when it was added to the RelativeLayout
        // centerWrapper2, which converted them, so this cast holds.
        RelativeLayout.LayoutParams rparams3 = (RelativeLayout.LayoutParams) centerWrapper.getLayoutParams();
        rparams3.addRule(RelativeLayout.CENTER_VERTICAL);
        rparams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        centerWrapper.setLayoutParams(rparams3);

        LinearLayout.LayoutParams lparams3 = (LinearLayout.LayoutParams) tv_count.getLayoutParams();
        lparams3.gravity = Gravity.CENTER_VERTICAL;
        tv_count.setLayoutParams(lparams3);

        // The first card has no top gap and later cards get 6 dp above; the last card gets 11 dp
        // below only when no further page follows. With 50 drawn rows and hasMorePages true, card
        // 0 has no margins and cards 1 to 49 have only the top gap.
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
        if(i == 0) {
            if(i + 1 == numItems && !hasMorePages) {
                lparams.setMargins(0, 0, 0, itemBottomMargin);
            } else {
                lparams.setMargins(0, 0, 0, 0);
            }
        } else if(i + 1 == numItems && !hasMorePages) {
            lparams.setMargins(0, itemTopMargin, 0, itemBottomMargin);
        } else {
            lparams.setMargins(0, itemTopMargin, 0, 0);
        }
        itemLayout.setLayoutParams(lparams);

        int gap = itemPadding;
        // This bottomLayout is the card's local star row, not the field. It and the other card
        // parts get itemPadding (10 dp) insets.
        LinearLayout.MarginLayoutParams margins = (LinearLayout.MarginLayoutParams) bottomLayout.getLayoutParams();
        margins.setMargins(gap, gap, gap, gap);
        bottomLayout.setLayoutParams(margins);

        LinearLayout.MarginLayoutParams margins3 = (LinearLayout.MarginLayoutParams) headerLayout.getLayoutParams();
        margins3.setMargins(0, gap, gap, 0);
        headerLayout.setLayoutParams(margins3);

        LinearLayout.MarginLayoutParams margins4 = (LinearLayout.MarginLayoutParams) tv_count.getLayoutParams();
        // Leaves a 3 dp gap between the check icon and the number.
        margins4.setMargins(oneDp*3, 0, 0, 0);
        tv_count.setLayoutParams(margins4);

        LinearLayout.MarginLayoutParams margins5 = (LinearLayout.MarginLayoutParams) tv_title.getLayoutParams();
        margins5.setMargins(gap, gap, 0, 0);
        tv_title.setLayoutParams(margins5);

        LinearLayout.MarginLayoutParams margins6 = (LinearLayout.MarginLayoutParams) tv_date.getLayoutParams();
        margins6.setMargins(0, gap, 0, 0);
        tv_date.setLayoutParams(margins6);

        if(!textEntry.equals("")) {
            LinearLayout.MarginLayoutParams margins7 = (LinearLayout.MarginLayoutParams) tv_entry.getLayoutParams();
            margins7.setMargins(gap, gap, gap, 0);
            tv_entry.setLayoutParams(margins7);
        }

        // Stars are 18 by 20 dp, e.g. 54 by 60 px at density 3.
        int starWidth = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        int starHeight = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams slparams = star1.getLayoutParams();
        slparams.width = starWidth;
        slparams.height = starHeight;
        star1.setLayoutParams(slparams);
        ViewGroup.LayoutParams slparams2 = star2.getLayoutParams();
        slparams2.width = starWidth;
        slparams2.height = starHeight;
        star2.setLayoutParams(slparams2);
        ViewGroup.LayoutParams slparams3 = star3.getLayoutParams();
        slparams3.width = starWidth;
        slparams3.height = starHeight;
        star3.setLayoutParams(slparams3);
        ViewGroup.LayoutParams slparams4 = star4.getLayoutParams();
        slparams4.width = starWidth;
        slparams4.height = starHeight;
        star4.setLayoutParams(slparams4);
        ViewGroup.LayoutParams slparams5 = star5.getLayoutParams();
        slparams5.width = starWidth;
        slparams5.height = starHeight;
        star5.setLayoutParams(slparams5);
        // Tapping a card opens FeedbackAnswerController with the row id as "idFeed", only for
        // roles 6 and 7.
        int role = MenuController.role;
        if(role == 6 || role == 7) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(FeedbackController.this, FeedbackAnswerController.class);
                    i.putExtra("idFeed", feedId);
                    startActivity(i);
                }
            });
        }
    }

}
