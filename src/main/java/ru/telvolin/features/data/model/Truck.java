/*
 * Serializable, cloneable vector description of type, wheel count and number, mapped to JSON
 * through the JsonProperty names on its private fields; @Keep protects it from shrinking.
 */
package ru.telvolin.features.data.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonAutoDetect
@Keep
public class Truck implements Serializable, Cloneable {
  @JsonProperty("vector_type")
  private int typeVector;

  @JsonProperty("count_vector_wheel")
  private int countTire;

  @JsonProperty("vector_num")
  private int numberVector;

  /**
   * Object.clone suffices because every field is an int.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Truck truck = (Truck) o;

    if (typeVector != truck.typeVector) return false;
    if (countTire != truck.countTire) return false;
    return numberVector == truck.numberVector;
  }

  public int getCountTire() {
    return countTire;
  }

  public int getNumberVector() {
    return numberVector;
  }

  public int getTypeVector() {
    return typeVector;
  }

  @Override
  public int hashCode() {
    // Sums all three compared fields; typeVector 1, countTire 2, numberVector 3 gives 6, as does
    // 3, 2, 1, though those two are unequal.
    return typeVector + countTire + numberVector;
  }

  public void setCountTire(int countTire) {
    this.countTire = countTire;
  }

  public void setNumberVector(int numberVector) {
    this.numberVector = numberVector;
  }

  public void setTypeVector(int typeVector) {
    this.typeVector = typeVector;
  }
}
