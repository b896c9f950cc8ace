/*
 * Jackson-visible pair of an id and a time; @Keep protects it from shrinking.
 */
package ru.telvolin.features.data.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect
@Keep
public class SaveTime {

  public SaveTime(int id, long time) {
    this.id = id;
    this.time = time;
  }

  public Long time;
  public int id;
}
