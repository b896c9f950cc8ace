/*
 * Promotion with a title and start and end times; setServiceId stores its argument in the type
 * field, and setDateStart and setDateFinish fill the two dates.
 */
package ru.telvolin.i_database.entity;

public class Promotion {
    public int id;
    public int type;
    public String title;
    public long startDate;
    public long endDate;

    public void setId(int id) { this.id = id; }
    public void setServiceId(int companyId) { this.type = companyId; }
    public void setTitle(String title) { this.title = title; }
    public void setDateStart(long startAt) { this.startDate = startAt; }
    public void setDateFinish(long endAt) { this.endDate = endAt; }
}
