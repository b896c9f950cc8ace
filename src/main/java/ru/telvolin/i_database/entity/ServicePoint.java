/*
 * Service point; Gson fills roadId from the "object_id" key and address from "photo".
 */
package ru.telvolin.i_database.entity;

public class ServicePoint {
    public int id;
    @com.google.gson.annotations.SerializedName("object_id")
    public int roadId;
    @com.google.gson.annotations.SerializedName("photo")
    public String address;
    public String name;
}
