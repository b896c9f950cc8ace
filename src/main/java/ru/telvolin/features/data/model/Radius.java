package ru.telvolin.features.data.model;

import java.io.Serializable;
import java.util.Objects;

/** A tire radius the partner prices by: its id and name (e.g. "R16"). Equal by id. */
public class Radius implements Serializable, Cloneable {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Radius && Objects.equals(id, ((Radius) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
