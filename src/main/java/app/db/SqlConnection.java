/*
 * Declares a closable database connection that turns SQL text into statements.
 */
package app.db;

public interface SqlConnection extends AutoCloseable {
    @Override
    public void close();
    public SqlStatement prepare(String sql);
}
