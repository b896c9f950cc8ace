/*
 * Shows one work day's service list from the fragment arguments, or an empty placeholder when
 * there are no arguments. Touches on either view go to a GestureDetector. Flings are turned into
 * calls on the host activity's DateSelectionListener. count and size from the bundle decide
 * whether a fling moves within the days or hands off through onNavigationChanged.
 */
package app.strings;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.ProgressFragment;
import app.ui.calendar.ShiftAdapter;

import ru.telvolin.features.LayoutIds;
import ru.telvolin.features.ViewIds;
import ru.telvolin.features.data.model.WorkingDay;

import schedule.DateSelectionListener;

/**
 * Lists the shifts of one WorkingDay taken from the bundle and turns horizontal flings into
 * onScheduleToggled or onNavigationChanged calls on callback.
 */
public class WorkdayListFragment extends ProgressFragment implements View.OnClickListener{

    DateSelectionListener callback;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    /**
     * Position of this day, compared with size in onFling; 0 is the first position.
     */
    int count;
    /**
     * Bound for count: when count is not below it, a right-to-left fling calls
     * onNavigationChanged(1).
     */
    int size;
    boolean shiftsOrSchedule;
    int selectTypeRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(LayoutIds.fragmentWorkdayList, container, false);
        // callback stays null unless getActivity() implements DateSelectionListener.
        if(getActivity() instanceof DateSelectionListener) {
            callback = (DateSelectionListener) getActivity();
        }

        gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        Bundle bundle = getArguments();

        if(bundle != null) {
            // The bundle must carry a serialized WorkingDay under "workday", whose service list
            // feeds ShiftAdapter along with the two display flags.
            WorkingDay day = (WorkingDay) bundle.getSerializable("workday");
            size = bundle.getInt("size");
            count = bundle.getInt("count");
            shiftsOrSchedule = bundle.getBoolean("shiftsOrSchedule");
            selectTypeRequest = bundle.getInt("selectTypeRequest");

            RecyclerView recyclerView = (RecyclerView) layout.findViewById(ViewIds.workdayList);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The cast requires the callback, when set, to also implement View.OnClickListener. A
            // null callback simply sets no click listener.
            recyclerView.setOnClickListener((View.OnClickListener) callback);
            // Sends touches to the gesture detector, so flings over the list trigger navigation.
            recyclerView.setOnTouchListener(gestureListener);
            recyclerView.setAdapter(new ShiftAdapter(getActivity(), day.getObjectServiceList(), shiftsOrSchedule, selectTypeRequest));
        }else{
            LinearLayout empty = (LinearLayout) layout.findViewById(ViewIds.workdayEmpty);
            empty.setOnTouchListener(gestureListener);
            empty.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    @Override
    public void onClick(View view) {

    }

    // Gesture listener for horizontal swipes
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling with more than 250 pixels of vertical travel counts as a vertical
                // movement and is ignored.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                   return false;
                }

                // right to left swipe .. go to next
                if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                    // With size 5, counts 0 to 4 call onScheduleToggled(true); count 5 calls
                    // onNavigationChanged(1) instead.
                    if(count < size){
                        callback.onScheduleToggled(true);
                    }else{
                        callback.onNavigationChanged(1);
                    }
                }

                // left to right swipe .. go to prev
                else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                   // At count 0 there is nothing earlier, so onNavigationChanged(2) replaces
                   // onScheduleToggled(false).
                   if(count > 0){
                       callback.onScheduleToggled(false);
                   }else{
                       callback.onNavigationChanged(2);
                   }
                }
            } catch (Exception e) {
            }
            // Every path returns false, so the fling is never reported as consumed.
            return false;
        }

    }
}
