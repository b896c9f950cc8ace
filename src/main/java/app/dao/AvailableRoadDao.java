/*
 * Contract for storing, removing and reading road entries, including lookups through companies by
 * service type or by property.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.AvailableRoad;

public interface AvailableRoadDao {
  void insert(List<AvailableRoad> availableRoads);

  void deleteAll(List<AvailableRoad> availableRoads);

  List<AvailableRoad> getByServiceType(int service_type);

  List<AvailableRoad> getRoadsByPropertyName(int pname_id);

  void delete();

  List<AvailableRoad> getAll();

  int getCount();
}
