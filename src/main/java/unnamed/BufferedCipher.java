package unnamed;

/**
 * Feeds a byte stream through a block cipher (no padding): whole blocks are ciphered as soon
 * as they are complete; {@link #doFinal(byte[], int)} refuses a trailing partial block.
 */
public class BufferedCipher {
    private final BlockCipher cipher;
    private final byte[] buf;
    private int bufOff;

    public BufferedCipher(final BlockCipher cipher) {
        this.cipher = cipher;
        this.buf = new byte[cipher.getBlockSize()];
    }

    public void init(final boolean forEncryption, final CipherKey params) {
        reset();
        cipher.init(forEncryption, params);
    }

    /**
     * @return the room the output needs for len more bytes, rounded up to whole blocks.
     */
    public int getOutputSize(final int len) {
        int total = len + bufOff;
        int leftOver = total % buf.length;
        if (leftOver == 0) {
            return total;
        }
        return total - leftOver + buf.length;
    }

    /**
     * @return the number of bytes written to out.
     */
    public int processBytes(final byte[] in, int inOff, int len, final byte[] out, final int outOff) {
        int resultLen = 0;
        while (len > 0) {
            int n = Math.min(len, buf.length - bufOff);
            System.arraycopy(in, inOff, buf, bufOff, n);
            bufOff += n;
            inOff += n;
            len -= n;
            if (bufOff == buf.length) {
                resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
                bufOff = 0;
            }
        }
        return resultLen;
    }

    /**
     * Ends the stream and resets the cipher.
     *
     * @return the number of bytes written to out (always 0: whole blocks are written by processBytes).
     * @throws CipherException if a partial block remains.
     */
    public int doFinal(final byte[] out, final int outOff) throws CipherException {
        try {
            if (bufOff != 0) {
                throw new CipherException("data not block size aligned");
            }
            return 0;
        } finally {
            reset();
        }
    }

    private void reset() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
