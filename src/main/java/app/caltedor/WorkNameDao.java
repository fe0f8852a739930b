/*
 * Declares inserting a work name and listing the work names for a work id.
 */
package app.caltedor;

import java.util.List;

public interface WorkNameDao {
    void insertWorkName(WorkName workName);

    List getWorkNamesById(String workId);
}
