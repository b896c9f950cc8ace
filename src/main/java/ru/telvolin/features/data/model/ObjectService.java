/*
 * Serializable record with an id, name, date, duration, photo string, two int codes and a list of
 * ShiftWorker entries; WorkingDay keeps a list of these.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ObjectService implements Serializable {

    /**
     * Date and duration are kept as raw strings and never parsed here; every string field starts
     * empty rather than null.
     */
    private String date = "";
    private String name = "";
    private int id;
    private int isClosed;
    private int needLoadPhoto;
    private String duration = "";

    private String photo = "";

    /**
     * There is no setter for this list, so workers are added through getShiftWorkerList, which
     * returns the live list.
     */
    private List<ShiftWorker> shiftWorkerList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public int getNeedLoadPhoto() {
        return needLoadPhoto;
    }

    public List<ShiftWorker> getShiftWorkerList() {
        return shiftWorkerList;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public String getPhoto() {
        return photo;
    }

    public void setNeedLoadPhoto(int needLoadPhoto) {
        this.needLoadPhoto = needLoadPhoto;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
