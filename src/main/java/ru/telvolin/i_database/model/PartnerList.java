/*
 * Serializable partner row for a list, carrying address, coordinates kept as strings, road name
 * and kilometer, cost and range; comment starts as null.
 */
package ru.telvolin.i_database.model;

import java.io.Serializable;

public class PartnerList implements Serializable {
  public int service_type;
  public String name_obj;
  public int status_cash;
  public String full_address;
  public String geo_lat;
  public String geo_lon;
  public int our_object;
  public int kilometer;
  public String cost;
  public int id;
  public String address_index;
  public int ranges;
  public String road_name;
  public String comment = null;
}
