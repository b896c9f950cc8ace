package app.domain.service;

/**
 * The worker-statistics host as its calendar fragments see it: the month calendar asks it to show
 * a day, the day calendar to go back.
 */
public interface ServiceCallback {
    void showMessage(String day, String monthYear);

    void onDismiss();
}
