package model;

/** A top-level review of a company (FeedbackDao.getCompanyFeedback). */
public class CompanyFeedbackEntry {
    public int id;
    public int userId;
    public String username;
    public long createdAt;
    public int rate;
    public String text;
    public int answerCount;
    public int companyId;
}
