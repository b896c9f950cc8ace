/*
 * Shows one feedback thread, with the original question and its star rating followed by its
 * replies as chat bubbles, and lets the user post a reply or, when they wrote the question, change
 * its rating. For MenuController role 2 or above 7 the thread is fetched page by page from the
 * server through LoadFeedbackTask. For roles 6 and 7 it is read from the local AppDatabase2
 * through LoadLocalFeedbackTask. Both loaders clear messagesLayout on page 1, draw the question
 * with addQuestionView and each reply with addAnswerView, and share the fields page, refreshing,
 * dataLoaded and hasMorePages with the scroll listener that asks for the next page. SendAnswerTask
 * and EditRateTask post to the server and on success reset page to 1 and reload, so a change
 * appears only after that reload.
 */
package ru.telvolin.features;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

import app.base2.LoadTask;
import app.base2.ProgressActivity;
import database.AppDatabase2;
import app.language.LanguageStore;
import model.FeedbackDetail;
import model.FeedbackReply;
import ru.telvolin.base_feature.base.navigation.screens.AuthScreen;
import ru.telvolin.i_database.entity.Feedback;

/**
 * The activity is its own pull-to-refresh listener and keyboard action listener. The static nested
 * task classes reach it through getOwnerRef or the activity argument of onTaskComplete and write
 * straight into its package-private fields, so those fields must stay visible to them.
 */
