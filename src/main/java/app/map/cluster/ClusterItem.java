package app.map.cluster;

import com.google.android.gms.maps.model.LatLng;

/**
 * Объект, который может быть кластеризован с помощью {@link ClusterManager}.
 */
public interface ClusterItem {
    /**
     * Возвращает позицию этого элемента.
     *
     * @return geographic location of this ClusterItem.
     */
    LatLng getPosition();

    /**
     * Возвращает заголовок этого элемента.
     *
     * @return a title.
     */
    String getTitle();

    /**
     * Возвращает текст подсказки этого элемента.
     *
     * @return текст подсказки.
     */
    String getSnippet();
}
