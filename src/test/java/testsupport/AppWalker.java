package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;

import server.Json;
import server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/**
 * Walks the app as a person would under Robolectric: starts the manifest's launcher, lets the main
 * looper and background work run, follows the activities the app starts, and taps, types, goes
 * back, describes the screen and saves it as a PNG (with @GraphicsMode(NATIVE)).
 */
public final class AppWalker {

    static {
        // A spinner reports a new selection once, at its layout, as on a device (Robolectric's own
        // setSelection also calls the listener at once, so the app's listener ran twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** The intents the app started for other apps (dial, share, map), in order. */
    public final java.util.List<Intent> outside = new java.util.ArrayList<>();

    /**
     * Stores the server's user with this id as the signed-in one (prefs "UserInfo": UserID, token,
     * role, type, username), as a sign-in leaves it (an id the server doesn't know leaves a stale
     * session, with no token); call before {@link #launch()}.
     */
    public AppWalker signedIn(StubServer server, int userId) {
        JsonObject user = Json.find(server.data("users"), "users", "id", String.valueOf(userId));
        if (user == null) user = new JsonObject(); // an id the server doesn't know: a stale session (an account deleted elsewhere)
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("UserID", userId)
                .putString("token", Json.string(user, "token"))
                .putInt("role", Json.integer(user, "role", 0))
                .putInt("type", Json.integer(user, "type", 0))
                .putString("username", Json.string(user, "username"))
                .commit();
        return this;
    }

    /**
     * Signs the user in and loads the server's offline data into the app's database, as the data
     * loading after a sign-in does (OffLineRepository against the offline endpoints); the older
     * screens' session statics are read again.
     */
    public AppWalker offlineSynced(StubServer server, int userId) throws Exception {
        signedIn(server, userId);
        Context context = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field standalone = database.AppDatabase2.class.getDeclaredField("standalone");
        standalone.setAccessible(true);
        standalone.set(null, null);
        java.lang.reflect.Field field = database.AppDatabase2.class.getDeclaredField("database");
        field.setAccessible(true);
        ru.telvolin.i_database.AppDatabase db = (ru.telvolin.i_database.AppDatabase) field.get(new database.AppDatabase2(context));
        network.NetworkModule module = new network.NetworkModule();
        com.google.gson.Gson gson = module.createGson();
        ru.telvolin.i_database.api.OffLineRepository repository = new ru.telvolin.i_database.api.OffLineRepository(
                app.database.di.LayoutRes.provide(new app.database.di.IdRes(), module.provideRetrofit(new okhttp3.OkHttpClient(), gson, network.ServerSettings.url() + "/")),
                new app.prefs.PrefsStore(context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)),
                new app.security.CryptoService(new tgio.rncryptor.RNCryptorNative()), gson, db, new app.database.DatabaseCleaner(db), network.ServerSettings.url());
        kotlinx.coroutines.BuildersKt.runBlocking(kotlinx.coroutines.Dispatchers.getIO(), (scope, continuation) -> repository.saveOfflineData(true, continuation));
        ru.telvolin.features.MenuController.loadUserInfo(context);
        return this;
    }

