package unnamed;

/**
 * Persistent store of the token vectors ("sv" static, "dv" dynamic). load() and save() move the
 * whole store from and to its backing storage.
 */
public interface DataStore {

    void load() throws StorageException;

    void save() throws StorageException;

    byte[] getVector(String name);

    void setVector(String name, byte[] vector);
}
