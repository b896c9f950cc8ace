/*
 * Serializable date string with the ObjectService list for it; the list has no setter and is
 * filled through getObjectServiceList, which returns it live.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkingDay implements Serializable {

    private String date = "";
    private List<ObjectService> objectServiceList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public List<ObjectService> getObjectServiceList() {
        return objectServiceList;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
