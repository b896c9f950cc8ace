package model;

/** A service property's filter icons (PropertyDao.getByService / getPropertyIcons). */
public class PropertyIcon {
    public int id;
    public String filterIconActive = "";
    public String filterIconInactive = "";
    public int priority;
}
