/*
 * Declares batch insert and delete of other-property rows, two lookup queries, and a clear-all.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.OtherProperties;

public interface OtherPropertiesDao {
    void insertAll(List<OtherProperties> properties);

    void deleteAll(List<OtherProperties> properties);

    List<String> findValues(int companyId, int flags, int pNameId);

    List<Integer> findPNameIds(int flags);

    void delete();
}
