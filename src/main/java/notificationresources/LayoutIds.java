package notificationresources;

/** Layout ids of the notification screens under their resource names (see build/prepare.sh). */
public final class LayoutIds implements ru.telvolin.resnames.LayoutNames {
}
