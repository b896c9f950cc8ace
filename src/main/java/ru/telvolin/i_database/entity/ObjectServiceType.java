package ru.telvolin.i_database.entity;

/**
 * Mutable holder; enabled is a plain int, not a boolean flag.
 */
public class ObjectServiceType {
    public int id;
    public int typeId;
    public int parentId;
    public String name;
    public String description;
    public int sortOrder;
    public int enabled;
}
