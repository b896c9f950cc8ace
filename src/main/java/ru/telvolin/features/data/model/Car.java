/*
 * Mutable, serializable record of one car's number, region, mark, comment and several int codes,
 * read and written only through plain getters and setters. Clone relies on Object.clone, and
 * because every field is a String or an int, the copy can be changed without touching the
 * original.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;

public class Car implements Serializable, Cloneable {

  private String numberCar = "";
  private String region = "";
  private int statusPay = 0;
  private int typeNumber = 0;

  private String comment = "";

  private String mark = "";

  /**
   * Starts at 2, unlike the other int codes, which start at 0.
   */
  private int typePartner = 2;



  public String getComment() {
    return comment;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getMark() {
    return mark;
  }

  public String getNumberCar() {
    return numberCar;
  }

  public String getRegion() {
    return region;
  }

  public int getStatusPay() {
    return statusPay;
  }

  public int getTypeNumber() {
    return typeNumber;
  }

  public int getTypePartner() {
    return typePartner;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setMark(String mark) {
    this.mark = mark;
  }

  public void setNumberCar(String numberCar) {
    this.numberCar = numberCar;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public void setStatusPay(int statusPay) {
    this.statusPay = statusPay;
  }

  public void setTypeNumber(int typeNumber) {
    this.typeNumber = typeNumber;
  }

  public void setTypePartner(int typePartner) {
    this.typePartner = typePartner;
  }
}
