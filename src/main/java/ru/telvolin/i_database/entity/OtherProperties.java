package ru.telvolin.i_database.entity;

/**
 * Same field layout as Properties but a separate, unrelated type.
 */
public class OtherProperties {
    public int id;
    public int valueId;
    public int propertyType;
    public int sortOrder;
    public int flags;
    public String value;
}
