/*
 * Callbacks that a LoadTask owner provides for task tracking and progress display.
 */
package app.base2;

public interface ProgressHost {

    void registerTask(LoadTask<?,?,?,?> task);

    void dismissProgress();

    void unregisterTask(LoadTask<?,?,?,?> task);

    void showProgress();
    
}
