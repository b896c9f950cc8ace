/*
 * Cloneable, serializable tire-service state: counters, the chosen car, radius and vehicle type,
 * catalogs of radii, services and vehicle types, the tires, front and back Truck lists, boxes, and
 * check, box and pin values. clone copies field by field, deep-copying radius, car, boxes, tires
 * and trucks while sharing every catalog list and the vehicle type, so edits to a catalog reach
 * both copies.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.partner.AddCarWashController;

public class TireService implements Serializable, Cloneable {

  /**
   * Counts default to 1 tire, 1 spare and 3 vectors.
   */
  private int countTire = 1;
  private int countSpareTire = 1;
  private int countVector = 3;

  private int typeCar = 0;

  /**
   * tires and the two Truck lists are final with no setters; they are filled through their
   * getters, as clone does.
   */
  private final List<Tire> tires = new ArrayList<>();
  private final List<Truck> frontalVectorList = new ArrayList<>();
  private final List<Truck> backVectorList = new ArrayList<>();

  /**
   * The radius and service lists are replaced wholesale by setters and are shared, not copied, by
   * clone.
   */
  private List<Radius> radiusList = new ArrayList<>();
  private List<Service> serviceList = new ArrayList<>();

  private boolean radiusFilterIsOpen = false;

  /**
   * Radius and vehicleType start null until set.
   */
  private Radius radius;

  private VehicleType vehicleType;


  private int carCheckingId;
  private int currentBoxId;
  private String pinCode;

  /**
   * Car starts as a fresh Car, and clone calls car.clone, so it needs car to be non-null.
   */
  private Car car = new Car();

  /**
   * Final like tires; clone copies each Box through Box.clone.
   */
  private final List<AddCarWashController.Box> listBox  = new ArrayList<>();

  private int serviceRemoveInstallDouble;

  private List<Service> fullServiceList = new ArrayList<>();

  private List<VehicleType> vehicleTypeList = new ArrayList<>();

  public List<Tire> getTires() {
    return tires;
  }

  public int getTypeCar() {
    return typeCar;
  }

  public VehicleType getVehicleType() {
    return vehicleType;
  }

  public List<VehicleType> getVehicleTypeList() {
    return vehicleTypeList;
  }

  public boolean isRadiusFilterIsOpen() {
    return radiusFilterIsOpen;
  }

  public void setCar(Car car) {
    this.car = car;
  }

  public void setCarCheckingId(int carCheckingId) {
    this.carCheckingId = carCheckingId;
  }

  public void setCountSpareTire(int countSpareTire) {
    this.countSpareTire = countSpareTire;
  }

  public void setCountTire(int countTire) {
    this.countTire = countTire;
  }

  public void setCountVector(int countVector) {
    this.countVector = countVector;
  }

  public void setCurrentBoxId(int currentBoxId) {
    this.currentBoxId = currentBoxId;
  }

  public void setFullServiceList(List<Service> fullServiceList) {
    this.fullServiceList = fullServiceList;
  }

  public void setPinCode(String pinCode) {
    this.pinCode = pinCode;
  }

  public void setRadius(Radius radius) {
    this.radius = radius;
  }

  public void setRadiusFilterIsOpen(boolean radiusFilterIsOpen) {
    this.radiusFilterIsOpen = radiusFilterIsOpen;
  }

  public void setRadiusList(List<Radius> radiusList) {
    this.radiusList = radiusList;
  }

  public void setServiceList(List<Service> serviceList) {
    this.serviceList = serviceList;
  }

  public void setServiceRemoveInstallDouble(int serviceRemoveInstallDouble) {
    this.serviceRemoveInstallDouble = serviceRemoveInstallDouble;
  }

  public void setTypeCar(int typeCar) {
    this.typeCar = typeCar;
  }

  public void setVehicleType(VehicleType vehicleType) {
    this.vehicleType = vehicleType;
  }

  public void setVehicleTypeList(List<VehicleType> vehicleTypeList) {
    this.vehicleTypeList = vehicleTypeList;
  }

  public List<Truck> getBackVectorList() {
    return backVectorList;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Starting from new TireService gives the copy its own empty tires, Truck and box lists, which
    // super.clone would share with the original.
    TireService newTireService = new TireService();

    // Radius is null by default, so it is cloned only when set; otherwise the copy keeps null.
    if (this.radius != null) {
      newTireService.setRadius((Radius) this.radius.clone());
    }

    newTireService.setRadiusFilterIsOpen(this.radiusFilterIsOpen);

    newTireService.setTypeCar(this.typeCar);
    newTireService.setCountTire(this.countTire);
    newTireService.setCountSpareTire(this.countSpareTire);
    newTireService.setCountVector(this.countVector);

    // Catalog lists are passed by reference, so both instances see the same list objects.
    newTireService.setRadiusList(this.radiusList);
    newTireService.setServiceList(this.serviceList);

    newTireService.setCar((Car) this.car.clone());

    newTireService.setCarCheckingId(this.carCheckingId);
    newTireService.setCurrentBoxId(this.currentBoxId);
    newTireService.setPinCode(this.pinCode);

    newTireService.setServiceRemoveInstallDouble(this.serviceRemoveInstallDouble);

    newTireService.setFullServiceList(this.fullServiceList);
    newTireService.setVehicleTypeList(this.vehicleTypeList);
    // The selected vehicle type is the same object in both instances.
    newTireService.setVehicleType(this.vehicleType);

    // The Box.clone result is cast back, and the copy is added via getListBox because listBox has
    // no setter.
    for (AddCarWashController.Box box : listBox) {
      newTireService.getListBox().add((AddCarWashController.Box) box.clone());
    }

    // Each Tire is cloned, but Tire.clone is field-only, so the copied tires still share their
    // service and photo lists with the originals.
    for (Tire tire : tires) {
      newTireService.getTires().add((Tire) tire.clone());
    }

    // Truck holds only ints, so each cloned Truck is fully independent.
    for (Truck truck : frontalVectorList) {
      newTireService.getFrontalVectorList().add((Truck) truck.clone());
    }

    for (Truck truck : backVectorList) {
      newTireService.getBackVectorList().add((Truck) truck.clone());
    }

    return newTireService;
  }

  public Car getCar() {
    return car;
  }

  public int getCarCheckingId() {
    return carCheckingId;
  }

  public int getCountSpareTire() {
    return countSpareTire;
  }

  public int getCountTire() {
    return countTire;
  }

  public int getCountVector() {
    return countVector;
  }

  public int getCurrentBoxId() {
    return currentBoxId;
  }

  public List<Truck> getFrontalVectorList() {
    return frontalVectorList;
  }

  public List<Service> getFullServiceList() {
    return fullServiceList;
  }

  public List<AddCarWashController.Box> getListBox() {
    return listBox;
  }

  public String getPinCode() {
    return pinCode;
  }

  public Radius getRadius() {
    return radius;
  }

  public List<Radius> getRadiusList() {
    return radiusList;
  }

  public List<Service> getServiceList() {
    return serviceList;
  }

  public int getServiceRemoveInstallDouble() {
    return serviceRemoveInstallDouble;
  }
}
