/*
 * Lists the service points stored in the local database as cards and lets the user pick one of
 * their service types. onCreate sets up the views and starts LoadServicePointsTask. That task
 * queries the points with their services off the main thread, then in onTaskComplete sorts them
 * and builds for each point an image, a name, a divider, a label and a wrapping row of type chips.
 * The chosen type lives in MenuController's static companyId, companyName and type; it decides
 * which chip starts highlighted and whether back leaves normally. Tapping a chip saves that
 * choice, opens the main screen and finishes; an empty result logs the user out.
 */
package ru.telvolin.features.partner;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.base2.LoadTask;
import app.base2.ProgressActivity;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.telvolin.base_feature.base.navigation.screens.MainScreen;
import ru.telvolin.base_feature.base.navigation.screens.route.ServicePointSelectionRouter;
import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;
import ru.telvolin.i_database.entity.ObjectServiceType;

import database.AppDatabase2;

import pojo.ServicePointItem;

public class ServicePointSelection extends ProgressActivity {

    /**
     * Receives one card per service point, in ascending id order, appended by the load task.
     */
    LinearLayout container;

    /**
     * Captured in onCreate before the load task starts; the task converts all its dp sizes with it
     * and takes the screen width from it to size the images.
     */
    DisplayMetrics displayMetrics;

    /**
     * Created in onCreate before the task starts; the task's background step reads servicePointDao
     * through it.
     */
    private AppDatabase2 dataProvider;

    /**
     * Set from the "name_class" intent extra by Class.forName; if the class can't be found it
     * stays null and only a stack trace is printed.
     */
    Class<?> targetClass;

    private Toolbar toolbar;

    /**
     * Set by the first back press that shows the warning; nothing in this class sets it back to
     * false, so every later back press in the same instance exits.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Without a chosen service type the first back press only warns, the second one leaves the app
        if(MenuController.companyId==0) {
            if (backPressedOnce) {
                finish();
                // After finish(), moveTaskToBack(true) also sends the whole task to the background
                // rather than showing an earlier screen of it.
                moveTaskToBack(true);
            } else {
                backPressedOnce = true;
                Toast.makeText(getApplicationContext(), getString(StringIds.exitConfirmation), Toast.LENGTH_SHORT).show();
            }
        }
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityServicePointSelection);

        dataProvider = new AppDatabase2(this);

        container = findViewById(ViewIds.servicePointContainer);

        displayMetrics = getResources().getDisplayMetrics();

        // Loads the saved MenuController state, including companyId, which both onBackPressed and
        // the chip highlighting read; it has to run before the load task renders the cards.
        MenuController.loadUserInfo(this);

        if (getIntent().hasExtra("name_class")) {
            try {
                targetClass = Class.forName(getIntent().getStringExtra("name_class"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(DrawableIds.backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Started last, so dataProvider, container and displayMetrics are already set when the
        // task uses them.
        new LoadServicePointsTask(this).start();

    }

    /**
     * Gives a chip the selected background and white text; used both when the currently saved type
     * is drawn and when a chip is tapped.
     */
    public void applySelectedStyle(final TextView tabs) {
        tabs.setBackgroundResource(DrawableIds.tabSelectedBackground);
        tabs.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Runs the database query off the main thread, and builds the card views in onTaskComplete on
     * the activity passed in.
     */
    static class LoadServicePointsTask extends LoadTask<Integer, Void, List<ServicePointItem>, ServicePointSelection> {

        public LoadServicePointsTask(ServicePointSelection context) {
            super(context);
        }

        @Override
        protected List<ServicePointItem> doInBackground(Integer... voids) {
            // The owner is held through a reference that can come back empty; then null is
            // returned, the same result as having no data.
            ServicePointSelection activity = getOwnerRef().get();
            if (activity == null) return null;
            return activity.dataProvider.servicePointDao().getAllWithObjects();
        }

        @Override
        protected void onTaskComplete(final ServicePointSelection activity, final List<ServicePointItem> spi) {

            // A null or empty list takes the else branch at the end: a toast, logout and finish.
            if (spi != null && spi.size() > 0) {

                // Sorts in place by ascending servicePoint.id; for ids 7 and 3 the comparator
                // returns 4, so 3 comes first.
                Collections.sort(spi, new Comparator<ServicePointItem>() {
                    @Override
                    public int compare(ServicePointItem servicePointItem, ServicePointItem t1) {
                        return servicePointItem.servicePoint.id - t1.servicePoint.id;
                    }
                });

                // Each size below is converted from dp to pixels by the screen density and
                // truncated to int; at density 2.0, 30 dp gives 60 px and the 1 dp divider 2 px.
                int padding = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 30, activity.displayMetrics);

                int height = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 1, activity.displayMetrics);

                int short_padding = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 15, activity.displayMetrics);

                int margin = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 10, activity.displayMetrics);

