/*
 * Shows one partner's details in an expanded bottom sheet and lets the user step to neighbouring
 * partners, book, leave feedback, open a map or route, share, and copy the coordinates. The caller
 * sets mode, partnerId and the optional comment fields; onCreateView reads mode, and onResume
 * calls loadDetails, which picks a load task by role. Both tasks reset and refill photoUrls and
 * photoProps in the background and pass a PartnerInfo to bindPartner on the main thread, which
 * fills every block and may start FreePlacesTask for bookable entries. When the load yields no
 * partner or binding throws, the sheet dismisses itself. The booking and feedback forms are child
 * fragments shown in fragmentContainer on top of the details.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.booking.BookingFragment;
import app.util.UnitValue;
import app.partners.PhotoSliderAdapter;
import app.route.RouteLinkBuilder;
import app.language.LanguageStore;
import model.CompanyRating;
import model.PartnerInfo;
import model.PartnerProperty;
import database.AppDatabase2;

import ru.telvolin.domain.language.Language;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.PluralResources;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.TireBottomSheet;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.view.ScrollViewWithSwipe;
import ru.telvolin.i_database.entity.Time;

public class PartnerBottomSheet extends BottomSheetDialogFragment {
    /**
     * Photo paths or full URLs for the partner being shown. Each load task replaces it with an
     * empty array before its request and with the server list on success, and loadPhotos reads it
     * during bindPartner.
     */
    JSONArray photoUrls;
    /**
     * Resource display metrics used for every dp-to-pixel conversion in binding and in
     * FreePlacesTask; assigned in onCreateView, so nothing may bind before the view exists.
     */
    DisplayMetrics displayMetrics;
    private View rootView;
    private RelativeLayout topLayout;
    private ScrollViewWithSwipe scrollView;
    private ProgressBar loadingBar;
    private ProgressBar loadingBarSmall;
    private SliderView photoSlider;
    private ImageView photoView;
    private LinearLayout headerLayout;
    private LinearLayout closeBar;
    private LinearLayout reviewLayout;
    private LinearLayout feedbackLayout;
    private ImageView closeIcon;
    /**
     * Receives the touches that topLayout forwards and passes them to SwipeListener, so horizontal
     * flings on the top area switch partners.
     */
    private GestureDetectorCompat touchDetector;
    private ImageView star1, star2, star3, star4, star5;
    private TextView distanceText;
    private TextView nameText;
    private LinearLayout infoLayout;
    private LinearLayout ratingBlock;
    private LinearLayout mapLayout;
    private TextView roadText, kilometerText;
    private TextView priceText;
    private TextView timeText;
    private ImageView callIcon;
    private ImageView mapIcon;
    private ImageView shareIcon;
    private ImageView actionIcon;
    private FlexboxLayout tagsLayout;
    /**
     * Host activity, assigned only when mode is 1 or 4. In other modes it stays null, which leaves
     * switchPartner doing nothing, hides the distance label and stops the badge dialogs from
     * showing.
     */
    AvailableMainController mainController;
    private ImageView prevArrow;
    private ImageView nextArrow;
    /**
     * With 0 or less, no load runs and the load task's result leads to dismiss().
     */
    public int partnerId = 0;
    public String latitude = "";
    public String longitude = "";
    private LinearLayout dismissLayout;
    private LinearLayout placesLayout;
    private TextView totalPlacesText;
    private TextView freePlacesText;
    private Button bookButton;
    private TextView phoneText;
    LinearLayout addressLayout;
    TextView addressText;
    private Button feedbackButton;
    private Button orderButton;
    private Button copyAddressButton;
    private LinearLayout descriptionLayout;
    private TextView commentText;
    private LinearLayout phoneLayout;
    private TextView returnCashText;
    /**
     * When true, bindPartner shows the comment block with the text from setComment instead of the
     * review block, and hides the previous and next arrows.
     */
    public boolean showComment;
    String comment;
    private View fragmentContainer;
    /**
     * Screen width in pixels. onCreateView sets it before adjustButtonText first reads it to
     * choose button text sizes.
     */
    int screenWidth;
    DisplayMetrics screenMetrics;
    /**
     * Set by loadPhotos; the single-photo click handler opens the full-screen view only while it
     * is true.
     */
    boolean hasPhotos = false;
    private AppDatabase2 repository;
    LanguageStore languageInfo;
    /**
     * Counts loads started with a positive partnerId. The first load hides the content with GONE
     * and shows the large spinner; every later load, from a partner switch or from another
     * onResume, makes the content INVISIBLE and shows the small spinner, so the sheet keeps its
     * height while loading.
     */
    public int loadCount = 0;
    /**
     * requestModeFirst means next and requestModeSecond means previous in switchPartner;
     * requestModeFirst is also passed as the first-mode argument to the service lookups in
     * PartnerLoadTask.
     */
    final int requestModeFirst = 1;
    final int requestModeSecond = 2;
    /**
     * Must be set before onCreateView. Value 1 ties the sheet to the host's second fragment and
     * its paged id list, value 4 to the third fragment's id list; any other value leaves it
     * standalone.
     */
    public int mode = -1;
    /**
     * Maps a property id, as a string, to a JSON array of photos for that property. A property
     * gets an info badge only when its id is a key here.
     */
    JSONObject photoProps;
    /**
     * Cleared by bindPartner and set by FreePlacesTask after the places block becomes visible; the
     * first price-label layout listener that sees it reapplies its bottom margin and clears it.
     */
    boolean needsMarginFix = false;
    /**
     * Kept so the next places load can unregister the previous width listener before adding a new
     * one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener copyWidthListener;
    /**
     * Once true, closing the form or the sheet opens ReservationController and finishes the
     * activity instead of returning to the details.
     */
    public boolean isBooked = false;
    /**
     * Checked by the book button's click handler; the button itself stays clickable, only its look
     * and this flag change.
     */
    boolean buttonDisabled = false;
    /**
     * Sent to the booking form only when openForm is called with a non-zero type.
     */
    int bookingId;
    /**
     * Cached across loads: PartnerLoadTask queries the database for it only while it is null or
     * empty.
     */
    List<Integer> availableServiceIds;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs here in
        // onCreate rather than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.bottom_sheet_theme);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the dialog fragment places the returned view in its own
        // container.
        rootView = inflater.inflate(LayoutIds.partner_bottom_sheet, container, false);
        // Both the database and the language store are created per view and are later read from
        // the load tasks' background threads.
        repository = new AppDatabase2(getActivity());
        languageInfo = new LanguageStore(getActivity().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        touchDetector = new GestureDetectorCompat(getActivity(), new SwipeListener());
        topLayout = (RelativeLayout) rootView.findViewById(ViewIds.top_layout);
        // The listener returns the detector's result, and onDown returning true is what keeps the
        // rest of each gesture flowing here so onFling can fire.
        topLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return touchDetector.onTouchEvent(event);
            }
        });
        photoSlider = (SliderView) rootView.findViewById(ViewIds.photo_slider);
        photoView = (ImageView) rootView.findViewById(ViewIds.photo_view);
        headerLayout = (LinearLayout) rootView.findViewById(ViewIds.header_layout);
        headerLayout.setBackgroundResource(DrawableIds.header_background);
        // mode must be set before this point. Mode 1 also raises the second fragment's
        // notifyCallbackFlag, which onDestroyView lowers again; mode 4 only keeps the activity
        // reference.
        if (mode == 1) {
            mainController = (AvailableMainController) getActivity();
            mainController.secondFragment.notifyCallbackFlag = true;
        } else if (mode == 4) {
            mainController = (AvailableMainController) getActivity();
        }
        scrollView = (ScrollViewWithSwipe) rootView.findViewById(ViewIds.scroll_view);
        // Gives the custom scroll view a reference to this sheet.
        scrollView.setAvailableModalController(this);
        displayMetrics = getResources().getDisplayMetrics();
        screenMetrics = new DisplayMetrics();
        // Screen width comes from the default display and feeds screenWidth, the tag cell sizes
        // and the photo resize width.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        screenWidth = screenMetrics.widthPixels;
        loadingBar = (ProgressBar) rootView.findViewById(ViewIds.loading_bar);
        loadingBarSmall = (ProgressBar) rootView.findViewById(ViewIds.loading_bar_small);
        star1 = (ImageView) rootView.findViewById(ViewIds.star1);
        star2 = (ImageView) rootView.findViewById(ViewIds.star2);
        star3 = (ImageView) rootView.findViewById(ViewIds.star3);
        star4 = (ImageView) rootView.findViewById(ViewIds.star4);
        star5 = (ImageView) rootView.findViewById(ViewIds.star5);
        distanceText = (TextView) rootView.findViewById(ViewIds.distance_text);
        nameText = (TextView) rootView.findViewById(ViewIds.name_text);
        infoLayout = (LinearLayout) rootView.findViewById(ViewIds.info_layout);
        ratingBlock = (LinearLayout) rootView.findViewById(ViewIds.rating_block);
        mapLayout = (LinearLayout) rootView.findViewById(ViewIds.map_layout);
        returnCashText = (TextView) rootView.findViewById(ViewIds.return_cash_text);
        feedbackLayout = (LinearLayout) rootView.findViewById(ViewIds.feedback_layout);
        // For role 1 no handler is set, so tapping the feedback block does nothing.
        if (MenuController.role != 1 ) {
            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), FeedbackController.class);
                    // The feedback screen receives the partnerId current at tap time, so after a
                    // switch it gets the partner now shown.
                    intent.putExtra("selectID", partnerId);
                    startActivity(intent);
                }
            });
        }
        timeText = (TextView) rootView.findViewById(ViewIds.time_text);
        callIcon = (ImageView) rootView.findViewById(ViewIds.call_icon);
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Dials a fixed number, not the partner's phone shown in phoneLayout.
                intent.setData(Uri.parse("tel:88000000000"));
                startActivity(intent);
            }
        });
        mapIcon = (ImageView) rootView.findViewById(ViewIds.map_icon);
        shareIcon = (ImageView) rootView.findViewById(ViewIds.share_icon);
        actionIcon = (ImageView) rootView.findViewById(ViewIds.action_icon);
        roadText = (TextView) rootView.findViewById(ViewIds.road_text);
        kilometerText = (TextView) rootView.findViewById(ViewIds.kilometer_text);
        priceText = (TextView) rootView.findViewById(ViewIds.price_text);
        prevArrow = (ImageView) rootView.findViewById(ViewIds.prev_arrow);
        // The previous arrow and a rightward fling both call switchPartner with requestModeSecond;
        // the next arrow and a leftward fling use requestModeFirst.
        prevArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPartner(requestModeSecond);
            }
        });
        nextArrow = (ImageView) rootView.findViewById(ViewIds.next_arrow);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPartner(requestModeFirst);
            }
        });
        dismissLayout = (LinearLayout) rootView.findViewById(ViewIds.dismiss_layout);
        // Both the dismiss area and the close icon go through the overridden dismiss, so a booked
        // state still redirects first.
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeIcon = (ImageView) rootView.findViewById(ViewIds.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tagsLayout = (FlexboxLayout) rootView.findViewById(ViewIds.tags_layout);
        placesLayout = (LinearLayout) rootView.findViewById(ViewIds.places_layout);
        bookButton = (Button) rootView.findViewById(ViewIds.book_button);
        fragmentContainer = rootView.findViewById(ViewIds.fragment_container);
        closeBar = (LinearLayout) rootView.findViewById(ViewIds.close_bar);
        // The close bar only appears while a form is open and hides it again through hideForm.
        closeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideForm();
            }
        });
        totalPlacesText = (TextView) rootView.findViewById(ViewIds.total_places_text);
        freePlacesText = (TextView) rootView.findViewById(ViewIds.free_places_text);
        phoneLayout = (LinearLayout) rootView.findViewById(ViewIds.phone_layout);
        phoneText = (TextView) rootView.findViewById(ViewIds.phone_text);
        commentText = (TextView) rootView.findViewById(ViewIds.comment_text);
        descriptionLayout = (LinearLayout) rootView.findViewById(ViewIds.description_layout);
        reviewLayout = (LinearLayout) rootView.findViewById(ViewIds.review_layout);
        feedbackButton = (Button) rootView.findViewById(ViewIds.feedback_button);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 opens the form with bookingId for feedback; the order button below uses
                // type 1, and the book button type 0, which sends neither type nor booking_id.
                openForm("", 2);
            }
        });
        orderButton = (Button) rootView.findViewById(ViewIds.order_button);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForm("", 1);
            }
        });
        addressLayout = (LinearLayout) rootView.findViewById(ViewIds.address_layout);
        addressText = (TextView) rootView.findViewById(ViewIds.address_text);
        copyAddressButton = (Button) rootView.findViewById(ViewIds.copy_address_button);
        // Must come after screenWidth is set above, or the size check would see 0 and leave the
        // default text size.
        adjustButtonText(copyAddressButton);
        copyAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever addressText holds, which bindPartner fills with the coordinates
                // as "lat, lon".
                if (getActivity() != null) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", addressText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                }
            }
        });
        return rootView;
    }

    /**
     * Thresholds are raw pixels and pixels per second, as MotionEvent and GestureDetector report
     * them, not dp.
     */
    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 130;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is required for the detector to see the following moves and
            // report the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling that drifts more than 300 pixels vertically is ignored, so vertical
            // scrolling does not switch partners.
            if (Math.abs(e1.getY() - e2.getY()) > 300)
                return false;

            // Example: a fling from x 100 to x 300 travels 200 pixels right, above 130, and at 250
            // pixels per second passes the 200 threshold, so the previous partner loads. Returning
            // false leaves the event to other handlers.
            if(e2.getX()-e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                switchPartner(requestModeSecond);
            } else if (e1.getX()-e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                switchPartner(requestModeFirst);
            }
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lowers the flag that onCreateView raised for mode 1; mainController is set in that mode,
        // so the reference is available here.
        if (mode == 1) {
            mainController.secondFragment.notifyCallbackFlag = false;
        }
    }

    /**
     * The UnitValue return type lets it serve as the slider adapter's click callback; it returns
     * null and only starts the full-screen viewer at the tapped index.
     */
    private UnitValue openPhotos(ArrayList<String> imageUrls, Integer position) {
        Intent intent = new Intent(getActivity(), FullPhotoController.class);
        intent.putStringArrayListExtra("imageUrls", imageUrls);
        intent.putExtra("startPosition", position);
        startActivity(intent);
        return null;
    }

    /**
     * Builds a new BookingFragment each time with the partner id, the given title and modal set to
     * 1, then shows it in fragmentContainer and swaps the close icon for the close bar.
     */
    public void openForm(String orderPartnerTitle, int type) {
        Fragment form = new BookingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", partnerId);
        bundle.putString("name", orderPartnerTitle);
        bundle.putInt("modal", 1);
        // With type 0, used by the book button, the form gets no type and no booking_id; types 1
        // and 2 pass both.
        if (type != 0) {
            bundle.putInt("type", type);
            bundle.putInt("booking_id", bookingId);
        }
        form.setArguments(bundle);
        FragmentTransaction formTransaction = getChildFragmentManager().beginTransaction();
        formTransaction.replace(ViewIds.fragment_container, form);
        formTransaction.setTransition(4099);
        // The transaction goes on the child fragment manager's back stack, so it can be reversed
        // from there.
        formTransaction.addToBackStack(null);
        formTransaction.commit();

        fragmentContainer.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.GONE);
        closeBar.setVisibility(View.VISIBLE);
    }

    public void hideForm() {
        // While not booked, the form container and close bar are hidden and the close icon
        // restored; the form fragment is not removed here.
        if (!isBooked) {
            fragmentContainer.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            closeBar.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                // After a booking the user leaves the sheet entirely: the reservation screen opens
                // and the host activity finishes.
                Intent intent = new Intent(getActivity(), ReservationController.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    public void loadDetails() {
        PartnerLoadTask task;
        // Roles 6 and 7 load the partner from the local database plus photos from the server;
        // every other role uses PartnerInfoTask, which reads everything from the server. Each call
        // starts a new task.
        if (MenuController.role == 6 || MenuController.role == 7) {
            task = new PartnerLoadTask();
        } else {
            task = new PartnerInfoTask();
        }
        task.execute();
    }

    /**
     * Fetches total and free booking places for the current partner and, on the main thread, fills
     * the places block and sets the book button's state.
     */
    class FreePlacesTask extends AsyncTask<Void, Void, String> {

        okhttp3.OkHttpClient client;

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // A null body, from an IO failure, leaves the places block as onPreExecute left it;
            // any parse or view error is swallowed by the catch below with the same result.
            if (json != null) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    Integer error = jObj.getInt("error");
                    if (error == 0) {
                        // The result field holds a JSON string, so it is parsed a second time;
                        // both count keys must be present for anything to change.
                        jObj = new JSONObject(jObj.getString("result"));
                        if (jObj.has("count_places") && jObj.has("free_places")) {
                            int freePlaces = jObj.getInt("free_places");
                            int countPlaces = jObj.getInt("count_places");
                            // Padding of 20 dp horizontally and 10 dp vertically; at density 3
                            // that is 60 and 30 pixels.
                            int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
                            int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

                            // The label's colon is replaced by a space before the plural count is
                            // appended.
                            totalPlacesText.setText(getString(StringIds.total_places_label).replace(":", " ") + formatPlacesCount(countPlaces, requireContext()));
                            // The free-places check below runs after this one, so its result
                            // decides the final button state; for example 5 total and 0 free ends
                            // disabled.
                            if (countPlaces == 0) {
                                disableBook();
                            } else {
                                enableBook();
                            }
                            bookButton.setPadding(sidePadding, topPadding, sidePadding, topPadding);

                            freePlacesText.setText(getString(StringIds.free_places_format, formatPlacesCount(freePlaces, requireContext())));
                            if (freePlaces == 0) {
                                freePlacesText.setBackgroundResource(DrawableIds.places_none_background);
                                disableBook();
                            } else {
                                freePlacesText.setBackgroundResource(DrawableIds.places_free_background);
                                enableBook();
                            }
                            adjustButtonText(bookButton);
                            placesLayout.setVisibility(View.VISIBLE);

                            // Any listener from a previous places load is removed first, so at
                            // most one width listener is registered at a time.
                            ViewTreeObserver vto = bookButton.getViewTreeObserver();
                            if (copyWidthListener != null) {
                                vto.removeOnGlobalLayoutListener(copyWidthListener);
                            }
                            // The listener removes itself only after widening the copy button.
                            // While the copy button is already at least as wide, it stays
                            // registered until the next places load replaces it, and checks again
                            // on every layout.
                            copyWidthListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Make the copy button at least as wide as the book button
                                    if (copyAddressButton.getWidth() < bookButton.getWidth()) {
                                        ViewGroup.LayoutParams params = copyAddressButton.getLayoutParams();
                                        params.width = bookButton.getWidth();
                                        copyAddressButton.setLayoutParams(params);
                                        bookButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            };
                            vto.addOnGlobalLayoutListener(copyWidthListener);
                            // Tells the price-label listeners in the tag cells to reapply their
                            // bottom margin on the next layout pass.
                            needsMarginFix = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Each task builds its own client with 120-second connect and read timeouts.
         */
        FreePlacesTask() {
            client = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the session token, device token, user id and partner id as a form POST, with
            // the app language as Accept-Language.
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "booking/partner-booking-free";
            okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("partner_id",String.valueOf(partnerId))
                    .build();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale());
            okhttp3.Request request = builder.build();

            try {
                okhttp3.Response response = client.newCall(request).execute();
                // The whole body is read and decoded as UTF-8; only IOException is caught here,
                // and it turns into a null result.
                byte[] fromRequest = response.body().bytes();
                String json = new String(fromRequest, "UTF-8");
                return json;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * The count both chooses the plural form and fills the format argument, so 3 yields the
     * resource's form for 3 with 3 in it. A null count is treated as 0.
     */
    public static String formatPlacesCount(Integer count, Context context) {
        if (count != null) {
            return context.getResources().getQuantityString(PluralResources.places_count, count, count);
        } else {
            return context.getResources().getQuantityString(PluralResources.places_count, 0, 0);
        }
    }

    /**
     * The parameter mode is the direction (1 next, 2 previous) and shadows the field; this.mode
     * picks which host list is used. Nothing happens unless that list holds more than one id.
     */
    public void switchPartner(int mode) {
        if (this.mode == 1 && mainController.secondFragment.loadedPartnerIds.size() > 1) {
            for (int i = 0; i < mainController.secondFragment.loadedPartnerIds.size(); i++) {
                if (mode == 1) {
                    // Next: when the current id is found before the last index, the following id
                    // becomes current and is loaded.
                    if (mainController.secondFragment.loadedPartnerIds.get(i) == partnerId && i < mainController.secondFragment.loadedPartnerIds.size() - 1) {
                        partnerId = mainController.secondFragment.loadedPartnerIds.get(i + 1);
                        loadDetails();
                        break;
                    } else if (mainController.secondFragment.loadedPartnerIds.get(i) == partnerId && i == mainController.secondFragment.loadedPartnerIds.size() - 1 && mainController.secondFragment.hasMorePages) {
                        mainController.secondFragment.loadNextPage();
                        continue;
                    } else if (mainController.secondFragment.loadedPartnerIds.get(i) == partnerId && i == mainController.secondFragment.loadedPartnerIds.size() - 1 && !mainController.secondFragment.hasMorePages) {
                        partnerId = mainController.secondFragment.loadedPartnerIds.get(0);
                        loadDetails();
                        break;
                    }
                } else if (mode == 2) {
                    // Previous: moves back one place only when the current id is not first; at
                    // index 0 nothing happens, there is no wrap backwards.
                    if (mainController.secondFragment.loadedPartnerIds.get(i) == partnerId && i != 0) {
                        partnerId = mainController.secondFragment.loadedPartnerIds.get(i - 1);
                        loadDetails();
                        break;
                    }
                }
            }
        } else if (this.mode == 4 && mainController.thirdFragment.ids.size() > 1) {
            for (int i = 0; i < mainController.thirdFragment.ids.size(); i++) {
                if (mode == 1) {
                    if (mainController.thirdFragment.ids.get(i) == partnerId && i < mainController.thirdFragment.ids.size() - 1) {
                        partnerId = mainController.thirdFragment.ids.get(i + 1);
                        loadDetails();
                        break;
                    } else if (mainController.thirdFragment.ids.get(i) == partnerId && i == mainController.thirdFragment.ids.size() - 1) {
                        partnerId = mainController.thirdFragment.ids.get(0);
                        loadDetails();
                        break;
                    }
                } else if (mode == 2) {
                    if (mainController.thirdFragment.ids.get(i) == partnerId && i != 0) {
                        partnerId = mainController.thirdFragment.ids.get(i - 1);
                        loadDetails();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The first two arguments are pixel values; bindPartner converts them before the call. No
     * photos shows the placeholder, one photo shows a single uncached image, and more photos use
     * the slider. A JSON or null error calls dismiss().
     */
    public void loadPhotos(int mapHeightDp, int topMarginFixDp, ViewGroup.MarginLayoutParams paramsPhotoView) {
        // Both photo views are hidden first so a partner switch never leaves the previous
        // partner's photo showing.
        hasPhotos = false;
        photoSlider.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);

        try {
            // photoUrls is set by the load tasks. If it is null, the NullPointerException is
            // caught and dismiss() is called.
            if (photoUrls.length() == 0) {
                // The placeholder is resized to the screen width by the computed map height; this
                // path sets hasPhotos to false, so tapping does nothing.
                RequestCreator creator = Picasso.get().load(DrawableIds.photo_placeholder);
                creator.resize(screenMetrics.widthPixels, mapHeightDp).into(photoView);
                photoView.setLayoutParams(paramsPhotoView);
                photoView.setVisibility(View.VISIBLE);
            } else if (photoUrls.length() == 1) {
                String url;
                // Values starting with http are used as they are; others get the image base URL
                // prepended, so "img/a.jpg" becomes the base followed by "img/a.jpg".
                if (photoUrls.getString(0).startsWith("http")) {
                    url = photoUrls.getString(0);
                } else {
                    url = ApiConfig.getImageBaseUrl() + photoUrls.getString(0);
                }
                ArrayList<String> urls = new ArrayList<>();
                urls.add(url);
                RequestCreator creator = Picasso.get().load(url);
                // Memory and disk caching are both turned off for the single photo, so each bind
                // fetches it from the network again.
                creator.resize(screenMetrics.widthPixels, mapHeightDp).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // A loaded photo sits flush at the top; a failed one falls back to the
                        // placeholder with the top margin added.
                        paramsPhotoView.setMargins(0, 0, 0, 0);
                        photoView.setLayoutParams(paramsPhotoView);
                    }

                    @Override
                    public void onError(Exception e) {
                        RequestCreator creator = Picasso.get().load(DrawableIds.photo_placeholder);
                        creator.resize(screenMetrics.widthPixels, mapHeightDp).into(photoView);
                        paramsPhotoView.setMargins(0, topMarginFixDp, 0, 0);
                        photoView.setLayoutParams(paramsPhotoView);
                    }
                });
                photoView.setVisibility(View.VISIBLE);
                hasPhotos = true;
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasPhotos) {
                            Intent intent = new Intent(getActivity(), FullPhotoController.class);
                            // Only the list is passed, with no start position, since there is one
                            // photo.
                            intent.putExtra("imageUrls", urls);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ArrayList<String> urls = new ArrayList<>();
                // The adapter's callback passes the tapped index to openPhotos; the list is filled
                // after the adapter is created and before it is attached to the slider.
                PhotoSliderAdapter sliderAdapter = new PhotoSliderAdapter(urls, index -> openPhotos(urls, index));
                for (int i = 0; i < photoUrls.length(); i++) {
                    String url;
                    if (photoUrls.getString(i).startsWith("http")) {
                        url = photoUrls.getString(i);
                    } else {
                        url = ApiConfig.getImageBaseUrl() + photoUrls.getString(i);
                    }
                    urls.add(url);
                }
                photoSlider.setSliderAdapter(sliderAdapter);
                photoSlider.setVisibility(View.VISIBLE);
            }
        } catch (JSONException | NullPointerException e) {
            // Also reached when getString fails on an element, so one bad photo entry closes the
            // sheet.
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the current partner, which also increments loadCount and so uses
        // the small spinner after the first time.
        loadDetails();
    }

    @Override
    public void dismiss() {
        // hideForm runs first, so a booked state redirects to ReservationController before
        // super.dismiss(). This also applies to the load-failure paths that call dismiss().
        hideForm();
        super.dismiss();
    }

    /**
     * Fills the whole sheet from one PartnerInfo on the main thread: reveals the content, may
     * start the places request, loads photos, then sets name, coordinates, schedule, cash-back
     * link, map, reviews, stars, road, distance, phone, tag cells and every action button's
     * handler.
     */
    @SuppressLint("SetTextI18n")
    public void bindPartner(PartnerInfo partnerInfo) {
        topLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        loadingBar.setVisibility(View.GONE);
        loadingBarSmall.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        // The tag cells are shown only when the stored language matches the Russian locale;
        // otherwise the layout keeps the visibility that onPreExecute gave it.
        if (languageInfo.getLanguage2().getLocale().equals(Language.RUSSIAN.getLocale())) {
            tagsLayout.setVisibility(View.VISIBLE);
        }
        mapLayout.setVisibility(View.VISIBLE);
        // Service type 7 never gets the schedule line made visible here.
        if (partnerInfo.service_type != 7) {
            timeText.setVisibility(View.VISIBLE);
        }
        ratingBlock.setVisibility(View.VISIBLE);
        if (MenuController.role != 7) {
            callIcon.setVisibility(View.VISIBLE);
        }
        mapIcon.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        if (!showComment) {
            reviewLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.GONE);
            nextArrow.setVisibility(View.VISIBLE);
            prevArrow.setVisibility(View.VISIBLE);
        } else {
            reviewLayout.setVisibility(View.GONE);
            commentText.setText(comment);
            descriptionLayout.setVisibility(View.VISIBLE);
            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.GONE);
        }
        // Cells from the previous partner are removed before new ones are added asynchronously
        // below.
        if (tagsLayout.getChildCount() > 0) {
            tagsLayout.removeAllViews();
        }
        // Reset before the places request may start, so a flag left from an earlier partner is not
        // applied to the new cells.
        needsMarginFix = false;
        // Places are requested only when booking is enabled in the app and for this partner, the
        // type is 7, and the network is up; otherwise the block is hidden.
        if (MenuController.booking == 1 && partnerInfo.bookingEnabled == 1 && partnerInfo.service_type == 7 && getActivity() != null && MenuController.isNetworkAvailable(getActivity())) {
            FreePlacesTask freePlacesTask = new FreePlacesTask();
            freePlacesTask.execute();
        } else {
            placesLayout.setVisibility(View.GONE);
        }

        // Both values are dp converted to pixels before the call; at density 3, 195 dp becomes 585
        // pixels and 10 dp becomes 30.
        int mapHeightDp = 195;
        int topMarginFixDp = 10;
        int mapHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mapHeightDp, displayMetrics);
        int topMarginFixPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMarginFixDp, displayMetrics);
        ViewGroup.MarginLayoutParams paramsPhotoView = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();

        loadPhotos(mapHeightPx, topMarginFixPx, paramsPhotoView);

        int type = partnerInfo.service_type;
        String partnerTitle;
        // "null", "", "-" and "--" count as no name and fall back to title.
        if (partnerInfo.name_obj != null && !partnerInfo.name_obj.equals("null") && !partnerInfo.name_obj.equals("") && !partnerInfo.name_obj.equals("-") && !partnerInfo.name_obj.equals("--")) {
            partnerTitle = partnerInfo.name_obj;
        } else {
            partnerTitle = partnerInfo.title;
        }

        String lat;
        String lon;
        // Commas become dots so "12,5" reads as "12.5"; a null, empty or "null" coordinate becomes
        // an empty string.
        if (partnerInfo.geo_lat != null && !partnerInfo.geo_lat.equals("null") && !partnerInfo.geo_lat.equals("")) {
            lat = partnerInfo.geo_lat.replace(',', '.');
        } else {
            lat = "";
        }
        if (partnerInfo.geo_lon != null && !partnerInfo.geo_lon.equals("null") && !partnerInfo.geo_lon.equals("")) {
            lon = partnerInfo.geo_lon.replace(',', '.');
        } else {
            lon = "";
        }
        nameText.setText(partnerTitle);

        // The address block needs both coordinates; with either missing it is hidden.
        if (!lat.equals("") && !lon.equals("")) {
            addressText.setText(lat + ", " + lon);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        // String.valueOf turns a null field into "null", which the check below treats as no
        // schedule.
        String startDate = String.valueOf(partnerInfo.startDate);
        String endDate = String.valueOf(partnerInfo.endDate);
        String timeValue;
        timeValue = getString(StringIds.schedule_not_set);
        if (startDate.equals("") || startDate.equals("null") || endDate.equals("") || endDate.equals("null")) {
            timeValue = getString(StringIds.schedule_not_set);
        } else if (startDate.equals("0") && endDate.equals("86400")) {
            timeValue = getString(StringIds.round_the_clock);
        } else {
            // Start and end are read as seconds and formatted in UTC, so no local offset is added:
            // 32400 shows as 09:00 and 64800 as 18:00. A non-numeric value throws here, and the
            // catch in onPostExecute turns that into dismiss().
            Date open = new Date(Long.parseLong(startDate) * 1000L);
            Date close = new Date(Long.parseLong(endDate) * 1000L);
            DateFormat df = new SimpleDateFormat("HH:mm");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeValue = df.format(open) + " - " + df.format(close);
        }
        timeText.setText(timeValue);

        int cash = partnerInfo.status_cash;
        int companyId = partnerInfo.companyId;
        // The cash-back link appears only for type 7 with cash status 1 for role 6; clicking it
        // opens ReturnCashController with the company id.
        if (type == 7 && cash == 1 && MenuController.role == 6) {
            returnCashText.setVisibility(View.VISIBLE);
            String preText = getString(StringIds.return_cash_text);
            SpannableStringBuilder spannable = new SpannableStringBuilder(preText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent intent = new Intent(getActivity(), ReturnCashController.class);
                    intent.putExtra("company_id", companyId);
                    startActivity(intent);
                }
            };
            // The link phrase is found inside the full text with indexOf. If return_cash_link is
            // not a substring of return_cash_text, indexOf gives -1 and setSpan throws, which ends
            // in dismiss() through the catch in onPostExecute.
            spannable.setSpan(clickableSpan, preText.indexOf(getString(StringIds.return_cash_link)), preText.indexOf(getString(StringIds.return_cash_link)) + getString(StringIds.return_cash_link).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same start and end positions as the clickable span, colouring the link phrase.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#009EE0")), preText.indexOf(getString(StringIds.return_cash_link)), preText.indexOf(getString(StringIds.return_cash_link)) + getString(StringIds.return_cash_link).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            returnCashText.setText(spannable);
            returnCashText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // lat and lon are already empty when missing, so in practice this only checks that both
        // are non-empty.
        if (lon != null && !lat.equals("") && !lat.equals("null") && !lon.equals("") && !lon.equals("null")) {
            String finalLon = lon;
            String finalLat = lat;
            mapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Chooses between the two map screens by whether isPlayServicesAvailable
                    // reports true; both get the title, coordinates, cash status and type.
                    if (AvailableMainController.isPlayServicesAvailable(getActivity())) {
                        intent = new Intent(getActivity(), AvailableModalMapGoogleController.class);
                    } else {
                        intent = new Intent(getActivity(), AvailableModalMapYandexController.class);
                    }
                    intent.putExtra("selectAddress", partnerTitle);
                    intent.putExtra("geo_lat", finalLat);
                    intent.putExtra("geo_lng", finalLon);
                    intent.putExtra("cash", cash);
                    intent.putExtra("selectType", type);
                    startActivity(intent);
                }
            });
        } else {
            mapLayout.setVisibility(View.GONE);
        }

        // Choose the word form that matches the review count
        int countFeedback = partnerInfo.rateCount;
        // The array is expected to hold three forms: index 0 for counts ending in 1, index 1 the
        // default, index 2 for counts ending in 2 to 4.
        String[] feedbackWord = getResources().getStringArray(ArrayResources.review_words);
        // feedbackWord[1] is the default form. Counts 0, 5 to 14, exactly 100 or 1000, and
        // 10000 or more all keep it.
        String reviewText = feedbackWord[1];
        if (countFeedback == 1) {
            reviewText = feedbackWord[0];
        } else if (countFeedback > 1 && countFeedback < 5) {
            reviewText = feedbackWord[2];
        } else if (countFeedback > 14 && countFeedback < 100) {
            // For 15 to 99 this is the last digit: 21 % 20 gives 1, picking feedbackWord[0]; 23
            // gives 3, picking feedbackWord[2]; 30 gives 0 and keeps the default.
            int j = countFeedback % ((countFeedback / 10) * 10);
            if (j == 1) {
                reviewText = feedbackWord[0];
            } else if (j > 1 && j < 5) {
                reviewText = feedbackWord[2];
            }
        } else if (countFeedback > 100 && countFeedback < 1000) {
            // The last two digits decide, or only the last digit above 14. For example, 203 gives
            // 3, which picks feedbackWord[2], 121 gives 1, which picks feedbackWord[0], and 111
            // leaves 11, which keeps feedbackWord[1].
            int j = countFeedback % 100 > 14 ? countFeedback % 10 : countFeedback % 100;
            if (j == 1) {
                reviewText = feedbackWord[0];
            } else if (j > 1 && j < 5) {
                reviewText = feedbackWord[2];
            }
        } else if (countFeedback > 1000 && countFeedback < 10000) {
            // For 1001 to 9999 this is the remainder below the thousands: 1001 gives 1, picking
            // feedbackWord[0]; 2003 gives 3, picking feedbackWord[2]; 1023 gives 23 and keeps the
            // default.
            int j = countFeedback % ((countFeedback / 1000) * 1000);
            if (j == 1) {
                reviewText = feedbackWord[0];
            } else if (j > 1 && j < 5) {
                reviewText = feedbackWord[2];
            }
        }
        // Shows the count and word in brackets, for example "(23 " followed by the chosen word and
        // ")".
        distanceText.setText("(" + countFeedback + " " + reviewText + ")");

        Double rate = partnerInfo.rate;
        if (countFeedback > 0) {
            if (rate > 0) {
                // Truncates toward zero, so 3.7 fills three stars and 0.5 fills none.
                int starRange = (int) (double) rate;
                if (starRange >= 1) star1.setImageResource(DrawableIds.star_filled);
                else star1.setImageResource(DrawableIds.star_empty);

                if (starRange >= 2) star2.setImageResource(DrawableIds.star_filled);
                else star2.setImageResource(DrawableIds.star_empty);

                if (starRange >= 3) star3.setImageResource(DrawableIds.star_filled);
                else star3.setImageResource(DrawableIds.star_empty);

                if (starRange >= 4) star4.setImageResource(DrawableIds.star_filled);
                else star4.setImageResource(DrawableIds.star_empty);

                if (starRange == 5) star5.setImageResource(DrawableIds.star_filled);
                else star5.setImageResource(DrawableIds.star_empty);

                // A fractional rate half-fills the next star: 3.5 fills stars one to three and
                // half-fills the fourth. Below 1 there is no half branch, so 0.5 shows all stars
                // empty.
                if (rate > starRange) {
                    if (rate > 1 && rate < 2) {
                        star2.setImageResource(DrawableIds.star_half);
                    } else if (rate > 2 && rate < 3) {
                        star3.setImageResource(DrawableIds.star_half);
                    } else if (rate > 3 && rate < 4) {
                        star4.setImageResource(DrawableIds.star_half);
                    } else if (rate > 4 && rate < 5) {
                        star5.setImageResource(DrawableIds.star_half);
                    }
                }
            }
        } else {
            // With no reviews all five stars are reset; with reviews but a rate of 0 or less, the
            // stars keep whatever images they already had.
            star1.setImageResource(DrawableIds.star_empty);
            star2.setImageResource(DrawableIds.star_empty);
            star3.setImageResource(DrawableIds.star_empty);
            star4.setImageResource(DrawableIds.star_empty);
            star5.setImageResource(DrawableIds.star_empty);
        }

        // True when the road line is shown; it then gives the distance label a start margin to
        // separate it from the kilometer text.
        boolean fixMargin = false;
        String road = partnerInfo.road_name;
        if (road != null && !road.equals("") && !road.equals("null")) {
            roadText.setText(road);
            roadText.setVisibility(View.VISIBLE);
            String distance = partnerInfo.kilometer;
            // A kilometer value of "", "null" or "0" hides the kilometer text while the road name
            // stays.
            if (distance.equals("") || distance.equals("null") || distance.equals("0")) {
                kilometerText.setVisibility(View.GONE);
            } else {
                kilometerText.setText(getString(StringIds.kilometer_format, distance));
                kilometerText.setVisibility(View.VISIBLE);
            }
            fixMargin = true;
        } else {
            roadText.setVisibility(View.GONE);
            kilometerText.setVisibility(View.GONE);
            fixMargin = false;
        }

        // This local string shadows the priceText field, which is reached through this below.
        String priceText = "";
        int distancePriceKm = 0;
        if (mainController != null) {
            PartnerListFragment partnerListFragment = new PartnerListFragment();
            // A PartnerListFragment is created only to call distanceKm with the host's position
            // and the raw partner coordinates; a result of 0 hides the label.
            distancePriceKm = partnerListFragment.distanceKm(mainController.latitude, mainController.longitude, partnerInfo.geo_lat, partnerInfo.geo_lon);
        }

        if (distancePriceKm != 0) {
            priceText = getString(StringIds.distance_format, String.valueOf(distancePriceKm));
            this.priceText.setVisibility(View.VISIBLE);
        } else {
            this.priceText.setVisibility(View.GONE);
        }
        this.priceText.setText(priceText);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.priceText.getLayoutParams();
        if (!fixMargin) {
            params.setMargins(0, 0, 0, 0);
        } else {
            // Uses the same 10 dp pixel value as the photo margin fix as a start margin.
            params.setMargins(topMarginFixPx, 0, 0, 0);
        }
        this.priceText.setLayoutParams(params);

        String phone = partnerInfo.phone;
        // Any non-null phone, even empty, shows the phone block.
        if (phone != null) {
            phoneText.setText(phone);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        List<PartnerProperty> properties = partnerInfo.properties;
        if (properties != null && properties.size() > 0) {
            for (int i = 0; i < partnerInfo.properties.size(); i++) {
                PartnerProperty property = partnerInfo.properties.get(i);

                String imageUrl;
                // Same rule as photos: an http prefix keeps the icon URL, anything else gets the
                // image base URL prepended.
                if (property.partnerIconInactive.startsWith("http")) {
                    imageUrl = property.partnerIconInactive;
                } else {
                    imageUrl = ApiConfig.getImageBaseUrl() + property.partnerIconInactive;
                }
                ImageView iconImage = new ImageView(getActivity());
                int queryWidth;
                // Square cell side: screen width minus 27 dp, split across columns. At 1080 pixels
                // and density 3 that is (1080 - 81) / 3 = 333. Above 1440 the column count is
                // width / 460 rounded, so 1600 gives 3 and 2000 gives 4; up to 480 it is 2.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics);
                if (screenMetrics.widthPixels > 1440) {
                    double ratio = 1.0 * screenMetrics.widthPixels / 460.0;
                    queryWidth = (screenMetrics.widthPixels - width) / ((int) Math.round(ratio));
                } else if (screenMetrics.widthPixels > 480) {
                    queryWidth = (screenMetrics.widthPixels - width) / 3;
                } else {
                    queryWidth = (screenMetrics.widthPixels - width) / 2;
                }
                RelativeLayout cell = new RelativeLayout(getActivity());
                cell.setLayoutParams(new ViewGroup.LayoutParams(queryWidth, queryWidth));
                TextView addText = null;
                // A cost label is added only for a non-empty cost with cost status 1; it ends in a
                // currency sign taken from an HTML entity.
                if (!property.cost.equals("") && property.statusCost == 1) {
                    addText = new TextView(getActivity());
                    addText.setText(property.cost + " " + Html.fromHtml(" &#x20bd"));
                    // 18 sp above 1440 pixels, 13 sp from 480 up; below 480 the default text size
                    // is kept.
                    if (screenMetrics.widthPixels > 1440) {
                        addText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else if (screenMetrics.widthPixels >= 480) {
                        addText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    addText.setTextColor(Color.parseColor("#99A7B4"));
                }

                // The icon is added first, so badges and the cost label added later draw above it.
                cell.addView(iconImage);

                ImageView imagePlus = null;
                List<String> items = property.items;
                if (items != null && items.size() > 0) {
                    imagePlus = new ImageView(getActivity());
                    imagePlus.setImageResource(DrawableIds.plus_badge);
                    // Badges are a sixth of the cell side, for example 55 pixels in a 333-pixel
                    // cell.
                    int queryWidthPlus = queryWidth / 6;
                    imagePlus.setLayoutParams(new ViewGroup.LayoutParams(queryWidthPlus, queryWidthPlus));
                }

                ImageView imageInfo = null;
                // An info badge needs menu status 1 and photos for this property in photoProps.
                if (property.statusMenu == 1 && photoProps.has(String.valueOf(property.id))) {
                    imageInfo = new ImageView(getActivity());
                    imageInfo.setImageResource(DrawableIds.info_badge);
                    int queryWidthPlus = queryWidth / 6;
                    imageInfo.setLayoutParams(new ViewGroup.LayoutParams(queryWidthPlus, queryWidthPlus));
                }

                if (imageInfo != null) {
                    cell.addView(imageInfo);
                }

                // The info badge takes precedence: a property with both gets only the info badge
                // and its click action.
                if (imageInfo == null && imagePlus != null) {
                    cell.addView(imagePlus);
                }

                if (addText != null) {
                    cell.addView(addText);
                }

                if (addText != null) {
                    // The cast works because adding the label to the RelativeLayout gave it
                    // RelativeLayout parameters.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addText.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addText.setLayoutParams(layoutParams);
                    // Bottom margin in dp by screen width: 30 above 1440, 22 above 720, 17 above
                    // 480, otherwise 25.
                    int bottomHeight = 30;
                    if (screenMetrics.widthPixels > 1440) {
                        bottomHeight = 30;
                    } else if (screenMetrics.widthPixels > 720) {
                        bottomHeight = 22;
                    } else if (screenMetrics.widthPixels > 480) {
                        bottomHeight = 17;
                    } else {
                        bottomHeight = 25;
                    }
                    bottomHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomHeight, displayMetrics);
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) addText.getLayoutParams();
                    params1.setMargins(0, 0, 0, bottomHeight);
                    addText.setLayoutParams(params1);
                    TextView finalAddText = addText;
                    int finalBottomHeight = bottomHeight;
                    addText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Once the label's tile has been removed, the listener unregisters
                            // itself.
                            if (!finalAddText.isAttachedToWindow()) {
                                tagsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                return;
                            }
                            // Reapplies the margin only after FreePlacesTask has set
                            // needsMarginFix, then clears the flag. The listener itself stays
                            // registered while its label is attached.
                            if (needsMarginFix) {
                                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) finalAddText.getLayoutParams();
                                params1.setMargins(0, 0, 0, finalBottomHeight);
                                finalAddText.setLayoutParams(params1);
                                needsMarginFix = false;
                            }
                        }
                    });
                }

                if (imageInfo != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageInfo.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imageInfo.setLayoutParams(layoutParams);
                    int rightMargin = 10;
                    rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, displayMetrics);
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) imageInfo.getLayoutParams();
                    // 10 dp from the top and 14 dp from the right; at density 3 that is 30 and 42
                    // pixels.
                    params1.setMargins(0, rightMargin, (int) (rightMargin * 1.4), 0);
                    imageInfo.setLayoutParams(params1);

                    // Tapping the cell opens the dialog in mode 2 with the property's items and
                    // photos; it only shows when mainController is set.
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Create an instance of the dialog fragment and show it
                            TireBottomSheet dialog = new TireBottomSheet();
                            dialog.setMode(2);
                            dialog.setPhones(property.items);
                            try {
                                // If the photo array cannot be read, the exception is ignored and
                                // the dialog is still shown.
                                dialog.setPhotoUrls(photoProps.getJSONArray(String.valueOf(property.id)));
                            } catch (JSONException e) {

                            }
                            if (mainController != null) dialog.show(mainController.getSupportFragmentManager(), "dialogModal");
                        }
                    });
                }

                if (imageInfo == null && imagePlus != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imagePlus.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    imagePlus.setLayoutParams(layoutParams);
                    int rightMargin = 10;
                    rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, displayMetrics);
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) imagePlus.getLayoutParams();
                    params1.setMargins(0, rightMargin, (int) (rightMargin * 1.4), 0);
                    imagePlus.setLayoutParams(params1);

                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Create an instance of the dialog fragment and show it
                            TireBottomSheet dialog = new TireBottomSheet();
                            // The plus badge opens the same dialog in mode 1 with only the items.
                            dialog.setMode(1);
                            dialog.setPhones(property.items);
                            if (mainController != null) dialog.show(mainController.getSupportFragmentManager(), "dialogModal");
                        }
                    });
                }

                RequestCreator creator = Picasso.get().load(imageUrl);
                // The cell is added to tagsLayout only once its icon loads, so failed icons leave
                // no cell and cells appear in the order their icons finish loading.
                creator.resize(queryWidth, queryWidth).centerCrop().into(iconImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        tagsLayout.addView(cell);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        }

        // Captures the title now; the click opens the form with type 0, unless FreePlacesTask has
        // disabled booking.
        String orderPartnerTitle = partnerTitle;
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!buttonDisabled) openForm(orderPartnerTitle, 0);
            }
        });

        String finalLat1 = lat;
        String finalLon1 = lon;
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without both coordinates.
                if (!finalLat1.equals("") && !finalLon1.equals("")) {
                    RouteLinkBuilder builderRoute = new RouteLinkBuilder();
                    Uri uri = builderRoute.buildRouteUri(finalLat1, finalLon1);
                    Intent intent = null;
                    if (uri != null) {
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The route URI is first aimed at one specific navigation app package.
                        intent.setPackage("ru.yandex.yandexnavi");
                    }

                    // Falls back to a generic geo query with the coordinates and title when there
                    // is no activity, the builder returned no URI, or the targeted app cannot
                    // handle the intent.
                    if (getActivity() == null || intent == null || !builderRoute.isIntentResolvable(intent, getActivity())) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + finalLat1 + "," + finalLon1 + " (" + partnerTitle + ")"));
                    }
                    startActivity(intent);
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subject and text both start with the share prefix; types 2, 3, 4, 7 and 10 add
                // their type name, with 3 and 4 lowercased, and other types add nothing.
                String header = getString(StringIds.share_prefix) + " ";
                String body = getString(StringIds.share_prefix) + " ";

                if (type == 2) {
                    header += getString(StringIds.type_name_2);
                    body += getString(StringIds.type_name_2) + ": ";
                } else if (type == 3) {
                    header += getString(StringIds.type_name_3).toLowerCase();
                    body += getString(StringIds.type_name_3).toLowerCase() + ": ";
                } else if (type == 4) {
                    header += getString(StringIds.type_name_4).toLowerCase();
                    body += getString(StringIds.type_name_4).toLowerCase() + ": ";
                } else if (type == 7) {
                    header += getString(StringIds.type_name_7);
                    body += getString(StringIds.type_name_7) + ": ";
                } else if (type == 10) {
                    header += getString(StringIds.type_name_10);
                    body += getString(StringIds.type_name_10) + ": ";
                }
                body += getString(StringIds.share_location_label);

                // The text then lists the coordinates, a contact line for every role but 7, and a
                // partner page address built from partnerId.
                body += lat + "," + lon + "\n";
                if (MenuController.role != 7) body += getString(StringIds.share_contact_label) + " 8-800-00-000-00\n";
                body += "https://partners.example/partner/list?id=" + partnerId;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, header);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, getString(StringIds.share_contact_label)));
            }
        });
    }

    /**
     * Only the look and the buttonDisabled flag change; the view stays enabled and the click
     * handler checks the flag.
     */
    public void disableBook() {
        bookButton.setTextColor(Color.parseColor("#A9AAAA"));
        bookButton.setBackgroundResource(DrawableIds.book_button_disabled);
        buttonDisabled = true;
    }

    public void enableBook() {
        bookButton.setBackgroundResource(DrawableIds.book_button_enabled);
        bookButton.setTextColor(Color.parseColor("#FF9517"));
        buttonDisabled = false;
    }

    /**
     * Read by openForm only for types 1 and 2.
     */
    public void setBookingId(int bookingId) {
        this.bookingId = bookingId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Inherits onPreExecute, onPostExecute, the client and loadPartnerId from PartnerLoadTask, and
     * replaces only the background step with one server request; this step reads the partnerId
     * field when it runs.
     */
    private class PartnerInfoTask extends PartnerLoadTask {
        @Override
        protected PartnerInfo doInBackground(Void... params) {
            PartnerInfo partnerInfo = null;

            if (partnerId > 0) {
                try {
                    // Resetting before the request means a failed request leaves no photos or
                    // badges from the previous partner.
                    photoUrls = new JSONArray("[]");
                    photoProps = new JSONObject("{}");
                } catch (JSONException e) {

                }
                // With no activity or no network, partnerInfo stays null, which also ends in dismiss().
                if (getActivity() != null && MenuController.isNetworkAvailable(getActivity())) {
                    String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/get-partner-info";
                    okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                            .add("token", MenuController.token)
                            .add("user_id", String.valueOf(MenuController.userId))
                            .add("id",String.valueOf(partnerId))
                            .add("device_token", MenuController.deviceToken)
                            .build();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                            .url(url)
                            .post(formBody)
                            .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale());
                    okhttp3.Request request = builder.build();

                    try {
                        okhttp3.Response response = client.newCall(request).execute();
                        byte[] fromRequest = response.body().bytes();
                        String json = new String(fromRequest, "UTF-8");
                        partnerInfo = new PartnerInfo();
                        JSONObject jObj = new JSONObject(json);
                        Integer error = jObj.getInt("error");
                        // A non-zero error still returns the empty PartnerInfo rather than null.
                        // bindPartner then runs with default fields instead of dismiss() being called.
                        if (error == 0) {
                            // Only keys present in the response are copied; fields without a key
                            // keep their PartnerInfo defaults.
                            if (jObj.has("geo_lat")) partnerInfo.geo_lat = jObj.getString("geo_lat");
                            if (jObj.has("geo_lon")) partnerInfo.geo_lon = jObj.getString("geo_lon");
                            if (jObj.has("name")) partnerInfo.name_obj = jObj.getString("name");
                            if (jObj.has("kilometer")) partnerInfo.kilometer = jObj.getString("kilometer");
                            if (jObj.has("road")) partnerInfo.road_name = jObj.getString("road");
                            // Rate count, rate, photo, properties and schedule are read only when
                            // present and not "" or "null".
                            if (jObj.has("rate_count") && !jObj.getString("rate_count").equals("") && !jObj.getString("rate_count").equals("null")) partnerInfo.rateCount = jObj.getInt("rate_count");
                            if (jObj.has("rate") && !jObj.getString("rate").equals("") && !jObj.getString("rate").equals("null")) partnerInfo.rate = jObj.getDouble("rate");
                            // The photo field holds a JSON array as a string, so it is parsed into
                            // a new array.
                            if (jObj.has("photo") && !jObj.getString("photo").equals("") && !jObj.getString("photo").equals("null")) photoUrls = new JSONArray(jObj.getString("photo"));
                            if (jObj.has("properties_service") && !jObj.getString("properties_service").equals("") && !jObj.getString("properties_service").equals("null")) {
                                JSONArray jArr = new JSONArray(jObj.getString("properties_service"));
                                if (jArr.length() > 0) {
                                    List<PartnerProperty> properties = new ArrayList<>();
                                    for (int i = 0; i < jArr.length(); i++) {
                                        // Each element is itself a JSON object string; only price,
                                        // id and img are copied into the property.
                                        JSONObject propertyObject = new JSONObject(jArr.getString(i));
                                        PartnerProperty property = new PartnerProperty();
                                        if (propertyObject.has("price")) property.cost = propertyObject.getString("price");
                                        if (propertyObject.has("id")) property.id = propertyObject.getInt("id");
                                        if (propertyObject.has("img")) property.partnerIconInactive = propertyObject.getString("img");
                                        properties.add(property);
                                    }
                                    partnerInfo.properties = properties;
                                }
                            }
                            if (jObj.has("startDate") && !jObj.getString("startDate").equals("") && !jObj.getString("startDate").equals("null")) partnerInfo.startDate = jObj.getString("startDate");
                            if (jObj.has("endDate") && !jObj.getString("endDate").equals("") && !jObj.getString("endDate").equals("null")) partnerInfo.endDate = jObj.getString("endDate");
                        }
                    } catch (Exception e) {
                        // Any network or parse failure returns null, which onPostExecute turns
                        // into dismiss().
                        return null;
                    }
                }
            }
            // Null when partnerId is 0 or less, when there is no activity or network, or when the
            // request or parsing failed.
            return partnerInfo;
        }
    }

    /**
     * Loads photos from the server and the partner's properties, rating and today's schedule from
     * the local database. On the main thread it binds the result or calls dismiss() on failure.
     */
    private class PartnerLoadTask extends AsyncTask<Void, Void, PartnerInfo> {
        // Read on the main thread when the task is created, so a later partner switch does not
        // change it.
        final int loadPartnerId = partnerId;

        /**
         * Built per task with 120-second timeouts; the subclass uses the same client.
         */
        okhttp3.OkHttpClient client;

        @Override
        protected void onPostExecute(PartnerInfo result) {
            // Errors thrown while binding, such as a non-numeric schedule value or a missing link
            // phrase, also lead to dismiss().
            if (result != null) {
                try {
                    bindPartner(result);
                } catch (Exception e) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partnerId of 0 or less skips both this setup and the request. doInBackground then
            // returns null and onPostExecute calls dismiss().
            if (partnerId > 0) {
                // Counted before the spinner choice, so the first positive load sees 1 and takes
                // the GONE branch.
                loadCount++;
                if (loadCount > 1) {
                    topLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
                    loadingBarSmall.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    feedbackLayout.setVisibility(View.INVISIBLE);
                    nameText.setVisibility(View.INVISIBLE);
                    infoLayout.setVisibility(View.INVISIBLE);
                    returnCashText.setVisibility(View.GONE);
                    photoView.setVisibility(View.INVISIBLE);
                    photoSlider.setVisibility(View.INVISIBLE);
                    closeIcon.setVisibility(View.INVISIBLE);

                    // The tag cells are only hidden if visible, so in languages where bindPartner
                    // never shows them they stay as they were.
                    if (tagsLayout.getVisibility() == View.VISIBLE) {
                        tagsLayout.setVisibility(View.INVISIBLE);
                    }
                    mapLayout.setVisibility(View.INVISIBLE);
                    ratingBlock.setVisibility(View.INVISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                    placesLayout.setVisibility(View.INVISIBLE);
                    addressLayout.setVisibility(View.INVISIBLE);
                    // Role 7 never gets the call icon, so it is removed rather than kept
                    // invisible.
                    if (MenuController.role != 7) {
                        callIcon.setVisibility(View.INVISIBLE);
                    } else {
                        callIcon.setVisibility(View.GONE);
                    }
                    mapIcon.setVisibility(View.INVISIBLE);
                    shareIcon.setVisibility(View.INVISIBLE);
                    nextArrow.setVisibility(View.INVISIBLE);
                    prevArrow.setVisibility(View.INVISIBLE);
                    descriptionLayout.setVisibility(View.INVISIBLE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    feedbackLayout.setVisibility(View.GONE);
                    nameText.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.GONE);
                    returnCashText.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                    placesLayout.setVisibility(View.GONE);
                    photoSlider.setVisibility(View.GONE);
                    closeIcon.setVisibility(View.GONE);
                    mapLayout.setVisibility(View.GONE);
                    if (tagsLayout.getVisibility() == View.VISIBLE) {
                        tagsLayout.setVisibility(View.GONE);
                    }
                    timeText.setVisibility(View.GONE);
                    ratingBlock.setVisibility(View.GONE);
                    descriptionLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                }
                // The phone block is hidden in both branches and comes back only if the new
                // partner has a phone.
                phoneLayout.setVisibility(View.GONE);
            }
        }

        PartnerLoadTask() {
            client = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected PartnerInfo doInBackground(Void... params) {
            PartnerInfo partnerInfo = null;

            // Uses the id captured at construction, so a switch during the load does not mix
            // partners within this task.
            if (loadPartnerId > 0) {
                try {
                    // Resetting first means a failed or skipped photo request leaves the new
                    // partner with no photos instead of the old ones.
                    photoUrls = new JSONArray("[]");
                    photoProps = new JSONObject("{}");
                } catch (JSONException e) {

                }
                if (getActivity() != null && MenuController.isNetworkAvailable(getActivity())) {
                    String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/get-photos-partner";
                    okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                            .add("token", MenuController.token)
                            .add("user_id", String.valueOf(MenuController.userId))
                            .add("partner_id",String.valueOf(loadPartnerId))
                            .build();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                            .url(url)
                            .post(formBody)
                            .addHeader("Accept-Language", languageInfo.getLanguage2().getNetworkLocale());
                    okhttp3.Request request = builder.build();

                    try {
                        okhttp3.Response response = client.newCall(request).execute();
                        byte[] fromRequest = response.body().bytes();
                        String json = new String(fromRequest, "UTF-8");
                        JSONObject jObj = new JSONObject(json);
                        // Any failure in the photo request is swallowed, and the partner still
                        // loads from the database without photos.
                        Integer error = jObj.getInt("error");
                        if (error == 0) {
                            photoUrls = new JSONArray(jObj.getString("result"));
                            // An empty result_prop arrives as "[]", which is not a JSON object, so
                            // it keeps the empty object instead of being parsed.
                            if (!jObj.getString("result_prop").equals("[]")) photoProps = new JSONObject(jObj.getString("result_prop"));
                        }
                    } catch (Exception e) {
                    }
                }
                // Current time in whole seconds, the unit given to findPartner. If findPartner
                // returns null, the load ends in dismiss().
                long timestamp = new Date().getTime()/1000;
                partnerInfo = repository.partnerDao().findPartner(loadPartnerId, timestamp);
                if (partnerInfo != null) {
                    List<PartnerProperty> properties = repository.selectPropertyDao().getPartnerProperties(loadPartnerId);
                    // Sorts by priority, highest first: priorities 3, 7 and 5 become 7, 5, 3.
                    Collections.sort(properties, new Comparator<PartnerProperty>() {
                        @Override
                        public int compare(PartnerProperty o1, PartnerProperty o2) {
                            return o2.priority - o1.priority;
                        }
                    });
                    if (availableServiceIds == null || availableServiceIds.size() == 0) {
                        // Fetched once and cached in the field, so later loads reuse the same
                        // service id list.
                        availableServiceIds = repository.serviceDao().findServiceIds(requestModeFirst);
                    }
                    if (availableServiceIds != null && availableServiceIds.size() > 0) {
                        for (PartnerProperty property : properties) {
                            for (int i = 0; i < availableServiceIds.size(); i++) {
                                // For each property whose id is a known service, its item list is
                                // loaded; an empty list leaves items unset, so no plus badge
                                // appears.
                                if (availableServiceIds.get(i) == property.id) {
                                    List<String> imageList = repository.serviceDao().findServiceItems(loadPartnerId, requestModeFirst, property.id);
                                    if (imageList.size() > 0) {
                                        property.items = imageList;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    partnerInfo.properties = properties;
                    CompanyRating rating = repository.feedbackDao().getCompanyRating(loadPartnerId);
                    // Without a stored rating the partner shows 0 reviews and empty stars.
                    if (rating != null) {
                        partnerInfo.rate = rating.rate;
                        partnerInfo.rateCount = rating.rateCount;
                    } else {
                        partnerInfo.rate = 0.0;
                        partnerInfo.rateCount = 0;
                    }
                    LocalDate currentDate = LocalDate.now();
                    // Joda-Time numbers ISO days from 1 for Monday to 7 for Sunday, and
                    // LocalDate.now() uses the device's default time zone.
                    int day = currentDate.dayOfWeek().get();
                    Time slot = repository.timeDao().getTimeByServiceAndDay(loadPartnerId, day);
                    if (slot != null) {
                        // Stored as strings of the slot's start and end values; with no slot both
                        // are empty, which bindPartner shows as no schedule set.
                        partnerInfo.startDate = String.valueOf(slot.startAt);
                        partnerInfo.endDate = String.valueOf(slot.endAt);
                    } else {
                        partnerInfo.startDate = "";
                        partnerInfo.endDate = "";
                    }
                }
            }

            return partnerInfo;
        }
    }

    /**
     * Also used for the book button; the parameter shadows the copy button field. Sizes by
     * screenWidth: 15 sp above 1440 pixels, 13 sp from 768, 11 sp from 480, and below 480 the
     * layout's size stays.
     */
    public void adjustButtonText(Button copyAddressButton) {
        if (screenWidth > 1440) {
            copyAddressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (screenWidth >= 768 ) {
            copyAddressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (screenWidth >= 480){
            copyAddressButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                // The sheet container is found by the Material library's id once the dialog is
                // shown, when it exists.
                final FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Opens fully expanded, skips the collapsed state and allows hiding.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setSkipCollapsed(true);
                behavior.setHideable(true);
                // Because dragging is reset to expanded, the sheet cannot be swiped down; it
                // closes through the close icon, the dismiss area or the system.
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Keep the sheet expanded while it is dragged
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
