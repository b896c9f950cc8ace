/*
 * Serializable partner row for a map, with string coordinates, a double rate and its rate_count,
 * road name and kilometer, and a comment that starts as null.
 */
package ru.telvolin.i_database.model;

import java.io.Serializable;

public class PartnerMap implements Serializable {
  public String full_address;
  public String geo_lat;
  public String geo_lon;
  public String name_obj;
  public int status_cash;
  public double rate;
  public int rate_count;
  public int our_object;
  public int kilometer;
  public int id;
  public String address_index;
  public String road_name;
  public String comment = null;
}
