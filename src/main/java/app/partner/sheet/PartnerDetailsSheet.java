/*
 * Shows one partner's details in a bottom sheet: the name, the road and kilometre, the distance
 * from the host activity's coordinates, a star rating, and buttons that open the ratings or a
 * route. newInstance stores the partner in the arguments, and onCreateView reads it back and fills
 * the views. The rating is either shown straight from the partner or loaded from the local
 * database by RatingLoadTask. The host activity is cast to AvailableMainController for its
 * coordinates and its thirdFragment listener, which onDismiss notifies.
 */
package app.partner.sheet;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import database.AppDatabase2;
import model.CompanyRating;
import app.route.RouteLinkBuilder;
import ru.telvolin.features.ArrayResources;
import ru.telvolin.features.DimenIds;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringResources;
import ru.telvolin.features.StyleIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.PartnerBottomSheet;
import ru.telvolin.features.driver.PartnerListFragment;
import ru.telvolin.i_database.model.PartnerMap;

public class PartnerDetailsSheet extends BottomSheetDialogFragment {

    /**
     * Created in onCreateView and used only by RatingLoadTask to look up the partner's rating.
     */
    private AppDatabase2 ratingRepository;
    /**
     * Taken from the host activity's thirdFragment and notified in onDismiss.
     */
    private PartnerSelectionListener partnerListener;
    /**
     * Read from the arguments in onCreateView; the click handlers, showRating's callers and the
     * background task all read it after that.
     */
    private PartnerMap partner;

    /**
     * The rating views are assigned in onCreateView and filled by showRating, so showRating must
     * not run before onCreateView.
     */
    private TextView ratingText;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private LinearLayout ratingLayout;

    /**
     * The partner is stored in the argument bundle under "partnerMap", the same key onCreateView
     * reads, so the keys must stay in step.
     */
    public static PartnerDetailsSheet newInstance(PartnerMap partnerMap) {
        PartnerDetailsSheet partnerDetailsSheet = new PartnerDetailsSheet();
        Bundle arguments = new Bundle();
        arguments.putSerializable("partnerMap", partnerMap);
        partnerDetailsSheet.setArguments(arguments);
        return partnerDetailsSheet;
    }

