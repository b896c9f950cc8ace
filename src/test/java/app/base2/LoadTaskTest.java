package app.base2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {

    static class Host implements ProgressHost {
        final List<LoadTask<?, ?, ?, ?>> tasks = new ArrayList<>();
        String result;
        public void registerTask(LoadTask<?, ?, ?, ?> task) { tasks.add(task); }
        public void unregisterTask(LoadTask<?, ?, ?, ?> task) { tasks.remove(task); }
        public void showProgress() { }
        public void dismissProgress() { }
    }

    static class Upper extends LoadTask<String, Void, String, Host> {
        Upper(Host owner) { super(owner); }
        @Override protected String doInBackground(String... params) { return params[0].toUpperCase(); }
        @Override protected void onTaskComplete(@NonNull Host owner, String value) { owner.result = value; }
    }

    private void finish() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultReachesTheOwnerUnlessCancelled() throws Exception {
        Host host = new Host();
        Upper task = new Upper(host);
        task.start("abc");
        assertEquals(1, host.tasks.size());
        task.get();
        finish();
        assertEquals("ABC", host.result);

        Host other = new Host();
        Upper cancelled = new Upper(other);
        cancelled.start("x");
        cancelled.cancel();
        cancelled.get();
        finish();
        assertNull(other.result);
    }
}
