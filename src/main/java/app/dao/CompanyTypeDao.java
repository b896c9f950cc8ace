/*
 * Contract for storing, clearing and listing company types in bulk.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.CompanyType;

public interface CompanyTypeDao {
  void insert(List<CompanyType> companyType);

  void deleteAll();

  List<CompanyType> getAll();
}
