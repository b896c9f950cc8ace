package model;

import java.util.List;

/** A service property of a partner: filled by PropertyDao from its table, or from the partner-info reply. */
public class PartnerProperty {
    public int id;
    public String partnerIconInactive = "";
    public int priority;
    public String cost = "";
    public int statusCost;
    public int statusMenu;
    public List<String> items;
}
