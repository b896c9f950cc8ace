package summary;

import ru.telvolin.features.data.model.Service;

/** One service over all the tires of a check-in: how many times it is done and what it costs in total. */
public class ServiceSummary {
    private final Service service;
    private int count;
    private int total;

    public ServiceSummary(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
