package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Time;

public interface TimeDao {
  void insert(List<Time> times);

  void deleteAll(List<Time> times);

  int deleteByCompany(int service_type);

  /**
   * Returns a single Time, not a list, for a service type and day.
   */
  Time getTimeByServiceAndDay(int service_type, int day);

  void delete();
}
