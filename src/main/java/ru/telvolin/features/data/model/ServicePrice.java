/*
 * Jackson DTO of id, description, price and count; NON_NULL drops any null field from written
 * JSON.
 */
package ru.telvolin.features.data.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class ServicePrice {
  public Integer id;
  public String description;

  public Integer price;
  public Integer count;
}
