/*
 * Declares a closable prepared statement: parameters are bound by position, step returns a boolean
 * per call, and the getters read columns by position.
 */
package app.db;

public interface SqlStatement extends AutoCloseable {
    @Override
    public void close();
    public void reset();
    public void bindBlob(int position, byte[] value);
    public void bindString(int position, String value);
    public void bindLong(int position, long value);
    public byte[] getBlob(int position);
    /**
     * Any nonzero long reads as true, so 1 and -1 both give true and only 0 gives false.
     */
    public default boolean getBoolean(int position) {
        return getLong(position) != 0L;
    }
    public int getColumnCount();
    public String getColumnName(int position);
    public long getLong(int position);
    public String getString(int position);
    public boolean isNull(int column);
    public void bindNull(int column);
    public boolean step();
}
