/*
 * Declares clearing a table and counting its rows.
 */
package app.dao;

public interface RowDao {
    void delete();

    int getCount();
}
