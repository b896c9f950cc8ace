package model;

import java.util.List;

/**
 * A partner's card: a row of the partner tables (CompanyDao.getServiceDetails), or the
 * partner-info reply, with its rating, working hours and service properties.
 */
public class PartnerInfo {
    public int id;
    public int service_type;
    public String name_obj;
    public int status_cash;
    public String kilometer;
    public int distance;
    public String full_address;
    public String geo_lat;
    public String geo_lon;
    public int our_object;
    public String road_name;
    public String comment;
    public String title;
    public int companyId;
    public Double rate;
    public int rateCount;
    public String phone;
    public String startDate;
    public String endDate;
    public int bookingEnabled;
    public List<PartnerProperty> properties;
}
