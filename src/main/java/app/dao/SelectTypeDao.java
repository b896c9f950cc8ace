/*
 * Contract for storing, deleting, listing and counting selectable types.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.SelectType;

public interface SelectTypeDao {
  void insert(List<SelectType> types);

  void deleteAll(List<SelectType> types);

  void delete();

  List<SelectType> getAll();

  int getCount();
}
