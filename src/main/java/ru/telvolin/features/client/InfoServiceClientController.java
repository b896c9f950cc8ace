/*
 * Shows the detail of one service act whose id comes in the "id" extra. onCreate binds views and,
 * when online, starts ServiceDetailTask, which posts the id to act/get-detail in the background.
 * It then fills the header, builds vehicle cards in container, and appends to servicesContainer a
 * photo strip, the act's services and, per wheel, a tire row, its photos, its services and a
 * total. Parsed vectors and wheels go into the shared ServiceCart service, which the card and row
 * builders read. Taps on marked tires or type-3 icons scroll to the tire row whose tags match. The
 * video search runs last, and its results go into photosLayout.
 */
package ru.telvolin.features.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.strings.WorkdayLabels;

import app.domain.service.VideoListCallback;
import app.domain.service.VideoSearchTask;

import app.language.LanguageStore;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import widget.ServiceRowView;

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

import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.VideoController;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.Truck;
import ru.telvolin.features.driver.AvailableModalMapYandexController;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;

import model.ServiceCart;
import model.VideoItem;

/**
 * Activity that also implements VideoListCallback, so the VideoSearchTask started in
 * loadTireService hands its list back through onVideosLoaded.
 */
public class InfoServiceClientController extends ProgressActivity implements VideoListCallback {
    Toolbar toolbar;
    TextView tv_date, tv_count, tv_total;
    TextView tv_car_number, tv_mark;
    LinearLayout placeholder, footer;
    DisplayMetrics displayMetrics;
    ScrollView scrollView;
    /**
     * serviceId stays 0 when the intent has no "id" extra. The px fields are 1, 10, 15 and 20 dp,
     * converted in onCreate and truncated to int. Every margin and bitmap size below is built from
     * them, so no builder may run before onCreate sets them.
     */
    int serviceId, pxHeight, pxSmall, pxMedium, pxLarge;
    /**
     * truckContainer1 to 3 are created only when the task handles a response whose car_type is not
     * 2. renumberTruckRows tolerates null containers, but addVectorHeader needs truckContainer3 to
     * be set.
     */
    LinearLayout tireLayout, container, truckContainer1, truckContainer2, truckContainer3;
    /**
     * photosLayout starts null and is created by the first showPhotos call; onVideosLoaded drops
     * its results while it is still null. servicesContainer receives every row the task builds,
     * and scrollToTire and the vector icons search its direct TextView children.
     */
    LinearLayout photosLayout, servicesContainer, servicesLayout, containerLayout;
    /**
     * tv_totla_price and tv_total both receive the act's total_price.
     */
    TextView tv_totla_price, tv_select_type;
    /**
     * Created empty in onCreate before the task starts. The task fills its car type, radius name,
     * vector lists, wheel and vector counts, reserve count and tires, and the card and row
     * builders read them afterwards.
     */
    ServiceCart service;
    DisplayMetrics outDisplayMetrics;
    LinearLayout driverLayout, mapLayout;
    TextView tvDriverName, tvDriverSurname, tvDriverKilometer, tv_container;

    /**
     * Adds child's left and top to point, then climbs one level at a time until the group reached
     * equals parent, so point ends as the starting view's offset inside parent's direct child plus
     * that child's own position. Every getParent result is cast to ViewGroup, so the starting view
     * must lie inside parent. Example: a row at top 40 in a LinearLayout at top 300 inside the
     * scroll content gives y = 40 + 300 + the content's top.
     */
    private void recursiveLoopChildren(ViewGroup parent, ViewParent view, View child, Point point) {
        ViewGroup group = (ViewGroup) view;
        point.x += child.getLeft();
        point.y += child.getTop();
        if (group.equals(parent)) {
            return;
        }
        recursiveLoopChildren(parent, group.getParent(), group, point);
    }

    /**
     * Starts the video search for serviceId, and the results come back through onVideosLoaded. The
     * task calls this only after showPhotos has run at least once, so photosLayout exists by then.
     */
    private void loadTireService() {
        VideoSearchTask loadTask = new VideoSearchTask(this);
        loadTask.execute(serviceId);
    }

    /**
     * smoothScrollTo takes a position in content coordinates, which is what the summed offsets
     * give. x stays 0 because a ScrollView only scrolls vertically.
     */
    private void scrollToView(ScrollView scrollView, View view) {
        Point point = new Point();
        // Вычисляем координаты View относительно прокручиваемого контейнера
        recursiveLoopChildren(scrollView, view.getParent(), view, point);
        scrollView.smoothScrollTo(0, point.y);
    }

