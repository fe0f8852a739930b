/*
 * Declares reading a stored last enqueue time by key and inserting a preference.
 */
package app.caltedor;

public interface PreferenceDao {
    Long getLastEnqueueTime(String key);

    void insertPreference(Preference pref);
}
