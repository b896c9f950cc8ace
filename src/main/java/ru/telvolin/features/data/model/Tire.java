/*
 * Serializable, cloneable tire position identified by location, typeVector and numberVector,
 * carrying a wheel id, chosen Service entries and photo paths. Equality ignores wheelId and both
 * lists.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tire implements Serializable, Cloneable {
  private int location;
  private int typeVector;
  private int numberVector;

  private int wheelId = 0;

  private List<Service> servicePrices = new ArrayList<>();
  private List<String> photosPath = new ArrayList<>();

  /**
   * Object.clone copies fields only, so the copy shares the servicePrices and photosPath lists
   * with the original until a setter replaces them.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public int getLocation() {
    return location;
  }

  public int getNumberVector() {
    return numberVector;
  }

  public List<String> getPhotosPath() {
    return photosPath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Tire tire = (Tire) o;

    if (numberVector != tire.numberVector) return false;
    if (location != tire.location) return false;
    return typeVector == tire.typeVector;
  }

  public List<Service> getServicePrices() {
    return servicePrices;
  }

  public int getTypeVector() {
    return typeVector;
  }

  @Override
  public int hashCode() {
    // Sums the three fields equals compares; location 1, typeVector 0, numberVector 2 and location
    // 2, typeVector 0, numberVector 1 both give 3 yet are not equal.
    return numberVector + location + typeVector;
  }

  public int getWheelId() {
    return wheelId;
  }

  public void setLocation(int location) {
    this.location = location;
  }

  public void setNumberVector(int numberVector) {
    this.numberVector = numberVector;
  }

  public void setPhotosPath(List<String> photosPath) {
    this.photosPath = photosPath;
  }

  public void setServicePrices(List<Service> servicePrices) {
    this.servicePrices = servicePrices;
  }

  public void setTypeVector(int typeVector) {
    this.typeVector = typeVector;
  }

  public void setWheelId(int wheelId) {
    this.wheelId = wheelId;
  }
}
