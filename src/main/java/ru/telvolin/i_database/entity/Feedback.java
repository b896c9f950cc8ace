package ru.telvolin.i_database.entity;

/**
 * Plain holder with public fields; unset ints are 0, strings null.
 */
public class Feedback {
    public int id;
    public int rating;
    public int status;
    public int category;
    public String message;
    public int userId;
    public long createdAt;
    public String reply;
    public int orderId;
    public int role;
    public int targetId;
    public String userName;
}