    /**
     * Builds the label "(count word)", choosing the word form from the rate_c array by count. It
     * then sets the five star images from the rate and makes the rating row visible.
     */
    @SuppressLint("SetTextI18n")
    private void showRating(double rate, int rate_count) {
        // Index 1 of rate_c is the default. Index 0 is picked when the deciding value, set by each
        // branch below, is 1. Index 2 is picked when that value is 2 to 4.
        String rateCText = getResources().getStringArray(ArrayResources.rate_c)[1];
        if (rate_count == 1) {
            rateCText = getResources().getStringArray(ArrayResources.rate_c)[0];
        } else if (rate_count > 1 && rate_count < 5) {
            rateCText = getResources().getStringArray(ArrayResources.rate_c)[2];
        } else if (rate_count > 14 && rate_count < 100) {
            // Remainder after the leading digit: 23 gives decades 2, value 20 and remainder 3, so
            // index 2; 21 gives remainder 1, so index 0. Counts of 5 to 14, 100, 1000 and
            // 10000 or more keep index 1.
            int decades = rate_count / 10;
            int value = decades * 10;
            int rate_count_decades = rate_count % value;
            if (rate_count_decades == 1) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[0];
            } else if (rate_count_decades > 1 && rate_count_decades < 5) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[2];
            }
        } else if (rate_count > 100 && rate_count < 1000) {
            // For 101 to 999 the last two digits decide, or only the last digit when those two
            // exceed 14: 304 gives 4, so index 2; 121 gives 1, so index 0; 112 keeps index 1.
            int rate_count_decades = rate_count % 100 > 14 ? rate_count % 10 : rate_count % 100;
            if (rate_count_decades == 1) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[0];
            } else if (rate_count_decades > 1 && rate_count_decades < 5) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[2];
            }
        } else if (rate_count > 1000 && rate_count < 10000) {
            // For 1001 to 9999 the remainder after the leading digit decides: 2001 gives 1, so
            // index 0; 2003 gives 3, so index 2; 2021 gives 21 and keeps index 1.
            int decades = rate_count / 1000;
            int value = decades * 1000;
            int rate_count_decades = rate_count % value;
            if (rate_count_decades == 1) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[0];
            } else if (rate_count_decades > 1 && rate_count_decades < 5) {
                rateCText = getResources().getStringArray(ArrayResources.rate_c)[2];
            }
        }
        // A count of 0 takes no branch above, so it keeps index 1.
        ratingText.setText("(" + rate_count + " " + rateCText +")");
        if (rate_count > 0 ) {
            // With a positive count but a rate of 0 or below, no star image is set here and the
            // stars keep their current images.
            if (rate > 0.0) {
                // The cast truncates: 3.5 gives 3, so stars one to three are filled and stars four
                // and five are empty.
                int rate_integer = (int) rate;

                if (rate_integer >= 1) star1.setImageResource(DrawableIds.fill_star);
                else star1.setImageResource(DrawableIds.unfill_star);
                if (rate_integer >= 2) star2.setImageResource(DrawableIds.fill_star);
                else star2.setImageResource(DrawableIds.unfill_star);
                if (rate_integer >= 3) star3.setImageResource(DrawableIds.fill_star);
                else star3.setImageResource(DrawableIds.unfill_star);
                if (rate_integer >= 4) star4.setImageResource(DrawableIds.fill_star);
                else star4.setImageResource(DrawableIds.unfill_star);
                if (rate_integer == 5) star5.setImageResource(DrawableIds.fill_star);
                else star5.setImageResource(DrawableIds.unfill_star);

                // A fractional part turns the first empty star into a half star, so 3.5 makes star
                // four half. Whole rates such as 4.0 skip this, and rates under 1.0 match no range
                // and get no half star.
                if (rate > rate_integer) {
                    if (rate > 1.0 && rate < 2.0) star2.setImageResource(DrawableIds.half_star);
                    else if (rate > 2.0 && rate < 3.0) star3.setImageResource(DrawableIds.half_star);
                    else if (rate > 3.0 && rate < 4.0) star4.setImageResource(DrawableIds.half_star);
                    else if (rate > 4.0 && rate < 5.0) star5.setImageResource(DrawableIds.half_star);
                }
            }
        } else {
            // A count of zero or less shows five empty stars whatever the rate is.
            star1.setImageResource(DrawableIds.unfill_star);
            star2.setImageResource(DrawableIds.unfill_star);
            star3.setImageResource(DrawableIds.unfill_star);
            star4.setImageResource(DrawableIds.unfill_star);
            star5.setImageResource(DrawableIds.unfill_star);
        }

        // The row is shown only once showRating runs, either directly from onCreateView or after
        // RatingLoadTask finishes.
        ratingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it takes effect before the dialog is built.
        setStyle(STYLE_NORMAL, StyleIds.CustomBottomSheetStyle);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutIds.partner_details_sheet, container, false);

        TextView nameObjText = (TextView) v.findViewById(ViewIds.nameObjText);

        // Requires the arguments set by newInstance.
        partner = (PartnerMap) this.getArguments().getSerializable("partnerMap");

        // The listener and the repository are set only when getActivity() is non-null. onDismiss and
        // RatingLoadTask use them.
        if (getActivity() != null) {
            partnerListener = ((AvailableMainController) getActivity()).thirdFragment;
            ratingRepository = new AppDatabase2(getActivity());
        }

        star1 = (ImageView) v.findViewById(ViewIds.star1);
        star2 = (ImageView) v.findViewById(ViewIds.star2);
        star3 = (ImageView) v.findViewById(ViewIds.star3);
        star4 = (ImageView) v.findViewById(ViewIds.star4);
        star5 = (ImageView) v.findViewById(ViewIds.star5);
        ratingLayout = (LinearLayout) v.findViewById(ViewIds.ratingLayout);

        ratingText = (TextView) v.findViewById(ViewIds.ratingText);

        TextView roadText = (TextView) v.findViewById(ViewIds.roadText);
        TextView kmRoadText = (TextView) v.findViewById(ViewIds.kmRoadText);
        TextView addressObjText = (TextView) v.findViewById(ViewIds.addressObjText);

        // Opens another partner sheet for this partner's id with the activity's current
        // coordinates, but only while the fragment is attached to an activity.
        Button icRatingButton = (Button) v.findViewById(ViewIds.ic_ratingButton);
        icRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    AvailableMainController mainController = (AvailableMainController) getActivity();
                    PartnerBottomSheet modal = new PartnerBottomSheet();
                    modal.mode = 4;
                    modal.partnerId = partner.id;
                    modal.latitude = mainController.latitude;
                    modal.longitude = mainController.longitude;
                    modal.loadCount = 1;
                    modal.show(mainController.getSupportFragmentManager(), "availableModal");
                }
            }
        });

        Button buildRouteButton = (Button) v.findViewById(ViewIds.buildRouteButton);

        //Name object
        String nameObj = "";
        // The placeholders null, "null", "", "-" and "--" fall back to the full address, which
        // also becomes the label in the fallback route query.
        if (partner.name_obj != null && (!partner.name_obj.equals("null")) && !partner.name_obj.equals("") && !partner.name_obj.equals("-") && !partner.name_obj.equals("--")) {
            nameObj = partner.name_obj;
        } else {
            nameObj = partner.full_address;
        }
        nameObjText.setText(nameObj);

        //Road and kilometers
        boolean hasRoad = false;
        // hasRoad later decides whether the distance text gets a left margin.
        if (partner.road_name != null && !partner.road_name.equals("") && !partner.road_name.equals("null")) {
            hasRoad = true;

            roadText.setText(partner.road_name);

            // The value is converted to text so that 0, an empty value and anything that prints as
            // "null" all hide the kilometre line.
            String kilometer = String.valueOf(partner.kilometer);
            if (kilometer.equals("") || kilometer.equals("null") || kilometer.equals("0")) kmRoadText.setVisibility(View.GONE);
            else kmRoadText.setText(getString(StringResources.kilometer_road, kilometer));
        } else {
            roadText.setVisibility(View.GONE);
            kmRoadText.setVisibility(View.GONE);
        }

        //Distance and route
        if (getActivity() != null) {
            // Distance and the route button need getActivity() and both coordinates. Without them the button
            // gets no click listener.
            if (partner.geo_lat != null && !partner.geo_lat.equals("")) {
                if (partner.geo_lon != null && !partner.geo_lon.equals("")) {
                    AvailableMainController mainController = (AvailableMainController) getActivity();

                    // The distance runs from the activity's coordinates to the partner's; a result
                    // of 0 hides the distance text instead of showing it.
                    int distance = new PartnerListFragment().distanceKm(mainController.latitude, mainController.longitude, partner.geo_lat, partner.geo_lon);
                    if (distance != 0) addressObjText.setText(getString(StringResources.distance, String.valueOf(distance)));
                    else addressObjText.setVisibility(View.GONE);

                    // The left margin separates the distance from the road text only when a road
                    // is shown; the params are reapplied in either case.
                    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) addressObjText.getLayoutParams();
                    if (hasRoad) params.setMargins((int) mainController.getResources().getDimension(DimenIds.space), 0, 0, 0);
                    addressObjText.setLayoutParams(params);

                    // nameObj is reassigned above, so it is copied into a final local for the
                    // click handler to use.
                    final String finalNameObj = nameObj;
                    buildRouteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A dedicated navigation app is preferred when the built URI is
                            // non-null and an activity in that package resolves it; otherwise the
                            // route falls back to a generic geo URI.
                            RouteLinkBuilder routeLinkBuilder = new RouteLinkBuilder();
                            Uri uri = routeLinkBuilder.buildRouteUri(partner.geo_lat, partner.geo_lon);
                            Intent intentYandexNavi = null;
                            if (uri != null) {
                                intentYandexNavi = new Intent(Intent.ACTION_VIEW, uri);
                                intentYandexNavi.setPackage("ru.yandex.yandexnavi");
                            }

                            Intent intent = null;
                            if (getActivity() != null && intentYandexNavi != null && routeLinkBuilder.isIntentResolvable(intentYandexNavi, getActivity())) {
                                intent = intentYandexNavi;
                            } else {
                                // The fallback query carries the coordinates and the name as a
                                // label, in the form "geo:0,0?q=lat,lon (Name)", for any map app
                                // that handles geo URIs.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + partner.geo_lat + "," + partner.geo_lon + " (" + finalNameObj + ")"));
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        // A partner with both rate and count at 0 counts as not yet loaded and is fetched from the
        // database; any other pair is shown directly.
        if (partner.rate == 0.0 && partner.rate_count == 0) {
            new RatingLoadTask().execute();
        } else {
            showRating(partner.rate, partner.rate_count);
        }

        // Sets the dim to zero and clears the dim flag so the content behind the sheet is not
        // darkened.
        if (getDialog() != null) {
            getDialog().getWindow().setDimAmount(0);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return v;
    }

    /**
     * Reads the rating off the main thread, using ratingRepository, which onCreateView creates
     * only when an activity is present.
     */
    private class RatingLoadTask extends AsyncTask<Void, Void, CompanyRating> {
        @Override
        protected CompanyRating doInBackground(Void... voids) {
            return ratingRepository.feedbackDao().getCompanyRating(partner.id);
        }

        @Override
        protected void onPostExecute(CompanyRating companyRating) {
            // A result that arrives after the dialog is gone or hidden is dropped; a missing row
            // is shown as zero ratings with empty stars.
            if (getDialog() != null) {
                if (getDialog().isShowing()) {
                    if (companyRating != null) showRating(companyRating.rate, companyRating.rateCount);
                    else showRating(0.0, 0);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports this partner to the listener with shouldMoveCamera false before the dialog is
        // dismissed.
        partnerListener.onPartnerSelected(partner, false);
        super.onDismiss(dialog);
    }
}
