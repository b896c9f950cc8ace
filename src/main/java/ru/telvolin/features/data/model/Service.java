/*
 * Serializable, cloneable priced service entry with id, description, price, photo and multiplicity
 * settings, type id, count, limit and a map from radius id to price. Equality and hashing use only
 * id, description, price and isFixed, so two entries that differ in count, limit or the map still
 * match.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.HashMap;

public class Service implements Serializable, Cloneable {
  private Integer id;
  private String description;

  private int price;
  private int requirePhoto = 0;
  private int multiplicity = 0;
  private Integer typeId;
  private int isFixed;
  /**
   * Count starts at 1 and limit at -1, not 0.
   */
  private int count = 1;
  private int limit = -1;


  /**
   * No setter: the map is filled through getRadiusIdAndPrice, and clone, being Object.clone,
   * leaves the copy holding this same HashMap.
   */
  private HashMap<Integer, Integer> radiusIdAndPrice = new HashMap<>();

  public void setMultiplicity(int multiplicity) {
    this.multiplicity = multiplicity;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public void setRequirePhoto(int requirePhoto) {
    this.requirePhoto = requirePhoto;
  }

  public void setTypeId(Integer typeId) {
    this.typeId = typeId;
  }

  public int getCount() {
    return count;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getDescription() {
    return description;
  }

  public Integer getId() {
    return id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Service service = (Service) o;

    if (price != service.price) return false;
    if (isFixed != service.isFixed) return false;
    if (id != null ? !id.equals(service.id) : service.id != null)
      return false;
    return description != null ? description.equals(service.description) : service.description == null;

  }

  public int getIsFixed() {
    return isFixed;
  }

  public int getLimit() {
    return limit;
  }

  @Override
  public int hashCode() {
    // Sums the four compared fields with int wraparound; for example id 3, null description, price
    // 100 and isFixed 1 give 104. Unequal entries can collide, e.g. price 100 with isFixed 1
    // against price 101 with isFixed 0.
    int result = id != null ? id : 0;
    result = result + (description != null ? description.hashCode() : 0);
    result = result + price;
    result = result + isFixed;
    return result;
  }

  public int getMultiplicity() {
    return multiplicity;
  }

  public int getPrice() {
    return price;
  }

  public HashMap<Integer, Integer> getRadiusIdAndPrice() {
    return radiusIdAndPrice;
  }

  public int getRequirePhoto() {
    return requirePhoto;
  }

  public Integer getTypeId() {
    return typeId;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setIsFixed(int isFixed) {
    this.isFixed = isFixed;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }
}
