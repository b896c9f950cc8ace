/*
 * Fragment counterpart of ProgressActivity, with the same per-class task map, dialog cache and
 * loading-view handling. Here the dialog is built on the hosting activity and cannot be dismissed
 * by the user. showProgress checks getActivity before showing anything. onDestroy cancels tasks,
 * closes the dialog and drops the cached instance.
 */
package app.base2;

import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import ru.telvolin.features.LayoutRes;
import ru.telvolin.features.StringRes;

public class ProgressFragment extends Fragment implements ProgressHost {

    /**
     * One task per class, as in ProgressActivity; unregisterTask cancels the held instance of the
     * given task's class.
     */
    private final HashMap<Class<?>, LoadTask<?, ?, ?, ?>> pendingTasks = new HashMap<>();
    private LinearLayout progressContainer;
    private ProgressDialog progressDialog;

    @Override
    @CallSuper
    public final void registerTask(LoadTask<?, ?, ?, ?> task) {
        if (task != null) {
            pendingTasks.put(task.getClass(), task);
        }
    }

    @Override
    public void dismissProgress() {
        // With no dialog cached yet, this builds one on the current activity just to find it
        // hidden.
        ProgressDialog dialog = getProgressDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    @CallSuper
    public final void unregisterTask(LoadTask<?, ?, ?, ?> task) {
        if (task != null && pendingTasks.containsKey(task.getClass())) {
            LoadTask<?, ?, ?, ?> pendingTask = pendingTasks.remove(task.getClass());
            if (pendingTask != null) {
                pendingTask.cancel();
            }
        }
    }

    @Override
    public void showProgress() {
        // Checks attachment first, because a detached fragment has no activity to host the dialog.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!getProgressDialog().isShowing()) {
                getProgressDialog().show();
            }
        }
    }

    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(StringRes.progress_message));
            // Not cancelable, so back presses leave it up until dismissProgress is called.
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    public void showLoadingView(ViewGroup root) {
        if (progressContainer != null) {
            root.removeView(progressContainer);
        }

        // Unlike the activity version, no layout params are set, so the root's default layout
        // params apply.
        progressContainer = (LinearLayout) getLayoutInflater().inflate(LayoutRes.loading_container, null);
        root.addView(progressContainer);
    }

    public void hideLoadingView(ViewGroup root) {
        if (progressContainer != null) {
            root.removeView(progressContainer);
            progressContainer = null;
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Cancels every task so none delivers results to a destroyed fragment, which has no activity then.
        for (LoadTask<?, ?, ?, ?> task : pendingTasks.values()) {
            task.cancel();
        }
        pendingTasks.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a later getProgressDialog builds a new dialog instead
        // of reusing one tied to the old activity.
        progressDialog = null;
        super.onDestroy();
    }
    
}
