/*
 * Jackson DTO for a tire: JsonProperty maps typeVector, numberVector and location to vector_type,
 * vector_num and position, and servicePrices to list_service, which starts empty.
 */
package ru.telvolin.features.data.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect
@Keep
public class TireJson {
  @JsonProperty("vector_type")
  public int typeVector;

  @JsonProperty("vector_num")
  public int numberVector;

  @JsonProperty("position")
  public int location;

  @JsonProperty("list_service")
  public List<ServicePrice> servicePrices = new ArrayList<>();

}
