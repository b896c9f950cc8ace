/*
 * Contract for bulk inserting, deleting and reading company markers.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.CompanyMarker;

public interface CompanyMarkerDao {
  void insert(List<CompanyMarker> markers);

  void deleteAll(List<CompanyMarker> markers);

  void delete();

  List<CompanyMarker> getAll();
}
