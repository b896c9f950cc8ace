package ru.telvolin.i_database.entity;

/**
 * Plain holder with public fields; dates default to 0 until set.
 */
public class Promotion {
    public int id;
    public int type;
    public String title;
    public long startDate;
    public long endDate;
}
