package ru.telvolin.i_database.entity;

/**
 * A row of markers_list: which company marker a company carries.
 */
public class Marker {
    public int id;
    public int markerId;
    public int companyId;

    public void setId(int id) { this.id = id; }
    public void setMarkerId(int markerId) { this.markerId = markerId; }
    public void setServiceId(int companyId) { this.companyId = companyId; }
}
