package model;

/**
 * One assistance request (entry) of the list: the card shows the car number as its title, the
 * date as its description, the service type as its label and the status as its badge.
 */
public class RequestItem {

    private int id;
    private String carNumber = "";
    private String date = "";
    private String status = "";
    private String serviceType = "";
    private int serviceTypeId;
    private int statusApproved;
    private ColorRgb backgroundColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeId(int serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setStatusApproved(int statusApproved) {
        this.statusApproved = statusApproved;
    }

    public ColorRgb getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(ColorRgb backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return carNumber;
    }

    public String getDescription() {
        return date;
    }

    public String getLabel() {
        return serviceType;
    }

    public int getLabelType() {
        return serviceTypeId;
    }

    public String getStatusLabel() {
        return status;
    }

    public int getStatusType() {
        return statusApproved;
    }
}
