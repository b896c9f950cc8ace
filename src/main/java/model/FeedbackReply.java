package model;

/** One reply in a feedback thread: the author's role, id and name, the text and date (seconds). */
public class FeedbackReply {
    public int userRole;
    public int userId;
    public String username;
    public String text;
    public long createdAt;
}