                int screen_padding = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 15, activity.displayMetrics);

                // Image width is the screen width minus 15 dp on each side; on a 1080 px screen at
                // density 3.0 that is 1080 - 2 * 45 = 990 px, and the resize below makes the image
                // 990 by 495.
                int imageWidth = activity.displayMetrics.widthPixels - screen_padding * 2;

                int radiusRp = (int) TypedValue.applyDimension
                        (TypedValue.COMPLEX_UNIT_DIP, 10, activity.displayMetrics);

                for (int a = 0; a < spi.size(); a++) {

                    final ServicePointItem servicePointItem = spi.get(a);

                    LinearLayout item = new LinearLayout(activity);
                    item.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(margin, 0, margin, 0);
                    item.setLayoutParams(params);
                    item.setBackgroundResource(DrawableIds.cardBackground);

                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Rounds only the top corners of the image, with the 10 dp radius computed
                    // above.
                    RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(radiusRp, 0,
                            RoundedCornersTransformation.CornerType.TOP);

                    String servicePointImage;
                    // Picasso rejects an empty path string but accepts null, so an empty photo is
                    // passed on as null.
                    if (servicePointItem.servicePoint.address.isEmpty()) {
                        servicePointImage = null;
                    } else {
                        servicePointImage = servicePointItem.servicePoint.address;
                    }

                    // Resizes to imageWidth by half of it and center-crops before rounding the
                    // corners; if loading fails, the default drawable is shown instead.
                    Picasso.get()
                            .load(servicePointImage)
                            .resize(imageWidth, imageWidth / 2)
                            .centerCrop().transform(roundedCornersTransformation)
                            .error(DrawableIds.defaultImage)
                            .into(imageView);

                    item.addView(imageView);

                    TextView service = new TextView(activity);
                    service.setText(servicePointItem.servicePoint.name);
                    service.setTextColor(Color.parseColor("#5A5A5A"));
                    service.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    service.setPadding(margin, short_padding, margin, short_padding);

                    item.addView(service);

                    // A 1 dp high light grey line, inset by the same margin as the text, separates
                    // the name from the service types.
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    lineParams.setMargins(margin, 0, margin, 0);
                    View line = new View(activity);
                    line.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    line.setLayoutParams(lineParams);

                    item.addView(line);

                    TextView type = new TextView(activity);
                    type.setText(StringIds.serviceTypesTitle);
                    type.setTextColor(Color.parseColor("#ADADAD"));
                    type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    type.setPadding(margin, short_padding, margin, short_padding);
                    item.addView(type);

                    // With flex wrap set to WRAP, chips move onto a new row when the current row
                    // is full.
                    FlexboxLayout types = new FlexboxLayout(activity);
                    FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    types.setFlexWrap(FlexWrap.WRAP);
                    types.setLayoutParams(lp);

                    // A point with no services still gets its card, with an empty chip area.
                    if (servicePointItem.services.size() > 0) {

                        // Sorts the point's own services list in place by ascending id, so chips
                        // appear in id order.
                        Collections.sort(servicePointItem.services, new Comparator<ObjectServiceType>() {
                            @Override
                            public int compare(ObjectServiceType objectServiceType, ObjectServiceType t1) {
                                return objectServiceType.id - t1.id;
                            }
                        });

                        for (int b = 0; b < servicePointItem.services.size(); b++) {

                            final ObjectServiceType serviceType = servicePointItem.services.get(b);

                            // Only children whose parentId (object) equals this point's roadId (object) become
                            // chips. All other children are skipped.
                            if (servicePointItem.servicePoint.roadId == serviceType.parentId) {

                                final TextView tabs = new TextView(activity);

                                LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                typeParams.setMargins(margin, 0, 0, margin);

                                tabs.setText(serviceType.description);

                                tabs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                tabs.setLayoutParams(typeParams);

                                // The chip whose typeId equals the saved MenuController.companyId
                                // starts highlighted; the others get the plain tab background and
                                // blue text.
                                if (MenuController.companyId == serviceType.typeId) {
                                    activity.applySelectedStyle(tabs);
                                } else {
                                    tabs.setBackgroundResource(DrawableIds.tabBackground);
                                    tabs.setTextColor(Color.parseColor("#009EE0"));
                                }

                                tabs.setPadding(padding, margin, padding, margin);

                                types.addView(tabs);

                                tabs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Stores the chosen type's id, name and sortOrder in
                                        // MenuController's static fields, which other screens
                                        // read; saveUserInfo persists them before the main screen
                                        // is started.
                                        MenuController.companyId = serviceType.typeId;
                                        MenuController.companyName = serviceType.name;
                                        MenuController.type = serviceType.sortOrder;

                                        activity.applySelectedStyle(tabs);

                                        MenuController.saveUserInfo(activity);

                                        // The router reads the tab and next screen from this
                                        // activity's own intent, so MainScreen opens where the
                                        // caller asked; finish removes this screen from the back
                                        // stack.
                                        final ServicePointSelectionRouter router = new ServicePointSelectionRouter(activity.getIntent());
                                        activity.startActivity(new MainScreen(router.getTab(), router.getNextScreen(), true).createIntent(activity));
                                        activity.finish();

                                    }
                                });

                            }
                        }
                    }

                    item.addView(types);
                    activity.container.addView(item);

                }

            } else {

                // With no service points there is nothing to choose, so the user is told, logged
                // out and this screen closes.
                Toast.makeText(activity, activity.getString(StringIds.servicePointsUnavailable), Toast.LENGTH_LONG).show();
                new MenuController().logout(activity);
                activity.finish();

            }

        }
    }

}
