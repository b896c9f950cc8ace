/*
 * Hosts a calendar screen that swaps one container between a month view and a day schedule. The
 * month fragment starts the flow, the showMessage callback opens the day schedule, and back
 * navigation rebuilds the month view for the day's month. The action bar title serves as the state
 * flag: onBackPressed and the restore path in onCreate read it to tell which view is showing, so
 * any title change must stay in step with the fragment shown.
 */
package ru.telvolin.features.partner;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base2.ProgressActivity;
import app.domain.service.ServiceCallback;
import app.strings.ScheduleCalendarFragment;

import ru.telvolin.features.AnimRes;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.StringIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.WorkdaysCalendarFragment;
import ru.telvolin.features.LayoutIds;

public class WorkerStatisticsController extends ProgressActivity implements ServiceCallback {


    androidx.appcompat.widget.Toolbar toolbar;
    ActionBar mActionBar;
    private FragmentManager fragmentManager;
    DisplayMetrics displayMetrics;

    MenuController menuController;

    /**
     * Replaces whatever fragment sits in the container without adding it to the back stack, so
     * back handling is left to onBackPressed. Passing 0 for both animations, as showStart does,
     * gives no transition.
     */
    private void showFragment(Fragment fragment, int anim1, int anim2) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(anim1, anim2);
        transaction.replace(ViewIds.fragmentContainer, fragment);
        transaction.commit();
    }



    @Override
    public void showMessage(String data, String title){
        // Both arguments are optional; a null one is left out of the bundle rather than stored as
        // null.
        Fragment fragment = new ScheduleCalendarFragment();
        Bundle bundle = new Bundle();
        if (data != null) bundle.putString("day", data);
        if (title != null) bundle.putString("monthYear", title);
        fragment.setArguments(bundle);
        showFragment(fragment, AnimRes.openEnter, AnimRes.openExit);
        // Setting this title is what lets onBackPressed recognise the day view later.
        mActionBar.setTitle(StringIds.dayScheduleTitle);
    }

    public void showStart() {
        showFragment(new WorkdaysCalendarFragment(), 0, 0);
    }

    @Override
    public void onDismiss() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Compares the shown title with the day-schedule string. If it matches but the container
        // holds some other fragment, back does nothing.
        if (mActionBar.getTitle().equals(getString(StringIds.dayScheduleTitle))) {
            Fragment f = fragmentManager.findFragmentById(ViewIds.fragmentContainer);
            if (f instanceof ScheduleCalendarFragment) {
                // Carries the day view's month back so the month calendar reopens on it.
                String month = ((ScheduleCalendarFragment)f).getMonthYear();
                f = new WorkdaysCalendarFragment();
                Bundle bundle = new Bundle();
                bundle.putString("monthYear",month);
                f.setArguments(bundle);
                showFragment(f, AnimRes.closeEnter, AnimRes.closeExit);
                mActionBar.setTitle(StringIds.monthScheduleTitle);
            }
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWorkerStatistics);

        fragmentManager = getSupportFragmentManager();



        menuController = new MenuController();
        MenuController.loadUserInfo(this);

        displayMetrics = getResources().getDisplayMetrics();


        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(ViewIds.toolbar);


        this.setSupportActionBar(toolbar);
        mActionBar = this.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // With type 0 and any role other than 7, the shared company name is overwritten with the
        // username before any fragment is shown.
        if (MenuController.type == 0 && MenuController.role != 7) {
            MenuController.companyName = MenuController.username;
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // A fresh start shows the month view. After recreation the fragment manager restores the
        // fragment itself, and the title is set again here so that onBackPressed still recognises
        // the day view.
        if (savedInstanceState == null) {
            showStart();
        } else if (fragmentManager.findFragmentById(ViewIds.fragmentContainer) instanceof ScheduleCalendarFragment) {
            mActionBar.setTitle(StringIds.dayScheduleTitle);
        }
    }


}
