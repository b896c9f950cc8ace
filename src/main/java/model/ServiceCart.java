package model;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.features.data.model.Tire;
import ru.telvolin.features.data.model.Truck;

/**
 * The tire work of one service as the detail screen rebuilds it: the radius name, the car type,
 * the axles on each side with their wheel count, the spare wheels and the tires.
 */
public class ServiceCart {
    private String radiosName;
    private int carType;
    private int wheelCount;
    private int vectorCount;
    private int reserveCount;
    private final List<Truck> leftVectors = new ArrayList<>();
    private final List<Truck> rightVectors = new ArrayList<>();
    private final List<Tire> tires = new ArrayList<>();

    public String getRadiosName() {
        return radiosName;
    }

    public void setRadiosName(String radiosName) {
        this.radiosName = radiosName;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public int getWheelCount() {
        return wheelCount;
    }

    public void setWheelCount(int wheelCount) {
        this.wheelCount = wheelCount;
    }

    public int getVectorCount() {
        return vectorCount;
    }

    public void setVectorCount(int vectorCount) {
        this.vectorCount = vectorCount;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public List<Truck> getLeftVectors() {
        return leftVectors;
    }

    public List<Truck> getRightVectors() {
        return rightVectors;
    }

    public List<Tire> getTires() {
        return tires;
    }
}
