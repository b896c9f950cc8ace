package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.Time;

public interface TimeDao {
  void insert(List<Time> times);

  void deleteAll(List<Time> times);

  int deleteByCompany(int companyId);

  /**
   * Returns a single Time, not a list, for a company and day.
   */
  Time getTimeByServiceAndDay(int companyID, int day);

  void delete();
}
