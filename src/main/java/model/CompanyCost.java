package model;

/** A company's price for one property (PropertiesDao.findCompanyCosts). */
public class CompanyCost {
    public int companyId;
    public String cost;
}
