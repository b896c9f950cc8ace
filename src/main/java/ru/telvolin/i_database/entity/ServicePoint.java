package ru.telvolin.i_database.entity;

/**
 * Plain holder; roadId is a bare int with no enforced link.
 */
public class ServicePoint {
    public int id;
    public int roadId;
    public String address;
    public String name;
}
