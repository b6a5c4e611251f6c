package unnamed;

/**
 * HMAC (RFC 2104) over a {@link Digest} with a 64 byte block (SHA-1, MD5, SHA-256).
 */
public class MacEngine {
    private static final int BLOCK_LENGTH = 64;
    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5C;

    private final Digest digest;
    private final byte[] inputPad = new byte[BLOCK_LENGTH];
    private final byte[] outputPad = new byte[BLOCK_LENGTH];

    public MacEngine(final Digest digest) {
        this.digest = digest;
    }

    /**
     * @param params a {@link KeyBytes}; keys longer than the block are first hashed.
     */
    public void init(final CipherKey params) {
        byte[] key = ((KeyBytes) params).getKey();
        byte[] k = new byte[BLOCK_LENGTH];
        if (key.length > BLOCK_LENGTH) {
            digest.update(key, 0, key.length);
            digest.doFinal(k, 0);
        } else {
            System.arraycopy(key, 0, k, 0, key.length);
        }
        for (int i = 0; i < BLOCK_LENGTH; i++) {
            inputPad[i] = (byte) (k[i] ^ IPAD);
            outputPad[i] = (byte) (k[i] ^ OPAD);
        }
        digest.update(inputPad, 0, BLOCK_LENGTH);
    }

    public void update(final byte[] in, final int inOff, final int len) {
        digest.update(in, inOff, len);
    }

    /**
     * Writes the MAC to out at outOff and restarts for a new message under the same key.
     *
     * @return the number of bytes written.
     */
    public int doFinal(final byte[] out, final int outOff) {
        byte[] inner = new byte[digest.getDigestSize()];
        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, BLOCK_LENGTH);
        digest.update(inner, 0, inner.length);
        int len = digest.doFinal(out, outOff);
        digest.update(inputPad, 0, BLOCK_LENGTH);
        return len;
    }
}
