/*
 * Serializable holder for a car's mark, type and number, with the mark and type catalogs the
 * selection is drawn from.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarInfo implements Serializable {

    /**
     * Ids are plain ints and stay 0 until set.
     */
    private int markId;
    private int modelId;
    private int typeId;
    /**
     * Name strings start empty, while numberCar stays null until setNumberCar is called.
     */
    private String markName = "";
    private String modelName = "";
    private String typeName = "";
    private String numberCar;
    /**
     * The catalog lists have no setters: callers fill them through the getters, which return the
     * live lists, so changes land directly in this object.
     */
    private List<CarMark> carMarkList = new ArrayList<>();
    private List<CarType> carTypeList = new ArrayList<>();


    public List<CarMark> getCarMarkList() {
        return carMarkList;
    }

    public List<CarType> getCarTypeList() {
        return carTypeList;
    }

    public int getMarkId() {
        return markId;
    }

    public String getMarkName() {
        return markName;
    }

    public String getNumberCar() {
        return numberCar;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setNumberCar(String numberCar) {
        this.numberCar = numberCar;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