    /**
     * Used both for the act's own services and for each tire's services. The row arrives already
     * carrying LinearLayout params, and its top margin of pxSmall separates consecutive rows.
     */
    public void addServiceRow(String description, int price) {
        LinearLayout serviceRow = createServiceRow(description, price);
        servicesContainer.addView(serviceRow);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) serviceRow.getLayoutParams();
        layoutParams.setMargins(0, pxSmall, 0, 0);
        serviceRow.setLayoutParams(layoutParams);
    }

    /**
     * Decodes the drawable, scales it to 5 by 11 pxSmall without filtering, then rotates it by -90
     * degrees, which swaps width and height. Example: with pxSmall 26 the bitmap is scaled to 130
     * by 286 and shown as 286 wide by 130 high.
     */
    public void setRotatedImage(ImageView imageView, int drawableResId) {
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        Bitmap flippedBitmap = Bitmap.createScaledBitmap(originalBitmap, 5 * pxSmall, 11 * pxSmall, false);
        Matrix matrix = new Matrix();
        matrix.postRotate(-90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(flippedBitmap, 0, 0, flippedBitmap.getWidth(), flippedBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(rotatedBitmap);
    }

    /**
     * Renumbers both vector columns by position. The right column's tire labels continue from the
     * left column's child count.
     */
    public void updateTruckNumbers() {
        renumberTruckRows(1, truckContainer1);
        renumberTruckRows(2, truckContainer2);
    }

    /**
     * Rewrites the labels of every card in container by position. Type 1 uses the group-one
     * format, and any other type uses the group-two format. Tire labels run from 1 for type 1, and
     * from left count + 1 for the right column. Example: with 2 left and 3 right cards, the right
     * cards read 1 to 3 in the group-two format and their tire labels read 3, 4 and 5. A null or
     * empty container is left alone.
     */
    @SuppressLint("SetTextI18n")
    public void renumberTruckRows(int type, LinearLayout container) {
        // Проверяем, что контейнер содержит хотя бы один дочерний элемент
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                // Depends on the card layout: each child must be a ConstraintLayout whose first
                // child is a LinearLayout starting with a TextView, and whose seventh child is a
                // TextView. Another structure throws ClassCastException here.
                ConstraintLayout constraintLayout = (ConstraintLayout) container.getChildAt(i);
                LinearLayout topView = (LinearLayout) constraintLayout.getChildAt(0);
                TextView truckNumberTextView = (TextView) topView.getChildAt(0);
                if (type == 1) {
                    truckNumberTextView.setText(getString(StringIds.vector_group_one_number, String.valueOf(i + 1)));
                } else {
                    truckNumberTextView.setText(getString(StringIds.vector_group_two_number, String.valueOf(i + 1)));
                }
                TextView tiresTextView = (TextView) constraintLayout.getChildAt(6);
                if (type == 1) {
                    tiresTextView.setText(getString(StringIds.vector_number, String.valueOf(i + 1)));
                } else {
                    // When truckContainer1 is null, the right column's tire labels keep whatever
                    // text the inflated card had.
                    if (truckContainer1 != null) {
                        tiresTextView.setText(getString(StringIds.vector_number, String.valueOf(i + 1 + truckContainer1.getChildCount())));
                    }
                }
            }
        }
    }

    /**
     * Builds, but does not attach, a horizontal row. The description has width 0 and weight 1, so
     * it fills whatever space the wrap-content price leaves, which keeps prices against the right
     * edge. The price is passed as text into the price_format string.
     */
    @SuppressLint("SetTextI18n")
    public LinearLayout createServiceRow(String description, int price) {
        ServiceRowView serviceRow = new ServiceRowView(this);
        serviceRow.setOrientation(LinearLayout.HORIZONTAL);
        serviceRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView descriptionTextView = new TextView(this);
        descriptionTextView.setTextColor(Color.parseColor("#002535"));
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        descriptionTextView.setLayoutParams(params);

        descriptionTextView.setText(description);
        TextView priceTextView = new TextView(this);
        priceTextView.setText(getString(StringIds.price_format, String.valueOf(price)));
        priceTextView.setTextColor(Color.parseColor("#009EE0"));
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        priceTextView.setLayoutParams(params2);
        serviceRow.addView(descriptionTextView);
        serviceRow.addView(priceTextView);
        return serviceRow;
    }

    /**
     * Appends to servicesContainer a bold label and price row, then a pxHeight line in #EDF0F4
     * that closes one tire's block. The caller sums the prices and this method only formats the
     * total. Margins are read back after both views are added: the total gets pxSmall above it,
     * and the divider gets pxSmall above it plus half of pxSmall inset on each side.
     */
    public void addTotalRow(int totalPrice) {
        LinearLayout totalRow = new LinearLayout(this);
        totalRow.setOrientation(LinearLayout.HORIZONTAL);
        totalRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView totalLabel = new TextView(this);
        totalLabel.setTextColor(Color.parseColor("#002535"));
        totalLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        totalLabel.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        totalLabel.setLayoutParams(textLayoutParams);
        // setText with a resource id loads that string directly, with no format arguments.
        totalLabel.setText(StringIds.total_label);
        totalLabel.setTypeface(Typeface.DEFAULT_BOLD);
        TextView totalPriceText = new TextView(this);
        totalPriceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        totalPriceText.setGravity(Gravity.CENTER_VERTICAL);
        totalPriceText.setTextColor(Color.parseColor("#009EE0"));
        totalPriceText.setText(getString(StringIds.price_format, String.valueOf(totalPrice)));
        totalPriceText.setTypeface(Typeface.DEFAULT_BOLD);
        totalRow.addView(totalLabel);
        totalRow.addView(totalPriceText);

        LinearLayout divider = new LinearLayout(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pxHeight));
        divider.setOrientation(LinearLayout.HORIZONTAL);
        divider.setBackgroundColor(Color.parseColor("#EDF0F4"));
        servicesContainer.addView(totalRow);
        servicesContainer.addView(divider);
        ViewGroup.MarginLayoutParams totalLayoutParams = (ViewGroup.MarginLayoutParams) totalRow.getLayoutParams();
        totalLayoutParams.setMargins(0, pxSmall, 0, 0);
        totalRow.setLayoutParams(totalLayoutParams);
        ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        dividerParams.setMargins(pxSmall / 2, pxSmall, pxSmall / 2, 0);
        divider.setLayoutParams(dividerParams);
    }

    /**
     * Inflates a two-arrow card for vector numberTruck; the task uses it for car type 2 and passes
     * the shared wheel count as type. When type is 1, the outer tire images and their lines are
     * hidden and the two remaining labels get WorkdayLabels 1 and 2. Each tire of service with a
     * matching vector number, whatever its vector type, is drawn selected and made clickable. The
     * card is returned without being attached.
     */
    @SuppressLint("SetTextI18n")
    public ConstraintLayout createTireCard(int type, int numberTruck) {
        ConstraintLayout tireCard = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.item_two_arrows, null);
        TextView numberTV = (TextView) tireCard.findViewById(ViewIds.tv_number);
        ImageView tire1 = (ImageView) tireCard.findViewById(ViewIds.tire_1);
        ImageView tire4 = (ImageView) tireCard.findViewById(ViewIds.tire_4);
        ImageView tire1_1 = (ImageView) tireCard.findViewById(ViewIds.tire_1_1);
        ImageView tire4_1 = (ImageView) tireCard.findViewById(ViewIds.tire_4_1);
        if (type == 1) {
            TextView tv_tire_1 = (TextView) tireCard.findViewById(ViewIds.tv_tire_1);
            TextView tv_tire_4 = (TextView) tireCard.findViewById(ViewIds.tv_tire_4);
            View line_1 = tireCard.findViewById(ViewIds.line_1);
            View line_4 = tireCard.findViewById(ViewIds.line_4);
            tv_tire_1.setText(WorkdayLabels.getLabel(1, this));
            tv_tire_4.setText(WorkdayLabels.getLabel(2, this));
            line_1.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            tire1.setVisibility(View.GONE);
            tire4.setVisibility(View.GONE);
        }
        if (service.getTires().size() > 0) {
            for (Tire tire : service.getTires()) {
                // A new listener is made for each tire and captures it, so a tap scrolls to that
                // tire's own row through scrollToTire.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollToTire(tire);
                    }
                };
                // Locations 5 and 1 share the inner image tire1_1, and 6 and 2 share tire4_1,
                // while 3 and 4 use the outer tire1 and tire4. Any other location marks nothing.
                // When two tires map to the same image, the later one's listener replaces the
                // earlier one.
                if (tire.getNumberVector() == numberTruck) {
                    if (tire.getLocation() == 5 || tire.getLocation() == 1) {
                        tire1_1.setImageResource(DrawableIds.ic_tire_selected);
                        tire1_1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 3) {
                        tire1.setImageResource(DrawableIds.ic_tire_selected);
                        tire1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 6 || tire.getLocation() == 2) {
                        tire4_1.setImageResource(DrawableIds.ic_tire_selected);
                        tire4_1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 4) {
                        tire4.setImageResource(DrawableIds.ic_tire_selected);
                        tire4.setOnClickListener(onClickListener);
                    }
                }
            }
        }
        // This card sets its own number label, while truck cards get theirs later from
        // renumberTruckRows.
        numberTV.setText(getString(StringIds.vector_number, String.valueOf(numberTruck)));
        return tireCard;
    }

    /**
     * Marks tires the same way as createTireCard, but on the four-arrow layout, and a tire must
     * match both the vector number and the vector type. This way a left and a right vector sharing
     * a number mark only their own tires. The flag and owner views are hidden on every card, and a
     * countTire of 1 also hides the outer pair.
     */
    @SuppressLint("SetTextI18n")
    public ConstraintLayout createTruckCard(int countTire, int numberTruck, int typeTruck) {
        ConstraintLayout truckCard = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.item_four_arrows, null);
        ImageView tire1 = (ImageView) truckCard.findViewById(ViewIds.tire_1);
        ImageView tire4 = (ImageView) truckCard.findViewById(ViewIds.tire_4);
        ImageView tire1_1 = (ImageView) truckCard.findViewById(ViewIds.tire_1_1);
        ImageView tire4_1 = (ImageView) truckCard.findViewById(ViewIds.tire_4_1);
        ImageView flag = (ImageView) truckCard.findViewById(ViewIds.iv_flag);
        TextView tv_owner = (TextView) truckCard.findViewById(ViewIds.tv_owner);
        flag.setVisibility(View.GONE);
        tv_owner.setVisibility(View.GONE);
        if (countTire == 1) {
            TextView tv_tire_1 = (TextView) truckCard.findViewById(ViewIds.tv_tire_1);
            TextView tv_tire_4 = (TextView) truckCard.findViewById(ViewIds.tv_tire_4);
            View line_1 = truckCard.findViewById(ViewIds.line_1);
            View line_4 = truckCard.findViewById(ViewIds.line_4);
            tv_tire_1.setText(WorkdayLabels.getLabel(1, this));
            tv_tire_4.setText(WorkdayLabels.getLabel(2, this));
            line_1.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
            tire1.setVisibility(View.GONE);
            tire4.setVisibility(View.GONE);
        }
        if (service.getTires().size() > 0) {
            for (Tire tire : service.getTires()) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollToTire(tire);
                    }
                };
                if (tire.getNumberVector() == numberTruck && tire.getTypeVector() == typeTruck) {
                    if (tire.getLocation() == 5 || tire.getLocation() == 1) {
                        tire1_1.setImageResource(DrawableIds.ic_tire_selected);
                        tire1_1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 3) {
                        tire1.setImageResource(DrawableIds.ic_tire_selected);
                        tire1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 6 || tire.getLocation() == 2) {
                        tire4_1.setImageResource(DrawableIds.ic_tire_selected);
                        tire4_1.setOnClickListener(onClickListener);
                    } else if (tire.getLocation() == 4) {
                        tire4.setImageResource(DrawableIds.ic_tire_selected);
                        tire4.setOnClickListener(onClickListener);
                    }
                }
            }
        }
        return truckCard;
    }

    /**
     * Adds to photosLayout one hidden frame per video, holding the preview image with a 56 dp
     * overlay icon centred on it. The frame becomes visible only when Picasso's load succeeds, so
     * failed previews never appear. Both the preview URL and the playback URL are the item's base
     * URL joined with its preview path or video path.
     */
    public void showVideoThumbnails(List<VideoItem> videos) {
        int pxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, outDisplayMetrics);
        for (int i = 0; i < videos.size(); i++) {
            VideoItem item = videos.get(i);
            String videoViewLink = item.getBaseUrl() + item.getPreviewPath();
            final String selectLink = item.getBaseUrl() + item.getVideoPath();
            FrameLayout videoLayout = new FrameLayout(this);
            videoLayout.setVisibility(View.GONE);
            ImageView iconView = new ImageView(this);
            iconView.setImageResource(DrawableIds.ic_video_overlay);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pxSize, pxSize);
            params.gravity = Gravity.CENTER;
            iconView.setLayoutParams(params);
            ImageView videoView = new ImageView(this);
            videoLayout.addView(videoView);
            videoLayout.addView(iconView);
            photosLayout.addView(videoLayout);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InfoServiceClientController.this, VideoController.class);
                    // A tap opens VideoController with the playback URL under "selectLink".
                    intent.putExtra("selectLink", selectLink);
                    startActivity(intent);
                }
            });
            // videoView has params only after the addView into videoLayout above, and FrameLayout
            // params carry margins. The first item has no left margin, middle items get half
            // pxLarge on the left, and the last gets half pxLarge on both sides. A single video
            // takes the first branch, so it gets no right margin.
            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) videoView.getLayoutParams();
            if (i == 0) {
                layoutParams2.setMargins(0, pxSmall, 0, 0);
            } else if (i != videos.size() - 1) {
                layoutParams2.setMargins(pxLarge / 2, pxSmall, 0, 0);
            } else {
                layoutParams2.setMargins(pxLarge / 2, pxSmall, pxLarge / 2, 0);
            }
            videoView.setLayoutParams(layoutParams2);
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(pxSmall, 0);
            RequestCreator requestCreator = Picasso.get().load(videoViewLink);
            // The target width uses the window metrics and the target height uses the resource
            // metrics; when both report the same width, the preview is square. Example: 1080 px
            // wide at density 2.625 gives pxLarge 52, so the preview is 488 by 488, cropped to
            // fill and given rounded corners.
            requestCreator.resize(((displayMetrics.widthPixels / 2) - pxLarge), (outDisplayMetrics.widthPixels / 2) - pxLarge)
                    .centerCrop()
                    .transform(transformation)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE) // Предотвратить кеширование в памяти
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE); // Предотвратить кеширование в сети
            requestCreator.into(videoView, new Callback() {
                @Override
                public void onSuccess() {
                    videoLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception error) {
                }
            });
        }
    }

    /**
     * Walks servicesContainer's direct children and looks only at TextViews. Only tire rows are
     * plain TextViews there, because service rows, total rows, dividers and photo strips are
     * layouts. Each row's three tags rebuild a Tire, which Tire.equals compares with the tapped
     * one. The first match is scrolled to, and with no match nothing happens.
     */
    public void scrollToTire(Tire tire) {
        for (int i = 0; i < servicesContainer.getChildCount(); i++) {
            View child = servicesContainer.getChildAt(i);
            if ((child instanceof TextView)) {
                TextView tireTextView = (TextView) child;
                Tire tire2 = new Tire();
                tire2.setLocation((Integer) tireTextView.getTag(StringIds.tag_location));
                tire2.setNumberVector((Integer) tireTextView.getTag(StringIds.tag_number_vector));
                tire2.setTypeVector((Integer) tireTextView.getTag(StringIds.tag_vector_type));
                if (tire.equals(tire2)) {
                    scrollToView(scrollView, child);
                    return;
                }
            }
        }
    }

    /**
     * Builds an unattached orange row naming one tire. It tags the row with vector number,
     * location and vector type, the three values that scrollToTire and the vector icons match on.
     * For car type 2, the text is the number plus the location label. Otherwise, type 3 uses the
     * number alone, and other types combine vectorLabel with the location label. Every variant
     * appends service's radius name when it is set.
     */
    @SuppressLint("SetTextI18n")
    public TextView createTireRow(int numberTireVector, int location, int type) {
        TextView tireTextView = new TextView(this);
        // Plain ViewGroup params carry no margins, so servicesContainer replaces them with
        // LinearLayout params on addView. That is why the task reads the margins only after adding
        // the row.
        tireTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tireTextView.setTextColor(Color.parseColor("#FF9517"));
        tireTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tireTextView.setTag(StringIds.tag_number_vector, numberTireVector);
        tireTextView.setTag(StringIds.tag_location, location);
        tireTextView.setTag(StringIds.tag_vector_type, type);
        if (service.getCarType() == 2) {
            if (service.getRadiosName() != null) {
                // Location labels are lower-cased and their line breaks turned into spaces, so
                // "AB\nCD" becomes "ab cd" within the one-line text.
                tireTextView.setText(getString(StringIds.tire_description_with_radius, String.valueOf(numberTireVector), WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " "), service.getRadiosName()));
            } else {
                tireTextView.setText(getString(StringIds.tire_description, String.valueOf(numberTireVector), WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " ")));
            }
        } else {
            if (type == 3) {
                if (service.getRadiosName() != null) {
                    tireTextView.setText(getString(StringIds.type_three_tire_with_radius, String.valueOf(numberTireVector), service.getRadiosName()));
                } else {
                    tireTextView.setText(getString(StringIds.type_three_tire, String.valueOf(numberTireVector)));
                }
            } else {
                if (service.getRadiosName() != null) {
                    tireTextView.setText(vectorLabel(type, numberTireVector) + ", " + WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " ") + ", " + service.getRadiosName());
                } else {
                    tireTextView.setText(vectorLabel(type, numberTireVector) + ", " + WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " "));
                }
            }
        }
        return tireTextView;
    }

    /**
     * Returns a hidden ImageView. showPhotos reveals it only when its image loads, so a URL that
     * fails to load leaves no empty slot.
     */
    public ImageView createPlaceholderImage() {
        ImageView placeholder = new ImageView(this);
        placeholder.setVisibility(View.GONE);
        return placeholder;
    }

    /**
     * Adds to truckContainer3 a row with the label for type-3 vector numberVector and a rotated
     * tire icon. Tapping the icon scrolls to the first tire row tagged with vector type 3 and that
     * number. The task calls this for 1 up to reserveCount, the same numbers it gave type-3
     * wheels, so each icon has a row to find.
     */
    @SuppressLint("SetTextI18n")
    public void addVectorHeader(int numberVector) {
        // Создаем LinearLayout для группировки ImageView и TextView
        LinearLayout vectorLayout = new LinearLayout(this);
        vectorLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView vectorTextView = new TextView(this);
        vectorTextView.setText(getString(StringIds.type_three_vector_number, String.valueOf(numberVector)));
        vectorTextView.setTextColor(Color.parseColor("#99A7B4"));
        vectorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ImageView vectorImage = new ImageView(this);
        vectorImage.setTag(StringIds.type_three_vectors_title, numberVector);
        setRotatedImage(vectorImage, DrawableIds.ic_tire_selected);
        vectorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only createTireRow adds TextViews to servicesContainer, and it always sets both
                // tags that are unboxed here.
                for (int i = 0; i < servicesContainer.getChildCount(); i++) {
                    View child = servicesContainer.getChildAt(i);
                    if ((child instanceof TextView)) {
                        TextView serviceText = (TextView) child;
                        if ((Integer) serviceText.getTag(StringIds.tag_vector_type) == 3 && (Integer) serviceText.getTag(StringIds.tag_number_vector) == numberVector) {
                            scrollToView(scrollView, serviceText);
                            return;
                        }
                    }
                }
            }
        });
        vectorLayout.addView(vectorTextView);
        vectorLayout.addView(vectorImage);
        // The image and the label get LinearLayout params only from the two addView calls above,
        // so these reads must follow them. The icon gets a pxLarge gap from the label, and both
        // are centred vertically.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vectorImage.getLayoutParams();
        layoutParams.setMargins(pxLarge, 0, 0, 0);
        vectorImage.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) vectorImage.getLayoutParams();
        layoutParams2.gravity = Gravity.CENTER_VERTICAL; // Выравнивание по вертикали
        vectorImage.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) vectorTextView.getLayoutParams();
        layoutParams3.gravity = Gravity.CENTER_VERTICAL; // Выравнивание по вертикали
        vectorTextView.setLayoutParams(layoutParams3);
        truckContainer3.addView(vectorLayout);
        // vectorLayout likewise has params only after joining truckContainer3. It is indented by
        // pxMedium and spaced three pxSmall below the previous entry.
        ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) vectorLayout.getLayoutParams();
        containerLayoutParams.setMargins(pxMedium, pxSmall * 3, 0, 0);
        vectorLayout.setLayoutParams(containerLayoutParams);
    }

    /**
     * Type 1 gets the group-one format and any other type gets the group-two format, with the
     * number passed as text.
     */
    public String vectorLabel(int type, int numberVector) {
        if (type == 1) {
            return getString(StringIds.vector_group_one_number, String.valueOf(numberVector));
        }
        return getString(StringIds.vector_group_two_number, String.valueOf(numberVector));
    }

    /**
     * Adds a new horizontal strip to servicesContainer, with one hidden image per URL that is
     * shown once Picasso loads it. The first call also creates photosLayout and puts it first in
     * that strip, so video thumbnails added later appear before the act's photos. Later calls make
     * strips without it. An empty list still adds a strip, which is how photosLayout exists before
     * videos arrive.
     */
    public void showPhotos(final List<String> urls) {
        HorizontalScrollView scrollView = new HorizontalScrollView(InfoServiceClientController.this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(InfoServiceClientController.this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(linearLayout);
        if (photosLayout == null) {
            photosLayout = new LinearLayout(InfoServiceClientController.this);
            photosLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(photosLayout);
        }
        servicesContainer.addView(scrollView);
        for (int i = 0; i < urls.size(); i++) {
            final String imageUrl = urls.get(i);
            ImageView imageView = createPlaceholderImage();
            linearLayout.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InfoServiceClientController.this, FullPhotoController.class);
                    // Tapping any photo opens FullPhotoController with the whole list under
                    // "imageUrls", not just the tapped image. The cast needs urls to be an
                    // ArrayList at run time.
                    intent.putExtra("imageUrls", (ArrayList<String>) urls);
                    startActivity(intent);
                }
            });
            // Read after addView, which gives the image LinearLayout params. The first image sits
            // flush left and each later one gets half pxLarge on its left. Unlike the video row,
            // no trailing margin is added.
            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            if (i == 0) {
                layoutParams2.setMargins(0, pxSmall, 0, 0);
            } else {
                layoutParams2.setMargins(pxLarge / 2, pxSmall, 0, 0);
            }
            imageView.setLayoutParams(layoutParams2);
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(pxSmall, 0);
            RequestCreator requestCreator = Picasso.get().load(urls.get(i));
            requestCreator.resize(((displayMetrics.widthPixels / 2) - pxLarge), (outDisplayMetrics.widthPixels / 2) - pxLarge)
                    .centerCrop()
                    .transform(transformation)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE) // Предотвратить кеширование в памяти
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE); // Предотвратить кеширование в сети
            requestCreator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception error) {
                }
            });
        }
    }

    /**
     * Binds views and dimensions, then starts the detail request. Every field the task touches
     * must be bound before the start call at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_info_service_client);
        if (getIntent().hasExtra("id")) {
            serviceId = getIntent().getIntExtra("id", 0);
        }
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // displayMetrics holds the default display's window metrics and is used only for thumbnail
        // widths. outDisplayMetrics below holds the resources' metrics and is used for dp
        // conversion.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        driverLayout = findViewById(ViewIds.ll_driver_name);
        tvDriverName = findViewById(ViewIds.tv_driver_name);
        tvDriverSurname = findViewById(ViewIds.tv_driver_surname);
        tvDriverKilometer = findViewById(ViewIds.tv_driver_kilometer);
        mapLayout = findViewById(ViewIds.map);
        containerLayout = findViewById(ViewIds.ll_container_number);
        tv_container = findViewById(ViewIds.tv_container_number);
        outDisplayMetrics = getResources().getDisplayMetrics();
        // The casts truncate. Example at density 2.625: pxHeight 2, pxSmall 26, pxMedium 39,
        // pxLarge 52.
        pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, outDisplayMetrics);
        pxSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, outDisplayMetrics);
        pxMedium = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, outDisplayMetrics);
        pxLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, outDisplayMetrics);
        tv_date = findViewById(ViewIds.tv_date);
        tv_count = findViewById(ViewIds.tv_count_service);
        tv_total = findViewById(ViewIds.tv_total);
        placeholder = findViewById(ViewIds.placeholder);
        footer = findViewById(ViewIds.footer);
        scrollView = findViewById(ViewIds.scrollView);
        tv_car_number = findViewById(ViewIds.tv_car_number);
        tv_mark = findViewById(ViewIds.tv_mark);
        servicesLayout = findViewById(ViewIds.ll_services);
        servicesContainer = findViewById(ViewIds.ll_services_container);
        tv_totla_price = findViewById(ViewIds.tv_total_price);
        tv_select_type = findViewById(ViewIds.tv_select_type);
        if (getIntent().hasExtra("selectType")) {
            // Only selectType 4 changes the label, to select_type_four_label followed by a space.
            // Any other value keeps the layout's text.
            if (getIntent().getIntExtra("selectType", 0) == 4) {
                tv_select_type.setText(getString(StringIds.select_type_four_label) + " ");
            }
        }
        tireLayout = findViewById(ViewIds.ll_tire_vector);
        container = findViewById(ViewIds.ll_vector);
        // Must exist before the task starts, because onTaskComplete writes the parsed data into
        // it.
        service = new ServiceCart();
        // Without a network connection the screen closes at once and nothing is loaded.
        if (MenuController.isNetworkAvailable(this)) {
            new ServiceDetailTask(this).start(new String[]{String.valueOf(serviceId)});
        } else {
            onBackPressed();
        }
    }

    /**
     * Results are dropped if photosLayout was never created. Otherwise every video is added
     * through showVideoThumbnails.
     */
    @Override
    public void onVideosLoaded(List<VideoItem> result) {
        if (photosLayout != null) {
            showVideoThumbnails(result);
        }
    }

    /**
     * Loads the act detail off the UI thread and builds the screen from the result. It is static
     * and gets the screen passed in, from getOwnerRef in onPreExecute and as an argument in
     * onTaskComplete, instead of holding the activity as an inner class would.
     */
    static class ServiceDetailTask extends LoadTask<String, Void, String, InfoServiceClientController> {
        OkHttpClient client;
        LanguageStore localeManager;

        /**
         * Both timeouts are 120 seconds, so a stalled connect or read can keep the progress
         * indicator up for two minutes each.
         */
        public ServiceDetailTask(InfoServiceClientController screen) {
            super(screen);
            client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        /**
         * Posts the act id from strings[0] with the session token, device token and user id held
         * in MenuController. It adds an Accept-Language header from localeManager, which
         * onPreExecute must have set. The body is decoded as UTF-8 whatever the HTTP status. No
         * argument or an IOException gives null, which onTaskComplete treats as failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (strings.length == 0) {
                return null;
            }
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "act/get-detail";
            FormBody requestBody = new FormBody.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("id", strings[0])
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Accept-Language", localeManager.getLanguage2().getNetworkLocale())
                    .build();
            try {
                Response response = client.newCall(request).execute();
                String result = new String(response.body().bytes(), "UTF-8");
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Progress is dismissed first, so it goes away on every path. A null body, an "error"
         * other than 0, or any JSONException closes the screen through onBackPressed. That
         * includes a missing required key such as "services". Rows added before the exception
         * remain, but the screen is leaving.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onTaskComplete(InfoServiceClientController screen, String result) {
            screen.dismissProgress();
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("error") == 0) {
                        screen.tv_date.setText(response.getString("date"));
                        screen.tv_car_number.setText(response.getString("car_number"));
                        // org.json's getString turns a JSON null into the text "null", so each
                        // optional field is checked against both "null" and the empty string. When
                        // mark_name is absent, the mark shows "-".
                        if (response.has("mark_name") && !response.getString("mark_name").equals("null") && !response.getString("mark_name").equals("")) {
                            screen.tv_mark.setText(response.getString("mark_name"));
                        } else {
                            screen.tv_mark.setText("-");
                        }
                        // The container row appears only for a real number. Otherwise it keeps the
                        // visibility the layout gives it.
                        if (response.has("container_number") && !response.getString("container_number").equals("null") && !response.getString("container_number").equals("")) {
                            screen.tv_container.setText(response.getString("container_number"));
                            screen.containerLayout.setVisibility(View.VISIBLE);
                        }
                        // total_price is read as text and passed straight into price_format for
                        // both total views.
                        screen.tv_count.setText(screen.getString(StringIds.service_count_format, String.valueOf(response.getInt("count_service"))));
                        screen.tv_total.setText(screen.getString(StringIds.price_format, response.getString("total_price")));
                        screen.tv_totla_price.setText(screen.getString(StringIds.price_format, response.getString("total_price")));
                        if (response.has("radios_name") && !response.getString("radios_name").equals("") && !response.getString("radios_name").equals("null")) {
                            screen.service.setRadiosName(response.getString("radios_name"));
                        }
                        // The road and kilometre are shown only when partner_road is present, and
                        // a kilometre of "0" counts as absent. Without a road, both views are
                        // hidden.
                        if (response.has("partner_road") && !response.getString("partner_road").equals("") && !response.getString("partner_road").equals("null")) {
                            screen.tvDriverSurname.setText(response.getString("partner_road"));
                            if (response.has("partner_kilometer") && !response.getString("partner_kilometer").equals("") && !response.getString("partner_kilometer").equals("null") && !response.getString("partner_kilometer").equals("0")) {
                                screen.tvDriverKilometer.setText(screen.getString(StringIds.kilometer_format, response.getString("partner_kilometer")));
                            } else {
                                screen.tvDriverKilometer.setVisibility(View.GONE);
                            }
                        } else {
                            screen.tvDriverSurname.setVisibility(View.GONE);
                            screen.tvDriverKilometer.setVisibility(View.GONE);
                        }

                        // The map becomes clickable only when both coordinates are present, and
                        // partner_id and service_type are then required. A missing one throws
                        // JSONException and closes the screen. The coordinates are passed on as
                        // strings, with cash fixed at 0.
                        if (response.has("partner_geo_lat") && response.has("partner_geo_lon")
                                && !response.getString("partner_geo_lat").equals("")
                                && !response.getString("partner_geo_lat").equals("null")
                                && !response.getString("partner_geo_lon").equals("")
                                && !response.getString("partner_geo_lon").equals("null")) {
                            int partner_id = response.getInt("partner_id");
                            String partner_geo_lat = response.getString("partner_geo_lat");
                            String partner_geo_lon = response.getString("partner_geo_lon");
                            int service_type = response.getInt("service_type");
                            screen.mapLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(screen, AvailableModalMapYandexController.class);
                                    intent.putExtra("selectType", service_type);
                                    intent.putExtra("geo_lat", partner_geo_lat);
                                    intent.putExtra("geo_lng", partner_geo_lon);
                                    intent.putExtra("cash", 0);
                                    intent.putExtra("idPartner", partner_id);
                                    screen.startActivity(intent);
                                }
                            });
                        } else {
                            screen.mapLayout.setVisibility(View.GONE);
                        }

                        // driverLayout is made visible only when a partner name is present;
                        // otherwise it keeps the layout's visibility.
                        if (response.has("partner_name") && !response.getString("partner_name").equals("") && !response.getString("partner_name").equals("null")) {
                            screen.tvDriverName.setText(response.getString("partner_name"));
                            screen.driverLayout.setVisibility(View.VISIBLE);

                        }
                        // Изображения
                        if (response.has("files") && !response.getString("files").equals("[]")) {
                            // Reading the value with getString and parsing it again accepts both a
                            // real JSON array and a string holding one. Paths starting with
                            // "http", which includes https, are kept as they are. Others get
                            // ApiConfig.getImageBaseUrl() prefixed.
                            JSONArray files = new JSONArray(response.getString("files"));
                            // Whether "files" is missing, holds "[]" or parses to an empty array,
                            // showPhotos still runs with an empty list. This guarantees that the
                            // act strip and photosLayout exist before videos load.
                            if (files.length() > 0) {
                                List<String> images = new ArrayList<>();
                                for (int i = 0; i < files.length(); i++) {
                                    if (files.getString(i).startsWith("http")) {
                                        images.add(files.getString(i));
                                    } else {
                                        images.add(ApiConfig.getImageBaseUrl() + files.getString(i));
                                    }
                                }
                                screen.showPhotos(images);
                            } else {
                                screen.showPhotos(new ArrayList<>());
                            }
                        } else {
                            screen.showPhotos(new ArrayList<>());
                        }
                        // Услуги
                        JSONArray services = new JSONArray(response.getString("services"));
                        // Each act-level entry is re-parsed from its string form and needs "name"
                        // and an integer "price". servicesLayout is shown here only for a
                        // non-empty list, though the car_type branch below shows it too.
                        if (services.length() > 0) {
                            for (int i = 0; i < services.length(); i++) {
                                JSONObject service = new JSONObject(services.getString(i));
                                screen.addServiceRow(service.getString("name"), service.getInt("price"));
                            }
                            screen.servicesLayout.setVisibility(LinearLayout.VISIBLE);
                        }

                        // Тип транспорта
                        if (response.has("car_type")) {
                            // Without car_type, no vector, wheel or tire section is built and the
                            // placeholder stays visible, but loadTireService still runs.
                            screen.service.setCarType(response.getInt("car_type"));
                            // Транспорт
                            if (response.has("list_vector")) {
                                // For car type 2, only the first entry is read. Its wheel count
                                // becomes the count for every card and the array length becomes
                                // the number of cards, then the loop stops. Other car types put
                                // vector type 1 into the left list and type 2 into the right list,
                                // and drop any other type. Missing keys leave those Truck fields
                                // unset.
                                JSONArray trucks = new JSONArray(response.getString("list_vector"));
                                if (trucks.length() > 0) {
                                    for (int i = 0; i < trucks.length(); i++) {
                                        JSONObject truckObject = new JSONObject(trucks.getString(i));
                                        Truck truck = new Truck();
                                        if (truckObject.has("number_vector")) {
                                            truck.setNumberVector(truckObject.getInt("number_vector"));
                                        }
                                        if (truckObject.has("count_wheels")) {
                                            truck.setCountTire(truckObject.getInt("count_wheels"));
                                        }
                                        if (truckObject.has("vector_type")) {
                                            truck.setTypeVector(truckObject.getInt("vector_type"));
                                        }
                                        if (screen.service.getCarType() == 2) {
                                            screen.service.setWheelCount(truck.getCountTire());
                                            screen.service.setVectorCount(trucks.length());
                                            break;
                                        } else {
                                            if (truck.getTypeVector() == 1) {
                                                screen.service.getLeftVectors().add(truck);
                                            } else if (truck.getTypeVector() == 2) {
                                                screen.service.getRightVectors().add(truck);
                                            }
                                        }
                                    }
                                }
                            }
                            // Колеса
                            if (response.has("list_wheel")) {
                                // Each wheel becomes a Tire carrying its vector type, location
                                // (from wheel_type), number, id, services and photo URLs. Tires
                                // are appended to service's list in server order, and that order
                                // fixes the order of the tire blocks built below.
                                JSONArray wheels = new JSONArray(response.getString("list_wheel"));
                                if (wheels.length() > 0) {
                                    for (int i = 0; i < wheels.length(); i++) {
                                        JSONObject wheel = new JSONObject(wheels.getString(i));
                                        Tire tire = new Tire();
                                        boolean isLow = false;
                                        if (wheel.has("vector_type")) {
                                            tire.setTypeVector(wheel.getInt("vector_type"));
                                            if (wheel.getInt("vector_type") == 3) {
                                                isLow = true;
                                            }
                                        }
                                        if (wheel.has("wheel_type")) {
                                            tire.setLocation(wheel.getInt("wheel_type"));
                                        }
                                        // Wheels with vector_type 3 ignore number_vector and are
                                        // numbered 1, 2, 3 in list order, so each such wheel
                                        // counts as its own vector. reserveCount ends equal to the
                                        // number of type-3 wheels, which is the count
                                        // addVectorHeader loops up to and what its click handler
                                        // matches against.
                                        if (isLow) {
                                            screen.service.setReserveCount(screen.service.getReserveCount() + 1);
                                            tire.setNumberVector(screen.service.getReserveCount());
                                        } else if (wheel.has("number_vector")) {
                                            tire.setNumberVector(wheel.getInt("number_vector"));
                                        }
                                        if (wheel.has("wheel_id")) {
                                            tire.setWheelId(wheel.getInt("wheel_id"));
                                        }
                                        // Услуги для колеса
                                        if (wheel.has("services")) {
                                            // Each wheel service needs "name" and an integer
                                            // "amount"; the key here is amount, not price.
                                            JSONArray servicePrices = new JSONArray(wheel.getString("services"));
                                            if (servicePrices.length() > 0) {
                                                for (int j = 0; j < servicePrices.length(); j++) {
                                                    JSONObject servicePrice = new JSONObject(servicePrices.getString(j));
                                                    Service service = new Service();
                                                    service.setDescription(servicePrice.getString("name"));
                                                    service.setPrice(servicePrice.getInt("amount"));
                                                    tire.getServicePrices().add(service);
                                                }
                                            }
                                        }
                                        // Фото колеса
                                        if (wheel.has("files")) {
                                            // Wheel photos follow the same rule as the act files:
                                            // paths starting with "http" are kept as they are, and
                                            // others get the image base URL prefixed.
                                            JSONArray photosPath = new JSONArray(wheel.getString("files"));
                                            if (photosPath.length() > 0) {
                                                for (int j = 0; j < photosPath.length(); j++) {
                                                    if (photosPath.getString(j).startsWith("http")) {
                                                        tire.getPhotosPath().add(photosPath.getString(j));
                                                    } else {
                                                        tire.getPhotosPath().add(ApiConfig.getImageBaseUrl() + photosPath.getString(j));
                                                    }
                                                }
                                            }
                                        }
                                        screen.service.getTires().add(tire);
                                    }
                                }
                            }
                            if (screen.service.getCarType() == 2) {
                                // Every row gets a card of the wheel count, and card
                                // numbers run from 1.
                                for (int i = 0; i < screen.service.getVectorCount(); i++) {
                                    // type is the shared wheel count, so a count of 1 makes
                                    // createTireCard hide the outer tires. Example: vectorCount 3
                                    // builds cards 1, 2 and 3, and each card matches tires by
                                    // vector number alone.
                                    int type = screen.service.getWheelCount();
                                    View card = screen.createTireCard(type, i + 1);
                                    screen.container.addView(card);
                                    // An inflated card has no params until container adds it, so
                                    // the margins are read afterwards. Cards are spaced three
                                    // pxSmall apart.
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                                    layoutParams.setMargins(0, screen.pxSmall * 3, 0, 0);
                                    card.setLayoutParams(layoutParams);
                                }
                            } else {
                                // Создание LinearLayout для каждой группы транспорта
                                screen.truckContainer1 = new LinearLayout(screen);
                                // The three columns go into container in this order: type-1
                                // vectors, type-2 vectors, then the type-3 headings.
                                // renumberTruckRows and addVectorHeader rely on these containers.
                                screen.truckContainer1.setOrientation(LinearLayout.VERTICAL);
                                screen.container.addView(screen.truckContainer1);
                                screen.truckContainer2 = new LinearLayout(screen);
                                screen.truckContainer2.setOrientation(LinearLayout.VERTICAL);
                                screen.container.addView(screen.truckContainer2);
                                screen.truckContainer3 = new LinearLayout(screen);
                                screen.truckContainer3.setOrientation(LinearLayout.VERTICAL);
                                screen.container.addView(screen.truckContainer3);
                                // Добавление иконок грузовиков в соответствующие LinearLayout
                                for (Truck truck : screen.service.getLeftVectors()) {
                                    // Cards follow the order the server listed the vectors in.
                                    // updateTruckNumbers later replaces their labels by position.
                                    View card = screen.createTruckCard(truck.getCountTire(), truck.getNumberVector(), truck.getTypeVector());
                                    screen.truckContainer1.addView(card);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                                    layoutParams.setMargins(0, screen.pxSmall * 3, 0, 0);
                                    card.setLayoutParams(layoutParams);
                                }
                                for (Truck truck : screen.service.getRightVectors()) {
                                    View card = screen.createTruckCard(truck.getCountTire(), truck.getNumberVector(), truck.getTypeVector());
                                    screen.truckContainer2.addView(card);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
                                    layoutParams.setMargins(0, screen.pxSmall * 3, 0, 0);
                                    card.setLayoutParams(layoutParams);
                                }
                                // The type-3 title and one icon per number from 1 to reserveCount
                                // are added only when at least one type-3 wheel was read.
                                if (screen.service.getReserveCount() > 0) {
                                    TextView truckTextView = new TextView(screen);
                                    truckTextView.setText(StringIds.type_three_vectors_title);
                                    truckTextView.setTextColor(Color.parseColor("#002535"));
                                    truckTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                    screen.truckContainer3.addView(truckTextView);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) truckTextView.getLayoutParams();
                                    layoutParams.setMargins(screen.pxMedium, screen.pxSmall * 3, 0, 0);
                                    truckTextView.setLayoutParams(layoutParams);

                                    for (int i = 1; i <= screen.service.getReserveCount(); i++) {
                                        screen.addVectorHeader(i);
                                    }
                                }
                                // Runs after both columns are filled, because the right column's
                                // tire labels start after the left column's count.
                                screen.updateTruckNumbers();
                            }
                            screen.tireLayout.setVisibility(LinearLayout.VISIBLE);
                            // Appends one block per tire after the act's photos and services: the
                            // tire row, a photo strip, the service rows, and a total of that
                            // tire's service prices. Example: services of 300 and 450 give a total
                            // row of 750, and a tire with no services gets a total of 0.
                            for (Tire tire : screen.service.getTires()) {
                                View row = screen.createTireRow(tire.getNumberVector(), tire.getLocation(), tire.getTypeVector());
                                screen.servicesContainer.addView(row);
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
                                layoutParams.setMargins(0, screen.pxSmall, 0, 0);
                                row.setLayoutParams(layoutParams);
                                screen.showPhotos(tire.getPhotosPath());
                                int totalPrice = 0;
                                for (Service service : tire.getServicePrices()) {
                                    screen.addServiceRow(service.getDescription(), service.getPrice());
                                    totalPrice += service.getPrice();
                                }
                                screen.addTotalRow(totalPrice);
                                // The footer margin is set to the same pxLarge on each pass, so
                                // with no tires it is never changed.
                                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) screen.footer.getLayoutParams();
                                layoutParams2.setMargins(0, screen.pxLarge, 0, 0);
                                screen.footer.setLayoutParams(layoutParams2);
                            }
                            // The placeholder is hidden and servicesLayout shown only on this
                            // car_type path.
                            screen.placeholder.setVisibility(LinearLayout.GONE);
                            screen.servicesLayout.setVisibility(LinearLayout.VISIBLE);
                        }
                        // The video search starts only after showPhotos has run, so photosLayout
                        // is ready when onVideosLoaded is called.
                        screen.loadTireService();
                    } else {
                        screen.onBackPressed();
                    }
                } catch (JSONException exception) {
                    screen.onBackPressed();
                }
            } else {
                screen.onBackPressed();
            }
        }

        /**
         * Shows progress and creates localeManager from the "LanguageInfo" preferences before the
         * request is built. If the screen is already gone, neither happens and localeManager stays
         * null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            InfoServiceClientController screen = getOwnerRef().get();
            if (screen != null) {
                screen.showProgress();
                localeManager = new LanguageStore(screen.getSharedPreferences("LanguageInfo", MODE_PRIVATE));
            }
        }
    }
}
