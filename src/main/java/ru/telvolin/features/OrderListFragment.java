/*
 * Shows one tab of a paged order list, fetched over HTTP and built into rows in code. loadOrders
 * can clear the list first, then starts an OrderListTask with the tab position, page number and
 * network locale. The task's onTaskComplete parses the JSON reply and calls addOrderRow for each
 * order. The flags refreshing, loaded and hasNextPage are shared by the swipe refresh, the loading
 * view and the scroll listener, which raises page and loads more without clearing. onCreateView
 * must bind ordersContainer before the first loadOrders, since resetList and the task both use it.
 */
package ru.telvolin.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.LoadTask;
import app.base2.ProgressFragment;
import app.language.LanguageStore;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.telvolin.features.partner.InfoShopController;

/**
 * The position argument picks the endpoint: 0 loads current orders and any other value loads the
 * archive.
 */
public class OrderListFragment extends ProgressFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public void onRefresh() {
        // Set before loading so onPreExecute skips the loading view and onTaskComplete stops the
        // swipe spinner instead of hiding that view.
        refreshing = true;
        loadOrders(true);
    }

    /**
     * Takes three params in order: tab position, page number and network locale. It returns the
     * raw response body, or null on an I/O failure; the fragment is reached through the owner
     * reference held by LoadTask.
     */
    private static class OrderListTask extends LoadTask<String, Void, String, OrderListFragment> {
        OkHttpClient httpClient;

        public OrderListTask(OrderListFragment owner) {
            super(owner);
            // Each task builds its own client, with 120-second connect and read timeouts.
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any other count yields null, which onTaskComplete reports as a load error.
            if (params.length != 3)
                return null;

            String url;
            // params[0] is parsed as an int, so position "1" selects archive-order-list and "0"
            // selects order-list.
            if (Integer.parseInt(params[0]) == 0) {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/order-list";
            } else {
                url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "shop-client/archive-order-list";
            }

            // Credentials and the page number travel as request headers rather than query
            // parameters; for the second page, "page" is "2".
            Headers headers = new Headers.Builder()
                    .add("token", MenuController.token)
                    .add("device_token", MenuController.deviceToken)
                    .add("user_id", String.valueOf(MenuController.userId))
                    .add("page", String.valueOf(params[1]))
                    .build();
            Request request = new Request.Builder().url(url).headers(headers)
                    .addHeader("Accept-Language", params[2])
                    .build();
            Response response;

            try {
                response = httpClient.newCall(request).execute();
                // The body is decoded as UTF-8 whatever the HTTP status, so an error reply still
                // reaches onTaskComplete and is judged by its "error" field.
                return new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onTaskComplete(OrderListFragment owner, String result) {
            // Only one progress indicator is active per load, and refreshing decides which one is
            // stopped.
            if (owner.refreshing)
                owner.swipeRefresh.setRefreshing(false);
            else
                owner.hideLoadingView(owner.ordersContainer);
            // Set even when the load fails, which lets scrolling trigger paging again.
            owner.loaded = true;

            // A network failure clears every row, including rows from pages loaded earlier.
            if (result == null) {
                owner.ordersContainer.setVisibility(View.GONE);
                owner.ordersContainer.removeAllViews();
                Toast.makeText(owner.getContext(), owner.getString(StringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
                if (owner.isFirstTab)
                    owner.emptyView.setVisibility(View.VISIBLE);
            } else {
                owner.emptyView.setVisibility(View.GONE);
                try {
                    JSONObject root = new JSONObject(result);

                    if (root.getInt("error") == 0) {
                        // An absent key, an empty string and the literal text "null" are all
                        // treated as no orders. The value is read as a string and parsed again as
                        // an array.
                        if (root.has("order_list") && !root.getString("order_list").equals("") &&
                                !root.getString("order_list").equals("null")) {
                            JSONArray orderList = new JSONArray(root.getString("order_list"));

                            if (orderList.length() > 0) {
                                // The server may send up to 51 items. With 51, hasNextPage becomes
                                // true and 50 rows are drawn. With 30, hasNextPage stays false
                                // from onPreExecute, so scrolling loads nothing more.
                                int itemCount = orderList.length();
                                // A page shows 50 orders; a 51st one means another page exists
                                if (itemCount == 51) {
                                    owner.hasNextPage = true;
                                    itemCount = 50;
                                }
                                for (int i = 0; i < itemCount; i++) {
                                    // A missing or mistyped field throws JSONException, which is
                                    // caught below; rows added before the bad item stay in the
                                    // list.
                                    JSONObject itemInfo = new JSONObject(orderList.getString(i));
                                    owner.addOrderRow(itemInfo.getInt("id"), itemInfo.getString("title"),
                                            itemInfo.getString("date"), itemInfo.getString("partner_name"),
                                            itemInfo.getInt("status"), itemInfo.getString("amount"));
                                }
                                owner.ordersContainer.setVisibility(View.VISIBLE);
                            } else {
                                if (owner.isFirstTab)
                                    owner.emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (owner.isFirstTab)
                                owner.emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero "error" only shows a toast, and the empty view stays hidden.
                        Toast.makeText(owner.getContext(), owner.getString(StringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(owner.getContext(), owner.getString(StringIds.LOAD_ERROR), Toast.LENGTH_SHORT).show();
                }
            }
            // Cleared last so the next load that isn't a swipe refresh shows the loading view
            // again.
            owner.refreshing = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the fragment is already gone, no state is changed here.
            OrderListFragment owner = getOwnerRef().get();
            if (owner != null) {
                if (!owner.refreshing)
                    owner.showLoadingView(owner.ordersContainer);
                // loaded=false keeps onScrollChanged from starting a second load while this one
                // runs. hasNextPage stays false until the reply shows a 51st item.
                owner.loaded = false;
                owner.hasNextPage = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutIds.ORDER_LIST_FRAGMENT, container, false);
        emptyView = root.findViewById(ViewIds.EMPTY_VIEW);
        ordersContainer = root.findViewById(ViewIds.ORDERS_CONTAINER);
        loadingLayout = root.findViewById(ViewIds.LOADING_LAYOUT);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "position" key reads as 0, but without any arguments isFirstTab stays
            // false even though position is 0.
            position = bundle.getInt("position");
            if (position == 0)
                isFirstTab = true;
        }
        buyButton = root.findViewById(ViewIds.BUY_BUTTON);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductPurchaseController.class);
                startActivity(intent);
            }
        });

        // Converts dp to pixels: 12dp horizontal, 15dp vertical and a 1dp divider. At density 2.0
        // these become 24, 30 and 2 px; the int cast truncates fractions.
        displayMetrics = getResources().getDisplayMetrics();
        horizontalPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, displayMetrics);
        verticalPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, displayMetrics);
        dividerHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, displayMetrics);

        scrollView = root.findViewById(ViewIds.SCROLL_VIEW);
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Ignores scroll events when there is no next page, a load is running, the
                // fragment is detached or there is no network.
                if (!hasNextPage || !loaded || getActivity() == null || !MenuController.isNetworkAvailable(getActivity()))
                    return;

                NestedScrollView view = root.findViewById(ViewIds.SCROLL_VIEW);
                LinearLayout ll = root.findViewById(ViewIds.ORDERS_CONTAINER);
                // The container itself is measured, so diff is its bottom minus the viewport
                // bottom. For example, bottom 2000, height 800 and scrollY 1250 give diff -50,
                // which triggers a load. scrollY > 10 requires some actual scrolling first.
                View lastChild = ll;
                int scrollY = (view.getScrollY());
                int diff = (lastChild.getBottom() - (view.getHeight() + scrollY));

                // Load the next page once the list is scrolled to its end
                if (diff <= 0 && scrollY > 10) {
                    // page is raised before a non-resetting load so the new rows are appended.
                    // onPreExecute then clears loaded, so later scroll events wait.
                    page++;
                    loadOrders(false);
                }
            }
        };
        // The listener is added through the scroll view's observer.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // The first load starts before swipeRefresh is assigned. onTaskComplete touches swipeRefresh
        // only when refreshing is true, and this load leaves it false.
        loadOrders(true);

        swipeRefresh = root.findViewById(ViewIds.SWIPE_REFRESH);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#0e8bc0"));
        swipeRefresh.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The view is off the window by now, so the listener is removed from the window's observer.
        if (scrollListener != null && getActivity() != null)
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // Dropping the reference lets the next onCreateView install a fresh listener.
        scrollListener = null;
        super.onDestroyView();
    }

    public void loadOrders(boolean reset) {
        // The language is read from the "LanguageInfo" preferences on every call. requireActivity
        // throws if the fragment is not attached.
        LanguageStore languageStore = new LanguageStore(requireActivity().getSharedPreferences(
                "LanguageInfo", Context.MODE_PRIVATE));
        // A reset sets page back to 1 and removes all rows; both the first load and swipe refresh
        // use it.
        if (reset)
            resetList();
        new OrderListTask(this).start(String.valueOf(position), String.valueOf(page),
                languageStore.getLanguage2().getNetworkLocale());
    }

    /**
     * Builds one row: a line with title and date, the partner name, a status badge with an amount
     * for role 1, then a divider. If the fragment is detached, no row is added.
     */
    public void addOrderRow(final int id, String title, String date, String partnerName, int status, String amount) {
        final Activity activity = getActivity();
        if (activity != null) {
            LinearLayout orderRow = new LinearLayout(activity);
            orderRow.setOrientation(LinearLayout.VERTICAL);
            orderRow.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            LinearLayout hLayout = new LinearLayout(activity);
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Bottom padding is half the top padding, so the partner name sits close under the
            // title line.
            hLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding / 2);
            hLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#023347"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // Width 0 with weight 1 lets the title take the space the date leaves free.
            LinearLayout.LayoutParams rowParams =
                    new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            titleView.setLayoutParams(rowParams);
            hLayout.addView(titleView);

            TextView dateView = new TextView(activity);
            dateView.setText(date);
            dateView.setTextColor(Color.parseColor("#023347"));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rowParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            dateView.setLayoutParams(rowParams);
            hLayout.addView(dateView);
            orderRow.addView(hLayout);

            TextView companyView = new TextView(activity);
            companyView.setText(partnerName);
            companyView.setTextColor(Color.parseColor("#99A7B4"));
            companyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            companyView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            rowParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            companyView.setLayoutParams(rowParams);
            orderRow.addView(companyView);

            hLayout = new LinearLayout(activity);
            hLayout.setOrientation(LinearLayout.HORIZONTAL);
            hLayout.setPadding(horizontalPadding, verticalPadding / 2, horizontalPadding, verticalPadding / 2);
            hLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            orderRow.addView(hLayout);

            TextView statusView = new TextView(activity);
            // Status 1 and 6 share the status-1 text and background, 2 and 4 each have their own,
            // and any other value uses the "other" style.
            switch (status) {
                case 1:
                    statusView.setText(StringIds.ORDER_STATUS_1);
                    statusView.setBackgroundResource(DrawableIds.ORDER_STATUS_1_BACKGROUND);
                    break;
                case 2:
                    statusView.setText(StringIds.ORDER_STATUS_2);
                    statusView.setBackgroundResource(DrawableIds.ORDER_STATUS_2_BACKGROUND);
                    break;
                case 4:
                    statusView.setText(StringIds.ORDER_STATUS_4);
                    statusView.setBackgroundResource(DrawableIds.ORDER_STATUS_4_BACKGROUND);
                    break;
                case 6:
                    statusView.setText(StringIds.ORDER_STATUS_1);
                    statusView.setBackgroundResource(DrawableIds.ORDER_STATUS_1_BACKGROUND);
                    break;
                default:
                    statusView.setText(StringIds.ORDER_STATUS_OTHER);
                    statusView.setBackgroundResource(DrawableIds.ORDER_STATUS_OTHER_BACKGROUND);
            }
            statusView.setTextColor(Color.parseColor("#FFFFFF"));
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            statusView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            rowParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            statusView.setLayoutParams(rowParams);
            hLayout.addView(statusView);

            // For role 1, a weighted empty spacer pushes the amount to the right edge. The amount
            // string is inserted into ORDER_AMOUNT_FORMAT.
            if (MenuController.role == 1) {
                View view = new View(activity);
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                hLayout.addView(view);
                TextView amountView = new TextView(activity);
                amountView.setText(getString(StringIds.ORDER_AMOUNT_FORMAT, amount));
                amountView.setTextColor(Color.parseColor("#009EE0"));
                amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rowParams =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                rowParams.gravity = Gravity.CENTER_VERTICAL;
                amountView.setLayoutParams(rowParams);
                hLayout.addView(amountView);
            }

            // The divider is dividerHeight tall and inset by the horizontal padding on both sides.
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dividerHeight
            );
            separatorParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
            View lineView = new View(activity);
            lineView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            lineView.setLayoutParams(separatorParams);
            orderRow.addView(lineView);

            ordersContainer.addView(orderRow);
            // The target screen depends on the role at click time, not when the row was built; the
            // order id is passed as the "id" extra.
            orderRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (MenuController.role == 1)
                        intent = new Intent(activity, InfoShopController.class);
                    else
                        intent = new Intent(activity, DetailedInformationOrder.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Uses ordersContainer, so it must not run before onCreateView has bound it.
     */
    public void resetList() {
        page = 1;
        hasNextPage = false;
        ordersContainer.removeAllViews();
    }

    NestedScrollView scrollView;
    ViewTreeObserver.OnScrollChangedListener scrollListener;
    SwipeRefreshLayout swipeRefresh;
    TextView buyButton;
    LinearLayout ordersContainer;
    LinearLayout emptyView;
    LinearLayout loadingLayout;
    DisplayMetrics displayMetrics;
    /**
     * True only during a swipe refresh, from onRefresh until onTaskComplete.
     */
    boolean refreshing = false;
    /**
     * False while a load is running; blocks scroll paging.
     */
    boolean loaded = false;
    /**
     * True only after a reply with exactly 51 items.
     */
    boolean hasNextPage = false;
    int verticalPadding;
    int horizontalPadding;
    int dividerHeight;
    int position;
    /**
     * 1-based page number sent in the "page" header.
     */
    int page = 1;
    /**
     * The empty view is shown only on this tab, never on others.
     */
    boolean isFirstTab;
}
