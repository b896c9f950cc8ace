/*
 * Plain holder for a city's numeric id, code and display name.
 */
package ru.telvolin.i_database.entity;

public class AvailableCity {
    public int id;
    public String code;
    public String name;
}
