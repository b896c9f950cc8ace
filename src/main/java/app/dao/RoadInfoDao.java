package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.RoadInfo;

/**
 * Класс DAO для работы с таблицей дорог (название дороги,километр)
 */
public interface RoadInfoDao {

    void insertAll(List<RoadInfo> roadInfoList);

    /**
     * Returns 0 when no row matches, which looks the same as a stored kilometer of 0.
     */
    int getKilometer(int roadId);

    int deleteById(int roadId);

    RoadInfo getById(int roadId);

    void delete();

    List<RoadInfo> getByRoadId(int roadId);

    int getCount();
}
