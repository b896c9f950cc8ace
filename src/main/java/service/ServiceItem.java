package service;

/** One assistance service (type and sub-type) of the category list, with its name, order and icon. */
public class ServiceItem {
    public Integer typeService;
    public Integer subTypeService;
    public String name = "";
    public int priority;
    public String iconUrl = "";
}
