/*
 * Keeps a list of throttled tasks, each paired with a gate that decides when the task may start.
 * The gate compares two times from a UtilityServiceConfig against a per-task interval, and
 * updateTime pushes a new config into the registry and into every registered gate. Callers create
 * a task, set its interval, then call tryRun. Once the gate opens, tryRun starts the task through
 * its ThrottledTask and keeps the gate open from then on.
 */
package app.timeconfig;

import com.yandex.metrica.core.api.executors.ICommonExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TaskRegistry {

    private final List<ScheduledTask> handles = new ArrayList<ScheduledTask>();
    private UtilityServiceConfig timeSource;

    synchronized ScheduledTask register(
            ICommonExecutor executor,
            DelayedRunner.ThrottledTask task,
            ThrottleGate gate
    ) {
        ScheduledTask handle = new ScheduledTask(executor, task, gate);
        handles.add(handle);
        return handle;
    }

    public synchronized ScheduledTask createTask(
            Runnable runnable,
            ICommonExecutor executor,
            String tag
    ) {
        DelayedRunner.ThrottledTask task = new DelayedRunner.ThrottledTask(runnable);
        // The gate is seeded from the config last passed to updateTime; before any update,
        // timeSource is null and the gate starts with both times at 0.
        ThrottleGate gate = new ThrottleGate(timeSource, tag);
        return register(executor, task, gate);
    }


    public void updateTime(UtilityServiceConfig timeSource) {
        List<ScheduledTask> copy;
        synchronized (this) {
            this.timeSource = timeSource;
            // Only the snapshot is taken under the lock, so gates are updated without holding it,
            // and tasks created after the lock is released already get the new config.
            copy = new ArrayList<ScheduledTask>(handles);
        }
        for (ScheduledTask task : copy) {
            task.updateTime(timeSource);
        }
    }

    public static class ScheduledTask {
        private final DelayedRunner.ThrottledTask task;
        private ThrottleGate gate;
        private final ICommonExecutor executor;

        private ScheduledTask(
                ICommonExecutor executor,
                DelayedRunner.ThrottledTask task,
                ThrottleGate gate
        ) {
            this.task = task;
            this.gate = gate;
            this.executor = executor;
        }

        public void setIntervalSeconds(long seconds) {
            gate.setDelay(seconds, TimeUnit.SECONDS);
        }

        public boolean tryRun(int seconds) {
            if (gate.isReady()) {
                task.runWhenReady(TimeUnit.SECONDS.toMillis(seconds), executor);
                // Forcing the gate makes every later tryRun pass at once, so the interval is
                // checked only until the first run.
                gate.force();
                return true;
            }
            return false;
        }

        public void updateTime(UtilityServiceConfig timeSource) {
            gate.update(timeSource);
        }
    }

    public static class ThrottleGate {
        public final String tag;
        private final ElapsedChecker checker;
        private long lastElapsed;
        private boolean forced;
        private long delayMs;
        private long lastTime;

        ThrottleGate(UtilityServiceConfig timeSource, String tag) {
            this(timeSource, new ElapsedChecker(), tag);
        }

        public ThrottleGate(
                UtilityServiceConfig timeSource,
                ElapsedChecker checker,
                String tag
        ) {
            this.checker = checker;
            forced = false;
            lastTime = timeSource == null ? 0 : timeSource.getInitialConfigTime();
            lastElapsed = timeSource != null ? timeSource.getLastUpdateConfigTime() : 0;
            // With Long.MAX_VALUE as the interval, isReady stays false in practice until
            // setIntervalSeconds is called or the gate is forced.
            delayMs = Long.MAX_VALUE;
            this.tag = tag;
        }

        void setDelay(long time, TimeUnit unit) {
            delayMs = unit.toMillis(time);
        }

        void force() {
            forced = true;
        }

        boolean isReady() {
            if (forced) {
                return true;
            }
            // No clock is read here; the gate is ready when the last update time minus the initial
            // config time reaches the interval. For example, an initial time of 1000, a last
            // update of 61000 and a 60 s interval give 60000 >= 60000, so it is ready.
            return checker.hasElapsed(lastTime, lastElapsed, delayMs);
        }

        void update(UtilityServiceConfig timeSource) {
            // Unlike the constructor, this dereferences timeSource directly, so it must not be
            // null.
            lastTime = timeSource.getInitialConfigTime();
            lastElapsed = timeSource.getLastUpdateConfigTime();
        }
    }

    public static class ElapsedChecker {
        public boolean hasElapsed(long initialTime, long lastTime, long delayMs) {
            return lastTime - initialTime >= delayMs;
        }
    }
}
