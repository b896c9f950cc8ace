package app.map.cluster;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * Кластер объектов.
 *
 * @param <T> тип одного элемента кластера.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * Точка, в которой должен находиться центр кластера.
     */
    LatLng getPosition();

    /**
     * Возвращает все элементы, которые сгруппированы под кластером.
     *
     * @return коллекция элементов.
     */
    Collection<T> getItems();

    /**
     * Возвращает количество элементов под кластером.
     */
    int getSize();
}
