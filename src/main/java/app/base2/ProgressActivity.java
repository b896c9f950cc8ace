/*
 * Activity base that shows a lazily built progress dialog or an inflated loading view, tracks at
 * most one LoadTask per task class, and forces the stored app language and a font scale of 1.
 * attachBaseContext and applyOverrideConfiguration both read the language from the LanguageInfo
 * preferences. onDestroy cancels every tracked task and closes the dialog, so no task reports back
 * to a destroyed screen.
 */
package app.base2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.language.LanguageStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ru.telvolin.features.LayoutRes;
import ru.telvolin.features.StringRes;

public class ProgressActivity extends AppCompatActivity implements ProgressHost {

    /**
     * Keyed by task class: registering a second task of the same class replaces the first in the
     * map, and unregisterTask cancels whatever task of that class is held.
     */
    private final HashMap<Class<?>, LoadTask<?, ?, ?, ?>> pendingTasks = new HashMap<>();
    private LinearLayout progressContainer;
    private ProgressDialog progressDialog;
    
    /**
     * Builds the base context in the saved language and also sets the JVM default locale, so both
     * resource lookups and Locale-aware formatting follow it.
     */
    private Context wrapLocale(Context context) {
        LanguageStore languageStore = new LanguageStore(context.getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        Locale locale = languageStore.getLanguage2().getLocale();
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
    
    /**
     * Same locale lookup as wrapLocale, but applied in place to the override configuration passed
     * in instead of building a new context.
     */
    private void applyLocale(Configuration configuration) {
        LanguageStore languageStore = new LanguageStore(getSharedPreferences("LanguageInfo", Context.MODE_PRIVATE));
        Locale locale = languageStore.getLanguage2().getLocale();
        Locale.setDefault(locale);
        configuration.setLocale(locale);
    }

    @Override
    @CallSuper
    public final void registerTask(LoadTask<?, ?, ?, ?> task) {
        if (task != null) {
            pendingTasks.put(task.getClass(), task);
        }
    }

    @Override
    public void dismissProgress() {
        // getProgressDialog creates a dialog when none is cached, so this never sees null; the
        // cache is dropped only after a shown dialog is dismissed, and the next show builds a
        // fresh one.
        ProgressDialog dialog = getProgressDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
            progressDialog = null;
        }
    }

    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(StringRes.progress_message));
        }
        return progressDialog;
    }

    @Override
    @CallSuper
    public final void unregisterTask(LoadTask<?, ?, ?, ?> task) {
        // Removal is by class, so a call with one task cancels a different, earlier instance of
        // the same class; LoadTask.start relies on this to replace an older run.
        if (task != null && pendingTasks.containsKey(task.getClass())) {
            LoadTask<?, ?, ?, ?> pendingTask = pendingTasks.remove(task.getClass());
            if (pendingTask != null) {
                pendingTask.cancel();
            }
        }
    }

    @CallSuper
    public void showLoadingView(ViewGroup root) {
        if (progressContainer != null) {
            root.removeView(progressContainer);
        }

        // Inflated without a parent, so the layout params are set explicitly: full width, and a
        // height that wraps the content.
        progressContainer = (LinearLayout) getLayoutInflater().inflate(LayoutRes.loading_container, null);
        progressContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(progressContainer);
    }

    @CallSuper
    public void hideLoadingView(ViewGroup root) {
        if (progressContainer != null) {
            root.removeView(progressContainer);
            progressContainer = null;
        }
    }

    public void showProgress() {
        // Skipped while the activity is finishing, so no dialog is opened for a closing screen.
        if (!isFinishing()) {
            if (!getProgressDialog().isShowing()) {
                getProgressDialog().show();
            }
        }
    }

    @Override
    @CallSuper
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Guarded against null; a non-null configuration gets the stored locale before super
        // applies it.
        if (overrideConfiguration != null) {
            applyLocale(overrideConfiguration);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource the activity loads already sees the stored
        // locale.
        Context context = wrapLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    @NonNull
    public Resources getResources() {
        Resources resources = super.getResources();
        // Pins fontScale to 1 so the system text-size setting does not enlarge text; e.g. a user
        // scale of 1.3 is reset to 1 on the next call. The check skips updateConfiguration when
        // the scale is already 1.
        if (resources != null && resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }

        return resources;
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // Each tracked task is cancelled, so its onPostExecute returns without touching this
        // activity.
        if (pendingTasks.size() > 0) {
            for (Map.Entry<Class<?>, LoadTask<?, ?, ?, ?>> entry : pendingTasks.entrySet()) {
                entry.getValue().cancel();
            }
            pendingTasks.clear();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
