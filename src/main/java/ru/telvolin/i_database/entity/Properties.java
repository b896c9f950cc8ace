/*
 * Property row with the same field names as OtherProperties but different setter mapping:
 * setpNameId fills propertyType, setServiceId valueId, setPropertyId sortOrder, setOn flags, and
 * setPrice the string value.
 */
package ru.telvolin.i_database.entity;

public class Properties {
    public int id;
    public int valueId;
    public int propertyType;
    public int sortOrder;
    public int flags;
    public String value;

    public void setId(int id) { this.id = id; }
    public void setpNameId(int pNameId) { this.propertyType = pNameId; }
    public void setServiceId(int companyId) { this.valueId = companyId; }
    public void setPropertyId(int propertyId) { this.sortOrder = propertyId; }
    public void setOn(int on) { this.flags = on; }
    public void setPrice(String cost) { this.value = cost; }
}
