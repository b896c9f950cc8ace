/*
 * Builds the driver filter panel and keeps its choices until the user applies or clears them. The
 * choices are a distance range of 100 to 500, kept in step between a seek bar and a digits-only
 * text field, plus tabs, a toggle, direction options, from/to city spinners, a type spinner and a
 * row of toggleable icons. The branch that loadFilters and reloadRoutes take depends on whether
 * mainController.listProduct is null with role 6 or 7. In that case the nested tasks read cities,
 * roads and icons from the local database; otherwise they POST to the server and parse filters,
 * cities and directions from the JSON reply. applyFilters copies every choice onto the host
 * activity's fields, opens its tab fragment and hides the panel, while resetAll puts the panel
 * back to its defaults.
 */
package ru.telvolin.features.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import database.AppDatabase2;
import app.language.LanguageStore;
import model.PropertyIcon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.domain.language.Language;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.i_database.entity.RoadInfo;

/**
 * Registers itself as the seek bar listener and as the range field's editor-action listener. The
 * selection fields below hold the panel's state only; nothing reaches mainController until
 * applyFilters or resetAll(true) copies it.
 */
public class DriverFilterFragment extends ProgressFragment implements SeekBar.OnSeekBarChangeListener, TextView.OnEditorActionListener {

    /**
     * The four spinner labels, matched by index with typeIds: position 0 maps to -1 (any), and
     * positions 1 to 3 map to 0, 1 and 2.
     */
    public static final int OPTION_LABEL_1 = StringIds.type_option_any;
    public static final int OPTION_LABEL_2 = StringIds.type_option_first;
    public static final int OPTION_LABEL_3 = StringIds.type_option_second;
    public static final int OPTION_LABEL_4 = StringIds.type_option_third;
    /**
     * Counts successful Picasso loads in loadIcon, and the icons layout is shown once the count
     * reaches twice the number of filter items. Because it is static, the count is shared by every
     * instance of this fragment, and resetAll does not clear it.
     */
    static int loadedIconCount;
    View rootView;
    /**
     * -1 means the "all" tab, and 0 and 1 mean the first and second tabs. applyFilters copies it
     * to mainController.firstTabState.
     */
    int selectedTab = -1;
    AvailableMainController mainController;
    LinearLayout resetLayout;
    ImageView closeButton;
    SeekBar rangeSeekBar;
    EditText rangeInput;
    /**
     * Seek bar progress is the range minus MIN_RANGE, so a range of 100..500 maps to progress
     * 0..400 and progress 150 stands for 250.
     */
    final int MIN_RANGE = 100;
    final int MAX_RANGE = 500;
    int rangeValue = MAX_RANGE;
    /**
     * Holds the range field's text with every non-digit stripped. It is rebuilt on each text
     * change.
     */
    String rangeText = "";
    RelativeLayout applyButton;
    RelativeLayout clearButton;
    ProgressBar progressBar;
    LinearLayout iconsLayout;
    FlexboxLayout iconContainer;
    DisplayMetrics displayMetrics;
    DisplayMetrics screenMetrics;
    ArrayList<FilterItem> filterItems;
    ArrayList<String> selectedKeys;
    TextView tabAll;
    TextView tabFirst;
    TextView tabSecond;
    Spinner fromSpinner;
    Spinner toSpinner;
    ArrayAdapter<String> fromAdapter;
    ArrayAdapter<String> toAdapter;
    List<String> fromCityNames;
    List<String> toCityNames;
    List<Integer> cityIds;
    LinearLayout detailsLayout;
    LinearLayout typeSectionLayout;
    public LinearLayout cityLayout;
    /**
     * A city id of 0 means "any". It matches the placeholder that the load tasks put at index 0 of
     * cityIds.
     */
    int fromCityId;
    int toCityId;
    /**
     * Holds the progress written by whichever side, seek bar or text field, changed last. Each
     * listener compares against it so that the other one's echo does not write the value back
     * again.
     */
    int lastProgress;
    int progressValue;
    TextView tabAnyOption;
    TextView tabFirstOption;
    TextView tabSecondOption;
    /**
     * 0 means any direction; otherwise it holds the id bound by setRouteOptions to the tab the
     * user picked.
     */
    int selectedOption;
    /**
     * Pixel paddings computed once in onCreateView. styleTab reapplies them after each background
     * change, because a background drawable can replace a view's padding.
     */
    int paddingVertical;
    int paddingHorizontal;
    TextView toggleView;
    /**
     * Flipped by the toggle view and copied to mainController.needsReload when the filters are
     * applied.
     */
    boolean selectedFlag = false;
    LinearLayout routeSectionLayout;
    TextView routeSectionLabel;
    Spinner typeSpinner;
    LinearLayout typeLayout;
    List<String> typeLabels;
    List<Integer> typeIds;
    ArrayAdapter<String> typeAdapter;
    /**
     * -1 means no type chosen; it is set from typeIds by the type spinner.
     */
    int typeId = -1;
    TextView russianOnlyLabel;
    /**
     * Sent as the Accept-Language header of the server filter request.
     */
    String networkLocale;