    /**
     * Creates the manifest's content providers, as a device does at start (Robolectric does not;
     * androidx.startup's initializers run so), then starts the manifest's launcher activity.
     */
    @SuppressWarnings("unchecked")
    public AppWalker launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear(); // a new process: not an earlier test's files folder
        // the public folders (DCIM, Pictures) lie in the external storage, as on a device
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        if (launcher == null) throw new IllegalStateException("the manifest names no launcher");
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        open(main);
        idle(100);
        return this;
    }

    /** The activity on top. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the app for ms (the looper's clock and real time alike), following started activities. */
    public void idle(long ms) throws Exception {
        long left = ms;
        do {
            long step = Math.min(50, Math.max(left, 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(step);
            follow();
            frame();
            left -= step;
        } while (left > 0);
    }

    /** What a drawn frame does that the test host, which draws none, leaves undone: a list row (SwipeLayout) sliding open or closed moves on. */
    private void frame() {
        if (activity() == null) return;
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (View root : roots()) collect(root, view -> view instanceof com.daimajia.swipe.SwipeLayout, rows);
        for (View row : rows) row.computeScroll();
    }

    /** Runs the app until the condition holds or timeoutMs pass; returns whether it holds. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            if (condition.getAsBoolean()) return true;
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /** Runs the app until the activity on top is of this class. */
    public boolean waitFor(Class<? extends Activity> type, long timeoutMs) throws Exception {
        return waitUntil(() -> type.isInstance(activity()), timeoutMs);
    }

    /** The visible view with this id name (e.g. "button_next"), or null. */
    public View view(String idName) {
        Activity activity = activity();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) return null;
        for (View root : roots()) {
            View found = find(root, id);
            if (found != null) return found;
        }
        return null;
    }

    /** The windows to look in: the activity's, then each dialog's that shows over it (e.g. a bottom sheet), the topmost last. */
    private java.util.List<View> roots() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        roots.add(activity().getWindow().getDecorView());
        for (android.app.Dialog dialog : dialogs()) roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** The dialogs and sheets that show over the activity on top, in the order they showed (the topmost last). */
    public java.util.List<android.app.Dialog> dialogs() {
        java.util.LinkedHashSet<android.app.Dialog> shown = new java.util.LinkedHashSet<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            shown.remove(dialog); // shown again: now on top
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) context = ((android.content.ContextWrapper) context).getBaseContext();
            if (dialog.isShowing() && (!(context instanceof Activity) || context == activity())) shown.add(dialog);
        }
        return new java.util.ArrayList<>(shown);
    }

    public void tap(String idName) throws Exception {
        View view = require(idName);
        if (enabled(view)) view.performClick();
        idle(100);
    }

    /** Whether a tap reaches the view: a disabled one takes it and does nothing, as on a device (the printout says so). */
    private static boolean enabled(View view) {
        if (!view.isEnabled()) System.out.println("[walker] the tap does nothing: " + view.getClass().getSimpleName() + (idName(view) == null ? "" : " #" + idName(view)) + " is disabled");
        return view.isEnabled();
    }

    /** Taps the nth (from 1, in the printout's order) visible view with this id name. */
    public void tap(String idName, int nth) throws Exception {
        java.util.List<View> found = new java.util.ArrayList<>();
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        for (View root : roots()) collect(root, view -> view.getId() == id && id != 0, found);
        if (nth < 1 || nth > found.size()) throw new IllegalStateException(found.size() + " visible views with id " + idName + " on\n" + describe());
        if (enabled(found.get(nth - 1))) found.get(nth - 1).performClick();
        idle(100);
    }

    /** Taps the nth (from 1) visible view showing exactly this text, as {@link #tapText(String)} does. */
    public void tapText(String text, int nth) throws Exception {
        java.util.List<View> found = new java.util.ArrayList<>();
        for (View root : roots()) collect(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()), found);
        if (nth < 1 || nth > found.size()) throw new IllegalStateException(found.size() + " visible texts \"" + text + "\" on\n" + describe());
        tapView(found.get(nth - 1));
    }

    /** Taps the view that {@link #describe()} numbers n (e.g. an icon or row with no id or text), as {@link #tapText(String)} does. */
    public void tapAt(int n) throws Exception {
        View view = numbered(n);
        if (view == null) throw new IllegalStateException("no view numbered " + n + " on\n" + describe());
        tapView(view);
    }

    /** Swipes open the list row (a SwipeLayout) holding the nth (from 1) visible view with this id name. */
    public void swipe(String idName, int nth) throws Exception {
        java.util.List<View> found = new java.util.ArrayList<>();
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        for (View root : roots()) collect(root, view -> view.getId() == id && id != 0, found);
        if (nth < 1 || nth > found.size()) throw new IllegalStateException(found.size() + " visible views with id " + idName + " on\n" + describe());
        swipe(found.get(nth - 1));
    }

    /** Swipes open the list row (a SwipeLayout) holding the nth (from 1) visible view showing exactly this text. */
    public void swipeText(String text, int nth) throws Exception {
        java.util.List<View> found = new java.util.ArrayList<>();
        for (View root : roots()) collect(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()), found);
        if (nth < 1 || nth > found.size()) throw new IllegalStateException(found.size() + " visible texts \"" + text + "\" on\n" + describe());
        swipe(found.get(nth - 1));
    }

    /**
     * A finger's drag across the list row (a daimajia SwipeLayout) holding this view, from its right
     * edge to its left, as touch events through the row's window: the row follows the finger and,
     * let go, slides open, showing its hidden buttons.
     */
    private void swipe(View inRow) throws Exception {
        View row = inRow;
        while (!(row instanceof com.daimajia.swipe.SwipeLayout) && row.getParent() instanceof View) row = (View) row.getParent();
        if (!(row instanceof com.daimajia.swipe.SwipeLayout)) throw new IllegalStateException("no swiping row holds " + inRow + " on\n" + describe());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i > steps ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float x = at[0] + row.getWidth() * (0.95f - 0.85f * Math.min(i, steps) / steps);
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 16L * i, action, x, y, 0);
            row.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(500);
        System.out.println("[walker] swiped: the row is " + ((com.daimajia.swipe.SwipeLayout) row).getOpenStatus());
    }

    /** Taps the nth (from 1, as the printout numbers them) placemark of the shown maps: its collections' tap listeners get it, innermost first, as the map hands a tap on. */
    public void tapPlacemark(int n) throws Exception {
        java.util.List<Object[]> found = new java.util.ArrayList<>();
        java.util.List<View> maps = new java.util.ArrayList<>();
        for (View root : roots()) collect(root, view -> view instanceof com.yandex.mapkit.mapview.MapView, maps);
        for (View map : maps) placemarks(((com.yandex.mapkit.mapview.MapView) map).getMap().getMapObjects(), new ArrayDeque<>(), found);
        if (n < 1 || n > found.size()) throw new IllegalStateException(found.size() + " placemarks on\n" + describe());
        com.yandex.mapkit.map.PlacemarkMapObject placemark = (com.yandex.mapkit.map.PlacemarkMapObject) found.get(n - 1)[0];
        for (Object collection : (Object[]) found.get(n - 1)[1]) if (((com.yandex.mapkit.map.MapObjectCollection) collection).tap(placemark)) break;
        idle(100);
    }

    /** Each placemark under the collection with the collections holding it, innermost first. */
    private static java.util.List<Object[]> placemarks(com.yandex.mapkit.map.MapObjectCollection collection, Deque<com.yandex.mapkit.map.MapObjectCollection> path, java.util.List<Object[]> out) {
        path.push(collection);
        for (com.yandex.mapkit.map.MapObject object : collection.getObjects()) {
            if (object instanceof com.yandex.mapkit.map.PlacemarkMapObject) out.add(new Object[] {object, path.toArray()});
            else if (object instanceof com.yandex.mapkit.map.MapObjectCollection) placemarks((com.yandex.mapkit.map.MapObjectCollection) object, path, out);
        }
        path.pop();
        return out;
    }

    /** The view that {@link #describe()} numbers n, or null. */
    public View numbered(int n) {
        java.util.List<View> printed = new java.util.ArrayList<>();
        for (View root : roots()) collect(root, AppWalker::printed, printed);
        return n < 1 || n > printed.size() ? null : printed.get(n - 1);
    }

    private static void collect(View view, java.util.function.Predicate<View> match, java.util.List<View> found) {
        if (!view.isShown()) return;
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), match, found);
        }
    }

    /**
     * Taps the visible text (e.g. a list row's label): the nearest clickable view holding it, or
     * the list row as its list clicks it.
     */
    public void tapText(String text) throws Exception {
        View view = null;
        for (View root : roots()) if (view == null) view = visibleWithText(root, text);
        for (View root : roots()) if (view == null && clickLink(root, text)) {
            idle(100);
            return;
        }
        if (view == null) throw new IllegalStateException("no visible text \"" + text + "\" on\n" + describe());
        tapView(view);
    }

    /** Clicks the nearest clickable view holding this one, or the list row as its list clicks it. */
    public void tapView(View view) throws Exception {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                break;
            }
            if (at.isClickable() || at.getParent() == null) {
                if (enabled(at)) at.performClick();
                break;
            }
        }
        idle(100);
    }

    /** Types into a text field; a view that is no TextView but takes keys (the SMS code cells) is cleared with Delete and gets a key press per character. */
    public void type(String idName, String text) throws Exception {
        View view = require(idName);
        view.requestFocus();
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            for (int i = 0; i < 16; i++) { // what it holds goes first, as a user deletes it
                view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
            }
            android.view.KeyEvent[] keys = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray());
            for (android.view.KeyEvent key : keys) view.dispatchKeyEvent(key);
        }
        idle(100);
    }

    /**
     * The keyboard's Enter on a field: on a one-line field that listens for editor actions, its
     * action key (Search, Done, ...) as a soft keyboard sends it; else the Enter key pressed and
     * released (a many-line field gets a new line unless its listener takes the key).
     */
    public void enter(String idName) throws Exception {
        View view = require(idName);
        view.requestFocus();
        boolean multiLine = view instanceof TextView && (((TextView) view).getInputType() & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        if (view instanceof TextView && !multiLine && editorActionListener((TextView) view) != null) {
            TextView field = (TextView) view;
            int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
            if (action == android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED) {
                action = field.focusSearch(View.FOCUS_FORWARD) != null ? android.view.inputmethod.EditorInfo.IME_ACTION_NEXT : android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
            }
            field.onEditorAction(action);
        } else {
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
        idle(100);
    }

    private static Object editorActionListener(TextView field) throws Exception {
        java.lang.reflect.Field editor = TextView.class.getDeclaredField("mEditor");
        editor.setAccessible(true);
        Object fieldEditor = editor.get(field);
        if (fieldEditor == null) return null;
        java.lang.reflect.Field content = fieldEditor.getClass().getDeclaredField("mInputContentType");
        content.setAccessible(true);
        Object type = content.get(fieldEditor);
        if (type == null) return null;
        java.lang.reflect.Field listener = type.getClass().getDeclaredField("onEditorActionListener");
        listener.setAccessible(true);
        return listener.get(type);
    }

    /** Chooses the item that shows this text in the spinner (or other adapter view) with this id name or printout number. */
    public void pick(String idName, String text) throws Exception {
        AdapterView<?> list = (AdapterView<?>) require(idName);
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.equals(String.valueOf(adapter.getItem(i))) || visibleWithText(row, text) != null) {
                list.setSelection(i);
                idle(100);
                return;
            }
        }
        throw new IllegalStateException("no item \"" + text + "\" in " + idName + " on\n" + describe());
    }

    /** The Back key: to the topmost dialog or sheet that shows (its key listener, else it closes if it may), else to the activity. */
    public void back() throws Exception {
        java.util.List<android.app.Dialog> dialogs = dialogs();
        if (dialogs.isEmpty()) {
            activity().onBackPressed();
        } else {
            android.app.Dialog top = dialogs.get(dialogs.size() - 1);
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            if (top.isShowing()) System.out.println("[walker] Back leaves " + top.getClass().getName() + " open");
        }
        idle(100);
    }

    /** The activity, its fragments and each visible view with an id or text, one a line. */
    public String describe() {
        Activity activity = activity();
        StringBuilder out = new StringBuilder("== " + (activity == null ? "(no activity)" : activity.getClass().getName()) + "\n");
        if (activity == null) return out.toString();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                fragments(fragment, out, "  ");
            }
        }
        int[] number = {0, 0};
        java.util.List<android.app.Dialog> dialogs = dialogs();
        for (View root : roots()) {
            for (android.app.Dialog dialog : dialogs) if (dialog.getWindow().getDecorView() == root) out.append("  dialog ").append(dialog.getClass().getName()).append('\n');
            views(root, out, "  ", number, bounds);
        }
        return out.toString();
    }

    /** Whether the printout gives each view's place and size in its window ("@x,y WxH", px). */
    public boolean bounds;

    private static String place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return "@" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    /**
     * What keeps a user from the screen's controls (the activity's window, then each dialog's), one
     * a line: a control (a view that takes taps, or a text field) or a text that is 0 px, or whose
     * middle lies off its window or outside a view that holds it (one scrolled out of a list or pane
     * is left to the scrolling); a control that a touch on its middle does not reach (another view
     * takes it); with looks, also a control or text whose part on the screen shows one colour alone
     * (no word or picture, or in the colour behind it).
     */
    public java.util.List<String> fitFaults(boolean looks) throws Exception {
        java.util.List<String> faults = new java.util.ArrayList<>();
        for (View root : roots()) {
            Bitmap picture = null;
            if (looks && root.getWidth() > 0 && root.getHeight() > 0) {
                picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(picture));
            }
            java.util.List<View> views = new java.util.ArrayList<>();
            collect(root, view -> view.isClickable() || view instanceof EditText || (view instanceof TextView && ((TextView) view).getText().length() > 0), views);
            for (View view : views) {
                String fault = fitFault(root, view, picture);
                if (fault != null) faults.add(view.getClass().getSimpleName() + (idName(view) == null ? "" : " #" + idName(view))
                        + (view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + '"' : "") + " " + place(view) + ": " + fault);
            }
        }
        return faults;
    }

    /** Where the view lies in its window (its own scroll moves what it holds, not itself). */
    private static android.graphics.Rect inWindow(View root, View view) {
        android.graphics.Rect rect = new android.graphics.Rect(view.getScrollX(), view.getScrollY(), view.getScrollX() + view.getWidth(), view.getScrollY() + view.getHeight());
        if (view != root) ((ViewGroup) root).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private static String fitFault(View root, View view, Bitmap picture) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) return "0 px";
        android.graphics.Rect rect = inWindow(root, view);
        int x = rect.centerX(), y = rect.centerY();
        android.graphics.Rect shown = new android.graphics.Rect(rect);
        boolean inPane = false;
        for (View holder = view.getParent() instanceof View ? (View) view.getParent() : null; holder != null; holder = holder.getParent() instanceof View ? (View) holder.getParent() : null) {
            android.graphics.Rect at = inWindow(root, holder);
            boolean scrolls = holder instanceof android.widget.ScrollView || holder instanceof android.widget.HorizontalScrollView || holder instanceof AdapterView
                    || holder instanceof androidx.core.widget.NestedScrollView || holder instanceof androidx.recyclerview.widget.RecyclerView || holder instanceof androidx.viewpager.widget.ViewPager
                    || holder.canScrollVertically(1) || holder.canScrollVertically(-1) || holder.canScrollHorizontally(1) || holder.canScrollHorizontally(-1);
            if (!at.contains(x, y)) return scrolls ? null : holder == root ? "off the screen" : "outside " + holder.getClass().getSimpleName() + (idName(holder) == null ? "" : " #" + idName(holder)) + " " + place(holder);
            if (!shown.intersect(at)) return null;
            inPane |= scrolls;
        }
        if (!inPane && !inWindow(root, root).contains(rect)) return "partly off the screen";
        if (view.isClickable()) {
            long now = android.os.SystemClock.uptimeMillis();
            android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
            root.dispatchTouchEvent(down);
            View target = root;
            java.lang.reflect.Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            for (Object touch; target instanceof ViewGroup && (touch = first.get(target)) != null; ) {
                java.lang.reflect.Field child = touch.getClass().getDeclaredField("child");
                child.setAccessible(true);
                target = (View) child.get(touch);
            }
            android.view.MotionEvent cancel = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_CANCEL, x, y, 0);
            root.dispatchTouchEvent(cancel);
            down.recycle();
            cancel.recycle();
            boolean reached = false;
            for (View at = target; at != null && !reached; at = at.getParent() instanceof View ? (View) at.getParent() : null) reached = at == view;
            if (!reached) return "a touch on its middle reaches " + (target == root ? "nothing" : target.getClass().getSimpleName() + (idName(target) == null ? "" : " #" + idName(target)) + " " + place(target));
        }
        if (picture != null && shown.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            int colour = picture.getPixel(shown.left, shown.top);
            for (int px = shown.left; px < shown.right; px++) {
                for (int py = shown.top; py < shown.bottom; py++) if (picture.getPixel(px, py) != colour) return null;
            }
            return "shows one colour alone (" + String.format("#%08X", colour) + ")";
        }
        return null;
    }

    /** Draws the screen into target/screens/NAME.png: the activity, then each dialog and sheet that shows over it, on its dimmed backdrop. */
    public File screenshot(String name) throws Exception {
        View root = activity().getWindow().getDecorView();
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (android.app.Dialog dialog : dialogs()) {
            android.view.WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            if ((window.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(android.graphics.Color.argb((int) (255 * window.dimAmount), 0, 0, 0));
            View sheet = dialog.getWindow().getDecorView();
            android.graphics.Rect at = new android.graphics.Rect(); // where the window manager puts it, by its gravity (none: centred)
            android.view.Gravity.apply(window.gravity, sheet.getWidth(), sheet.getHeight(), new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()), window.x, window.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            sheet.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The view with this id name, or (a number) the one the printout numbers so (e.g. a spinner with no id). */
    private View require(String idName) {
        View view = idName.matches("\\d+") ? numbered(Integer.parseInt(idName)) : view(idName);
        if (view == null || !view.isShown()) {
            throw new IllegalStateException("no visible view with id " + idName + " on\n" + describe());
        }
        return view;
    }

    /** Taps a take-a-photo control (its permissions granted) and plays the camera, as {@link #photo()} does. */
    public void takePhoto(View control) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES);
        while (!control.hasOnClickListeners()) control = (View) control.getParent(); // the card holding the label
        control.performClick();
        idle(100);
        photo();
    }

    /**
     * The camera or gallery that the app asked for a picture (the newest such request not yet
     * answered) hands one back, a plain grey placeholder: the camera writes it where EXTRA_OUTPUT
     * points (else returns it as the "data" thumbnail), the gallery returns a file Uri of it; the
     * requesting activity gets RESULT_OK with that, as from the other app.
     */
    public void photo() throws Exception {
        Intent request = null;
        for (int i = outside.size() - 1; i >= 0 && request == null; i--) {
            String action = outside.get(i).getAction();
            if ((android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action))
                    && !answered.contains(outside.get(i))) request = outside.get(i);
        }
        if (request == null) throw new IllegalStateException("no camera or gallery request is open on\n" + describe());
        answered.add(request);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.GRAY);
        Intent result = new Intent();
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            File file = new File(activity().getCacheDir(), "gallery-" + answered.size() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.setData(android.net.Uri.fromFile(file));
        } else if (output != null) {
            try (java.io.OutputStream out = activity().getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            result.putExtra("data", picture);
        }
        System.out.println("[walker] " + (result.getData() == null ? "camera" : "gallery") + " -> " + (result.getData() != null ? result.getData() : output != null ? output : "a thumbnail") + ", RESULT_OK");
        shadowOf(activity()).receiveResult(request, Activity.RESULT_OK, result);
        idle(100);
    }

    /** The camera and gallery requests that {@link #photo()} answered. */
    private final java.util.Set<Intent> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Picks this day (yyyy-MM-dd) in the date picker dialog that shows, as a user's taps on its
     * calendar do (the picker's date-changed listener is told), then taps the dialog's OK.
     */
    public void date(String day) throws Exception {
        java.time.LocalDate date = java.time.LocalDate.parse(day);
        android.app.DatePickerDialog dialog = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.DatePickerDialog && shown.isShowing()) dialog = (android.app.DatePickerDialog) shown;
        }
        if (dialog == null) throw new IllegalStateException("no date picker shows on\n" + describe());
        dialog.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        System.out.println("[walker] picked " + date + ", OK");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Turns the number picker (NumberPickerView) with this id name or printout number to the value
     * showing this text (or this number), a step at a time on its arrows as a user does; its
     * value-change listener hears each step.
     */
    public void number(String idName, String value) throws Exception {
        cn.carbswang.android.numberpickerview.library.NumberPickerView picker = (cn.carbswang.android.numberpickerview.library.NumberPickerView) require(idName);
        String from = picker.getContentByCurrValue();
        boolean larger = !from.matches("\\d+") || !value.matches("\\d+") || Integer.parseInt(from) < Integer.parseInt(value);
        for (int arrow : larger ? new int[] {2, 0} : new int[] {0, 2}) { // the down arrow steps to larger values
            while (!shows(picker.getContentByCurrValue(), value)) {
                int before = picker.getValue();
                picker.getChildAt(arrow).performClick();
                if (picker.getValue() == before) break;
            }
        }
        idle(100);
        if (!shows(picker.getContentByCurrValue(), value)) throw new IllegalStateException(idName + " offers no " + value + " on\n" + describe());
    }

    private static boolean shows(String content, String value) {
        return content.equals(value) || (content.matches("\\d+") && value.matches("\\d+") && Integer.parseInt(content) == Integer.parseInt(value));
    }

    /**
     * A push message with these data arrives: the messaging service that the manifest registers
     * (com.google.firebase.MESSAGING_EVENT) is created and gets it, as the push service delivers it.
     */
    public void push(java.util.Map<String, String> data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (service == null) throw new IllegalStateException("the manifest registers no messaging service");
        android.os.Bundle bundle = new android.os.Bundle();
        data.forEach(bundle::putString);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(service.serviceInfo.name);
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = Robolectric.buildService(type).create();
        ((com.google.firebase.messaging.FirebaseMessagingService) controller.get()).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        controller.destroy();
        idle(100);
    }

    /** The newest notification in the shade, or null. */
    public android.service.notification.StatusBarNotification newestNotification() {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification shown : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || shown.getPostTime() >= newest.getPostTime()) newest = shown;
        }
        return newest;
    }

    /** Taps the newest notification in the shade: its content intent is sent, an auto-cancel one goes. */
    public void openNotification() throws Exception {
        android.service.notification.StatusBarNotification newest = newestNotification();
        if (newest == null) throw new IllegalStateException("no notification in the shade");
        android.app.Notification notification = newest.getNotification();
        if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            ((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(newest.getTag(), newest.getId());
        }
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        notification.contentIntent.send();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // delivered below, as the system does
        deliver(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle(100);
    }

    /** Another app (a browser, a messenger) opens this link: a VIEW intent, resolved through the manifest's filters. */
    public void openUrl(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        for (ResolveInfo handler : app.getPackageManager().queryIntentActivities(view, 0)) {
            if (!handler.activityInfo.packageName.equals(app.getPackageName())) continue;
            deliver(view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            idle(100);
            return;
        }
        throw new IllegalStateException("no activity of the app opens " + url);
    }

    /** Starts the intent's activity, or hands it to the one on top when that one is of its class and single-top. */
    private void deliver(Intent intent) throws Exception {
        Activity top = activity();
        android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (top != null && top.getClass().getName().equals(intent.getComponent().getClassName())
                && (info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            stack.peek().newIntent(intent);
        } else {
            open(intent);
        }
    }

    /** Whether the app's permission requests are answered as a user tapping Allow (else they stay unanswered). */
    public boolean allowPermissions;

    /**
     * Answers the system's permission dialog (the request intent an activity started) as a user
     * tapping Allow: what the manifest asks for is granted (precise location with approximate, as
     * the dialog grants them), what it does not ask for is denied without a dialog, as the system
     * does; the result goes back to the activity.
     */
    private void answerPermissions(Activity requester, Intent request) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        java.util.List<String> manifest = java.util.Arrays.asList(declared == null ? new String[0] : declared);
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (manifest.contains(names[i])) {
                shadowOf(app).grantPermissions(names[i]);
                if (names[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                System.out.println("[walker] allowed " + names[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                System.out.println("[walker] denied " + names[i] + " (the manifest does not ask for it)");
            }
        }
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Starts this activity as the app would (e.g. an older screen with its extras). */
    public AppWalker start(Intent intent) throws Exception {
        open(intent);
        idle(100);
        return this;
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().destroy();
        }
        stack.push(controller);
        controller.setup();
    }

    /** Opens activities the app started; drops finished ones, resuming the one below. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (allowPermissions && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) && !stack.isEmpty()) {
                answerPermissions(stack.peek().get(), next);
                continue;
            }
            if (next.getComponent() == null) {
                System.out.println("[walker] started outside the app: " + next);
                outside.add(next);
                continue;
            }
            open(next);
        }
        ActivityController<? extends Activity> top = stack.peek();
        stack.removeIf(controller -> {
            if (!controller.get().isFinishing()) return false;
            if (controller == top) controller.pause();
            controller.stop().destroy();
            return true;
        });
        if (top != null && stack.peek() != null && stack.peek() != top) {
            if (top.get().isFinishing()) result(top.get(), stack.peek().get());
            stack.peek().restart().resume();
        }
    }

    /** Hands a finished activity's result to the one below, when that one started it for a result. */
    private static void result(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
        }
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the views show left to right in one row, each clear of the one before, their middles level (a layout check of the parts' tests). */
    public static boolean inOneRow(View... views) {
        int[] at = new int[2];
        int right = Integer.MIN_VALUE;
        int middle = -1;
        for (View view : views) {
            if (!view.isShown() || view.getWidth() == 0) return false;
            view.getLocationOnScreen(at);
            if (middle < 0) middle = at[1] + view.getHeight() / 2;
            if (at[0] < right || Math.abs(at[1] + view.getHeight() / 2 - middle) > 2) return false;
            right = at[0] + view.getWidth();
        }
        return true;
    }

    /** Every visible text under the view, one a line (screen helpers of the parts' tests). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Clicks the link (a ClickableSpan in a visible text) showing exactly this text, as a tap on it does; false when there is none. */
    private static boolean clickLink(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) ((TextView) view).getText();
            for (android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)))) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickLink(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The visible view (by its own visibility, down from this one) showing exactly this text, or null. */
    public static View visibleWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void fragments(Fragment fragment, StringBuilder out, String indent) {
        if (!fragment.isVisible()) return;
        out.append(indent).append("fragment ").append(fragment.getClass().getName()).append('\n');
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            fragments(child, out, indent + "  ");
        }
    }

    /** Whether the printout lists the view: it has an id or text, or can be tapped (a row, an icon). */
    private static boolean printed(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text == null && view instanceof EditText) text = ((EditText) view).getHint();
        return idName(view) != null || (text != null && text.length() > 0) || view.isClickable() || view instanceof AdapterView || view.getParent() instanceof AdapterView
                || view instanceof com.daimajia.swipe.SwipeLayout;
    }

    /** Lists the view and those under it, each numbered (as {@link #tapAt(int)} takes it). */
    private static void views(View view, StringBuilder out, String indent, int[] number, boolean bounds) {
        if (!view.isShown()) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text == null && view instanceof EditText) text = ((EditText) view).getHint();
        boolean shown = printed(view);
        if (shown) {
            out.append(indent).append(++number[0]).append(' ').append(view.getClass().getSimpleName());
            if (id != null) out.append(" #").append(id);
            if (text != null && text.length() > 0) out.append(" \"").append(text).append('"');
            if (!view.isEnabled()) out.append(" (disabled)");
            if (view instanceof com.daimajia.swipe.SwipeLayout) out.append(" (swiping row: ").append(((com.daimajia.swipe.SwipeLayout) view).getOpenStatus()).append(')');
            if (bounds) out.append(' ').append(place(view));
            out.append('\n');
        }
        if (view instanceof com.yandex.mapkit.mapview.MapView) { // the map draws nothing here: its placemarks, numbered as tapPlacemark takes them
            for (Object[] placemark : placemarks(((com.yandex.mapkit.mapview.MapView) view).getMap().getMapObjects(), new ArrayDeque<>(), new java.util.ArrayList<>())) {
                com.yandex.mapkit.map.PlacemarkMapObject mark = (com.yandex.mapkit.map.PlacemarkMapObject) placemark[0];
                out.append(indent).append("  placemark ").append(++number[1]).append(" at ").append(mark.getGeometry().getLatitude()).append(", ").append(mark.getGeometry().getLongitude())
                        .append(mark.getUserData() == null ? "" : " (data " + mark.getUserData() + ")").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), out, shown ? indent + "  " : indent, number, bounds);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) return null; // none, or made by the code (generateViewId)
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
