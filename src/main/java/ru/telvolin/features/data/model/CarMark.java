/*
 * CarBase subtype; by equals, never equal to a CarType.
 */
package ru.telvolin.features.data.model;

public class CarMark extends CarBase {
  public CarMark() {
  }

  public CarMark(int id, String name) {
    super(id, name);
  }
}
