/*
 * Property value whose setters write to differently named fields: setServiceId sets propertyType,
 * setPropertyNameId sets valueId, setPropertyId sets sortOrder, and setType sets flags.
 */
package ru.telvolin.i_database.entity;

public class OtherProperties {
    public int id;
    public int valueId;
    public int propertyType;
    public int sortOrder;
    public int flags;
    public String value;

    public void setId(int id) { this.id = id; }
    public void setServiceId(int companyId) { this.propertyType = companyId; }
    public void setPropertyNameId(int pNameId) { this.valueId = pNameId; }
    public void setPropertyId(int propertyId) { this.sortOrder = propertyId; }
    public void setType(int type) { this.flags = type; }
    public void setValue(String value) { this.value = value; }
}
