/*
 * Declares a source of database connections, each one opened by a string name.
 */
package app.db;

public interface SqlConnectionFactory {
    public SqlConnection open(String name);
}
