/*
 * Selectable option with id, code, display name and sort position.
 */
package ru.telvolin.i_database.entity;

public class SelectType {
    public int id;
    public String code;
    public String name;
    public int sortOrder;
}
