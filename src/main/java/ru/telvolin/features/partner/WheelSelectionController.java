/*
 * An Android screen for choosing a vehicle's tires. It draws the axles as rows of tappable tire
 * icons with a spare-tire section below, and under them a summary of every tire in tireService
 * with its services, prices and photos. All methods share the working tireService, selectMode and
 * selectedTires. For typeCar 2 the rows live in one dualTiresLayout built by createFrontTireRow;
 * other types split them between firstTruckLayout and secondTruckLayout, built by createTruckRow.
 * Changes to axles or tire counts run filterTires or removeInvalidTires before rebuildTireList, so
 * stored tire locations match the drawn rows. Leaving the screen hands tireService, and
 * savedTireService when set, to the next screen as intent extras.
 */
package ru.telvolin.features.partner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base2.ProgressActivity;
import app.domain.service.PhotoPicker;
import app.purchase.RadiusDialog;
import app.strings.WorkdayLabels;

import widget.ServiceRowView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.telvolin.features.DrawableIds;
import ru.telvolin.features.FullPhotoController;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.TireBottomSheet;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.Radius;
import ru.telvolin.features.data.model.Service;
import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.TireService;
import ru.telvolin.features.data.model.Truck;
import ru.telvolin.features.partner.service.RoundedCornersTransformation;

public class WheelSelectionController extends ProgressActivity {
    /**
     * Working copy that this screen edits, shows and passes on. Rows, the summary and the
     * selection logic all read it directly.
     */
    public TireService tireService;
    /**
     * Comes from the "tireServiceSave" extra. It is forwarded unchanged to the bottom sheet, to
     * the filter screen, to the service screen and to the back navigation.
     */
    public TireService savedTireService;
    Toolbar toolbar;
    ImageView filterButton;
    LinearLayout contentLayout;
    TextView headerText;
    Button confirmButton;
    /**
     * Set by TirePhotoClickListener when it starts the camera. It stays null until then, which is
     * why onActivityResult checks it.
     */
    PhotoPicker photoPicker;
    /**
     * 30dp in pixels, set in onCreate. Example: at density 3 it is 90 px. It is used for row
     * margins and photo sizes.
     */
    int largeSpacing;
    /**
     * 10dp in pixels, set in onCreate, so 30 px at density 3. Many sizes derive from it, such as
     * the divider height smallSpacing / 10.
     */
    int smallSpacing;
    /**
     * Resource display metrics, used for the dp conversions and for the photo height in
     * addPhotoView.
     */
    DisplayMetrics resourceMetrics;
    /**
     * Filled from the window's default display in onCreate. Its widthPixels sizes the add tile and
     * the photo width.
     */
    DisplayMetrics displayMetrics;
    /**
     * Holds one item_axle row per axle. It exists only when typeCar is 2; otherwise it stays null.
     */
    LinearLayout dualTiresLayout;
    /**
     * First axle group, capped at 2 rows. This field and secondTruckLayout are created only when
     * typeCar is not 2, so they are null for typeCar 2 and callers check for null.
     */
    LinearLayout firstTruckLayout;
    /**
     * Second axle group, capped at 3 rows. Its child at index n - 1 is the row for back axle
     * number n.
     */
    LinearLayout secondTruckLayout;
    /**
     * Scratch holder reused for each margin change. No value in it is read later.
     */
    ViewGroup.MarginLayoutParams lastLayoutParams;
    /**
     * Vertical container for the spare-tire section. Child 0 is the header text and each later
     * child is a spare row made by addOrdinalRow.
     */
    LinearLayout photosLayout;
    LinearLayout summaryLayout;
    /**
     * Summary list that rebuildTireList clears and refills with titles, photo strips, service rows
     * and total rows.
     */
    LinearLayout tireListLayout;
    TextView totalText;
    Button firstModeButton;
    Button secondModeButton;
    /**
     * 0 means taps open the tire dialog. 1 means confirm selects every axle tire. 2 means taps
     * toggle single tires, and confirm needs at least two selected. setMode is the only place that
     * changes it.
     */
    int selectMode = 0;
    /**
     * Tires picked for the service screen. setMode clears it, toggleTireSelection edits it in mode
     * 2, and selectAllTires refills it in mode 1 when confirm is pressed.
     */
    ArrayList<Tire> selectedTires = new ArrayList<>();

    // Returns the tire location paired with the given one, or 0 if it has no pair
    private int mirrorTireType(int tireType) {
        // Pairs 3 with 5 and 4 with 6. onCreate uses this to find the partner tire when both tires
        // of a pair carry the remove/install double service.
        if (tireType == 3) {
            return 5;
        } else if (tireType == 5) {
            return 3;
        } else if (tireType == 6) {
            return 4;
        } else if (tireType == 4) {
            return 6;
        } else {
            return 0;
        }
    }

    /**
     * Call after rows are added to or removed from the two-group layout. It reapplies the row caps
     * and renumbers the axles.
     */
    public void refreshLayouts() {
        updateTruckVisibility();
        updateRowLabels();
    }

    /**
     * In mode 1 the "new" variant is used, so icons revealed by a dual switch match the rest of
     * the selected rows. The "blue" tag makes updateTireIcon treat the icon as not orange.
     */
    public void setBlueIcon(ImageView imageView) {
        imageView.setImageResource(selectMode == 1 ? DrawableIds.img_tire_blue_arrow_new : DrawableIds.img_tire_blue_arrow);
        imageView.setTag(StringIds.tag_tire_color, "blue");
    }

