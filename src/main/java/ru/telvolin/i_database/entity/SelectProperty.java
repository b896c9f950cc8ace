package ru.telvolin.i_database.entity;

/** A service property of the driver home screen (the "get-properties" file), with its icons. */
public class SelectProperty {
    public int id;
    public String name;
    public String iconInactive = "";
    public String iconActive;
    public String filterIconActive;
    public String filterIconInactive;
    public String partnerIconActive;
    public String partnerIconInactive;
    public int priority;
    public int visibleMain;
}
