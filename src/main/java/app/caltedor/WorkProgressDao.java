/*
 * Declares inserting progress and deleting it for one id or for all.
 */
package app.caltedor;

public interface WorkProgressDao {
    void deleteProgress(String id);

    void deleteAllProgress();

    void insertProgress(Action progress);
}
