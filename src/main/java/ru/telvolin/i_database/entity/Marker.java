package ru.telvolin.i_database.entity;

/**
 * Plain holder of three ints; all default to 0 until assigned.
 */
public class Marker {
    public int id;
    public int markerType;
    public int companyId;
}