    /**
     * The photos layout is only ever reset (selected false), and its loop starts at 1 to skip the header
     * text. Each spare row keeps its icon at child 1. Axle rows hold their four tire icons at
     * children 1, 2, 7 and 9 of item_axle.
     */
    public void setChildIconsSelected(LinearLayout linearLayout, boolean selected) {
        // A call with photosLayout and selected true changes nothing, because neither branch
        // matches.
        if (linearLayout.equals(photosLayout) && !selected) {
            for (int i = 1; i < linearLayout.getChildCount(); i++) {
                updateTireIcon((ImageView) ((LinearLayout) linearLayout.getChildAt(i)).getChildAt(1), selected);
            }
        } else if (!linearLayout.equals(photosLayout)) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                // Every child must be an item_axle ConstraintLayout, or the cast throws.
                ViewGroup viewGroup = (ConstraintLayout) linearLayout.getChildAt(i);
                ImageView imageView = (ImageView) viewGroup.getChildAt(7);
                ImageView imageView2 = (ImageView) viewGroup.getChildAt(1);
                ImageView imageView3 = (ImageView) viewGroup.getChildAt(2);
                ImageView imageView4 = (ImageView) viewGroup.getChildAt(9);
                updateTireIcon(imageView2, selected);
                updateTireIcon(imageView, selected);
                updateTireIcon(imageView3, selected);
                updateTireIcon(imageView4, selected);
            }
        }
    }

    /**
     * Orange marks a spot that already has a Tire in tireService. updateTireIcon keeps the
     * highlighted drawables for any icon tagged this way.
     */
    public void setOrangeIcon(ImageView imageView) {
        imageView.setImageResource(DrawableIds.img_tire_blue_arrow_highlited);
        imageView.setTag(StringIds.tag_tire_color, "orange");
    }

    /**
     * Chooses one of seven strings. typeCar 2 and typeCar 1 each have a pair with and without
     * radius, and other types get the radius format or the default. The radius name is filled in
     * when a radius is set.
     */
    public void updateHeaderText() {
        if (tireService.getTypeCar() == 2) {
            if (tireService.getRadius() != null) {
                headerText.setText(getString(StringIds.header_type_two_radius, tireService.getRadius().getName()));
            } else {
                headerText.setText(StringIds.header_type_two);
            }
        } else if (tireService.getRadius() != null) {
            if (tireService.getTypeCar() == 1) {
                headerText.setText(getString(StringIds.header_type_one_radius, tireService.getRadius().getName()));
            } else {
                headerText.setText(getString(StringIds.header_radius, tireService.getRadius().getName()));
            }
        } else if (tireService.getTypeCar() == 1) {
            headerText.setText(StringIds.header_type_one);
        } else {
            headerText.setText(StringIds.header_default);
        }
    }

    @SuppressLint("SetTextI18n")
    public void rebuildTireList() {
        if (tireService.getTires().size() > 0) {
            // Cleared first so repeated calls after edits do not stack duplicate entries.
            tireListLayout.removeAllViews();
            int i = 0;
            for (Tire tire : tireService.getTires()) {
                TextView createTireTitle = createTireTitle(tire.getNumberVector(), tire.getLocation(), tire.getTypeVector());
                tireListLayout.addView(createTireTitle);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) createTireTitle.getLayoutParams();
                layoutParams.setMargins(0, smallSpacing, 0, 0);
                createTireTitle.setLayoutParams(layoutParams);

                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
                horizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout imageLayout = new LinearLayout(this);
                imageLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalScrollView.addView(imageLayout);
                tireListLayout.addView(horizontalScrollView);

                // The add-photo tile appears only when at least one of the tire's services has
                // requirePhoto equal to 1.
                boolean hasPhotoService = false;
                for(Service service: tire.getServicePrices()){
                    if(service.getRequirePhoto() == 1) {
                        hasPhotoService = true;
                        break;
                    }
                }

                if(hasPhotoService){addPhotoButton( imageLayout , tire);}
                // hasPhotoService also tells addPhotos that photos follow the add tile, so they all
                // get a left margin.
                addPhotos((ArrayList<String>) tire.getPhotosPath(), imageLayout, hasPhotoService);

                int totalPrice = 0;
                for (Service service : tire.getServicePrices()) {
                    addTireRow(service.getDescription(), service.getPrice(), service.getCount());
                    // The tire total is computed from count × price, the same product that
                    // createTireRow shows on each row.
                    totalPrice += service.getCount() * service.getPrice();
                }
                // i holds the running grand total over all tires and is shown in totalText after
                // the loop.
                i += totalPrice;
                addTotalRow(totalPrice);

            }
            totalText.setText(getString(StringIds.price_format, String.valueOf(i)));
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            summaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tile is added first in the strip. Its listener is bound to this strip and this tire, so
     * a photo taken later is appended to both.
     */
    public void addPhotoButton(LinearLayout imageLayout, Tire tire) {
        LinearLayout addButton = createAddButton();
        imageLayout.addView(addButton);
        addButton.setOnClickListener(new TirePhotoClickListener(this, imageLayout, tire));
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) addButton.getLayoutParams();
        marginLayoutParams3.setMargins(0, smallSpacing / 2, 0, 0);
        addButton.setLayoutParams(marginLayoutParams3);
    }

    /**
     * axleNumber is the 1-based back-axle number, used both as a child index (axleNumber - 1) and to find the
     * matching Truck. Shows the second pair of icons and labels, then marks that Truck as having 2
     * tires per side.
     */
    public void showDualTiresOnTruck(int axleNumber) {
        ConstraintLayout constraintLayout = (ConstraintLayout) secondTruckLayout.getChildAt(axleNumber - 1);
        TextView textView3 = (TextView) constraintLayout.getChildAt(4);
        TextView textView4 = (TextView) constraintLayout.getChildAt(5);
        TextView textView7 = (TextView) constraintLayout.getChildAt(8);
        TextView textView8 = (TextView) constraintLayout.getChildAt(10);
        ImageView imageView3 = (ImageView) constraintLayout.getChildAt(7);
        ImageView imageView4 = (ImageView) constraintLayout.getChildAt(9);
        // Labels 5 and 6 replace labels 1 and 2 on the first pair once the axle has two tires per
        // side.
        textView3.setText(WorkdayLabels.getLabel(5, this));
        textView4.setText(WorkdayLabels.getLabel(6, this));
        textView7.setVisibility(View.VISIBLE);
        textView8.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);
        imageView4.setVisibility(View.VISIBLE);
        setBlueIcon(imageView3);
        setBlueIcon(imageView4);
        // Only the first Truck in backVectorList with this axle number is changed.
        for (int i2 = 0; i2 < tireService.getBackVectorList().size(); i2++) {
            if (tireService.getBackVectorList().get(i2).getNumberVector() == axleNumber) {
                tireService.getBackVectorList().get(i2).setCountTire(2);
                break;
            }
        }

        // Moves any stored tire on this axle from location 1 or 2 to 5 or 6, so it matches the new
        // label set.
        filterTires();
    }

    /**
     * The typeCar 2 form of showDualTiresOnTruck. It reveals the second pair on every row, because
     * the tire count there is one value for the whole service.
     */
    public void switchToDualMode() {
        for (int i = 0; i < dualTiresLayout.getChildCount(); i++) {
            ConstraintLayout constraintLayout = (ConstraintLayout) dualTiresLayout.getChildAt(i);
            TextView textView3 = (TextView) constraintLayout.getChildAt(4);
            TextView textView4 = (TextView) constraintLayout.getChildAt(5);
            TextView textView7 = (TextView) constraintLayout.getChildAt(8);
            TextView textView8 = (TextView) constraintLayout.getChildAt(10);
            ImageView imageView3 = (ImageView) constraintLayout.getChildAt(7);
            ImageView imageView4 = (ImageView) constraintLayout.getChildAt(9);
            textView3.setText(WorkdayLabels.getLabel(5, this));
            textView4.setText(WorkdayLabels.getLabel(6, this));
            textView7.setVisibility(View.VISIBLE);
            textView8.setVisibility(View.VISIBLE);
            imageView3.setVisibility(View.VISIBLE);
            imageView4.setVisibility(View.VISIBLE);
            setBlueIcon(imageView3);
            setBlueIcon(imageView4);
        }
        tireService.setCountTire(2);
        // Runs after setCountTire(2) so that filterTires sees the new count and moves tires from
        // locations 1 and 2 to 5 and 6.
        filterTires();
    }

    /**
     * Appends one service row to the summary with a top margin of smallSpacing.
     */
    public void addTireRow(String description, int price, int count) {
        LinearLayout createTireRow = createTireRow(description, price, count);
        tireListLayout.addView(createTireRow);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) createTireRow.getLayoutParams();
        marginLayoutParams.setMargins(0, smallSpacing, 0, 0);
        createTireRow.setLayoutParams(marginLayoutParams);
    }

    /**
     * Decodes the drawable, scales it to smallSpacing × 5 by smallSpacing × 11 and turns it −90
     * degrees so it lies sideways. Example: smallSpacing 30 px gives a 150 × 330 bitmap that
     * becomes 330 × 150.
     */
    public void setRotatedBitmap(ImageView imageView, int drawableId) {
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), drawableId);
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeResource, smallSpacing * 5, smallSpacing * 11, false);
        Matrix matrix = new Matrix();
        matrix.postRotate(-90.0f);
        imageView.setImageBitmap(Bitmap.createBitmap(createScaledBitmap, 0, 0, createScaledBitmap.getWidth(), createScaledBitmap.getHeight(), matrix, true));
    }

    /**
     * Picks one of four drawables from two tags. "orange" chooses the highlighted set and selected
     * chooses the "new" set. A spare_tires tag means the image is drawn through setRotatedBitmap
     * instead of setImageResource.
     */
    public void updateTireIcon(ImageView imageView, boolean selected) {
        // An icon with no color tag counts as not orange, so it gets the plain set.
        if (imageView.getTag(StringIds.tag_tire_color) == null || !imageView.getTag(StringIds.tag_tire_color).equals("orange")) {
            if (selected) {
                if (imageView.getTag(StringIds.spare_tires) != null) {
                    setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow_new);
                    return;
                } else {
                    imageView.setImageResource(DrawableIds.img_tire_blue_arrow_new);
                    return;
                }
            } else if (imageView.getTag(StringIds.spare_tires) != null) {
                setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow);
                return;
            } else {
                imageView.setImageResource(DrawableIds.img_tire_blue_arrow);
                return;
            }
        } else if (selected) {
            if (imageView.getTag(StringIds.spare_tires) != null) {
                setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow_new_highlited);
                return;
            } else {
                imageView.setImageResource(DrawableIds.img_tire_blue_arrow_new_highlited);
                return;
            }
        } else if (imageView.getTag(StringIds.spare_tires) != null) {
            setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow_highlited);
            return;
        } else {
            imageView.setImageResource(DrawableIds.img_tire_blue_arrow_highlited);
            return;
        }
    }

    /**
     * Group 1 is numbered from 1. Group 2 continues after the number of rows in group 1.
     */
    public void updateRowLabels() {
        updateLabels(1, firstTruckLayout);
        updateLabels(2, secondTruckLayout);
    }

    @SuppressLint("SetTextI18n")
    public void updateLabels(int group, LinearLayout linearLayout) {
        if (linearLayout != null && linearLayout.getChildCount() > 0) {
            for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                TextView textView = (TextView) ((LinearLayout) ((ConstraintLayout) linearLayout.getChildAt(i2)).getChildAt(0)).getChildAt(0);
                if (group == 1) {
                    textView.setText(getString(StringIds.frontal_axle_title));
                } else {
                    textView.setText(getString(StringIds.back_axle_title));
                }
                TextView textView2 = (TextView) ((ConstraintLayout) linearLayout.getChildAt(i2)).getChildAt(6);
                if (group == 1) {
                    textView2.setText(getString(StringIds.axle_number_format, String.valueOf(i2 + 1)));
                } else if (firstTruckLayout != null) {
                    textView2.setText(getString(StringIds.axle_number_format, String.valueOf((i2 + 1) + firstTruckLayout.getChildCount())));
                }
            }
        }
    }

    /**
     * Runs only for partner type 1 with a non-empty service list and a chosen radius. Each service
     * with a price for this radius id takes that price, and the others keep their current price.
     */
    public void applyRadiusPrices() {
        if (tireService.getCar().getTypePartner() == 1 && tireService.getServiceList().size() > 0 && tireService.getRadius() != null) {
            for (Service service : tireService.getServiceList()) {
                if (service.getRadiusIdAndPrice().containsKey(tireService.getRadius().getId())) {
                    // The map value is cast to Integer, so a value of any other type throws here.
                    service.setPrice((Integer) service.getRadiusIdAndPrice().get(tireService.getRadius().getId()));
                }
            }
        }
    }

    /**
     * Order matters: prices are read from the radius just set, and the header needs the new radius
     * name.
     */
    public void applyRadius(Radius radius) {
        tireService.setRadius(radius);
        applyRadiusPrices();
        updateHeaderText();
    }

    /**
     * Rewrites tire locations to fit the current tire count per side. With two per side, 1 and 2
     * become 5 and 6; with one per side, 5 and 6 become 1 and 2. Locations 3 and 4 are left alone,
     * since the removal methods delete them.
     */
    public void filterTires() {
        Iterator<Tire> iterator = tireService.getTires().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Tire next = iterator.next();
            // typeCar 2 uses the count for the whole service. Otherwise only back-axle tires
            // (typeVector 2) are moved, each by the Truck with the same axle number.
            if (tireService.getTypeCar() == 2) {
                if (tireService.getCountTire() == 2 && (next.getLocation() == 1 || next.getLocation() == 2)) {
                    if (next.getLocation() == 1) {
                        next.setLocation(5);
                    } else {
                        next.setLocation(6);
                    }
                } else if (tireService.getCountTire() == 1 && (next.getLocation() == 5 || next.getLocation() == 6)) {
                    if (next.getLocation() == 5) {
                        next.setLocation(1);
                    } else {
                        next.setLocation(2);
                    }
                }
            } else if (next.getTypeVector() == 2 && (next.getLocation() == 1 || next.getLocation() == 2 || next.getLocation() == 5 || next.getLocation() == 6)) {
                Iterator<Truck> it = tireService.getBackVectorList().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Truck next2 = it.next();
                    // Tires match their Truck by axle number only. Every Truck in backVectorList
                    // is checked, with no break.
                    if (next.getNumberVector() == next2.getNumberVector()) {
                        if (next2.getCountTire() == 2 && (next.getLocation() == 1 || next.getLocation() == 2)) {
                            if (next.getLocation() == 1) {
                                next.setLocation(5);
                            } else {
                                next.setLocation(6);
                            }
                        } else if (next2.getCountTire() == 1 && (next.getLocation() == 5 || next.getLocation() == 6)) {
                            if (next.getLocation() == 5) {
                                next.setLocation(1);
                            } else {
                                next.setLocation(2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The caps of 2 and 3 match the add-button limits in createTruckRow. That way the last row of
     * a full group hides the text shown at index 2.
     */
    public void updateTruckVisibility() {
        if (firstTruckLayout != null) {
            updateRowVisibility(firstTruckLayout, 2);
        }
        if (secondTruckLayout != null) {
            updateRowVisibility(secondTruckLayout, 3);
        }
    }

    /**
     * maxRows is the row cap. A lone row hides the image at index 1 and shows the text at index 2.
     * Middle rows and the first of several hide both. The last row shows the image and keeps the
     * text only while childCount < maxRows. Example: cap 3 with 3 rows means the last row shows the
     * image only.
     */
    public void updateRowVisibility(LinearLayout linearLayout, int maxRows) {
        int childCount = linearLayout.getChildCount();
        if (childCount > 0) {
            for (int i2 = 0; i2 < childCount; i2++) {
                ViewGroup viewGroup = (LinearLayout) ((ConstraintLayout) linearLayout.getChildAt(i2)).getChildAt(0);
                ImageView imageView = (ImageView) viewGroup.getChildAt(1);
                TextView textView = (TextView) viewGroup.getChildAt(2);
                if (i2 == 0 && childCount == 1) {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else if (i2 != 0) {
                    if (i2 >= childCount - 1) {
                        if (i2 == childCount - 1) {
                            imageView.setVisibility(View.VISIBLE);
                            if (childCount < maxRows) {
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }
                // For typeCar 2, the label at index 0 is shown only while the image or the text
                // next to it is visible.
                if (tireService.getTypeCar() == 2) {
                    TextView textView2 = (TextView) viewGroup.getChildAt(0);
                    if (imageView.getVisibility() == View.VISIBLE || textView.getVisibility() == View.VISIBLE) {
                        textView2.setVisibility(View.VISIBLE);
                    } else {
                        textView2.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Spare icons are always reset to the plain variant; only axle icons follow selected.
     */
    public void updateIconsForMode(boolean selected) {
        if (tireService.getTypeCar() == 2) {
            setChildIconsSelected(dualTiresLayout, selected);
            setChildIconsSelected(photosLayout, false);
            return;
        }
        setChildIconsSelected(firstTruckLayout, selected);
        setChildIconsSelected(secondTruckLayout, selected);
        setChildIconsSelected(photosLayout, false);
    }

    /**
     * Every tap builds a new Tire, so finding and removing it in selectedTires depends on how
     * Tire.equals compares two instances.
     */
    public void toggleTireSelection(ImageView imageView, Tire tire) {
        if (selectedTires.contains(tire)) {
            updateTireIcon(imageView, false);
            selectedTires.remove(tire);
            return;
        }
        updateTireIcon(imageView, true);
        selectedTires.add(tire);
    }

    /**
     * When an equal Tire is already stored, the dialog gets that stored object so edits land on
     * it. Otherwise it gets the new blank Tire. truck is null for typeCar 2 rows and for spares.
     */
    public void openTireDialog(int axleNumber, int location, int axleType, Truck truck) {
        Tire createTire = createTire(axleNumber, location, axleType);
        // containsTire returns false for an empty list, which skips the indexOf lookup.
        if (containsTire(createTire)) {
            createTire = tireService.getTires().get(tireService.getTires().indexOf(createTire));
        }
        TireBottomSheet tireBottomSheet = new TireBottomSheet();
        tireBottomSheet.setMode(3);
        if (truck != null) {
            tireBottomSheet.setTruck(truck);
        }
        if (savedTireService != null) {
            tireBottomSheet.setSavedTireService(savedTireService);
        }
        tireBottomSheet.setWheelController(this);
        tireBottomSheet.setTireService(tireService);
        tireBottomSheet.setTire(createTire);
        tireBottomSheet.show(getSupportFragmentManager(), "dialogModal");
    }

    /**
     * Adds a photo view that stays GONE until the image loads; a failed load leaves it hidden. position
     * == 0 gets no left margin. A one-element list always loads element 0, whatever position is.
     */
    public void addPhotoView(final ArrayList<String> arrayList, LinearLayout linearLayout, int position) {
        final ImageView createHiddenImage = createHiddenImage();
        linearLayout.addView(createHiddenImage);
        createHiddenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WheelSelectionController.this, FullPhotoController.class);
                // Every tap passes the whole list, not just the one path this view shows.
                intent.putExtra("imageUrls", arrayList);
                startActivity(intent);
            }
        });
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) createHiddenImage.getLayoutParams();
        // The first photo in a strip with no add tile sits flush left. Every later view gets half
        // of largeSpacing as a left gap.
        if (position == 0) {
            marginLayoutParams.setMargins(0, smallSpacing, 0, 0);
        } else {
            marginLayoutParams.setMargins(largeSpacing / 2, smallSpacing, 0, 0);
        }
        createHiddenImage.setLayoutParams(marginLayoutParams);

        int index = position;
        // Callers that pass a one-element list with position 1, like TirePhotoPickerCallback,
        // still load element 0. Other callers must pass a position inside the list.
        if(arrayList.size() == 1){index = 0;}
        // The target is half the display width minus largeSpacing on each side. Example: a 1080 px
        // width with 90 px spacing gives 450 × 450, cropped to the center with corners rounded by
        // smallSpacing. Picasso's memory cache and the HTTP cache are bypassed, and the result is
        // not stored.
        Picasso.get().load(arrayList.get(index)).resize(
                displayMetrics.widthPixels / 2 - largeSpacing,
                resourceMetrics.widthPixels / 2 - largeSpacing
        ).centerCrop().transform(new RoundedCornersTransformation(smallSpacing, 0)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(createHiddenImage, new Callback() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess() {
                // Only a load that succeeds makes the view visible.
                createHiddenImage.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public LinearLayout createTireRow(String description, int price, int count) {
        LinearLayout rowLayout = new ServiceRowView(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#002535"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setText(description);
        TextView textView2 = new TextView(this);
        textView2.setText(getString(StringIds.price_format, String.valueOf(price * count)));
        textView2.setTextColor(Color.parseColor("#009EE0"));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        textView2.setLayoutParams(layoutParams2);
        rowLayout.addView(textView);
        rowLayout.addView(textView2);
        return rowLayout;
    }

    /**
     * The back-axle reverse of showDualTiresOnTruck. It restores labels 1 and 2, hides the second
     * pair, deletes this axle's tires at 3 and 4, sets the Truck back to one tire per side, moves
     * 5 and 6 back to 1 and 2, then redraws the summary.
     */
    public void removeTruckTires(Truck truck) {
        ConstraintLayout constraintLayout = (ConstraintLayout) secondTruckLayout.getChildAt(truck.getNumberVector() - 1);
        TextView textView3 = (TextView) constraintLayout.getChildAt(4);
        TextView textView4 = (TextView) constraintLayout.getChildAt(5);
        TextView textView7 = (TextView) constraintLayout.getChildAt(8);
        TextView textView8 = (TextView) constraintLayout.getChildAt(10);
        ImageView imageView3 = (ImageView) constraintLayout.getChildAt(7);
        ImageView imageView4 = (ImageView) constraintLayout.getChildAt(9);
        textView3.setText(WorkdayLabels.getLabel(1, this));
        textView4.setText(WorkdayLabels.getLabel(2, this));
        textView7.setVisibility(View.GONE);
        textView8.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        if (tireService.getTires().size() > 0) {
            for (int i = 0; i < tireService.getTires().size(); i++) {
                // A tire is deleted only when its location, axle type and axle number all match
                // this Truck, so other axles keep their inner tires.
                if ((tireService.getTires().get(i).getLocation() == 4 || tireService.getTires().get(i).getLocation() == 3) && tireService.getTires().get(i).getTypeVector() == truck.getTypeVector() && tireService.getTires().get(i).getNumberVector() == truck.getNumberVector()) {
                    tireService.getTires().remove(i);
                    // Stepping back after remove keeps i on the element that moved into the freed
                    // slot, so no tire is skipped.
                    i--;
                }
            }
        }
        int i2 = 0;
        while (true) {
            if (i2 >= tireService.getBackVectorList().size()) {
                break;
            } else if (tireService.getBackVectorList().get(i2).getNumberVector() == truck.getNumberVector()) {
                tireService.getBackVectorList().get(i2).setCountTire(1);
                break;
            } else {
                i2++;
            }
        }
        // filterTires runs after the count is reset to 1, so it can map 5 and 6 back to 1 and 2.
        filterTires();
        rebuildTireList();
    }

    /**
     * typeCar 2 form of removeTruckTires. It resets every row and deletes every stored tire at
     * location 3 or 4, whatever its axle. Spares use location 0 and are kept.
     */
    public void removeFrontTires() {
        for (int i = 0; i < dualTiresLayout.getChildCount(); i++) {
            ConstraintLayout constraintLayout = (ConstraintLayout) dualTiresLayout.getChildAt(i);
            TextView textView3 = (TextView) constraintLayout.getChildAt(4);
            TextView textView4 = (TextView) constraintLayout.getChildAt(5);
            TextView textView7 = (TextView) constraintLayout.getChildAt(8);
            TextView textView8 = (TextView) constraintLayout.getChildAt(10);
            ImageView imageView3 = (ImageView) constraintLayout.getChildAt(7);
            ImageView imageView4 = (ImageView) constraintLayout.getChildAt(9);
            textView3.setText(WorkdayLabels.getLabel(1, this));
            textView4.setText(WorkdayLabels.getLabel(2, this));
            textView7.setVisibility(View.GONE);
            textView8.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
        }

        tireService.setCountTire(1);
        if (tireService.getTires().size() > 0) {
            for (int i2 = 0; i2 < tireService.getTires().size(); i2++) {
                if (tireService.getTires().get(i2).getLocation() == 4 || tireService.getTires().get(i2).getLocation() == 3) {
                    tireService.getTires().remove(i2);
                    i2--;
                }
            }
        }

        filterTires();
        rebuildTireList();
    }

    /**
     * Drops tires whose axle number is past the current axle count. Example: when the back list
     * shrinks from 3 to 2 Trucks, tires on back axle 3 are removed. Spares (typeVector 3) match
     * neither rule and stay.
     */
    public void removeInvalidTires() {
        for (int i = 0; i < tireService.getTires().size(); i++) {
            if (tireService.getTypeCar() == 2) {
                if (tireService.getTires().get(i).getNumberVector() > tireService.getCountVector() && tireService.getTires().get(i).getTypeVector() != 3) {
                    tireService.getTires().remove(i);
                    i--;
                }
            } else if (tireService.getTires().get(i).getTypeVector() == 1 && tireService.getFrontalVectorList().size() < tireService.getTires().get(i).getNumberVector() || tireService.getTires().get(i).getTypeVector() == 2 && tireService.getBackVectorList().size() < tireService.getTires().get(i).getNumberVector()) {
                tireService.getTires().remove(i);
                i--;
            }
        }
    }

    /**
     * Adds a bold total row, then a divider of height smallSpacing / 10 inset by half of
     * smallSpacing on each side. Example: at 30 px the divider is 3 px tall with 15 px insets.
     */
    public void addTotalRow(int totalPrice) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#002535"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        textView.setText(getString(StringIds.total_label));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView textView2 = new TextView(this);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        textView2.setTextColor(Color.parseColor("#009EE0"));
        textView2.setText(getString(StringIds.price_format, String.valueOf(totalPrice)));
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView);
        linearLayout.addView(textView2);

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, smallSpacing / 10));
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setBackgroundColor(Color.parseColor("#EDF0F4"));

        // Both views must be added before their margins are set, since the MarginLayoutParams come
        // from the parent LinearLayout.
        tireListLayout.addView(linearLayout);
        tireListLayout.addView(linearLayout2);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        marginLayoutParams.setMargins(0, smallSpacing, 0, 0);
        linearLayout.setLayoutParams(marginLayoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) linearLayout2.getLayoutParams();
        marginLayoutParams2.setMargins(smallSpacing / 2, smallSpacing, smallSpacing / 2, 0);
        linearLayout2.setLayoutParams(marginLayoutParams2);
    }

    /**
     * Builds one typeCar 2 axle row. countTire is tires per side (1 hides the second pair) and axleNumber is the
     * 1-based axle number. Tap handlers read getCountTire at tap time, so they pick 1/2 or 5/6 to
     * match any later dual switch.
     */
    @SuppressLint("SetTextI18n")
    public ConstraintLayout createFrontTireRow(int countTire, final int axleNumber) {
        ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.item_axle, null);
        final TextView textView = (TextView) constraintLayout.findViewById(ViewIds.axle_number_text);
        final ImageView imageView = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_three);
        final ImageView imageView2 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_four);
        final ImageView imageView3 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_one);
        final ImageView imageView4 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_two);
        if (selectMode == 1) {
            imageView3.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView4.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView2.setImageResource(DrawableIds.img_tire_blue_arrow_new);
        }

        ImageView removeAxleButton = (ImageView) constraintLayout.findViewById(ViewIds.remove_axle_button);
        // The remove button shows only on the last row and never on axle 1. The add button shows
        // only on the last row while fewer than 12 axles exist.
        if (axleNumber != tireService.getCountVector() || axleNumber == 1) {
            removeAxleButton.setVisibility(View.GONE);
        }
        removeAxleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any row's remove tap removes the last row, which is the only row where the
                // button is visible at build time. countVector is then lowered before
                // removeInvalidTires reads it.
                dualTiresLayout.removeViewAt(dualTiresLayout.getChildCount() - 1);
                tireService.setCountVector(tireService.getCountVector() - 1);
                updateRowVisibility(dualTiresLayout, 12);
                removeInvalidTires();
                rebuildTireList();
            }
        });
        TextView addAxleButton = (TextView) constraintLayout.findViewById(ViewIds.add_axle_button);
        if (axleNumber != tireService.getCountVector() || axleNumber == 12) {
            addAxleButton.setVisibility(View.GONE);
        }
        addAxleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The row is built before countVector is raised. Inside the new row, axleNumber
                // therefore differs from getCountVector(), so its remove and add buttons start
                // hidden.
                final View createFrontTireRow = createFrontTireRow(tireService.getCountTire(), tireService.getCountVector() + 1);
                dualTiresLayout.addView(createFrontTireRow);
                tireService.setCountVector(tireService.getCountVector() + 1);
                lastLayoutParams = (ViewGroup.MarginLayoutParams) createFrontTireRow.getLayoutParams();
                lastLayoutParams.setMargins(0, largeSpacing, 0, 0);
                createFrontTireRow.setLayoutParams(lastLayoutParams);
                updateRowVisibility(dualTiresLayout, 12);
            }
        });
        TextView axleActionsLabel = (TextView) constraintLayout.findViewById(ViewIds.axle_actions_label);
        // The actions label is hidden when neither button is shown.
        if (removeAxleButton.getVisibility() == View.GONE && addAxleButton.getVisibility() == View.GONE) {
            axleActionsLabel.setVisibility(View.GONE);
        }

        if (countTire == 1) {
            TextView textView4 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_one);
            TextView textView5 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_two);
            TextView textView6 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_three);
            TextView textView7 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_four);
            textView4.setText(WorkdayLabels.getLabel(1, this));
            textView5.setText(WorkdayLabels.getLabel(2, this));
            textView6.setVisibility(View.GONE);
            textView7.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }
        // Marks the spots on this axle that already have a stored Tire. Spares can share axle
        // numbers but use location 0, so they match no branch.
        if (tireService.getTires().size() > 0) {
            Iterator<Tire> it = tireService.getTires().iterator();
            while (it.hasNext()) {
                Tire next = it.next();
                if (next.getNumberVector() == axleNumber) {
                    if (next.getLocation() == 5 || next.getLocation() == 1) {
                        setOrangeIcon(imageView3);
                    } else if (next.getLocation() == 3) {
                        setOrangeIcon(imageView);
                    } else if (next.getLocation() == 6 || next.getLocation() == 2) {
                        setOrangeIcon(imageView4);
                    } else if (next.getLocation() == 4) {
                        setOrangeIcon(imageView2);
                    }
                }
            }
        }
        // Mode 0 opens the dialog, mode 2 toggles the selection, and mode 1 ignores taps. The
        // 1-or-5 choice reads getCountTire at tap time.
        imageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, tireService.getCountTire() != 2 ? 1 : 5, 0, null);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView3, createTire(axleNumber, tireService.getCountTire() != 2 ? 1 : 5, 0));
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {

                    openTireDialog(axleNumber, 3, 0, null);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView, createTire(axleNumber, 3, 0));
                }
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, tireService.getCountTire() != 2 ? 2 : 6, 0, null);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView4, createTire(axleNumber, tireService.getCountTire() != 2 ? 2 : 6, 0));
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, 4, 0, null);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView2, createTire(axleNumber, 4, 0));
                }
            }
        });
        textView.setText(getString(StringIds.axle_number_format, String.valueOf(axleNumber)));
        return constraintLayout;
    }

    /**
     * Builds one axle row for the two-group layout. countTire is tires per side, axleNumber is the 1-based axle
     * number and axleType is the axle type (1 first group, 2 second). It reuses an equal stored Truck so
     * tap handlers see later changes to its tire count.
     */
    @SuppressLint("SetTextI18n")
    public ConstraintLayout createTruckRow(int countTire, final int axleNumber, final int axleType) {
        // An equal Truck already stored in the list for axleType is used in place of the new one.
        // Later changes to its tire count then reach these handlers.
        Truck createTruck = createTruck(countTire, axleNumber, axleType);
        final Truck truckElement;
        if (containsTruck(createTruck)) {
            if (axleType == 1) {
                truckElement = tireService.getFrontalVectorList().get(tireService.getFrontalVectorList().indexOf(createTruck));
            } else {
                truckElement = tireService.getBackVectorList().get(tireService.getBackVectorList().indexOf(createTruck));
            }
        } else {
            truckElement = createTruck;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) getLayoutInflater().inflate(LayoutIds.item_axle, null);
        final ImageView imageView = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_three);
        final ImageView imageView2 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_four);
        final ImageView imageView3 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_one);
        final ImageView imageView4 = (ImageView) constraintLayout.findViewById(ViewIds.tire_image_two);
        if (selectMode == 1) {
            imageView3.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView4.setImageResource(DrawableIds.img_tire_blue_arrow_new);
            imageView2.setImageResource(DrawableIds.img_tire_blue_arrow_new);
        }

        ((ImageView) constraintLayout.findViewById(ViewIds.remove_axle_button)).setOnClickListener(new View.OnClickListener() {
            // Removes the group's last row and its last Truck, but only while the group has more
            // than one row. Axle numbering and visibility are then refreshed, tires on the dropped
            // axle are removed, and the summary is redrawn.
            public void onClick(View view) {
                if (axleType == 1 && firstTruckLayout != null && firstTruckLayout.getChildCount() > 1) {
                    firstTruckLayout.removeViewAt(firstTruckLayout.getChildCount() - 1);
                    tireService.getFrontalVectorList().remove(tireService.getFrontalVectorList().size() - 1);
                } else if (axleType == 2 && secondTruckLayout != null && secondTruckLayout.getChildCount() > 1) {
                    secondTruckLayout.removeViewAt(secondTruckLayout.getChildCount() - 1);
                    tireService.getBackVectorList().remove(tireService.getBackVectorList().size() - 1);
                }
                refreshLayouts();
                removeInvalidTires();
                rebuildTireList();
            }
        });
        ((TextView) constraintLayout.findViewById(ViewIds.add_axle_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                View view2 = null;
                // New first-group rows start with one tire per side, up to 2 rows. New
                // second-group rows start with two per side, up to 3 rows. Example: a second group
                // with 1 row gets axle 2 with countTire 2. The new row registers its own Truck.
                if (axleType == 1 && firstTruckLayout != null && firstTruckLayout.getChildCount() < 2) {
                    view2 = createTruckRow(1, firstTruckLayout.getChildCount() + 1, 1);
                    firstTruckLayout.addView(view2);
                } else if (axleType == 2 && secondTruckLayout != null && secondTruckLayout.getChildCount() < 3) {
                    view2 = createTruckRow(2, secondTruckLayout.getChildCount() + 1, 2);
                    secondTruckLayout.addView(view2);
                }
                // If the group is full or missing, view2 stays null and nothing is changed.
                if (view2 != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view2.getLayoutParams();
                    marginLayoutParams.setMargins(0, largeSpacing, 0, 0);
                    view2.setLayoutParams(marginLayoutParams);
                    refreshLayouts();
                }
            }
        });
        if (countTire == 1) {
            final TextView textView = (TextView) constraintLayout.findViewById(ViewIds.tire_label_one);
            final TextView textView2 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_two);
            final TextView textView3 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_three);
            final TextView textView4 = (TextView) constraintLayout.findViewById(ViewIds.tire_label_four);
            textView.setText(WorkdayLabels.getLabel(1, this));
            textView2.setText(WorkdayLabels.getLabel(2, this));
            textView3.setVisibility(View.GONE);
            textView4.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }
        // Unlike createFrontTireRow, stored tires must match both the axle number and the axle
        // type to mark an icon orange.
        if (tireService.getTires().size() > 0) {
            Iterator<Tire> it = tireService.getTires().iterator();
            while (it.hasNext()) {
                Tire next = it.next();
                if (next.getNumberVector() == axleNumber && next.getTypeVector() == axleType) {
                    if (next.getLocation() == 5 || next.getLocation() == 1) {
                        setOrangeIcon(imageView3);
                    } else if (next.getLocation() == 3) {
                        setOrangeIcon(imageView);
                    } else if (next.getLocation() == 6 || next.getLocation() == 2) {
                        setOrangeIcon(imageView4);
                    } else if (next.getLocation() == 4) {
                        setOrangeIcon(imageView2);
                    }
                }
            }
        }
        imageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, truckElement.getCountTire() != 2 ? 1 : 5, axleType, truckElement);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView3, createTire(axleNumber, truckElement.getCountTire() != 2 ? 1 : 5, axleType));
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, 3, axleType, truckElement);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView, createTire(axleNumber, 3, axleType));
                }
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, truckElement.getCountTire() != 2 ? 2 : 6, axleType, truckElement);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView4, createTire(axleNumber, truckElement.getCountTire() != 2 ? 2 : 6, axleType));
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 0) {
                    openTireDialog(axleNumber, 4, axleType, truckElement);
                } else if (selectMode == 2) {
                    toggleTireSelection(imageView2, createTire(axleNumber, 4, axleType));
                }
            }
        });

        // Registers the Truck only if its list lacks an equal one. Rows rebuilt in onCreate from
        // the stored lists therefore add no duplicates.
        if (axleType == 1 && isNewFirstTruck(truckElement)) {
            tireService.getFrontalVectorList().add(truckElement);
        } else if (axleType == 2 && isNewSecondTruck(truckElement)) {
            tireService.getBackVectorList().add(truckElement);
        }
        return constraintLayout;
    }

    /**
     * Square tile with sides of half the display width minus largeSpacing plus smallSpacing.
     * Example: 1080 px, 90 and 30 give 480 px. It holds an icon of 3 × largeSpacing above the
     * add-photo label.
     */
    public LinearLayout createAddButton() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                (displayMetrics.widthPixels / 2) - largeSpacing + smallSpacing,
                (displayMetrics.widthPixels / 2) - largeSpacing + smallSpacing));
        linearLayout.setBackgroundResource(DrawableIds.shape_square);

        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout2.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(DrawableIds.img_add_popup_button);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(largeSpacing * 3, largeSpacing * 3);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParams2);

        TextView textView = new TextView(this);
        textView.setText(StringIds.add_photo);
        textView.setTextColor(Color.parseColor("#002535"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams3);

        linearLayout2.addView(imageView);
        linearLayout2.addView(textView);
        linearLayout.addView(linearLayout2);

        // The label's margin is set after addView so the cast finds LinearLayout params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.setMargins(0, largeSpacing / 2, 0, 0);
        textView.setLayoutParams(marginLayoutParams);
        return linearLayout;
    }

    /**
     * With a photo service the first photo also gets the left margin, since it follows the add
     * tile.
     */
    public void addPhotos(ArrayList<String> arrayList, LinearLayout linearLayout, boolean hasPhotoService) {
        for (int i = 0; i < arrayList.size(); i++) {
            // Passing i makes photo i load element i of the list, once the list holds more than
            // one photo.
            addPhotoView(arrayList, linearLayout, i);
            if (hasPhotoService && i == 0) {
                View photoView = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
                ViewGroup.MarginLayoutParams photoParams = (ViewGroup.MarginLayoutParams) photoView.getLayoutParams();
                photoParams.setMargins(largeSpacing / 2, smallSpacing, 0, 0);
                photoView.setLayoutParams(photoParams);
            }
        }
    }

    /**
     * number is the axle or spare number. Location labels are
     * lowercased and have line breaks turned into spaces for a single-line title. The radius name
     * is appended when one is set.
     */
    @SuppressLint("SetTextI18n")
    public TextView createTireTitle(int number, int location, int axleType) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.parseColor("#FF9517"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        // Spares use their own format. typeCar 2 uses the format strings with a location label.
        // Other types join the axle label, the location label and the radius with ", ".
        if (axleType == 3) {
            if (tireService.getRadius() != null) {
                textView.setText(getString(StringIds.spare_tire_title_radius_format, String.valueOf(number), tireService.getRadius().getName()));
            } else {
                textView.setText(getString(StringIds.spare_tire_title_format, String.valueOf(number)));
            }
        } else if (tireService.getTypeCar() == 2) {
            if (tireService.getRadius() != null) {
                textView.setText(getString(StringIds.tire_title_radius_format, String.valueOf(number), WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " "), tireService.getRadius().getName()));
            } else {
                textView.setText(getString(StringIds.tire_title_format, String.valueOf(number), WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " ")));
            }
        } else if (tireService.getRadius() != null) {
            textView.setText(getTireLabel(axleType, number) + ", " + WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " ") + ", " + tireService.getRadius().getName());
        } else {
            textView.setText(getTireLabel(axleType, number) + ", " + WorkdayLabels.getLabel(location, this).toLowerCase().replaceAll("\n", " "));
        }
        return textView;
    }


    /**
     * Starts GONE. Only addPhotoView's success callback makes it visible.
     */
    public ImageView createHiddenImage() {
        ImageView imageView = new ImageView(this);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request codes 1005 and 1006 reach the photo picker. The super call runs for every
        // code.
        if (requestCode == 1005 || requestCode == 1006) {
            if (photoPicker != null) {
                photoPicker.onActivityResult(requestCode, resultCode, intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Sends back savedTireService rather than the working tireService, so edits made here are
        // not passed along.
        Intent intent = new Intent(this, AddCarTireController.class);
        if (savedTireService != null) {
            intent.putExtra("tireServiceSave", savedTireService);
        }
        startActivity(intent);
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_wheel_selection);

        // The "tireService" extra is used as is. Otherwise the working copy is a clone of
        // "tireServiceSave", and a failed clone or no extra at all gives an empty TireService.
        if (getIntent().hasExtra("tireService")) {
            tireService = (TireService) getIntent().getSerializableExtra("tireService");
        } else {
            if (getIntent().hasExtra("tireServiceSave")) {
                savedTireService = (TireService) getIntent().getSerializableExtra("tireServiceSave");
                try {
                    tireService = (TireService) savedTireService.clone();
                } catch (Exception e) {
                   tireService = new TireService();
                }
            } else {
                tireService = new TireService();
            }
        }

        // When tireService came from the "tireService" extra, savedTireService is still read from
        // "tireServiceSave" if present.
        if (savedTireService == null) {
            if(getIntent().hasExtra("tireServiceSave")){
                savedTireService = (TireService) getIntent().getSerializableExtra("tireServiceSave");
            }
        }

        if(tireService != null) {
            // Removes the remove/install double service where both tires of a 3/5 or 4/6 pair
            // carry it. The partner loses that service, or is deleted outright if it is its only
            // service.
            if (tireService.getTires().size() > 0 && tireService.getServiceRemoveInstallDouble() > 0) {
                List<Tire> tireList = new ArrayList<>();
                for(Tire tire: tireService.getTires()){
                    // Spares never take part in this pairing.
                    if (tire.getTypeVector() == 3) {continue;}
                    for(Service service: tire.getServicePrices()){
                        if(service.getId() == tireService.getServiceRemoveInstallDouble()){
                            tireList.add(tire);
                            break;
                        }
                    }
                }

                if (tireList.size() > 0) {
                    for (int j = 0; j < tireList.size(); j++) {
                        Tire tireInstall = tireList.get(j);
                        Tire tire2 = this.createTire(tireInstall.getNumberVector(), this.mirrorTireType(tireInstall.getLocation()), tireInstall.getTypeVector());
                        // contains and indexOf compare the stored tires with a freshly built Tire,
                        // so matching depends on Tire.equals. Locations 1 and 2 map to 0 and find
                        // no partner.
                        if (tireList.contains(tire2)) {
                            Tire realTire = tireService.getTires().get(tireService.getTires().indexOf(tire2));
                            if (realTire.getServicePrices().size() == 1) {
                                tireService.getTires().remove(realTire);
                            } else {
                                for (int k = 0; k < realTire.getServicePrices().size(); k++) {
                                    Service service = realTire.getServicePrices().get(k);
                                    if (service.getId() == tireService.getServiceRemoveInstallDouble()) {
                                        realTire.getServicePrices().remove(service);
                                        break;
                                    }
                                }
                            }
                            // Taking the partner out of tireList keeps it from being processed as
                            // a first tire later. Example: tires at 3 and 5 both carry the
                            // service; the tire at 5 loses it and is not checked again.
                            tireList.remove(tire2);
                        }
                    }
                }
            }
        }
        // Resource metrics drive the dp conversions. The default display's metrics give the width
        // used for tiles and photos.
        this.resourceMetrics = this.getResources().getDisplayMetrics();
        this.displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        this.largeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, this.resourceMetrics);
        this.smallSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.resourceMetrics);
        this.toolbar = (Toolbar) this.findViewById(ViewIds.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(DrawableIds.ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.filterButton = (ImageView) this.findViewById(ViewIds.filter_button);
        // Opens the filter screen with the working copy and closes this one. The filter screen is
        // expected to start this screen again with a "tireService" extra.
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WheelSelectionController.this, TireFilterController.class);
                intent.putExtra("tireService", tireService);
                if (savedTireService != null) {
                    intent.putExtra("tireServiceSave", savedTireService);
                }
                startActivity(intent);
                finish();
            }
        });
        this.contentLayout = (LinearLayout) findViewById(ViewIds.content_layout);
        this.headerText = (TextView) findViewById(ViewIds.header_text);
        this.confirmButton = (Button) findViewById(ViewIds.confirm_button);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mode 0 returns to AddCarTireController with the working copy under
                // "tireServiceSave" and "intent" set to 1.
                if (selectMode == 0) {
                    Intent intent = new Intent(WheelSelectionController.this, AddCarTireController.class);
                    intent.putExtra("tireServiceSave", tireService);
                    intent.putExtra("intent", 1);
                    startActivity(intent);
                    finish();
                } else if (selectMode != 2 || selectedTires.size() >= 2) {
                    if (selectMode == 1) {
                        // Mode 1 fills selectedTires only here, at confirm time, so later axle
                        // changes are included.
                        selectAllTires();
                    }
                    Intent intent2 = new Intent(WheelSelectionController.this, TireServiceController.class);
                    intent2.putExtra("tireService", tireService);
                    intent2.putExtra("selectTires", selectedTires);
                    intent2.putExtra("selectClick", selectMode);
                    if (savedTireService != null) {
                        intent2.putExtra("tireServiceSave", savedTireService);
                    }
                    startActivity(intent2);
                    finish();
                } else {
                    Toast.makeText(WheelSelectionController.this, WheelSelectionController.this.getString(StringIds.select_two_tires_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.summaryLayout = (LinearLayout) findViewById(ViewIds.summary_layout);
        this.totalText = (TextView) findViewById(ViewIds.total_text);
        this.tireListLayout = (LinearLayout) findViewById(ViewIds.tire_list_layout);
        this.firstModeButton = (Button) findViewById(ViewIds.first_mode_button);
        this.firstModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setMode(1);
            }
        });

        this.secondModeButton = (Button) findViewById(ViewIds.second_mode_button);
        this.secondModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setMode(2);
            }
        });

        updateHeaderText();

        // typeCar 2 normalizes locations and drops tires on missing axles before the rows are
        // built, so the orange marking in each row matches the stored data.
        if (tireService.getTypeCar() == 2) {
            this.dualTiresLayout = new LinearLayout(this);
            this.dualTiresLayout.setOrientation(LinearLayout.VERTICAL);
            this.contentLayout.addView(this.dualTiresLayout);
            filterTires();
            removeInvalidTires();
            for (int i = 0; i < tireService.getCountVector(); i++) {
                View createTruckVector = this.createFrontTireRow(tireService.getCountTire(), i + 1);
                this.dualTiresLayout.addView(createTruckVector);
                this.lastLayoutParams = (ViewGroup.MarginLayoutParams) createTruckVector.getLayoutParams();
                this.lastLayoutParams.setMargins(0, this.largeSpacing, 0, 0);
                createTruckVector.setLayoutParams(this.lastLayoutParams);
            }
        } else {
            this.firstTruckLayout = new LinearLayout(this);
            this.firstTruckLayout.setOrientation(LinearLayout.VERTICAL);
            this.contentLayout.addView(this.firstTruckLayout);
            this.secondTruckLayout = new LinearLayout(this);
            this.secondTruckLayout.setOrientation(LinearLayout.VERTICAL);
            this.contentLayout.addView(this.secondTruckLayout);
            // Stored Trucks are replayed into their group layouts. With no stored Trucks, one
            // front axle with one tire per side and one back axle with two per side are created,
            // and createTruckRow registers both.
            if (tireService.getFrontalVectorList().size() != 0 || tireService.getBackVectorList().size() != 0) {
                for (Truck next : tireService.getFrontalVectorList()) {
                    View createTruckVector2 = createTruckRow(next.getCountTire(), next.getNumberVector(), next.getTypeVector());
                    this.firstTruckLayout.addView(createTruckVector2);
                    this.lastLayoutParams = (ViewGroup.MarginLayoutParams) createTruckVector2.getLayoutParams();
                    this.lastLayoutParams.setMargins(0, this.largeSpacing, 0, 0);
                    createTruckVector2.setLayoutParams(this.lastLayoutParams);
                }
                for (Truck next2 : tireService.getBackVectorList()) {
                    View createTruckVector3 = createTruckRow(next2.getCountTire(), next2.getNumberVector(), next2.getTypeVector());
                    this.secondTruckLayout.addView(createTruckVector3);
                    this.lastLayoutParams = (ViewGroup.MarginLayoutParams) createTruckVector3.getLayoutParams();
                    this.lastLayoutParams.setMargins(0, this.largeSpacing, 0, 0);
                    createTruckVector3.setLayoutParams(this.lastLayoutParams);
                }
            } else {
                View createTruckVector4 = createTruckRow(1, 1, 1);
                this.firstTruckLayout.addView(createTruckVector4);
                this.lastLayoutParams = (ViewGroup.MarginLayoutParams) createTruckVector4.getLayoutParams();
                this.lastLayoutParams.setMargins(0, this.largeSpacing, 0, 0);
                createTruckVector4.setLayoutParams(this.lastLayoutParams);
                View createTruckVector5 = createTruckRow(2, 1, 2);
                this.secondTruckLayout.addView(createTruckVector5);
                this.lastLayoutParams = (ViewGroup.MarginLayoutParams) createTruckVector5.getLayoutParams();
                this.lastLayoutParams.setMargins(0, this.largeSpacing, 0, 0);
                createTruckVector5.setLayoutParams(this.lastLayoutParams);
            }
            // Run once all rows exist, so the visibility caps and numbering see the final row
            // counts.
            refreshLayouts();
        }

        this.photosLayout = new LinearLayout(this);
        this.photosLayout.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.addView(this.photosLayout);

        TextView textView = new TextView(this);
        // The header takes child 0 of photosLayout, which is why setChildIconsSelected starts at
        // index 1.
        textView.setText(StringIds.spare_tires);
        textView.setTextColor(Color.parseColor("#002535"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.photosLayout.addView(textView);
        this.lastLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        this.lastLayoutParams.setMargins(this.largeSpacing / 2, this.largeSpacing, 0, 0);
        textView.setLayoutParams(this.lastLayoutParams);
        // Spares are numbered from 1 to getCountSpareTire. A count of 0 leaves only the header.
        for (int i2 = 1; i2 <= tireService.getCountSpareTire(); i2++) {
            addOrdinalRow(i2);
        }

        // Built last, after the pairing cleanup and the filterTires and removeInvalidTires calls
        // above, so the summary reflects the adjusted tires.
        rebuildTireList();

        // The dialog opens only while the flag is false. Setting the flag on tireService, which is
        // passed on in later intents, keeps it from reopening for that object.
        if(!tireService.isRadiusFilterIsOpen()) {
            RadiusDialog radiusDialog = new RadiusDialog();
            radiusDialog.setRadii(tireService.getRadiusList());
            radiusDialog.setSelectedRadius(tireService.getRadius());
            radiusDialog.show(getSupportFragmentManager(), "radiusFilter");
            tireService.setRadiusFilterIsOpen(true);
        }
    }

    @SuppressLint("SetTextI18n")
    public void addOrdinalRow(final int spareNumber) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(this);
        textView.setText(getString(StringIds.spare_tire_number_format, String.valueOf(spareNumber)));
        textView.setTextColor(Color.parseColor("#99A7B4"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        final ImageView imageView = new ImageView(this);
        imageView.setTag(StringIds.spare_tires, spareNumber);
        // A spare is looked up as location 0 and axle type 3. A stored match starts the icon
        // orange.
        if (tireService.getTires().contains(createTire(spareNumber, 0, 3))) {
            setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow_highlited);
            imageView.setTag(StringIds.tag_tire_color, "orange");
        } else {
            setRotatedBitmap(imageView, DrawableIds.img_tire_blue_arrow);
        }
        // Mode 2 toggles and mode 0 opens the dialog with axle type 3 and no Truck. Mode 1 ignores
        // the tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (selectMode == 2) {
                    toggleTireSelection(imageView, createTire(spareNumber, 0, 3));
                } else if (selectMode == 0) {
                    openTireDialog(spareNumber, 0, 3, null);
                }
            }
        });
        linearLayout.addView(textView);
        linearLayout.addView(imageView);
        // addView has already given the icon LinearLayout params, so both the margin and the later
        // gravity change edit that same object.
        this.lastLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        this.lastLayoutParams.setMargins(this.largeSpacing, 0, 0, 0);
        imageView.setLayoutParams(this.lastLayoutParams);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams2);
        this.photosLayout.addView(linearLayout);
        this.lastLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        this.lastLayoutParams.setMargins(this.largeSpacing / 2, this.largeSpacing, 0, 0);
        linearLayout.setLayoutParams(this.lastLayoutParams);
    }

    /**
     * Fills only the location, the axle number and the axle type. The result serves as a lookup
     * key for contains and indexOf, and as a blank Tire for the dialog.
     */
    public Tire createTire(int axleNumber, int location, int axleType) {
        Tire tire = new Tire();
        tire.setLocation(location);
        tire.setNumberVector(axleNumber);
        tire.setTypeVector(axleType);
        return tire;
    }

    public Truck createTruck(int countTire, int axleNumber, int axleType) {
        Truck truck = new Truck();
        truck.setCountTire(countTire);
        truck.setNumberVector(axleNumber);
        truck.setTypeVector(axleType);
        return truck;
    }

    /**
     * Axle type 1 gets the front format. Every other type gets the back format.
     */
    public String getTireLabel(int axleType, int axleNumber) {
        if (axleType == 1) {
            return getString(StringIds.frontal_axle_format, String.valueOf(axleNumber));
        }
        return getString(StringIds.back_axle_format, String.valueOf(axleNumber));
    }

    public boolean containsTire(Tire tire) {
        return tireService.getTires().size() > 0 && tireService.getTires().contains(tire);
    }

    public boolean containsTruck(Truck truck) {
        // True when the Truck is found in either list. && binds tighter than ||, and an empty list
        // short-circuits to false.
        return tireService.getFrontalVectorList().size() > 0 && tireService.getFrontalVectorList().contains(truck) || tireService.getBackVectorList().size() > 0 && tireService.getBackVectorList().contains(truck);
    }

    public boolean isNewSecondTruck(Truck truck) {
        // True when the list is empty or holds no equal Truck.
        return tireService.getBackVectorList().size() <= 0 || !tireService.getBackVectorList().contains(truck);
    }

    public boolean isNewFirstTruck(Truck truck) {
        return tireService.getFrontalVectorList().size() <= 0 || !tireService.getFrontalVectorList().contains(truck);
    }

    /**
     * A single-tire Truck adds locations 1 and 2. A dual Truck adds 5, 6, 3 and 4. Example: one
     * single front axle and one dual back axle add 2 + 4 = 6 tires.
     */
    public void addTrucksTires(List<Truck> list) {
        for (Truck truck : list) {
            selectedTires.add(createTire(truck.getNumberVector(), truck.getCountTire() == 1 ? 1 : 5, truck.getTypeVector()));
            selectedTires.add(createTire(truck.getNumberVector(), truck.getCountTire() == 1 ? 2 : 6, truck.getTypeVector()));
            if (truck.getCountTire() == 2) {
                selectedTires.add(createTire(truck.getNumberVector(), 3, truck.getTypeVector()));
                selectedTires.add(createTire(truck.getNumberVector(), 4, truck.getTypeVector()));
            }
        }
    }

    /**
     * Starts from an empty list. typeCar 2 adds tires for axles 1 to countVector with axle type 0,
     * using the count for the whole service; example: 3 dual axles give 12 tires. Spares are never
     * included.
     */
    public void selectAllTires() {
        selectedTires.clear();
        if (tireService.getTypeCar() == 2) {
            for (int i = 1; i <= tireService.getCountVector(); i++) {
                selectedTires.add(createTire(i, tireService.getCountTire() == 1 ? 1 : 5, 0));
                selectedTires.add(createTire(i, tireService.getCountTire() == 1 ? 2 : 6, 0));
                if (tireService.getCountTire() == 2) {
                    selectedTires.add(createTire(i, 3, 0));
                    selectedTires.add(createTire(i, 4, 0));
                }
            }
        } else {
            addTrucksTires(tireService.getFrontalVectorList());
            addTrucksTires(tireService.getBackVectorList());
        }
    }

    public void setMode(int mode) {
        selectedTires.clear();
        // Pressing the active mode's button again falls to the last branch and returns to mode 0.
        // Example: in mode 1, pressing the first button sets mode 0. Any selection is cleared
        // either way.
        if (mode == 1 && selectMode != 1) {
            secondModeButton.setBackgroundResource(DrawableIds.shape_square);
            firstModeButton.setBackgroundResource(DrawableIds.bg_orang);
            selectMode = 1;
        } else if (mode == 2 && selectMode != 2) {
            secondModeButton.setBackgroundResource(DrawableIds.bg_orang);
            firstModeButton.setBackgroundResource(DrawableIds.shape_square);
            selectMode = 2;
        } else {
            secondModeButton.setBackgroundResource(DrawableIds.shape_square);
            firstModeButton.setBackgroundResource(DrawableIds.shape_square);
            selectMode = 0;
        }
        // Padding is set again after the background change, since a new background drawable can
        // replace the view's padding.
        firstModeButton.setPadding(largeSpacing, smallSpacing, largeSpacing, smallSpacing);
        secondModeButton.setPadding(largeSpacing, smallSpacing, largeSpacing, smallSpacing);
        // Only mode 1 shows the selected icon set. Modes 0 and 2 reset axle icons to plain, and
        // orange icons stay highlighted.
        updateIconsForMode(selectMode == 1);
        if (selectMode == 1 || selectMode == 2) {
            confirmButton.setText(StringIds.confirm_button_selected);
        } else {
            confirmButton.setText(StringIds.confirm_button_default);
        }
        confirmButton.setPadding(largeSpacing, smallSpacing, largeSpacing, smallSpacing);
    }
}
