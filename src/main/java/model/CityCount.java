package model;

/** A city with the number of partners in it (AddressDao, or the city-list reply). */
public class CityCount {
    public int id;
    public String city;
    public int count;
    public int typeAddress;
}
