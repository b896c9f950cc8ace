package ru.telvolin.i_database.entity;

/**
 * A row of the `Company` table (columns as AppDatabase_Impl creates them).
 */
public class Company {
    public int id;
    public int service_type;
    public String name;
    public String name_obj;
    public int road_id;
    public int kilometer;
    public int status_cash;
    public int car_type;
    public int city_start;
    public int city_final;
    public int our_object;
}
