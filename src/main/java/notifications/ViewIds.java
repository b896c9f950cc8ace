package notifications;

/** View ids of the notification screens under their resource names (see build/prepare.sh). */
public final class ViewIds implements ru.telvolin.resnames.IdNames {
}
