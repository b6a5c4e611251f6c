package unnamed;

/**
 * Raw key bytes for a cipher or a MAC.
 */
public class KeyBytes implements CipherKey {
    private final byte[] key;

    public KeyBytes(final byte[] key) {
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    public byte[] getKey() {
        return key;
    }
}
