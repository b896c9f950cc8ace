/*
 * Declares batch insert and delete, a full clear and a row count for properties.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.PropertiesByType;

public interface PropertiesByTypeDao {
    void insertAll(List<PropertiesByType> properties);

    void deleteAll(List<PropertiesByType> properties);

    void delete();

    int getCount();
}
