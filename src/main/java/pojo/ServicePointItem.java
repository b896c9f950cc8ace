package pojo;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.i_database.entity.ObjectServiceType;
import ru.telvolin.i_database.entity.ServicePoint;

/** A service point with the service types of its object (matched by object_id). */
public class ServicePointItem {
    public ServicePoint servicePoint;
    public List<ObjectServiceType> services = new ArrayList<>();
}
