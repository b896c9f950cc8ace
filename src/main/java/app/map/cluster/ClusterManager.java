package app.map.cluster;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Управляет набором объектов {@link ClusterItem}: хранит их в алгоритме кластеризации
 * и передаёт рассчитанные кластеры рендереру.
 */
public class ClusterManager<T extends ClusterItem> implements k4.c_2.a_2, k4.c_2.d_2,
        k4.c_2.b_2 {
    /**
     * Guards the items held by algorithm: write lock for add, remove and clear, read lock while a
     * background task clusters them.
     */
    private final ReadWriteLock markersLock = new ReentrantReadWriteLock();
    /**
     * Serializes replacing clusterTask, so two recluster() calls cannot both start a task and lose
     * track of one.
     */
    private final ReadWriteLock clustersLock = new ReentrantReadWriteLock();
    private k4.c_2 map;
    private CameraPosition lastCameraPosition;
    private final a7.a_2 renderer;
    private final a7.a_2.a_3 markerCollection;
    private final a7.a_2.a_3 polylineCollection;
    private d7.a_2<T> clusterRenderer;
    private c7.a_2<T> algorithm;
    private OnClusterItemClickListener<T> itemClickListener;
    private ClusterManager<T>.ClusterTask clusterTask;

    /**
     * Создание нового менеджера кластеров с новым менеджером маркеров для указанной карты.
     */
    public ClusterManager(Context context, k4.c_2 map) {
        this(context, map, new a7.a_2(map));
    }

    /**
     * Создание нового менеджера кластеров с использованием существующего менеджера маркеров.
     */
    public ClusterManager(Context context, k4.c_2 map, a7.a_2 manager) {
        this.map = map;
        this.renderer = manager;
        this.markerCollection = manager.d();
        this.polylineCollection = manager.d();
        this.clusterRenderer = new d7.b_2<>(context, map, this);
        this.algorithm = new c7.c_2<>(new c7.b_2<T>());
        // Created but never run, so the first recluster() already has a task to cancel.
        clusterTask = new ClusterTask();
        this.clusterRenderer.d();
    }

    @Override
    public boolean a(m4.d_2 marker) {
        // Delegated to the manager given to the constructor, not to clusterRenderer.
        return getRenderer().a(marker);
    }

    @Override
    public void b() {
        // The renderer gets this callback first, whether or not reclustering follows.
        if (clusterRenderer instanceof k4.c_2.a_2) {
            ((k4.c_2.a_2) clusterRenderer).b();
        }

        // The comparison is exact, so any change in b reclusters; the first call always does,
        // since lastCameraPosition starts null.
        CameraPosition position = map.d();

        // Do not recluster if the camera value used for clustering hasn't changed
        if (lastCameraPosition != null && lastCameraPosition.b == position.b) {
            return;
        }

        lastCameraPosition = map.d();

        recluster();
    }

    /**
     * Добавляет элемент в алгоритм кластеризации.
     */
    public void addItem(T myItem) {
        markersLock.writeLock().lock();
        try {
            algorithm.d(myItem);
        } finally {
            markersLock.writeLock().unlock();
        }
    }

    /**
     * Добавляет набор элементов в алгоритм кластеризации.
     */
    public void addItems(Collection<T> items) {
        markersLock.writeLock().lock();
        try {
            algorithm.b(items);
        } finally {
            markersLock.writeLock().unlock();
        }
    }

    /**
     * Удаляет все элементы из алгоритма кластеризации.
     */
    public void clearItems() {
        markersLock.writeLock().lock();
        try {
            algorithm.c();
        } finally {
            markersLock.writeLock().unlock();
        }
    }

    /**
     * Отменяет текущий расчёт и запускает пересчёт кластеров в фоне для текущего положения камеры.
     */
    public void recluster() {
        clustersLock.writeLock().lock();
        try {
            // A cancelled task never reaches onPostExecute, so only the newest task hands clusters
            // to the renderer.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask();
            // The value is read at call time; later camera moves need another recluster(). The
            // pool executor lets tasks overlap, hence the read lock in doInBackground.
            clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map.d().b);
        } finally {
            clustersLock.writeLock().unlock();
        }
    }

    public a7.a_2.a_3 getMarkerCollection() {
        return markerCollection;
    }

    public a7.a_2.a_3 getPolylineCollection() {
        return polylineCollection;
    }

    public a7.a_2 getRenderer() {
        return renderer;
    }

    /**
     * Удаляет элемент из алгоритма кластеризации.
     */
    public void removeItem(T myItem) {
        markersLock.writeLock().lock();
        try {
            algorithm.e(myItem);
        } finally {
            markersLock.writeLock().unlock();
        }
    }

    /**
     * Устанавливает {@link OnClusterItemClickListener} и передаёт его рендереру.
     */
    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        // Kept so setRenderer can pass it on to a replacement renderer.
        itemClickListener = listener;
        clusterRenderer.c(listener);
    }

    /**
     * Заменяет рендерер кластеров и запускает пересчёт.
     */
    public void setRenderer(d7.a_2<T> newRenderer) {
        // The old renderer is handled fully before the field is swapped. Only the stored item
        // click listener is carried over; the other calls on the new renderer get null.
        clusterRenderer.e(null);
        clusterRenderer.c(null);
        markerCollection.c();
        polylineCollection.c();
        clusterRenderer.g();
        clusterRenderer = newRenderer;
        clusterRenderer.d();
        clusterRenderer.e(null);
        clusterRenderer.a(null);
        clusterRenderer.c(itemClickListener);
        clusterRenderer.b(null);
        // Reclusters so the new renderer is given the current clusters.
        recluster();
    }

    private class ClusterTask extends AsyncTask<Float, Void, Set<? extends Cluster<T>>> {
        @Override
        protected Set<? extends Cluster<T>> doInBackground(Float... zoom) {
            // Several tasks may hold the read lock at once, but items cannot change mid-run. Only
            // zoom[0] is used.
            markersLock.readLock().lock();
            try {
                return algorithm.a(zoom[0]);
            } finally {
                markersLock.readLock().unlock();
            }
        }

        @Override
        protected void onPostExecute(Set<? extends Cluster<T>> clusters) {
            // Runs on the main thread, and only for a task that was not cancelled.
            clusterRenderer.f(clusters);
        }
    }

    public interface ClusterInfoWindowListener<T extends ClusterItem> {
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
    }

    public interface OnClusterInfoListener<T extends ClusterItem> {
    }

    /**
     * Слушатель нажатия на элемент кластера.
     *
     * @param <T> the type of {@link ClusterItem}.
     */
    public interface OnClusterItemClickListener<T extends ClusterItem> {

        /**
         * Called when a cluster item is clicked.
         *
         * @param item the clicked item.
         */
        boolean onClusterItemClick(T item);
    }
}