    private AppDatabase2 dataSource;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(ru.telvolin.features.LayoutIds.fragment_driver_filter, viewGroup, false);
        // The host activity must be an AvailableMainController, otherwise this cast throws a
        // ClassCastException.
        mainController = (AvailableMainController) getActivity();
        dataSource = new AppDatabase2(mainController);
        displayMetrics = getResources().getDisplayMetrics();
        screenMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // Converts dp to pixels: 20dp at density 2.0 gives 40px, and 15dp at the same density
        // gives 30px.
        paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        paddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        rangeSeekBar = rootView.findViewById(ru.telvolin.features.ViewIds.range_seek_bar);
        rangeSeekBar.setOnSeekBarChangeListener(this);
        rangeInput = rootView.findViewById(ru.telvolin.features.ViewIds.range_input);
        rangeInput.setOnEditorActionListener(this);
        rangeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Parses the field as digits only and moves the seek bar to match, clamping the
                // result to MIN_RANGE..MAX_RANGE. Text below the minimum is left as typed, so "3"
                // can still grow into "300".
                if (rangeInput.getText().toString().length() != 0) {
                    rangeText = rangeInput.getText().toString();
                    // Strips every non-digit character, so "12a0" becomes "120".
                    rangeText = rangeText.replaceAll("[\\D]", "");
                    try {
                        Integer.parseInt(rangeText);
                    } catch (NumberFormatException exc) {
                        // Nothing left after stripping counts as below the minimum, a number too
                        // large for an int as above the maximum.
                        rangeText = rangeText.length() == 0 ? "0" : String.valueOf(MAX_RANGE + 1);
                    }
                    // With 250 typed, progressValue is 250 - 100 = 150.
                    progressValue = Integer.parseInt(rangeText) - MIN_RANGE;
                    if (Integer.parseInt(rangeText) < MIN_RANGE) {
                        // lastProgress is zeroed before setProgress, so onProgressChanged sees no
                        // change and does not overwrite the partly typed text.
                        lastProgress = 0;
                        rangeSeekBar.setProgress(0);
                        rangeValue = MIN_RANGE;
                    } else if (Integer.parseInt(rangeText) > MAX_RANGE) {
                        // Sets the top progress of 400. The setText below re-enters this watcher
                        // with "500", which finds 400 equal to lastProgress and does nothing more.
                        lastProgress = 500 - MIN_RANGE;
                        rangeSeekBar.setProgress(lastProgress);
                        rangeInput.setText(String.valueOf(MAX_RANGE));
                        rangeValue = MAX_RANGE;
                    } else if (progressValue != lastProgress) {
                        // lastProgress is updated before setProgress, so the onProgressChanged
                        // callback sees no change and does not rewrite the field while the user
                        // types.
                        lastProgress = progressValue;
                        rangeSeekBar.setProgress(Integer.parseInt(rangeText) - MIN_RANGE);
                        rangeValue = Integer.parseInt(rangeText);
                    }
                } else {
                    // Here setProgress runs before lastProgress is zeroed. Unless the bar was
                    // already at 0, onProgressChanged therefore sees a change and writes "100"
                    // back into the emptied field.
                    rangeSeekBar.setProgress(0);
                    lastProgress = 0;
                    rangeValue = MIN_RANGE;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Labels and ids are paired by position and read together in setupTypeSpinner's listener,
        // so any label added here needs an id added at the same index.
        typeLabels = new ArrayList<>();
        typeLabels.add(getString(OPTION_LABEL_1));
        typeLabels.add(getString(OPTION_LABEL_2));
        typeLabels.add(getString(OPTION_LABEL_3));
        typeLabels.add(getString(OPTION_LABEL_4));
        typeIds = new ArrayList<>();
        typeIds.add(-1);
        typeIds.add(0);
        typeIds.add(1);
        typeIds.add(2);
        cityIds = new ArrayList<>();
        toCityNames = new ArrayList<>();
        fromCityNames = new ArrayList<>();
        fromSpinner = rootView.findViewById(ru.telvolin.features.ViewIds.from_city_spinner);
        toSpinner = rootView.findViewById(ru.telvolin.features.ViewIds.to_city_spinner);
        typeSpinner = rootView.findViewById(ru.telvolin.features.ViewIds.type_spinner);
        typeLayout = rootView.findViewById(ru.telvolin.features.ViewIds.type_layout);
        // Runs after typeLabels, typeIds, typeSpinner and typeLayout exist, because
        // setupTypeSpinner uses all four.
        setupTypeSpinner();
        cityLayout = rootView.findViewById(ru.telvolin.features.ViewIds.city_layout);
        tabAnyOption = rootView.findViewById(ru.telvolin.features.ViewIds.any_direction_tab);
        tabFirstOption = rootView.findViewById(ru.telvolin.features.ViewIds.first_direction_tab);
        tabSecondOption = rootView.findViewById(ru.telvolin.features.ViewIds.second_direction_tab);
        // Goes through onProgressChanged, which sets rangeValue and writes progress + MIN_RANGE
        // into the field. The bar clamps this value to the maximum set on it.
        rangeSeekBar.setProgress(MAX_RANGE);
        closeButton = rootView.findViewById(ru.telvolin.features.ViewIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves state and hides the panel without copying any choice to mainController, so
                // unapplied changes stay only in this fragment.
                ApiConfig.saveState(mainController);
                closePanel();
            }
        });
        applyButton = rootView.findViewById(ru.telvolin.features.ViewIds.apply_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyFilters();
            }
        });
        clearButton = rootView.findViewById(ru.telvolin.features.ViewIds.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAll(false);
            }
        });
        iconsLayout = rootView.findViewById(ru.telvolin.features.ViewIds.icons_layout);
        iconContainer = rootView.findViewById(ru.telvolin.features.ViewIds.icon_container);
        russianOnlyLabel = rootView.findViewById(ru.telvolin.features.ViewIds.icons_label);
        LanguageStore languageStore = new LanguageStore(getActivity().getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        networkLocale = languageStore.getLanguage2().getNetworkLocale();
        // Filter icons and their label are shown only when the stored language is Russian.
        if (!languageStore.getLanguage2().getLocale().equals(Language.RUSSIAN.getLocale())) {
            iconContainer.setVisibility(View.GONE);
            russianOnlyLabel.setVisibility(View.GONE);
        }
        typeSectionLayout = rootView.findViewById(ru.telvolin.features.ViewIds.type_section_layout);
        detailsLayout = rootView.findViewById(ru.telvolin.features.ViewIds.details_layout);
        // Keeps the type and details sections only in the local-database mode, which is the same
        // condition loadFilters and reloadRoutes test.
        if (mainController.listProduct == null && (MenuController.role == 6 || MenuController.role == 7)) {
        } else {
            typeSectionLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
        }
        tabAll = rootView.findViewById(ru.telvolin.features.ViewIds.tab_all);
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three tabs are mutually exclusive; each click restyles all three so that
                // exactly one looks selected.
                selectedTab = -1;
                styleTab(tabAll, true);
                styleTab(tabFirst, false);
                styleTab(tabSecond, false);
            }
        });
        tabFirst = rootView.findViewById(ru.telvolin.features.ViewIds.tab_first);
        tabFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = 0;
                styleTab(tabAll, false);
                styleTab(tabFirst, true);
                styleTab(tabSecond, false);
            }
        });
        tabSecond = rootView.findViewById(ru.telvolin.features.ViewIds.tab_second);
        tabSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab = 1;
                styleTab(tabAll, false);
                styleTab(tabFirst, false);
                styleTab(tabSecond, true);
            }
        });
        toggleView = rootView.findViewById(ru.telvolin.features.ViewIds.toggle_view);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedFlag = !selectedFlag;
                styleTab(toggleView, selectedFlag);
            }
        });
        routeSectionLayout = rootView.findViewById(ru.telvolin.features.ViewIds.route_section_layout);
        routeSectionLabel = rootView.findViewById(ru.telvolin.features.ViewIds.route_section_label);
        // For role 7 the route (direction) section is hidden, although setRouteOptions can still
        // bind its tabs.
        if (MenuController.role == 7) {
            routeSectionLayout.setVisibility(View.GONE);
            routeSectionLabel.setVisibility(View.GONE);
        }
        resetLayout = rootView.findViewById(ru.telvolin.features.ViewIds.reset_layout);
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiConfig.saveState(mainController);
                closePanel();
            }
        });
        progressBar = rootView.findViewById(ru.telvolin.features.ViewIds.progress_bar);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The details table is counted on a background thread. If the table is empty, the
                // "all" tab is forced and the details section is hidden.
                if (dataSource.detailsDao().countAll() == 0) {
                    selectedTab = -1;
                    // Views may only be changed on the UI thread
                    detailsLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            detailsLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // Runs last because the task results write to spinners, lists and layouts that were looked
        // up above.
        loadFilters();
        return rootView;
    }

    /**
     * Rebuilds both adapters over the current name lists. Both spinners index into the one cityIds
     * list, so names and ids must stay the same length and order.
     */
    public void setupSpinners() {
        fromAdapter = createAdapter(fromCityNames);
        toAdapter = createAdapter(toCityNames);
        fromSpinner.setAdapter(fromAdapter);
        toSpinner.setAdapter(toAdapter);
        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to cityIds, so position 0 gives the "any" id 0
                // whenever the placeholder is present.
                fromCityId = cityIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toCityId = cityIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public ArrayAdapter<String> createAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), ru.telvolin.features.LayoutIds.spinner_item, items);
        adapter.setDropDownViewResource(ru.telvolin.features.LayoutIds.spinner_dropdown_item);
        return adapter;
    }

    /**
     * Hides only the overlay and dim views and clears showingFragment. The panel's selections are
     * left as they are.
     */
    public void closePanel() {
        mainController.overlayView.setVisibility(View.GONE);
        mainController.dimLayout.setVisibility(View.GONE);
        mainController.showingFragment = false;
    }

    /**
     * Takes the same branch as loadFilters. In local mode it loads the roads for
     * mainController.roadId, which fill the city spinners and route options, instead of loading
     * the service icons.
     */
    public void reloadRoutes() {
        if (mainController.listProduct == null && (MenuController.role == 6 || MenuController.role == 7)) {
            RoadInfoLoadTask infoLoadTask = new RoadInfoLoadTask(this);
            infoLoadTask.start(mainController.roadId);
        } else {
            FilterListLoadTask filterListLoadTask = new FilterListLoadTask(this);
            filterListLoadTask.start(String.valueOf(mainController.roadId), String.valueOf(mainController.roadMode), networkLocale);
        }
    }

    /**
     * Local mode passes selectType and property to ServiceListLoadTask. Otherwise the server
     * request gets the road id, the roadMode flag as a string and the network locale, in that
     * order.
     */
    public void loadFilters() {
        if (mainController.listProduct == null && (MenuController.role == 6 || MenuController.role == 7)) {
            ServiceListLoadTask listLoadTask = new ServiceListLoadTask(this);
            listLoadTask.start(mainController.selectType, mainController.property);
        } else {
            FilterListLoadTask filterListLoadTask = new FilterListLoadTask(this);
            filterListLoadTask.start(String.valueOf(mainController.roadId), String.valueOf(mainController.roadMode), networkLocale);
        }
    }

    public void applyFilters() {
        // A field that is empty, or below the minimum once stripped, is reset to 100 before
        // applying; for example "50" becomes "100", with the bar at 0.
        String typedRange = rangeInput.getText().toString().replaceAll("[\\D]", "");
        if (typedRange.length() == 0 || Integer.parseInt(typedRange) < MIN_RANGE) {
            lastProgress = 0;
            rangeSeekBar.setProgress(0);
            rangeInput.setText(String.valueOf(MIN_RANGE));
            rangeValue = MIN_RANGE;
        }
        ApiConfig.saveState(mainController);
        mainController.secondTabState = rangeValue;
        mainController.firstTabState = selectedTab;
        // Copies the list, so icon clicks made after applying do not change
        // mainController.menuItems.
        if (selectedKeys != null) mainController.menuItems = new ArrayList<>(selectedKeys);
        mainController.selectedIndex = typeId;
        mainController.fromCityId = fromCityId;
        mainController.toCityId = toCityId;
        // Moves both spinners back to "any" when either city is "any" and real cities exist. The
        // ids have already been copied above, so this changes only the display.
        if ((fromCityId == 0 || toCityId == 0) && cityIds.size() > 1) {
            fromSpinner.setSelection(0);
            toSpinner.setSelection(0);
        }
        mainController.directionId = selectedOption;
        mainController.needsReload = selectedFlag;
        // The state is published first, so the tab fragment opened here reads the new filter
        // values before the panel closes.
        mainController.openTabFragment();
        closePanel();
    }

    /**
     * Binds the two direction tabs to the given ids and names, with the "any" tab meaning 0.
     * Calling it again replaces the listeners, so the latest load decides which ids a click
     * stores.
     */
    public void setRouteOptions(final int firstId, String firstName, final int secondId, String secondName) {
        tabFirstOption.setText(firstName);
        tabFirstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = firstId;
                styleTab(tabAnyOption, false);
                styleTab(tabFirstOption, true);
                styleTab(tabSecondOption, false);
            }
        });
        tabSecondOption.setText(secondName);
        tabSecondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = secondId;
                styleTab(tabAnyOption, false);
                styleTab(tabFirstOption, false);
                styleTab(tabSecondOption, true);
            }
        });
        tabAnyOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption = 0;
                styleTab(tabAnyOption, true);
                styleTab(tabFirstOption, false);
                styleTab(tabSecondOption, false);
            }
        });
    }

    public void updateCityVisibility() {
        // The city row is shown only when there is more than the "any" placeholder; a single real
        // city gives a size of 2 and shows it.
        if (fromCityNames.size() > 1) cityLayout.setVisibility(View.VISIBLE);
        else cityLayout.setVisibility(View.GONE);
    }

    /**
     * Appends one icon per filter item to iconContainer, so callers that rebuild the row must
     * remove the old views first, as resetAll does. Each item also keeps a selected and an
     * unselected ImageView, which serve only as drawable sources when the user toggles it.
     */
    public void renderFilterIcons() {
        if (filterItems != null && filterItems.size() > 0) {
            try {
                for (final FilterItem item : filterItems) {
                    item.setSelectedIcon(createIcon(item.getActiveIconUrl()));
                    item.setUnselectedIcon(createIcon(item.getInactiveIconUrl()));
                    // The item whose id equals mainController.property is drawn active and gets no
                    // click listener, so it cannot be toggled.
                    ImageView target = mainController.property == item.getId() ? createIcon(item.getActiveIconUrl()) : createIcon(item.getInactiveIconUrl());
                    if (mainController.property != item.getId()) {
                        final ImageView finalTarget = target;
                        target.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The contains check keeps each key in selectedKeys at most once;
                                // the same click also swaps the drawable.
                                if (selectedKeys.contains(item.getKey())) {
                                    finalTarget.setImageDrawable(item.getUnselectedIcon().getDrawable());
                                    selectedKeys.remove(item.getKey());
                                } else {
                                    finalTarget.setImageDrawable(item.getSelectedIcon().getDrawable());
                                    selectedKeys.add(item.getKey());
                                }
                            }
                        });
                    }
                    iconContainer.addView(target);
                }
            } catch (NullPointerException exc) {
                // A null anywhere in the loop, such as a missing URL or a null selectedKeys,
                // empties the selection and hides the whole icon row.
                selectedKeys.clear();
                iconsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores every panel default except the distance range. With true it also writes those
     * defaults to mainController and clears menuItems there; with false, from the clear button,
     * mainController is unchanged until the filters are applied.
     */
    public void resetAll(boolean resetAfterFragmentRemove) {
        if (selectedKeys != null) selectedKeys.clear();
        if (resetAfterFragmentRemove) if (mainController.menuItems != null) mainController.menuItems.clear();
        selectedTab = -1;
        // Position 0 is the "any" type, matching typeId -1 just below.
        if (typeIds != null && typeIds.size() > 0) typeSpinner.setSelection(0);
        typeId = -1;
        // Spinners are reset only if they have entries, since setSelection on an empty adapter has
        // nothing to select.
        if (toCityNames.size() > 0) {
            fromSpinner.setSelection(0);
            toSpinner.setSelection(0);
        }
        toCityId = 0;
        fromCityId = 0;
        if (mainController.cityMode) cityLayout.setVisibility(View.GONE);
        styleTab(tabAll, true);
        styleTab(tabFirst, false);
        styleTab(tabSecond, false);
        // Old icons are removed so that renderFilterIcons at the end rebuilds them all unselected,
        // apart from the fixed property icon.
        iconContainer.removeAllViews();
        selectedOption = 0;
        styleTab(tabAnyOption, true);
        styleTab(tabFirstOption, false);
        styleTab(tabSecondOption, false);
        selectedFlag = false;
        styleTab(toggleView, false);
        if (resetAfterFragmentRemove) {
            mainController.firstTabState = selectedTab;
            mainController.selectedIndex = typeId;
            mainController.toCityId = toCityId;
            mainController.fromCityId = fromCityId;
            mainController.directionId = selectedOption;
            mainController.needsReload = selectedFlag;
        }
        renderFilterIcons();
    }

    /**
     * Returns at once; the image arrives later through loadIcon's asynchronous Picasso request.
     */
    public ImageView createIcon(String url) {
        ImageView imageView = new ImageView(getActivity());
        loadIcon(imageView, url);
        return imageView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyFilters();
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressValue = seekBar.getProgress();
        if (progressValue != lastProgress) {
            lastProgress = progressValue;
            rangeValue = progressValue + MIN_RANGE;
            rangeInput.setText(String.valueOf(progressValue + MIN_RANGE));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sizes each icon as a square fraction of the screen width minus 17dp: on screens wider than
     * 1440px the width is divided by round(width / 460), on those wider than 480px by 3, and
     * otherwise by 2. For example, a 1600px screen at density 4 gives (1600 - 68) / round(3.48) =
     * 1532 / 3 = 510px.
     */
    public void loadIcon(final ImageView imageView, String iconUrl) {
        int edges = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
        int hashWidth = 0;
        if (screenMetrics.widthPixels > 1440) hashWidth = (screenMetrics.widthPixels - edges) / (int) Math.round((double) screenMetrics.widthPixels * 1f / 460f);
        else if (screenMetrics.widthPixels > 480) hashWidth = (screenMetrics.widthPixels - edges) / 3;
        else hashWidth = (screenMetrics.widthPixels - edges) / 2;
        // Relative icon paths are prefixed with the API base URL; URLs that already start with
        // "http" are used as given.
        if (!iconUrl.startsWith("http")) iconUrl = ApiConfig.getBaseUrl() + iconUrl;
        final String fallbackUrl = iconUrl;
        final int fallbackWidth = hashWidth;
        // Try the offline cache first, then fall back to the network
        Picasso.get().load(iconUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(hashWidth, hashWidth).into(imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onError(Exception e) {
                // If the cache-only load fails, the same URL and size are fetched over the
                // network. The final copies let the nested callback use them.
                Picasso.get().load(fallbackUrl).resize(fallbackWidth, fallbackWidth).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The row becomes visible once loadedIconCount reaches twice the number of
                        // filter items. A later failed network load can still hide it again.
                        if (++loadedIconCount >= filterItems.size() * 2) if (loadedIconCount != 0) iconsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A single failed network load hides the whole icon row, whatever the
                        // other icons did.
                        iconsLayout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (++loadedIconCount >= filterItems.size() * 2) if (loadedIconCount != 0) iconsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The type spinner gets its adapter, its listener and its visible row only when selectType is
     * 2 or 4 and the role is 6 or 7. Otherwise typeId stays -1.
     */
    public void setupTypeSpinner() {
        typeAdapter = createAdapter(typeLabels);
        if (mainController.selectType == 2 || mainController.selectType == 4) {
            if (MenuController.role == 6 || MenuController.role == 7) {
                typeSpinner.setAdapter(typeAdapter);
                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        typeId = typeIds.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                typeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A selected tab gets white text on the selected background, and an unselected one gets
     * #005E86 text on the unselected background. The padding is set again after the background
     * change.
     */
    public void styleTab(TextView tabView, boolean dark) {
        if (dark) {
            tabView.setTextColor(Color.parseColor("#FFFFFF"));
            tabView.setBackgroundResource(ru.telvolin.features.DrawableIds.tab_selected_background);
        } else {
            tabView.setTextColor(Color.parseColor("#005E86"));
            tabView.setBackgroundResource(ru.telvolin.features.DrawableIds.tab_unselected_background);
        }
        tabView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    /**
     * In local mode, reads the roads of one road id from the database on a background thread. On
     * the UI thread it then fills the city spinners, sets the two route options and stores the
     * roads on mainController.
     */
    static class RoadInfoLoadTask extends LoadTask<Integer, Void, List<RoadInfo>, DriverFilterFragment> {

        public RoadInfoLoadTask(DriverFilterFragment driverFilterFragment) {
            super(driverFilterFragment);
        }

        @Override
        protected List<RoadInfo> doInBackground(Integer... roadId) {
            DriverFilterFragment fragment = getOwnerRef().get();
            List<RoadInfo> roadInfo = null;
            // With no argument, or when the owner reference yields null, the result is null and
            // onTaskComplete only clears the lists.
            if (roadId.length != 0 && fragment != null) {
                roadInfo = getDataSource(fragment).roadInfoDao().getByRoadId(roadId[0]);
            }
            return roadInfo;
        }

        @Override
        protected void onTaskComplete(DriverFilterFragment fragment, List<RoadInfo> roadInfo) {
            // The city lists are cleared even when no roads come back, so the city row ends up
            // hidden by updateCityVisibility.
            fragment.cityIds.clear();
            fragment.toCityNames.clear();
            fragment.fromCityNames.clear();
            if (roadInfo != null && roadInfo.size() > 0) {
                fragment.cityIds.add(0);
                fragment.fromCityNames.add(fragment.getString(StringIds.any_city_from));
                fragment.toCityNames.add(fragment.getString(StringIds.any_city_to));
                Collections.sort(roadInfo, new Comparator<RoadInfo>() {
                    @Override
                    public int compare(RoadInfo one, RoadInfo two) {
                        // A null name sorts as the empty string, which places it first.
                        String nameOne = one.objectName == null ? "" : one.objectName;
                        String nameTwo = two.objectName == null ? "" : two.objectName;
                        return nameOne.compareTo(nameTwo);
                    }
                });
                for (int i = 0; i < roadInfo.size(); i++) {
                    RoadInfo roadObj = roadInfo.get(i);
                    // Roads with a null, "null" or empty name are skipped. Id and both names are
                    // added together, so the three lists stay aligned.
                    if (roadObj.objectName != null && !roadObj.objectName.equals("null") && !roadObj.objectName.equals("")) {
                        fragment.toCityNames.add(roadObj.objectName);
                        fragment.fromCityNames.add(roadObj.objectName);
                        fragment.cityIds.add(roadObj.id);
                    }
                    // Rebuilds the adapters on every pass of the loop; the spinners end up holding
                    // the complete lists after the last pass.
                    fragment.setupSpinners();
                }
                // Re-sorted by kilometer ascending so the first and last entries become the two
                // route options, labelled by name. For kilometers 40, 60 and 90, the options are
                // the 40 and 90 roads. The list stored in mainController.roads keeps this order.
                Collections.sort(roadInfo, new Comparator<RoadInfo>() {
                    @Override
                    public int compare(RoadInfo one, RoadInfo two) {
                        return one.kilometer - two.kilometer;
                    }
                });
                // Uses the sorted list including roads skipped above for their names, so an option
                // label can be null.
                fragment.setRouteOptions(roadInfo.get(0).id, roadInfo.get(0).objectName, roadInfo.get(roadInfo.size() - 1).id, roadInfo.get(roadInfo.size() - 1).objectName);
            }
            fragment.updateCityVisibility();
            // The stored list is in kilometer order and is null when the query returned nothing.
            fragment.mainController.roads = roadInfo;
        }

    }

    /**
     * Posts the session fields to company/get-list-filter and parses the JSON reply into filter
     * icons, cities and two directions. The client waits up to 120 seconds each to connect and to
     * read.
     */
    public static class FilterListLoadTask extends LoadTask<String, Void, String, DriverFilterFragment> {

        OkHttpClient client;

        public FilterListLoadTask(DriverFilterFragment fragment) {
            super(fragment);
            this.client = new OkHttpClient.Builder().connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).build();
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            String url;
            // Expects the road id, the roadMode flag as a string and the locale. Any other
            // argument count returns null without a request.
            if (params.length == 3) {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "company/get-list-filter";
                FormBody.Builder formBodyBuilder = new FormBody.Builder().add("token",
                        MenuController.token).add("device_token",
                        MenuController.deviceToken).add("user_id",
                        String.valueOf(MenuController.userId)).add("type",
                        String.valueOf(14));
                // road_id is sent only when the second argument parses as true ("true" in any
                // letter case).
                if (Boolean.parseBoolean(params[1])) {
                    formBodyBuilder.add("road_id", params[0]);
                }
                FormBody body = formBodyBuilder.build();
                Request request = new Request.Builder().url(url).post(body).addHeader("Accept-Language", params[2]).build();
                try {
                    Response response = client.newCall(request).execute();
                    // A network failure leaves json null, and onTaskComplete then only hides the
                    // progress bar and updates the city row.
                    json = response.body().string();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
            return json;
        }

        @Override
        protected void onTaskComplete(DriverFilterFragment fragment, String response) {
            // The progress bar is hidden first, so it goes away even if parsing fails below.
            fragment.progressBar.setVisibility(View.GONE);
            try {
                if (response != null) {
                    JSONObject dataObj = new JSONObject(response);
                    // Only an "error" value of 0 is treated as success; any other value leaves the
                    // panel unchanged.
                    if (dataObj.getInt("error") == 0) {
                        // Filters are parsed only while no items exist, so a second load such as
                        // reloadRoutes keeps the icons and selections already built.
                        if (fragment.filterItems == null || fragment.filterItems.size() == 0) {
                            fragment.filterItems = new ArrayList<>();
                            fragment.selectedKeys = new ArrayList<>();
                            JSONArray filterArray = new JSONArray(dataObj.getString("filters"));
                            if (filterArray.length() > 0) {
                                for (int iter = 0; iter < filterArray.length(); iter++) {
                                    JSONObject item = new JSONObject(filterArray.getString(iter));
                                    // Items need both icon URLs to be present and neither "null"
                                    // nor empty; any item lacking one is dropped.
                                    if (item.has("iconActive") && !item.getString("iconActive").equals("null") && !item.getString("iconActive").equals("") && item.has("iconInactive") && !item.getString("iconInactive").equals("null") && !item.getString("iconInactive").equals("")) {
                                        // The key is stored as a string and also read as an int. A
                                        // non-numeric key throws a JSONException, which stops
                                        // parsing at the catch below.
                                        FilterItem filterObj = new FilterItem(item.getString("key"), item.getString("iconActive"), item.getString("iconInactive"), item.getInt("key"));
                                        fragment.filterItems.add(filterObj);
                                    }
                                }
                            }
                            fragment.renderFilterIcons();
                        }
                        // Only in roadMode are the city lists reset with the "any" placeholder
                        // at index 0 and id 0. Otherwise the cities below are appended to whatever
                        // the lists already hold.
                        if (fragment.mainController.roadMode) {
                            fragment.cityIds.clear();
                            fragment.toCityNames.clear();
                            fragment.fromCityNames.clear();
                            fragment.cityIds.add(0);
                            fragment.fromCityNames.add(fragment.getString(StringIds.any_city_from));
                            fragment.toCityNames.add(fragment.getString(StringIds.any_city_to));
                        }
                        JSONObject selectObj = new JSONObject(dataObj.getString("select"));
                        JSONArray cityArray = new JSONArray(selectObj.getString("city"));
                        if (cityArray.length() > 0) {
                            for (int iter = 0; iter < cityArray.length(); iter++) {
                                JSONObject item = new JSONObject(cityArray.getString(iter));
                                // A city is added only when both its id and its name are present
                                // and neither "null" nor empty.
                                if (item.has("id") && !item.getString("id").equals("null") && !item.getString("id").equals("")) {
                                    if (item.has("name") && !item.getString("name").equals("null") && !item.getString("name").equals("")) {
                                        fragment.cityIds.add(item.getInt("id"));
                                        fragment.fromCityNames.add(item.getString("name"));
                                        fragment.toCityNames.add(item.getString("name"));
                                    }
                                }
                                fragment.setupSpinners();
                            }
                        }
                        JSONArray directionObj = new JSONArray(selectObj.getString("direction"));
                        // Route options are set only when the reply holds exactly two directions,
                        // each with a usable id and name.
                        if (directionObj.length() == 2) {
                            JSONObject directionItem1 = new JSONObject(directionObj.getString(0));
                            JSONObject directionItem2 = new JSONObject(directionObj.getString(1));
                            if (directionItem1.has("id") && !directionItem1.getString("id").equals("null") && !directionItem1.getString("id").equals("") && directionItem1.has("name") && !directionItem1.getString("name").equals("null") && !directionItem1.getString("name").equals("") && directionItem2.has("id") && !directionItem2.getString("id").equals("null") && !directionItem2.getString("id").equals("") && directionItem2.has("name") && !directionItem2.getString("name").equals("null") && !directionItem2.getString("name").equals("")) {
                                fragment.setRouteOptions(directionItem1.getInt("id"), directionItem1.getString("name"), directionItem2.getInt("id"), directionItem2.getString("name"));
                            }
                        }
                    }
                }
            } catch (JSONException exc) {
                // A malformed reply is only logged; whatever was parsed before the error stays,
                // and the city row is still updated below.
                exc.printStackTrace();
            }
            fragment.updateCityVisibility();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DriverFilterFragment fragment = getOwnerRef().get();
            if (fragment != null) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * In local mode, reads the filter icons from the database for the given selectType and
     * property, sorts them by priority and turns them into filter items.
     */
    private static class ServiceListLoadTask extends LoadTask<Integer, Void, List<PropertyIcon>, DriverFilterFragment> {

        public ServiceListLoadTask(DriverFilterFragment fragment) {
            super(fragment);
        }

        @Override
        protected List<PropertyIcon> doInBackground(Integer... params) {
            DriverFilterFragment fragment = getOwnerRef().get();
            List<PropertyIcon> propertyIcons = null;
            if (params.length == 2 && fragment != null) {
                // With selectType 0, all property icons are read, but only when property is
                // nonzero and the property table has rows. Any other type reads the icons of that
                // service, and needs both tables to have rows.
                if (params[0] == 0) {
                    if (params[1] != 0 && getDataSource(fragment).selectPropertyDao().getCount() > 0) {
                        propertyIcons = getDataSource(fragment).selectPropertyDao().getPropertyIcons();
                    }
                } else if (getDataSource(fragment).serviceTypeDao().getCount() > 0 && getDataSource(fragment).selectPropertyDao().getCount() > 0) {
                    propertyIcons = getDataSource(fragment).selectPropertyDao().getByService(params[0]);
                }
            }
            return propertyIcons;
        }

        @Override
        protected void onTaskComplete(DriverFilterFragment fragment, List<PropertyIcon> propertyIcons) {
            fragment.progressBar.setVisibility(View.GONE);
            if (propertyIcons != null) {
                Collections.sort(propertyIcons, new Comparator<PropertyIcon>() {
                    @Override
                    public int compare(PropertyIcon one, PropertyIcon two) {
                        // Sorts by priority from highest to lowest, so priority 5 comes before 2.
                        return two.priority - one.priority;
                    }
                });
                // Unlike the server task, this always replaces the items and the selection.
                // renderFilterIcons appends to the container, though, so earlier icons remain
                // unless removed first.
                fragment.filterItems = new ArrayList<>();
                fragment.selectedKeys = new ArrayList<>();
                for (PropertyIcon iconObj : propertyIcons) {
                    // Icons with an empty active or inactive URL are skipped; the numeric id, as a
                    // string, becomes the selection key.
                    if (!iconObj.filterIconActive.equals("") && !iconObj.filterIconInactive.equals("")) {
                        fragment.filterItems.add(new FilterItem(String.valueOf(iconObj.id), iconObj.filterIconActive, iconObj.filterIconInactive, iconObj.id));
                    }
                }
                fragment.renderFilterIcons();
            } else {
                // A null list, from empty tables or a missing argument, leaves the icon row empty
                // and instead runs SelectTypeServiceController.loadAll(true).
                new SelectTypeServiceController(fragment.requireContext()).loadAll(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DriverFilterFragment fragment = getOwnerRef().get();
            if (fragment != null) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * One toggleable filter. The key goes into selectedKeys, the id is compared with
     * mainController.property, and the two ImageViews only supply drawables when the shown icon is
     * swapped.
     */
    private static class FilterItem {

        private String key;
        private String activeIconUrl;
        private String inactiveIconUrl;
        private ImageView selectedIcon;
        private ImageView unselectedIcon;
        private int id;

        public FilterItem(String key, String activeUrl, String inactiveUrl, int id) {
            this.key = key;
            this.activeIconUrl = activeUrl;
            this.inactiveIconUrl = inactiveUrl;
            this.id = id;
        }

        public String getActiveIconUrl() {
            return activeIconUrl;
        }

        public String getInactiveIconUrl() {
            return inactiveIconUrl;
        }

        public String getKey() {
            return key;
        }

        public ImageView getSelectedIcon() {
            return selectedIcon;
        }

        public ImageView getUnselectedIcon() {
            return unselectedIcon;
        }

        public int getId() {
            return id;
        }

        public void setSelectedIcon(ImageView selectedIcon) {
            this.selectedIcon = selectedIcon;
        }

        public void setUnselectedIcon(ImageView unselectedIcon) {
            this.unselectedIcon = unselectedIcon;
        }

    }

    /**
     * Gives the static nested tasks access to the fragment's private database instance.
     */
    private static AppDatabase2 getDataSource(DriverFilterFragment fragment) {
        return fragment.dataSource;
    }

}
