package ru.telvolin.i_database.entity;

/**
 * Same field layout as OtherProperties but a separate, unrelated type.
 */
public class Properties {
    public int id;
    public int valueId;
    public int propertyType;
    public int sortOrder;
    public int flags;
    public String value;
}
