package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Marker;

public interface MarkerDao {
  /**
   * Upserts a batch of markers.
   */
  void insert(List<Marker> markers);

  void deleteAll(List<Marker> markers);

  void delete();
}
