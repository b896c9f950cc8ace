package ru.telvolin.i_database.entity;

/**
 * A row of company_time: a company's opening hours on one day of the week.
 */
public class Time {
    public int id;
    public int companyId;
    public int day;
    public long startAt;
    public long endAt;

    public void setId(int id) { this.id = id; }
    public void setServiceId(int companyId) { this.companyId = companyId; }
    public void setWeek(int day) { this.day = day; }
    public void setTimeOpen(long startAt) { this.startAt = startAt; }
    public void setTimeClose(long endAt) { this.endAt = endAt; }
}
