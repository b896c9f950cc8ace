package app.state;

/**
 * Описание: Вспомогательный класс, позволяющий хранить состояние приложения.
 */
public class AppState {
    /**
     * Static fields, so a single state is shared by all code in the process.
     */
    public static int version = 1;
    public static boolean loading;
    public static boolean initialized;
    /** Set to 1 when the user clears the local data (SettingsController). */
    public static int resetFlag;
}
