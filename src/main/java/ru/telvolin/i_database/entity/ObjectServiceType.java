/*
 * Service entry read by Gson, whose SerializedName keys differ from the field names: partner_id
 * feeds typeId, object_id parentId, name_services name, name_serviceType description, service_type
 * sortOrder, can_add_car enabled.
 */
package ru.telvolin.i_database.entity;

public class ObjectServiceType {
    public int id;
    @com.google.gson.annotations.SerializedName("partner_id")
    public int typeId;
    @com.google.gson.annotations.SerializedName("object_id")
    public int parentId;
    @com.google.gson.annotations.SerializedName("name_services")
    public String name;
    @com.google.gson.annotations.SerializedName("name_serviceType")
    public String description;
    @com.google.gson.annotations.SerializedName("service_type")
    public int sortOrder;
    @com.google.gson.annotations.SerializedName("can_add_car")
    public int enabled;
}
