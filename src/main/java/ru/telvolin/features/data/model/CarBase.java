/*
 * Id and name pair, the shared base of CarMark and CarType.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;

public class CarBase implements Serializable {

  private int id;
  private String name;

  public int getId() {
    return id;
  }

  /**
   * Requires the same runtime class, id and name, so a CarMark and a CarType sharing an id are
   * never equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CarBase carBase = (CarBase) o;

    if (id != carBase.id) return false;
    return name != null ? name.equals(carBase.name) : carBase.name == null;

  }

  public String getName() {
    return name;
  }

  /**
   * Uses only id, which equals also compares, so equal objects always hash alike.
   */
  @Override
  public int hashCode() {
    return id;
  }

  public CarBase() {
  }

  public CarBase(int id, String name) {
    this.id = id;
    this.name = name;
  }
}
