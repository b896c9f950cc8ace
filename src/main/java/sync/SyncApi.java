package sync;

/** The database's sync handle as the city search takes it (AppDatabase2.getSyncApi); it calls no member of it. */
public class SyncApi {
}
