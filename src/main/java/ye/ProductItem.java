package ye;

import model.ColorRgb;

/** One product line of a shop order's detail: name, count, status and its colour, photo. */
public class ProductItem {

    private String name = "";
    private int count;
    private String statusName = "";
    private String photo = "";
    private ColorRgb color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public ColorRgb getColor() {
        return color;
    }

    public void setColor(ColorRgb color) {
        this.color = color;
    }
}
