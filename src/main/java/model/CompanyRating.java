package model;

/** A company's stored rating (FeedbackDao.getCompanyRating). */
public class CompanyRating {
    public int companyId;
    public int rateCount;
    public Double rate;
}
