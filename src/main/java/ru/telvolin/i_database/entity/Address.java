package ru.telvolin.i_database.entity;

/**
 * A row of company_address_list: one address of a company, with its city and coordinates.
 */
public class Address {
    public int id;
    public int companyId;
    public int typeAddress;
    public String addressIndex;
    public int cityId;
    public String regionName;
    public String cityOrSettlementName;
    public String geoLat;
    public String geoLon;
    public String fullAddress;

    public void setId(int id) { this.id = id; }
    public void setServiceId(int companyId) { this.companyId = companyId; }
    public void setAddressType(int typeAddress) { this.typeAddress = typeAddress; }
    public void setIndex(String addressIndex) { this.addressIndex = addressIndex; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public void setRegion(String regionName) { this.regionName = regionName; }
    public void setCity(String cityOrSettlementName) { this.cityOrSettlementName = cityOrSettlementName; }
    public void setGeoLat(String geoLat) { this.geoLat = geoLat; }
    public void setGeoLon(String geoLon) { this.geoLon = geoLon; }
    public void setAddress(String fullAddress) { this.fullAddress = fullAddress; }
}
