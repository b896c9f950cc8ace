/*
 * Serializable, cloneable vehicle type with id, name, price and a limit defaulting to -1. Identity
 * rests on id alone: equals compares only id, so two instances with the same id but a different
 * name or price count as equal, and Object.clone yields an independent copy since every field is
 * immutable or primitive.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;

public class VehicleType implements Serializable, Cloneable {
  private Integer id;
  private String name;
  private int price;
  private int limit = -1;

  public Integer getId() {
    return id;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public int getLimit() {
    return limit;
  }

  public int getPrice() {
    return price;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    VehicleType that = (VehicleType) o;

    return id != null ? id.equals(that.id) : that.id == null;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  @Override
  public int hashCode() {
    // The hash is the id itself (0 when unset), matching equals, which compares only id.
    return id != null ? id : 0;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPrice(int price) {
    this.price = price;
  }
}
