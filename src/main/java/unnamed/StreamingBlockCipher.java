/*
 * Implements CBC mode on top of another block cipher that it wraps. init records the direction and
 * copies an optional initial vector, which is zero when none is given. It then resets the chaining
 * state and initializes the inner cipher with the key parameters found inside the IvParameter.
 * processBlock handles one block per call and keeps the chaining value in chain between calls, so
 * blocks must be fed in message order after init. reset rewinds chain to the initial vector.
 */
package unnamed;

/**
 * Cipher Block Chaining (CBC) mode over a block cipher. Without an {@link IvParameter}
 * the chaining value starts at zero; {@link #reset()} returns it to the initial vector.
 */
public class StreamingBlockCipher implements BlockCipher {
    private final BlockCipher cipher;
    private final int blockSize;
    private final byte[] iv;
    private final byte[] chain;
    private boolean encrypting;

    public StreamingBlockCipher(final BlockCipher cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        this.iv = new byte[blockSize];
        this.chain = new byte[blockSize];
    }

    public void init(final boolean forEncryption, final CipherKey params) {
        this.encrypting = forEncryption;
        CipherKey keyParams = params;
        // The vector is cleared on every init, so a later init without an IvParameter starts from
        // zero rather than the previous vector.
        for (int i = 0; i < blockSize; i++) {
            iv[i] = 0;
        }
        if (params instanceof IvParameter) {
            byte[] ivBytes = ((IvParameter) params).getIV();
            if (ivBytes.length != blockSize) {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }
            System.arraycopy(ivBytes, 0, iv, 0, blockSize);
            // The inner cipher receives the wrapped parameters, not the IvParameter itself.
            keyParams = ((IvParameter) params).getParameters();
        }
        reset();
        cipher.init(forEncryption, keyParams);
    }

    public String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/CBC";
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        if (encrypting) {
            for (int i = 0; i < blockSize; i++) {
                // chain holds the previous ciphertext, or the initial vector. The plaintext is
                // XORed into it, the result is encrypted, and that ciphertext becomes the next
                // chain value.
                chain[i] ^= in[inOff + i];
            }
            int length = cipher.processBlock(chain, 0, out, outOff);
            System.arraycopy(out, outOff, chain, 0, blockSize);
            return length;
        }
        byte[] input = new byte[blockSize];
        // The ciphertext is copied first because in and out may be the same array, and it is still
        // needed as the next chain value after out is overwritten.
        System.arraycopy(in, inOff, input, 0, blockSize);
        int length = cipher.processBlock(input, 0, out, outOff);
        for (int i = 0; i < blockSize; i++) {
            out[outOff + i] ^= chain[i];
        }
        System.arraycopy(input, 0, chain, 0, blockSize);
        return length;
    }

    public void reset() {
        System.arraycopy(iv, 0, chain, 0, blockSize);
        cipher.reset();
    }
}
