/*
 * Runs an AsyncTask whose owner is held only weakly, so a finished task skips onTaskComplete once
 * the owner is gone or the task was cancelled. start() hands the task to its owner, which first
 * cancels any earlier task of the same class.
 */
package app.base2;

import android.os.AsyncTask;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class LoadTask<Params, Progress, Result, T extends ProgressHost> extends AsyncTask<Params, Progress, Result> {

    private final WeakReference<T> ownerRef;
    /**
     * Cleared by cancel(); the background work keeps running and only delivery in onPostExecute is
     * skipped.
     */
    private boolean active = true;

    public LoadTask(T owner) {
        ownerRef = new WeakReference<>(owner);
    }

    @CallSuper
    public void cancel() {
        active = false;
    }

    @SafeVarargs
    public final void start(Params... params) {
        T owner = ownerRef.get();
        if (owner != null) {
            owner.unregisterTask(this);
            execute(params);
            owner.registerTask(this);
        }
    }

    public WeakReference<T> getOwnerRef() {
        return ownerRef;
    }

    protected abstract void onTaskComplete(@NonNull T owner, Result value);

    @Override
    public final void onPostExecute(Result value) {
        super.onPostExecute(value);

        if (!active) {
            return;
        }

        T owner = ownerRef.get();
        if (owner == null) {
            return;
        }

        onTaskComplete(owner, value);
    }
}
