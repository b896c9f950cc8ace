/*
 * One feedback entry with its rating, creation time and the author's id, name and role, filled
 * field by field through setters.
 */
package ru.telvolin.i_database.entity;

/**
 * A row of feedback_partners; main_id 0 marks a review, any other main_id a reply to that review.
 */
public class Feedback {
    public int id;
    /**
     * Id of the company the entry belongs to.
     */
    public int companyId;
    public int mainId;
    public int userId;
    public String text;
    public int rate;
    public long createdAt;
    public String username;
    public int userRole;

    public void setId(int id) { this.id = id; }
    public void setCompanyId(int companyId) { this.companyId = companyId; }
    public void setMainId(int mainId) { this.mainId = mainId; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setText(String text) { this.text = text; }
    public void setRate(int rate) { this.rate = rate; }
    /**
     * Setter names do not always match the fields: setDateAt fills createdAt and setUserName fills
     * username, so search by setter when tracing where a field is set.
     */
    public void setDateAt(long createdAt) { this.createdAt = createdAt; }
    public void setUserName(String username) { this.username = username; }
    public void setUserRole(int userRole) { this.userRole = userRole; }
}
