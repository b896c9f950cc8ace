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

    public void setId(int id) { this.id = id; }
    public void setType(int type) { this.service_type = type; }
    public void setName(String name) { this.name = name; }
    public void setNameObj(String nameObj) { this.name_obj = nameObj; }
    public void setRoadId(int roadId) { this.road_id = roadId; }
    public void setKilometer(int kilometer) { this.kilometer = kilometer; }
    public void setStatusCash(int statusCash) { this.status_cash = statusCash; }
    public void setCarType(int carType) { this.car_type = carType; }
    public void setCityStartId(int cityStart) { this.city_start = cityStart; }
    public void setCityFinalId(int cityFinal) { this.city_final = cityFinal; }
    public void setOurObject(int ourObject) { this.our_object = ourObject; }
}
