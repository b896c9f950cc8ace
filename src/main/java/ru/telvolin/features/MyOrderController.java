/*
 * Shows a screen with a toolbar and two tabs whose pages are two OrderListFragment instances in a
 * CustomViewPager. onCreateView inflates the layout, calls MenuController.loadUserInfo and makes
 * the toolbar's back icon pop the parent back stack. It then creates both fragments, binds the tab
 * and pager views, and calls setupTabs. setupTabs links the tabs to TabPagerAdapter and gives each
 * tab a coloured TextView, which TabSelectionListener recolours on each selection. setupTabs reads
 * the view fields, so it must run after they are assigned.
 */
package ru.telvolin.features;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.base2.ProgressFragment;
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragment;
import ru.telvolin.features.driver.view.CustomViewPager;

public class MyOrderController extends ProgressFragment implements CrossFeatureFragment {

    Toolbar toolbar;

    /**
     * Created anew in each onCreateView; TabPagerAdapter.getItem returns firstFragment for page 0
     * and secondFragment for every other page.
     */
    OrderListFragment firstFragment;
    OrderListFragment secondFragment;
    LinearLayout contentLayout;

    TabLayout tabLayout;
    CustomViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.controller_my_order_list, container, false);

        MenuController.loadUserInfo(getActivity());

        toolbar = (Toolbar) view.findViewById(R.id.c_toolbar);
        // The toolbar becomes the action bar only when getActivity() is an AppCompatActivity; the navigation
        // listener below is attached either way.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops this fragment's parent back stack rather than finishing the
                // activity.
                if (getParentFragmentManager() != null) {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        toolbar.setNavigationIcon(R.drawable.arrow_back);


        firstFragment = new OrderListFragment();
        secondFragment = new OrderListFragment();

        contentLayout = (LinearLayout)view.findViewById(R.id.orderListContentLayout);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        tabLayout = (TabLayout)view.findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager)view.findViewById(R.id.pager);

        setupTabs();

        return view;
    }


    public void setupTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // The child fragment manager keeps the page fragments nested under this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Builds one tab per adapter page, titled by getPageTitle, so this must follow setAdapter
        // and precede the loop that reads the tabs.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabSelectionListener());

        // Initial colouring: tab 0 gets the highlight colour because the pager opens on page 0,
        // and all other tabs are black.
        int tabsCount = tabLayout.getTabCount();
        for (int i = 0; i < tabsCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_tab, tabLayout, false);
                textView.setText(tab.getText());
                textView.setTextColor(Color.parseColor(i == 0 ? "#009EE0" : "#000000"));
                tab.setCustomView(textView);
            }
        }

    }


    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so existing
            // pages are rebuilt rather than kept.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two fragment fields and the two titles.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title.
            if (position == 0){
                return getString(R.string.order_tab_first_title);
            }
            return getString(R.string.order_tab_second_title);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment receives its page index as the "position" argument.
            Bundle args = new Bundle();
            args.putInt("position", position);

            Fragment f = position == 0 ? firstFragment : secondFragment;
            f.setArguments(args);
            return f;
        }
    }

    class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        // Highlights the custom view of the selected tab and resets the others
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // For example, selecting the second tab turns tab 1 blue and tab 0 black.
            for (int i = 0, tabsCount = tabLayout.getTabCount(); i < tabsCount; i++) {
                TabLayout.Tab nextTab = tabLayout.getTabAt(i);
                View nextTabView = nextTab != null ? nextTab.getCustomView() : null;
                // The instanceof check also skips tabs with no custom view, since a null is never
                // an instance.
                if (nextTabView instanceof TextView) {
                    ((TextView) nextTabView).setTextColor(Color.parseColor(tab.equals(nextTab) ? "#009EE0" : "#000000"));
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {}

        @Override
        public void onTabReselected(TabLayout.Tab tab) {}

    }
}
