package ru.telvolin.i_database.entity;

/**
 * A row of road_info: a point (city or object) on a road, at its kilometer.
 */
public class RoadInfo {
    public int id;
    public int roadId;
    public int objectId;
    public String objectName;
    public String objectNameChanged;
    public int kilometer;
    public int type;

    public void setId(int id) { this.id = id; }
    public void setRoadId(int roadId) { this.roadId = roadId; }
    public void setObjectId(int objectId) { this.objectId = objectId; }
    public void setName(String objectName) { this.objectName = objectName; }
    public void setUserName(String objectNameChanged) { this.objectNameChanged = objectNameChanged; }
    public void setKm(int kilometer) { this.kilometer = kilometer; }
    public void setType(int type) { this.type = type; }
}
