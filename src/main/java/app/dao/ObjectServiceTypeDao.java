/*
 * Declares bulk insertion and a full clear of object service type records.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.ObjectServiceType;

public interface ObjectServiceTypeDao {
    void insertAll(List<ObjectServiceType> objectServiceTypes);

    void deleteAll();
}