public class FeedbackAnswerController extends ProgressActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

    private Toolbar toolbar;

    SwipeRefreshLayout swipeRefresh;
    LinearLayout rootLayout, messagesLayout;
    ImageView headerImage;
    ScrollView scrollView;
    MenuController menu;
    EditText answerInput;
    /**
     * Set first thing in onCreate. createAnswerView, the rating dialog and sendAnswer read it to
     * turn dp values into pixels.
     */
    DisplayMetrics metrics;
    /**
     * feedbackId comes from the "idFeed" extra. rate mirrors the rating last drawn by
     * addQuestionView, so the rating dialog opens with it. selectedRate starts from rate when the
     * dialog opens, is changed by the dialog's star taps, and is the value sent on confirm.
     */
    int feedbackId, topMargin, bottomMargin, rate, selectedRate, iconSize, padding;

    /**
     * Created in onCreate. The static tasks reach it only through getDatabase.
     */
    private AppDatabase2 database;

    /**
     * dataLoaded is false while a load is in flight and true once any load has finished, even a
     * failed one. hasMorePages is true only when the last page came with a 51st entry. The scroll
     * listener asks for a next page only when both hold, and onResume reloads only once dataLoaded
     * is true. refreshing marks a load started by pull-to-refresh, so the loaders stop the swipe
     * spinner instead of hiding the loading view.
     */
    boolean dataLoaded = false, refreshing = false, hasMorePages = false;

    /**
     * 1-based page of replies last requested. It is reset to 1 by refresh, resume and successful
     * posts, and raised by one in the scroll listener before each next-page load.
     */
    int page = 1;

    /**
     * Pull-to-refresh restarts at page 1 so the loader clears the list, and sets refreshing so the
     * loader skips the loading view and stops the swipe spinner when done. The source follows the
     * same role split as onCreate: the server for role 2 or above 7, and the local database for
     * roles 6 and 7.
     */
    @Override
    public void onRefresh() {
        page = 1;
        refreshing = true;

        if (MenuController.role == 2 || MenuController.role > 7) {
            new LoadFeedbackTask(this).start(Integer.toString(feedbackId),
                    Integer.toString(page));
        }
        else if (MenuController.role == 6 || MenuController.role == 7) {
            new LoadLocalFeedbackTask(this).start(feedbackId, page);
        }
    }

    /**
     * Builds one reply bubble and returns it without attaching it. A first row holds the bold
     * title and the date, and a second row holds the reply text, all inside an outer vertical
     * layout. role is the reply author's role and picks the background and the side. lastAnswer is
     * 1 only for the final reply of a page.
     */
    public LinearLayout createAnswerView(String title, String text, Long time, int role, int lastAnswer) {
        LinearLayout answer = new LinearLayout(this);
        answer.setOrientation(LinearLayout.VERTICAL);
        answer.setGravity(Gravity.LEFT);

        // 6 dp and 10 dp converted to whole pixels. At density 2.0 these are 12 px and 20 px.
        int spacingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        int spacingBig = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

        // time is in seconds, so it is scaled to milliseconds before formatting. Locale.US fixes
        // the formatting locale regardless of the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String dateString = sdf.format(time * 1000L);

        // org.json turns a JSON null into the text "null" under getString, so that text is treated
        // like an empty reply.
        if (text.equals("") || text.equals("null")) {
            text = "";
        }

        RelativeLayout titleLayout = new RelativeLayout(this);
        RelativeLayout dateLayout = new RelativeLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.gravity = Gravity.CENTER;

        titleLayout.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.gravity = Gravity.CENTER;

        dateLayout.setLayoutParams(layoutParams);

        LinearLayout messageLayout = new LinearLayout(this);
        messageLayout.setOrientation(LinearLayout.VERTICAL);

        // Authors with role 6 or 7 get the outgoing bubble and every other role gets the incoming
        // one, whoever is viewing.
        if (role != 6 && role != 7) {
            messageLayout.setBackgroundResource(DrawableIds.BUBBLE_INCOMING);
        }
        else {
            messageLayout.setBackgroundResource(DrawableIds.BUBBLE_OUTGOING);
        }

        messageLayout.setGravity(Gravity.LEFT);

        LinearLayout firstLine = new LinearLayout(this);
        firstLine.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout secondLine = new LinearLayout(this);
        secondLine.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleTextView = new TextView(this);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setText(title);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        TextView dateTextView = new TextView(this);
        dateTextView.setTextColor(Color.parseColor("#6C6C6C"));
        dateTextView.setText(dateString);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        messageLayout.addView(firstLine);

        messageLayout.addView(secondLine);

        titleLayout.addView(titleTextView);

        dateLayout.addView(dateTextView);

        firstLine.addView(titleLayout);

        firstLine.addView(dateLayout);

        secondLine.addView(textView);

        answer.addView(messageLayout);

        // The text views were added to RelativeLayouts above, so their params are now
        // RelativeLayout.LayoutParams. These casts and rules depend on those addView calls coming
        // first. The date is pinned to the right edge of its cell.
        final RelativeLayout.LayoutParams dateViewParams = (RelativeLayout.LayoutParams) dateTextView.getLayoutParams();

        dateViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dateViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        dateTextView.setLayoutParams(dateViewParams);

        final RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();

        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        titleTextView.setLayoutParams(titleViewParams);

        // messageLayout has had layout params only since it was added to answer, and
        // LinearLayout.LayoutParams extends MarginLayoutParams, which is why this cast holds. Each
        // bubble gets a 6 dp gap below it, except the last reply of a page when no further page
        // exists, so the list ends flush.
        ViewGroup.MarginLayoutParams messageLayoutMargins = (ViewGroup.MarginLayoutParams) messageLayout.getLayoutParams();

        if (hasMorePages == false) {
            if (lastAnswer == 1)  {
                messageLayoutMargins.setMargins(0, 0, 0, 0);
            }
            else {
                messageLayoutMargins.setMargins(0, 0, 0, spacingSmall);
            }
        }
        else {
            messageLayoutMargins.setMargins(0, 0, 0, spacingSmall);
        }

        messageLayout.setLayoutParams(messageLayoutMargins);

        // Inner gaps are 10 dp, with 20 dp under the text row.
        ViewGroup.MarginLayoutParams firstLineMargins = (ViewGroup.MarginLayoutParams) firstLine.getLayoutParams();
        firstLineMargins.setMargins(0, spacingBig, spacingBig, 0);
        firstLine.setLayoutParams(firstLineMargins);

        ViewGroup.MarginLayoutParams secondLineMargins = (ViewGroup.MarginLayoutParams) secondLine.getLayoutParams();
        secondLineMargins.setMargins(0, 0, 0, spacingBig * 2);
        secondLine.setLayoutParams(secondLineMargins);

        ViewGroup.MarginLayoutParams titleTextViewMargins = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();
        titleTextViewMargins.setMargins(spacingBig, spacingBig, 0, 0);
        titleTextView.setLayoutParams(titleTextViewMargins);

        ViewGroup.MarginLayoutParams dateTextViewMargins = (ViewGroup.MarginLayoutParams) dateTextView.getLayoutParams();
        dateTextViewMargins.setMargins(0, spacingBig, 0, 0);
        dateTextView.setLayoutParams(dateTextViewMargins);

        // An empty text gets no margins, so a bubble with only a title gains no blank space.
        if (!text.equals("")) {
            ViewGroup.MarginLayoutParams textViewMargins = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            textViewMargins.setMargins(spacingBig, spacingBig, spacingBig, 0);
            textView.setLayoutParams(textViewMargins);
        }


        // Worked through the condition below: a viewer with role 2 or above 7 sees replies from
        // roles other than 6 and 7 on the right and those from 6 or 7 on the left. A role 6 viewer
        // sees only role-6 replies on the right, and a role 7 viewer only role-7 replies. The 30
        // dp margin goes on the side away from the bubble's edge. For example, role 6 viewing a
        // role-2 reply gets left gravity with 30 dp on the right.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        // Messages from the viewer's own side go to the right, the other side's to the left
        if (((MenuController.role != 2 && MenuController.role <= 7) || role != 6)
                && (MenuController.role != 6 || role == 6)
                && ((MenuController.role != 2 && MenuController.role <= 7) || role != 7)
                && (MenuController.role != 7 || role == 7)) {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.setMargins(spacingBig * 3, 0, 0, 0);
        }
        else {
            layoutParams.setMargins(0, 0, spacingBig * 3, 0);
            layoutParams.gravity = Gravity.LEFT;
        }

        answer.setLayoutParams(layoutParams);

        return answer;
    }

    /**
     * Chooses the bubble title by comparing the viewer's role and id with the reply author's, then
     * appends the bubble from createAnswerView to messagesLayout. type is the question's type and
     * is used only when a role 6 or 7 viewer reads a reply from a different role. current and max
     * are the loop index and the page's reply count.
     */
    public void addAnswerView(FeedbackReply f, int type, int current, int max) {
        String title = "";
        // The first matching branch wins. For role 6 the own title needs the same user id. For
        // role 2 or above 7, any reply from role 2 or above 7 counts as own. For role 7, any
        // role-7 reply counts.
        if ((MenuController.role == 6 && f.userRole == 6 && MenuController.userId == f.userId)
                || ((MenuController.role == 2 || MenuController.role > 7) && (f.userRole == 2 || f.userRole > 7))) {
            title = getString(StringIds.ANSWER_TITLE_OWN);
        }
        else if (MenuController.role == 7 && f.userRole == 7) {
            title = getString(StringIds.ANSWER_TITLE_OWN);
        }
        else if ((MenuController.role == 6 && f.userRole != 6) || (MenuController.role == 7 && f.userRole != 7)) {
            // getFeedbackTypes and getFeedbackTypeNames are read as parallel arrays: the index of
            // type in the first picks the name in the second. If type is absent, title stays
            // empty.
            for (int i = 0; i < ApiConfig.getFeedbackTypes().length; i++) {
                if (type == ApiConfig.getFeedbackTypes()[i]) {
                    title = getString(StringIds.ANSWER_TITLE_TYPE, ApiConfig.getFeedbackTypeNames(this)[i]);
                    break;
                }
            }
        }
        else if (((MenuController.role == 2 || MenuController.role > 7) && f.userRole == 6)
                || ((MenuController.role == 2 || MenuController.role > 7) && f.userRole == 7)
                || ((MenuController.role == 6 || MenuController.role == 7)
                && MenuController.userId != f.userId)) {
            // Reply from another user: the username is appended unless it is null, empty or the
            // text "null".
            title = getString(StringIds.ANSWER_TITLE_USER);

            if (f.username != null && !f.username.equals("null") && !f.username.equals("")) {
                title += f.username;
            }
        }

        // Example: with 50 replies on a page, index 49 is passed as the last (1) and indices 0 to
        // 48 as 0.
        messagesLayout.addView(createAnswerView(title, f.text, f.createdAt, f.userRole, (current == max - 1) ? 1 : 0));
    }

    /**
     * Draws the question bubble into questionsLayout and appends questionsLayout to
     * messagesLayout. The loaders call it only for page 1. It also copies detail.rate into rate,
     * which the rating dialog reads. For the author with role 6 or 7, it makes the whole question
     * tappable to change the rating.
     */
    public void addQuestionView(LinearLayout questionsLayout, FeedbackDetail detail) {
        String title;

        // Roles 6 and 7 see the own-question title on their own question. Every other case gets
        // the user title plus the username when one is present.
        if (MenuController.role == 6
                || MenuController.role == 7) {
            if (detail.userId == MenuController.userId) {
                title = getString(StringIds.QUESTION_TITLE_OWN);
            }
            else {
                title = getString(StringIds.QUESTION_TITLE_USER);

                if (detail.username != null && !detail.username.equals("null") && !detail.username.equals("")) {
                    title += detail.username;
                }
            }
        }
        else {
            title = getString(StringIds.QUESTION_TITLE_USER);

            if (detail.username != null && !detail.username.equals("null") && !detail.username.equals("")) {
                title += detail.username;
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String dateString = sdf.format(detail.createdAt * 1000L);

        String text = "";

        // Empty text or the text "null" leaves text empty, which later skips adding the text view
        // altogether.
        if (!detail.text.equals("") && !detail.text.equals("null")) {
            text = detail.text;
        }
        else {
            text = "";
        }

        RelativeLayout titleLayout = new RelativeLayout(this);
        RelativeLayout dateLayout = new RelativeLayout(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.gravity = Gravity.CENTER;

        titleLayout.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParams.gravity = Gravity.CENTER;

        dateLayout.setLayoutParams(layoutParams);


        LinearLayout questionLayout = new LinearLayout(this);
        questionLayout.setOrientation(LinearLayout.VERTICAL);
        questionLayout.setBackgroundResource(DrawableIds.BUBBLE_OUTGOING);
        questionLayout.setGravity(Gravity.LEFT);


        LinearLayout firstLine = new LinearLayout(this);
        firstLine.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout secondLine = new LinearLayout(this);
        secondLine.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleTextView = new TextView(this);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setText(title);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        TextView dateTextView = new TextView(this);
        dateTextView.setTextColor(Color.parseColor("#6C6C6C"));
        dateTextView.setText(dateString);
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dateTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // The mark icon sits at the right of the title row and is visible only to a role 6 or 7
        // viewer who wrote the question. It is hidden with INVISIBLE rather than GONE, so the row
        // keeps the icon's space for everyone else.
        ImageView button = new ImageView(this);
        button.setImageResource(DrawableIds.ICON_MARK);
        button.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

        if (MenuController.role == 2 || MenuController.role > 7 || MenuController.userId != detail.userId) {
            button.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
        }

        LinearLayout ratingLayout = new LinearLayout(this);
        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setGravity(Gravity.CENTER_VERTICAL);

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

        star1.setImageResource(DrawableIds.STAR_EMPTY);
        star2.setImageResource(DrawableIds.STAR_EMPTY);
        star3.setImageResource(DrawableIds.STAR_EMPTY);
        star4.setImageResource(DrawableIds.STAR_EMPTY);
        star5.setImageResource(DrawableIds.STAR_EMPTY);

        // Stars fill from the left up to rate. Rate 3 fills stars 1 to 3 and leaves 4 and 5 empty,
        // and rate 0 leaves all five empty.
        rate = detail.rate;

        if (rate > 0) {
            star1.setImageResource(DrawableIds.STAR_FILLED);

            if (rate >= 2) {
                star2.setImageResource(DrawableIds.STAR_FILLED);
            }

            if (rate >= 3) {
                star3.setImageResource(DrawableIds.STAR_FILLED);
            }

            if (rate >= 4) {
                star4.setImageResource(DrawableIds.STAR_FILLED);
            }

            if (rate == 5) {
                star5.setImageResource(DrawableIds.STAR_FILLED);
            }
        }

        ratingLayout.addView(star1);
        ratingLayout.addView(star2);
        ratingLayout.addView(star3);
        ratingLayout.addView(star4);
        ratingLayout.addView(star5);

        // Resulting top-to-bottom order inside the bubble: secondLine (title and mark icon), then
        // the text if any, then firstLine (stars and date).
        questionLayout.addView(secondLine);

        if (!text.equals("")) {
            questionLayout.addView(textView);
        }

        titleLayout.addView(titleTextView);
        dateLayout.addView(button);

        secondLine.addView(titleLayout);
        secondLine.addView(dateLayout);

        firstLine.addView(ratingLayout);
        firstLine.addView(dateTextView);

        questionLayout.addView(firstLine);

        questionsLayout.addView(questionLayout);

        // The iconSize width and height set earlier carry over when RelativeLayout converts the
        // params during addView, which is why this cast holds. The icon is pinned right and
        // centred vertically.
        final RelativeLayout.LayoutParams iconViewParams = (RelativeLayout.LayoutParams) button.getLayoutParams();

        iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        button.setLayoutParams(iconViewParams);

        final RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();

        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

        titleTextView.setLayoutParams(titleViewParams);

        // topMargin (11 dp) goes above the question bubble and bottomMargin (6 dp) below it, both
        // computed in onCreate.
        ViewGroup.MarginLayoutParams questionLayoutMargins = (ViewGroup.MarginLayoutParams) questionLayout.getLayoutParams();

        questionLayoutMargins.setMargins(0, topMargin, 0, bottomMargin);

        questionLayout.setLayoutParams(questionLayoutMargins);

        // firstLine (stars and date) gets padding on all four sides. secondLine (title and icon)
        // gets padding only on top and right.
        ViewGroup.MarginLayoutParams firstLineMargins = (ViewGroup.MarginLayoutParams) firstLine.getLayoutParams();

        int spacing = padding;
        firstLineMargins.setMargins(spacing, spacing, spacing, spacing);

        firstLine.setLayoutParams(firstLineMargins);

        ViewGroup.MarginLayoutParams secondLineMargins = (ViewGroup.MarginLayoutParams) secondLine.getLayoutParams();

        secondLineMargins.setMargins(0, padding, padding, 0);

        secondLine.setLayoutParams(secondLineMargins);

        // ratingLayout spans the row with weight 0.5. The same params object is handed to
        // dateTextView and then replaced by dateLayoutParams, so only the wrap-content params
        // apply to the date.
        LinearLayout.LayoutParams ratingLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingLayoutParams.weight = 0.5f;
        ratingLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        ratingLayout.setLayoutParams(ratingLayoutParams);

        dateTextView.setLayoutParams(ratingLayoutParams);


        LinearLayout.LayoutParams dateLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dateLayoutParams.gravity = Gravity.CENTER_VERTICAL;


        dateTextView.setLayoutParams(dateLayoutParams);

        ViewGroup.MarginLayoutParams titleTextViewMargins = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();

        spacing = padding;
        titleTextViewMargins.setMargins(spacing, spacing, 0, 0);

        titleTextView.setLayoutParams(titleTextViewMargins);

        ViewGroup.MarginLayoutParams buttonMargins = (ViewGroup.MarginLayoutParams) button.getLayoutParams();

        buttonMargins.setMargins(0, padding, 0, 0);

        button.setLayoutParams(buttonMargins);


        if (!text.equals("")) {
            ViewGroup.MarginLayoutParams textViewMargins = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

            spacing = padding;
            textViewMargins.setMargins(spacing, spacing, spacing, 0);

            textView.setLayoutParams(textViewMargins);
        }


        // Star images are 18 dp wide and 20 dp tall. Their params exist only because each star was
        // already added to ratingLayout.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams starLayoutParams = star1.getLayoutParams();

        starLayoutParams.width = size;
        starLayoutParams.height = height;
        star1.setLayoutParams(starLayoutParams);

        starLayoutParams = star2.getLayoutParams();

        starLayoutParams.width = size;
        starLayoutParams.height = height;
        star2.setLayoutParams(starLayoutParams);

        starLayoutParams = star3.getLayoutParams();

        starLayoutParams.width = size;
        starLayoutParams.height = height;
        star3.setLayoutParams(starLayoutParams);

        starLayoutParams = star4.getLayoutParams();

        starLayoutParams.width = size;
        starLayoutParams.height = height;
        star4.setLayoutParams(starLayoutParams);

        starLayoutParams = star5.getLayoutParams();

        starLayoutParams.width = size;
        starLayoutParams.height = height;
        star5.setLayoutParams(starLayoutParams);

        // questionsLayout is attached before any click listener is set. For anyone other than the
        // role 6 or 7 author it stays a plain container.
        messagesLayout.addView(questionsLayout);

        // The author of the feedback may change the rating
        if ((MenuController.role == 6 || MenuController.role == 7) && MenuController.userId == detail.userId) {

            questionsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each tap builds a new dialog with its own five stars.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FeedbackAnswerController.this);

                    alertDialogBuilder.setTitle(StringIds.EDIT_RATE_TITLE);

                    // selectedRate restarts from rate, so a choice made in a cancelled dialog is
                    // not sent later.
                    selectedRate = rate;

                    LinearLayout layout = new LinearLayout(FeedbackAnswerController.this);
                    layout.setOrientation(LinearLayout.VERTICAL);

                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);

                    // sizeDp is the pixel size of one dp. The row is 235 dp wide, exactly five 47
                    // dp stars, and 50 dp tall, with a 25 dp gap above it.
                    int sizeDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

                    LinearLayout ratingLayout = new LinearLayout(FeedbackAnswerController.this);
                    ratingLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeDp * 235, sizeDp * 50, 0);
                    layoutParams.gravity = Gravity.CENTER;

                    ratingLayout.setLayoutParams(layoutParams);

                    final ImageView star1 = new ImageView(FeedbackAnswerController.this);
                    star1.setImageResource(DrawableIds.STAR_EMPTY);

                    // One params object is passed to all five stars, so changing it changes every
                    // star.
                    layoutParams = new LinearLayout.LayoutParams(sizeDp * 47, sizeDp * 50, 0);

                    star1.setLayoutParams(layoutParams);

                    final ImageView star2 = new ImageView(FeedbackAnswerController.this);
                    star2.setImageResource(DrawableIds.STAR_EMPTY);

                    star2.setLayoutParams(layoutParams);

                    final ImageView star3 = new ImageView(FeedbackAnswerController.this);
                    star3.setImageResource(DrawableIds.STAR_EMPTY);

                    star3.setLayoutParams(layoutParams);

                    final ImageView star4 = new ImageView(FeedbackAnswerController.this);
                    star4.setImageResource(DrawableIds.STAR_EMPTY);

                    star4.setLayoutParams(layoutParams);

                    final ImageView star5 = new ImageView(FeedbackAnswerController.this);
                    star5.setImageResource(DrawableIds.STAR_EMPTY);

                    star5.setLayoutParams(layoutParams);

                    // Preselects stars from rate with the same fill rule as the question bubble.
                    if (rate > 0) {
                        star1.setImageResource(DrawableIds.STAR_FILLED);

                        if (rate >= 2) {
                            star2.setImageResource(DrawableIds.STAR_FILLED);
                        }

                        if (rate >= 3) {
                            star3.setImageResource(DrawableIds.STAR_FILLED);
                        }

                        if (rate >= 4) {
                            star4.setImageResource(DrawableIds.STAR_FILLED);
                        }

                        if (rate == 5) {
                            star5.setImageResource(DrawableIds.STAR_FILLED);
                        }
                    }

                    layout.addView(ratingLayout);

                    ratingLayout.addView(star1);
                    ratingLayout.addView(star2);
                    ratingLayout.addView(star3);
                    ratingLayout.addView(star4);
                    ratingLayout.addView(star5);

                    ViewGroup.MarginLayoutParams ratingLayoutMargins = (ViewGroup.MarginLayoutParams) ratingLayout.getLayoutParams();

                    ratingLayoutMargins.setMargins(0, sizeDp * 25, 0, 0);

                    ratingLayout.setLayoutParams(ratingLayoutMargins);

                    alertDialogBuilder.setView(layout);

                    // Each star listener sets selectedRate to its position and redraws all five,
                    // filling up to that star. For example, tapping star 2 after star 4 leaves
                    // stars 1 and 2 filled.
                    star1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedRate = 1;

                            star1.setImageResource(DrawableIds.STAR_FILLED);

                            star2.setImageResource(DrawableIds.STAR_EMPTY);
                            star3.setImageResource(DrawableIds.STAR_EMPTY);
                            star4.setImageResource(DrawableIds.STAR_EMPTY);
                            star5.setImageResource(DrawableIds.STAR_EMPTY);
                        }
                    });

                    star2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedRate = 2;

                            star1.setImageResource(DrawableIds.STAR_FILLED);
                            star2.setImageResource(DrawableIds.STAR_FILLED);

                            star3.setImageResource(DrawableIds.STAR_EMPTY);
                            star4.setImageResource(DrawableIds.STAR_EMPTY);
                            star5.setImageResource(DrawableIds.STAR_EMPTY);
                        }
                    });

                    star3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedRate = 3;

                            star1.setImageResource(DrawableIds.STAR_FILLED);
                            star2.setImageResource(DrawableIds.STAR_FILLED);
                            star3.setImageResource(DrawableIds.STAR_FILLED);

                            star4.setImageResource(DrawableIds.STAR_EMPTY);
                            star5.setImageResource(DrawableIds.STAR_EMPTY);
                        }
                    });

                    star4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedRate = 4;

                            star1.setImageResource(DrawableIds.STAR_FILLED);
                            star2.setImageResource(DrawableIds.STAR_FILLED);
                            star3.setImageResource(DrawableIds.STAR_FILLED);
                            star4.setImageResource(DrawableIds.STAR_FILLED);

                            star5.setImageResource(DrawableIds.STAR_EMPTY);
                        }
                    });

                    star5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedRate = 5;

                            star1.setImageResource(DrawableIds.STAR_FILLED);
                            star2.setImageResource(DrawableIds.STAR_FILLED);
                            star3.setImageResource(DrawableIds.STAR_FILLED);
                            star4.setImageResource(DrawableIds.STAR_FILLED);
                            star5.setImageResource(DrawableIds.STAR_FILLED);
                        }
                    });


                    // Confirm sends feedbackId and selectedRate through EditRateTask, or shows a
                    // toast when offline. rate itself is not changed here, only by the reload
                    // after a successful edit.
                    alertDialogBuilder.setPositiveButton(StringIds.BUTTON_CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            if (MenuController.isNetworkAvailable(FeedbackAnswerController.this)) {
                                new EditRateTask(FeedbackAnswerController.this).start(String.valueOf(feedbackId), Integer.toString(selectedRate));
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.NO_CONNECTION), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // Cancel only closes the dialog, and the question keeps its stars.
                    alertDialogBuilder.setNegativeButton(StringIds.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    final AlertDialog dialog = alertDialogBuilder.create();

                    // Dialog buttons exist only once the dialog is shown, so their text colours
                    // are set in the show listener.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF8F8F8F"));
                            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#FF8F8F8F"));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#0e8bc0"));
                        }
                    });

                    dialog.show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ACTIVITY_FEEDBACK_ANSWER);

        // The database and the pixel sizes are set before the role check below.
        database = new AppDatabase2(this);

        menu = new MenuController();

        metrics = getResources().getDisplayMetrics();

        // Sizes used by addQuestionView: an 18 dp icon, 11 dp and 6 dp question margins, and 10 dp
        // inner padding.
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, metrics);
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

        // Users with id 0, or with a role below 6 other than 2, are sent to the AuthScreen intent.
        // The return stops setup, so no view lookup or load runs on a finishing activity.
        if (MenuController.userId == 0
                || (MenuController.role != 2 && MenuController.role < 6)) {
            Intent i = new AuthScreen().createIntent(this);
            startActivity(i);
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(ViewIds.TOOLBAR);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(DrawableIds.ICON_BACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();

        // Without the idFeed extra, feedbackId stays 0 and that id is requested.
        if (intent.hasExtra("idFeed")) {
            feedbackId = getIntent().getIntExtra("idFeed", 0);
        }

        answerInput = findViewById(ViewIds.ANSWER_INPUT);
        answerInput.setOnEditorActionListener(this);
        headerImage = findViewById(ViewIds.HEADER_IMAGE);

        swipeRefresh = findViewById(ViewIds.SWIPE_REFRESH);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);

        rootLayout = findViewById(ViewIds.ROOT_LAYOUT);
        scrollView = findViewById(ViewIds.SCROLL_VIEW);
        messagesLayout = findViewById(ViewIds.MESSAGES_LAYOUT);
        messagesLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Only role 2 or above 7 needs the network here, and when offline those users get a toast
        // and leave the screen. Roles 6 and 7 load from the local database at the end of onCreate,
        // online or not.
        if (MenuController.isNetworkAvailable(this)) {
            if (MenuController.role == 2 || MenuController.role > 7) {
                new LoadFeedbackTask(this).start(Integer.toString(feedbackId),
                        Integer.toString(page));
            }
        }
        else {
            if (MenuController.role == 2 || MenuController.role > 7) {
                Toast.makeText(this, getString(StringIds.NO_CONNECTION), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }

        // Load the next page once the list is scrolled to its end
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The loaders' onPreExecute clears both flags, so repeated scroll events during a
                // load cannot start a second request for the same page.
                if (hasMorePages && dataLoaded) {
                    // Roles 6 and 7 read locally, so they pass this check even offline.
                    if (MenuController.isNetworkAvailable(FeedbackAnswerController.this)
                            || MenuController.role == 6 || MenuController.role == 7) {
                        ScrollView scroll = (ScrollView) findViewById(ViewIds.SCROLL_VIEW);

                        View view = findViewById(ViewIds.MESSAGES_LAYOUT);

                        // bottomDifferent is how far the end of the messages lies below the
                        // visible area. For example, bottom 2000 px, view height 1200 px and
                        // scrollY 800 px give 0, so the next page is requested. Requiring scrollY
                        // above 10 keeps a short list that fits on screen, and so has scrollY 0,
                        // from paging at rest.
                        int bottomDifferent = view.getBottom() - (scroll.getHeight() + scroll.getScrollY());

                        if (bottomDifferent <= 0 && scroll.getScrollY() > 10) {
                            if (MenuController.role == 2 || MenuController.role > 7) {
                                // page is raised before the request. The loader clears the list
                                // only for page 1, so new replies append below the current ones.
                                page++;

                                new LoadFeedbackTask(FeedbackAnswerController.this).start(Integer.toString(feedbackId),
                                        Integer.toString(page));
                            }
                            else if (MenuController.role == 6 || MenuController.role == 7) {
                                page++;

                                new LoadLocalFeedbackTask(FeedbackAnswerController.this).start(feedbackId, page);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.NO_CONNECTION), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });

        // Initial load for roles 6 and 7, which read the thread from the local database.
        if (MenuController.role == 6 || MenuController.role == 7) {
            new LoadLocalFeedbackTask(this).start(feedbackId, page);
        }
    }

    /**
     * The keyboard's Done action posts the answer and consumes the event. Other actions return
     * false and get the default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendAnswer(v);
            return true;
        }
        return false;
    }

    /**
     * Reloads page 1 whenever the screen returns after a finished load. The first onResume after
     * onCreate finds dataLoaded false, so the initial load is not started twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (dataLoaded) {
            page = 1;

            if (MenuController.role == 2 || MenuController.role > 7) {
                new LoadFeedbackTask(this).start(Integer.toString(feedbackId),
                        Integer.toString(page));
            }
            else if (MenuController.role == 6 || MenuController.role == 7) {
                new LoadLocalFeedbackTask(this).start(feedbackId, page);
            }
        }
    }


    public void sendAnswer(View view) {
        // An empty input gets the error background and nothing is sent. The 10 dp left padding is
        // set again because a new background drawable can replace the view's padding.
        if (answerInput.getText().toString().equals("") || answerInput.getText().toString().isEmpty()) {
            answerInput.setBackgroundResource(DrawableIds.INPUT_BACKGROUND_ERROR);
            int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            answerInput.setPadding(spacing, 0, 0, 0);
        }
        else {
            // A non-empty answer restores the normal background and is sent with feedbackId only
            // when the network is available. The input keeps its text until the post succeeds.
            ApiConfig.hideKeyboard(this);

            answerInput.setBackgroundResource(DrawableIds.INPUT_BACKGROUND);

            if (MenuController.isNetworkAvailable(this)) {
                new SendAnswerTask(FeedbackAnswerController.this).start(String.valueOf(feedbackId), answerInput.getText().toString());
            }
            else {
                Toast.makeText(getApplicationContext(), getString(StringIds.NO_CONNECTION), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts an answer to company/send-answer, with data[0] the thread id and data[1] the answer
     * text. Both HTTP timeouts are 120 seconds.
     */
    static class SendAnswerTask extends LoadTask<String, Void, String, FeedbackAnswerController> {

        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public SendAnswerTask(FeedbackAnswerController weakRef) {
            super(weakRef);
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            httpClient = httpClientBuilder.connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();
        }

        /**
         * languageInfo is built here from the "LanguageInfo" preferences, before doInBackground
         * reads it for the Accept-Language header.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            FeedbackAnswerController activity = getOwnerRef().get();
            if (activity == null) {
                return;
            }

            activity.showProgress();
            languageInfo = new LanguageStore(activity.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        @Override
        protected String doInBackground(String... data) {
            if (data.length == 0) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()
                    + "company/send-answer";

            // Form fields are the thread id, the answer text, and the signed-in user's id and
            // token from MenuController.
            FormBody.Builder requestBodyBuilder = new FormBody.Builder()
                    .add("id", data[0])
                    .add("answer_text", data[1])
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("token", MenuController.token);

            FormBody requestBody = requestBodyBuilder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                    .build();

            String res = null;

            // Any response with a body is returned as text whatever its HTTP status. Only a failed
            // call, which throws IOException, leaves res null, and onTaskComplete then only hides
            // the progress view.
            try {
                Response response = httpClient.newCall(request).execute();

                res = new String(response.body().bytes(), "UTF-8");
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return res;
        }

        /**
         * In the JSON reply, error 0 is success, 2 logs the user out through MenuController, and
         * any other value shows the request-error toast. A body that is not JSON sends the user
         * back.
         */
        @Override
        protected void onTaskComplete(FeedbackAnswerController activity, String res) {

            activity.dismissProgress();

            if (res != null) {
                try {
                    JSONObject jResponse = new JSONObject(res);

                    if (jResponse.getInt("error") == 0) {

                        // Roles 6 and 7 also write the new reply into the local database, because
                        // their screen reads replies only from there. The row takes its id and
                        // creation time from the server reply, its mainId from feedbackId and the
                        // text still in the input, with rate 0.
                        if (MenuController.role == 6
                                || MenuController.role == 7) {
                            final Feedback feedback = new Feedback();
                            feedback.id = jResponse.getInt("feedback_id");
                            feedback.createdAt = jResponse.getLong("feedback_created_at");
                            feedback.mainId = activity.feedbackId;
                            feedback.userId = MenuController.userId;
                            feedback.userRole = MenuController.role;
                            feedback.rate = 0;
                            feedback.companyId = MenuController.companyId;
                            feedback.username = MenuController.username;
                            feedback.text = activity.answerInput.getText().toString();

                            // The insert runs off the main thread. There companyId is replaced by
                            // the value the DAO returns for this thread, just before inserting.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    feedback.companyId = getDatabase(activity).feedbackDao().getCompanyId(activity.feedbackId);
                                    getDatabase(activity).feedbackDao().insertOne(feedback);
                                }
                            });
                        }

                        // page returns to 1 so the reload clears the list and draws the new reply.
                        // The scroll then jumps to the top and the input is emptied, with its 10
                        // dp side padding restored.
                        activity.page = 1;

                        if (MenuController.role == 2 || MenuController.role > 7) {
                            new LoadFeedbackTask(activity).start(Integer.toString(activity.feedbackId),
                                    Integer.toString(activity.page));
                        }
                        else if (MenuController.role == 6 || MenuController.role == 7) {
                            new LoadLocalFeedbackTask(activity).execute(activity.feedbackId, activity.page);
                        }

                        activity.scrollView.scrollTo(0, 0);
                        activity.answerInput.setText("");

                        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.metrics);
                        activity.answerInput.setPadding(spacing, 0, spacing, 0);
                    }
                    else if (jResponse.getInt("error") == 2) {
                        // Error 2 from the server ends the session through MenuController.logout.
                        MenuController menu = new MenuController();
                        menu.logout(activity);

                    }
                    else {
                        Toast.makeText(activity, activity.getString(StringIds.REQUEST_ERROR), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    e.getMessage();
                    activity.onBackPressed();
                }
            }
        }
    }

    /**
     * Posts the rating chosen in the dialog to company/edit-feedback, with data[0] the thread id
     * and data[1] the new rate. Anything other than two arguments returns null without a request.
     */
    static class EditRateTask extends LoadTask<String, Void, String, FeedbackAnswerController> {

        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public EditRateTask(FeedbackAnswerController weakRef) {
            super(weakRef);
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            httpClient = httpClientBuilder.connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            FeedbackAnswerController activity = getOwnerRef().get();
            if (activity == null) {
                return;
            }

            activity.showProgress();
            languageInfo = new LanguageStore(activity.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        @Override
        protected String doInBackground(String... data) {

            if (data.length != 2) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()
                    + "company/edit-feedback";

            FormBody.Builder requestBodyBuilder = new FormBody.Builder()
                    .add("id", data[0])
                    .add("new_rate", data[1])
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("token", MenuController.token);

            FormBody requestBody = requestBodyBuilder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                    .build();

            String res = null;

            try {
                Response response = httpClient.newCall(request).execute();

                res = new String(response.body().bytes(), "UTF-8");
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onTaskComplete(FeedbackAnswerController activity, String res) {

            activity.dismissProgress();

            if (res != null) {
                try {
                    JSONObject jResponse = new JSONObject(res);

                    // On success the local row gets selectedRate and page 1 is reloaded from the
                    // database. That reload runs addQuestionView again, which copies the stored
                    // rate into rate.
                    if (jResponse.getInt("error") == 0) {

                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                getDatabase(activity).feedbackDao().updateRate(activity.selectedRate, activity.feedbackId);
                            }
                        });

                        activity.page = 1;

                        new LoadLocalFeedbackTask(activity).execute(activity.feedbackId, activity.page);
                    }
                    else if (jResponse.getInt("error") == 2) {
                        MenuController menu = new MenuController();
                        menu.logout(activity);

                    }
                    else {
                        Toast.makeText(activity, activity.getString(StringIds.REQUEST_ERROR), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e) {
                    e.getMessage();
                    activity.onBackPressed();
                }
            }
        }
    }

    /**
     * Fetches one page of a thread from company/feedback-show, with data[0] the thread id and
     * data[1] the page number as text.
     */
    static class LoadFeedbackTask extends LoadTask<String, Void, String, FeedbackAnswerController> {

        OkHttpClient httpClient;
        LanguageStore languageInfo;

        public LoadFeedbackTask(FeedbackAnswerController activity) {
            super(activity);
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            httpClient = httpClientBuilder.connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            FeedbackAnswerController activity = getOwnerRef().get();
            if (activity == null) {
                return;
            }

            // During pull-to-refresh the swipe spinner already shows progress, so the loading view
            // is skipped. Clearing dataLoaded and hasMorePages blocks the scroll listener until
            // this page is in.
            if (!activity.refreshing) {
                activity.showLoadingView(activity.messagesLayout);
            }

            activity.dataLoaded = false;
            activity.hasMorePages = false;

            languageInfo = new LanguageStore(activity.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
        }

        @Override
        protected String doInBackground(String... data) {

            if (data.length != 2) {
                return null;
            }

            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath()
                    + "company/feedback-show";

            // role, page and device_token are sent along with the user id and token.
            // MenuController.companyId goes out under both company_id and partner_id.
            FormBody.Builder requestBodyBuilder = new FormBody.Builder()
                    .add("company_id", Integer.toString(MenuController.companyId))
                    .add("user_id", Integer.toString(MenuController.userId))
                    .add("id", data[0])
                    .add("role", Integer.toString(MenuController.role))
                    .add("page", data[1])
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("partner_id", String.valueOf(MenuController.companyId));

            FormBody requestBody = requestBodyBuilder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale())
                    .build();

            String res = null;

            try {
                Response response = httpClient.newCall(request).execute();

                res = new String(response.body().bytes(), "UTF-8");
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onTaskComplete(FeedbackAnswerController activity, String res) {
            // Page 1 replaces everything and later pages append. dataLoaded becomes true even when
            // the request failed, so later paging and onResume reloads stay possible.
            if (activity.page == 1) {
                activity.messagesLayout.removeAllViews();
            }

            if (activity.refreshing) {
                activity.swipeRefresh.setRefreshing(false);
            }
            else {
                activity.hideLoadingView(activity.messagesLayout);
            }

            activity.dataLoaded = true;

            if (res != null) {
                try {
                    JSONObject jResponseAll = new JSONObject(res);

                    if (jResponseAll.getInt("error") == 0) {

                        // info arrives as a string holding a JSON object, so it is parsed a second
                        // time. text and rate may be absent; a missing rate leaves whatever value
                        // FeedbackDetail starts with.
                        JSONObject jResponse = new JSONObject(jResponseAll.getString("info"));

                        LinearLayout questionsLayout = new LinearLayout(activity);
                        questionsLayout.setOrientation(LinearLayout.VERTICAL);
                        questionsLayout.setGravity(Gravity.LEFT);

                        FeedbackDetail detail = new FeedbackDetail();

                        detail.text = "";

                        if (jResponse.has("text")) {
                            detail.text = jResponse.getString("text");
                        }

                        detail.userId = jResponse.getInt("user_id");
                        detail.createdAt = jResponse.getLong("created_at");
                        detail.username = jResponse.getString("user_name");

                        if (jResponse.has("rate")) {
                            detail.rate = jResponse.getInt("rate");
                        }

                        detail.type = jResponse.getInt("type");

                        // The question is drawn only with page 1. For later pages questionsLayout
                        // is built but never attached.
                        if (activity.page == 1) {
                            activity.addQuestionView(questionsLayout, detail);
                        }

                        // answer is likewise a string holding a JSON array, and replies are drawn
                        // in array order.
                        JSONArray jArray = new JSONArray(jResponseAll.getString("answer"));

                        if (jArray.length() > 0) {
                            int count = jArray.length();

                            // A 51st entry only signals that another page exists
                            if (count == 51) {
                                count = count - 1;
                                activity.hasMorePages = true;
                            }

                            for (int i = 0; i < count; i++) {

                                JSONObject jObject = jArray.getJSONObject(i);

                                FeedbackReply feedback = new FeedbackReply();

                                feedback.userRole = jObject.getInt("role");
                                feedback.userId = jObject.getInt("user_id");
                                feedback.username = jObject.getString("username");
                                feedback.createdAt = jObject.getLong("created_at");
                                feedback.text = jObject.getString("text");

                                activity.addAnswerView(feedback, detail.type, i, count);
                            }
                        }
                    }
                    else {
                        // Any nonzero error, like unparsable JSON, leaves the screen.
                        activity.onBackPressed();
                    }
                }
                catch (JSONException e) {
                    e.getMessage();
                    activity.onBackPressed();
                }
            }

            // refreshing is cleared only after drawing, so this load's spinner branch above saw
            // the flag that started it.
            activity.refreshing = false;
        }
    }

    /**
     * Reads the question and one page of replies from the local database, with data[0] the thread
     * id and data[1] the page. The result list holds the FeedbackDetail at index 0 and the reply
     * list at index 1, and onTaskComplete casts them back in that order.
     */
    static class LoadLocalFeedbackTask extends LoadTask<Integer, Void, List<Object>, FeedbackAnswerController> {

        public LoadLocalFeedbackTask(FeedbackAnswerController activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            FeedbackAnswerController activity = getOwnerRef().get();
            if (activity == null) {
                return;
            }

            if (!activity.refreshing) {
                activity.showLoadingView(activity.messagesLayout);
            }

            activity.dataLoaded = false;
            activity.hasMorePages = false;
        }

        @Override
        protected List<Object> doInBackground(Integer... data) {

            // doInBackground has no activity parameter, so it takes the activity from the owner
            // reference and returns null if it is gone.
            FeedbackAnswerController activity = getOwnerRef().get();

            if (data.length != 2 || activity == null) {
                return null;
            }

            FeedbackDetail detail = getDatabase(activity).feedbackDao().getFeedbackDetails(data[0]);
            // Pages hold 50 replies each
            List<FeedbackReply> replies = getDatabase(activity).feedbackDao().getReplies(data[0], 50 * data[1] - 50);

            List<Object> list = new ArrayList<>();

            list.add(detail);
            list.add(replies);

            return list;
        }

        @Override
        protected void onTaskComplete(FeedbackAnswerController activity, List<Object> data) {
            // Same drawing rules as LoadFeedbackTask: page 1 clears the list and adds the
            // question, and later pages only append replies.
            if (activity.page == 1) {
                activity.messagesLayout.removeAllViews();
            }

            if (activity.refreshing) {
                activity.swipeRefresh.setRefreshing(false);
            }
            else {
                activity.hideLoadingView(activity.messagesLayout);
            }

            activity.dataLoaded = true;

            if (data != null) {


                LinearLayout questionsLayout = new LinearLayout(activity);
                questionsLayout.setOrientation(LinearLayout.VERTICAL);
                questionsLayout.setGravity(Gravity.LEFT);

                FeedbackDetail detail = (FeedbackDetail) data.get(0);

                if (activity.page == 1) {
                    activity.addQuestionView(questionsLayout, detail);
                }


                List<FeedbackReply> replies = (List<FeedbackReply>) data.get(1);

                if (replies.size() > 0) {
                    int count = replies.size();

                    // A 51st entry only signals that another page exists
                    if (count == 51) {
                        count = count - 1;
                        activity.hasMorePages = true;
                    }

                    for (int i = 0; i < count; i++) {
                        activity.addAnswerView(replies.get(i), detail.type, i, count);
                    }
                }
            }

            activity.refreshing = false;
        }
    }

    /**
     * Lets the static nested tasks and their Runnables reach the database of the activity they
     * were given.
     */
    static AppDatabase2 getDatabase(FeedbackAnswerController activity) {
        return activity.database;
    }
}
