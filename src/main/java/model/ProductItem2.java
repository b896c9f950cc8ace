package model;

/**
 * A product (shop service) in a cart or an order: id, name, picture, unit price, count, the most
 * that may be taken (limit, -1 for none), the vehicle type it is priced for, its kind and the
 * order's status.
 */
public class ProductItem2 {
    public int id;
    public String name;
    public String picture;
    public int price;
    public int count;
    public int limit = -1;
    public Integer typeId;
    public int kind;
    public int status;
}
