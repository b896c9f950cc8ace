package model;

/** One of the user's own reviews: its service type, text, rating, reply count and date (seconds). */
public class FeedbackItem {
    public int id;
    public int type;
    public String text;
    public int rate;
    public int answerCount;
    public long createdAt;
}
