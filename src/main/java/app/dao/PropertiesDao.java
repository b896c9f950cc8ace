/*
 * Declares batch insert, company-cost lookup, per-company deletion and a full clear of service
 * properties.
 */
package app.dao;

import java.util.List;

import model.CompanyCost;
import ru.telvolin.i_database.entity.Properties;

public interface PropertiesDao {
    void insertAll(List<Properties> properties);

    List<CompanyCost> findCompanyCosts(int pNameId);

    int deleteByCompany(int companyId);

    void delete();
}
