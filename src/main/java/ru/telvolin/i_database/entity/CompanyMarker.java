package ru.telvolin.i_database.entity;

/**
 * Mutable record of public fields; nothing validates the index or order values.
 */
public class CompanyMarker {
    public int id;
    public String name;
    public int colorIndex;
    public int iconIndex;
    public int zoomLevel;
    public int sortOrder;
    public int type;
    public int red;
    public int green;
    public int blue;
}
