/*
 * Contract to insert one service point, clear all, and read each with its services.
 */
package app.dao;

import java.util.List;

import ru.telvolin.i_database.entity.ServicePoint;

import pojo.ServicePointItem;

public interface ServicePointDao {
  void insert(ServicePoint sp);

  void deleteAll();

  List<ServicePointItem> getAllWithObjects();
}
