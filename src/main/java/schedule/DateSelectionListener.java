package schedule;

/**
 * The shifts screen as its day fragment sees it: a swipe to the next (true) or previous (false)
 * day, and a change of the load type.
 */
public interface DateSelectionListener {
    void onScheduleToggled(boolean scheduleEnabled);

    void onNavigationChanged(int navigation);
}
