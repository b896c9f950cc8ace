/*
 * Serializable record of a worker's name, photo string and start and end schedule strings, each
 * starting empty.
 */
package ru.telvolin.features.data.model;

import java.io.Serializable;

public class ShiftWorker implements Serializable {

    private String name = "";
    /**
     * Schedules are stored as given; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startSchedule = "";
    private String finalSchedule = "";

    private String photo = "";

    public String getFinalSchedule() {
        return finalSchedule;
    }

    public String getPhoto() {
        return photo;
    }

    public String getStartSchedule() {
        return startSchedule;
    }

    public void setFinalSchedule(String finalSchedule) {
        this.finalSchedule = finalSchedule;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStartSchedule(String startSchedule) {
        this.startSchedule = startSchedule;
    }
    public String getName() {
        return name;
    }

}
