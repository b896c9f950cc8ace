package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product (shop service) in a cart or an order: id, name, picture, unit price, count, the most
 * that may be taken (limit, -1 for none), the vehicle type it is priced for and the status (2: the
 * partner may edit the count; for a client 1 or 6), which a cart line takes from its
 * order's status.
 */
public class ProductItem2 implements Parcelable, Cloneable {
    public int id;
    public String name;
    public String picture;
    public int price;
    public int count;
    public int limit = -1;
    public Integer typeId;
    public int status;

    public ProductItem2() {
    }

    /** The product list travels between the shop screens as the extra arrayListObjectProduct. */
    protected ProductItem2(Parcel in) {
        id = in.readInt();
        name = in.readString();
        picture = in.readString();
        price = in.readInt();
        count = in.readInt();
        limit = in.readInt();
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeInt(price);
        dest.writeInt(count);
        dest.writeInt(limit);
        dest.writeValue(typeId);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductItem2> CREATOR = new Creator<ProductItem2>() {
        @Override
        public ProductItem2 createFromParcel(Parcel in) {
            return new ProductItem2(in);
        }

        @Override
        public ProductItem2[] newArray(int size) {
            return new ProductItem2[size];
        }
    };

    @Override
    public ProductItem2 clone() throws CloneNotSupportedException {
        return (ProductItem2) super.clone();
    }
}
