/*
 * Road entry holding an id and a name, filled through two setters.
 */
package ru.telvolin.i_database.entity;

public class AvailableRoad {
    public int id;
    public String name;

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
}
