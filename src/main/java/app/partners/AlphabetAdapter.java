package app.partners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.CityCount;
import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.driver.AvailableMainController;
import ru.telvolin.features.driver.ShopSearchFragment;

/**
 * Lists city titles with counts grouped by first letter; tapping a row starts a search for that
 * title.
 */
public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.AlphabetViewHolder> {
    private List<CityCount> items;
    private LayoutInflater inflater;
    private AvailableMainController mainController;
    private ShopSearchFragment driverState;
    int topMargin;
    int bottomMargin;

    /**
     * Margins are converted from dp once. At density 2.0, the 25 dp gap above a group becomes 50
     * px and the 8 dp gap below every row becomes 16 px.
     */
    public AlphabetAdapter(Context context){
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
    }

    /**
     * Appends without clearing; call clearItems first to replace the contents.
     */
    public void addItems(List<CityCount> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final AlphabetViewHolder holder, int position) {
        final CityCount item = items.get(position);
        // A null title, an empty title and the literal text "null" all hide the row entirely.
        if (item.city == null || item.city.equals("null") || item.city.equals("")) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.headerLayout.setVisibility(View.VISIBLE);
            // The first letter is highlighted unless the previous item starts with the same letter
            boolean cond = true;
            // If the previous title is empty, this row always starts a new group.
            if (position != 0 && item.city.length() != 0 && items.get(position - 1).city != null && items.get(position - 1).city.length() != 0 && item.city.charAt(0) == items.get(position - 1).city.charAt(0))
                cond = false;
            final LinearLayout layout = holder.itemLayout;
            if (cond) {
                holder.titleView.setText(Html.fromHtml("<b><font color=\"#ff8c00\">" + item.city.charAt(0) + "</font></b><font color=\"#000000\">" + item.city.substring(1) + "</font>"), TextView.BufferType.SPANNABLE);
            } else holder.titleView.setText(item.city, TextView.BufferType.NORMAL);
            holder.countView.setText(String.valueOf(item.count));
            // setMainController must run before binding, since both controller and search state
            // are read here. In city mode the row matching the query is recoloured, overriding
            // the letter highlight.
            if (mainController.cityMode && driverState.lastQuery.equals(item.city))
                holder.titleView.setText(Html.fromHtml("<font color=\"#009EE0\">" + item.city + "</font>"), TextView.BufferType.SPANNABLE);
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            // Only a group's first row gets the top gap that separates letters.
            if (cond) {

                layoutParams.setMargins(0, topMargin, 0, bottomMargin);
                layout.setLayoutParams(layoutParams);
            } else {

                layoutParams.setMargins(0, 0, 0, bottomMargin);
                layout.setLayoutParams(layoutParams);
            }
            // Captured for the click listener; each bind installs a new listener with the current
            // item's values.
            final String title=item.city;
            final int page=item.typeAddress;
            final int type=item.id;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current query does nothing. Otherwise title, page and type go to
                    // both controller and search state, and the pager moves to index 2 while
                    // refreshing.
                    if (!title.equals(driverState.lastQuery)) {
                        // The title TextView is expected to be the layout's first child.
                        TextView textView = (TextView) layout.getChildAt(0);
                        textView.setText(Html.fromHtml("<font color=\"#009EE0\">" + title + "</font>"), TextView.BufferType.SPANNABLE);
                        mainController.searchText=driverState.lastQuery=title;
                        mainController.typeAddress=driverState.pageNumber =page;
                        mainController.cityId=driverState.searchType=type;
                        if (mainController.firstFragment != null)
                            mainController.directionId = 0;
                        mainController.roadMode = false;
                        mainController.cityMode = true;
                        mainController.titleView.setVisibility(View.GONE);
                        mainController.secondFragment.refreshLayout.setRefreshing(true);
                        mainController.viewPager.setCurrentItem(2);
                    }
                }
            });
        }
    }

    @Override
    public AlphabetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.alphabetItem, parent, false);
        return new AlphabetViewHolder(view);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Also caches the controller's fourthFragment as the search state.
     */
    public void setMainController(AvailableMainController mainController) {
        this.mainController=mainController;
        driverState=mainController.fourthFragment;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class AlphabetViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView countView;
        final LinearLayout itemLayout;
        final LinearLayout headerLayout;

        public AlphabetViewHolder(View itemView) {
            super(itemView);
            this.itemLayout=itemView.findViewById(ViewIds.itemLayout);
            this.titleView=itemView.findViewById(ViewIds.titleText);
            this.countView=itemView.findViewById(ViewIds.countText);
            this.headerLayout=itemView.findViewById(ViewIds.headerLayout);
        }
    }
}
