/*
 * Company type; Gson maps the JSON key "name" onto the title field.
 */
package ru.telvolin.i_database.entity;

public class CompanyType {
    public int id;
    @com.google.gson.annotations.SerializedName("name")
    public String title;
}
