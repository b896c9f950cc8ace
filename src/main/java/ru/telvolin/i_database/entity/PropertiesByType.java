package ru.telvolin.i_database.entity;

/** Which property belongs to which service type (the "get-properties-by-type" file). */
public class PropertiesByType {
    public int id;
    public int pNameId;
    public int serviceType;
    public int priority;
    public int service;
    public int statusCost;
    public int statusMenu;
    public int statusPhone;
}
