/*
 * Serializable form data for a request: car details, three address and coordinate pairs, driver
 * and responsible-person contacts, a container number, comment, photo list, two int service codes
 * and a loaded flag. Each value is set and read through plain accessors with no validation or
 * conversion, so any checks must happen in the code that fills or reads it.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Request implements Serializable {

  /**
   * Every String field starts as an empty string, so getters return non-null unless a setter was
   * given null.
   */
  private String numberCar = "";
  private String model = "";
  private String mark = "";
  private String typeCar = "";
  /**
   * Address and coordinates are separate free-form strings; nothing here checks that a pair
   * matches or that coordinates are well formed.
   */
  private String address = "";
  private String coordinates = "";
  /**
   * The Where and FromWhich pairs repeat the same address and coordinates shape for two further
   * locations.
   */
  private String addressWhere = "";
  private String coordinatesWhere = "";
  private String addressFromWhich = "";
  private String coordinatesFromWhich = "";
  private String typeOfFailure = "";
  /**
   * Tonnage is a string too, so any numeric handling is left to callers.
   */
  private String tonnage = "";
  private String phoneDriver = "";
  private String phoneResponsible = "";
  private String fioDriver = "";
  private String fioResponsible = "";
  private String containerNumber = "";
  private String comment = "";
  /**
   * Final with no setter: photos are added through getPhotos, which returns this same list, so
   * anyone holding that reference sees every change.
   */
  private final List<String> photos = new ArrayList<>();


  /**
   * Both service codes are ints that stay 0 until set.
   */
  private int typeService;

  private int subTypeService;

  /**
   * Written by setIsLoadedCar and read by isLoadedCar, so its accessors do not follow the
   * getX/setX pair used by the other fields.
   */
  private boolean isLoadedCar = false;

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAddressFromWhich(String addressFromWhich) {
    this.addressFromWhich = addressFromWhich;
  }

  public void setAddressWhere(String addressWhere) {
    this.addressWhere = addressWhere;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setContainerNumber(String containerNumber) {
    this.containerNumber = containerNumber;
  }

  public void setCoordinates(String coordinates) {
    this.coordinates = coordinates;
  }

  public void setCoordinatesFromWhich(String coordinatesFromWhich) {
    this.coordinatesFromWhich = coordinatesFromWhich;
  }

  public void setCoordinatesWhere(String coordinatesWhere) {
    this.coordinatesWhere = coordinatesWhere;
  }

  public void setFioDriver(String fioDriver) {
    this.fioDriver = fioDriver;
  }

  public void setFioResponsible(String fioResponsible) {
    this.fioResponsible = fioResponsible;
  }

  public void setIsLoadedCar(boolean loadedCar) {
    isLoadedCar = loadedCar;
  }

  public void setMark(String mark) {
    this.mark = mark;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setNumberCar(String numberCar) {
    this.numberCar = numberCar;
  }

  public void setPhoneDriver(String phoneDriver) {
    this.phoneDriver = phoneDriver;
  }

  public void setPhoneResponsible(String phoneResponsible) {
    this.phoneResponsible = phoneResponsible;
  }

  public void setSubTypeService(int subTypeService) {
    this.subTypeService = subTypeService;
  }

  public void setTonnage(String tonnage) {
    this.tonnage = tonnage;
  }

  public void setTypeCar(String typeCar) {
    this.typeCar = typeCar;
  }

  public void setTypeOfFailure(String typeOfFailure) {
    this.typeOfFailure = typeOfFailure;
  }

  public void setTypeService(int typeService) {
    this.typeService = typeService;
  }

  public String getAddress() {
    return address;
  }

  public String getAddressFromWhich() {
    return addressFromWhich;
  }

  public String getAddressWhere() {
    return addressWhere;
  }

  public String getComment() {
    return comment;
  }

  public String getContainerNumber() {
    return containerNumber;
  }

  public String getCoordinates() {
    return coordinates;
  }

  public String getCoordinatesFromWhich() {
    return coordinatesFromWhich;
  }

  public String getCoordinatesWhere() {
    return coordinatesWhere;
  }

  public String getFioDriver() {
    return fioDriver;
  }

  public String getFioResponsible() {
    return fioResponsible;
  }

  public String getMark() {
    return mark;
  }

  public String getModel() {
    return model;
  }

  public String getNumberCar() {
    return numberCar;
  }

  public String getPhoneDriver() {
    return phoneDriver;
  }

  public String getPhoneResponsible() {
    return phoneResponsible;
  }

  public List<String> getPhotos() {
    return photos;
  }

  public int getSubTypeService() {
    return subTypeService;
  }

  public String getTonnage() {
    return tonnage;
  }

  public String getTypeCar() {
    return typeCar;
  }

  public String getTypeOfFailure() {
    return typeOfFailure;
  }

  public int getTypeService() {
    return typeService;
  }

  public boolean isLoadedCar() {
    return isLoadedCar;
  }
}
