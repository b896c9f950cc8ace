/*
 * CarBase subtype; by equals, never equal to a CarMark.
 */
package ru.telvolin.features.data.model;

public class CarType extends CarBase {
  public CarType() {
  }

  public CarType(int id, String name) {
    super(id, name);
  }
}
