package ru.telvolin.i_database.entity;

/**
 * Plain holder; the class name shadows nothing in java.lang.
 */
public class Time {
    public int id;
    public int hours;
    public int minutes;
    public long openFrom;
    public long openTo;
}
