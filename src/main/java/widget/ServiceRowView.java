package widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One row of a selected-service list: a horizontal LinearLayout that carries the service it shows
 * (id, description, price, fixed-price flag, count, photo requirement, multiplicity). The detail
 * screens use it as a plain row layout.
 */
public class ServiceRowView extends LinearLayout {

    private Integer serviceId;
    private String description;
    private Integer price;
    private int isFixPrice;
    private int count = 1;
    private int requirePhoto;
    private int multiplicity;

    public ServiceRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getIsFixPrice() {
        return isFixPrice;
    }

    public void setIsFixPrice(int isFixPrice) {
        this.isFixPrice = isFixPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRequirePhoto() {
        return requirePhoto;
    }

    public void setRequirePhoto(int requirePhoto) {
        this.requirePhoto = requirePhoto;
    }

    public int getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(int multiplicity) {
        this.multiplicity = multiplicity;
    }
}
