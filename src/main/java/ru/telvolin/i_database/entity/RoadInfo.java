package ru.telvolin.i_database.entity;

/**
 * Plain holder with public fields; unset ints are 0, strings null.
 */
public class RoadInfo {
    public int id;
    public int lengthMeters;
    public int surfaceType;
    public String code;
    public String name;
    public int speedLimit;
    public int lanes;
}
