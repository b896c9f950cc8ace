package model;

/** The review that opens a feedback thread: author, rating, text, date (seconds) and service type. */
public class FeedbackDetail {
    public int userId;
    public String username;
    public int rate;
    public String text;
    public long createdAt;
    public int type;
}
