/*
 * Implements BlockCipher on a JDK Cipher. init checks the parameters, has expandKey shape the key,
 * and builds the cipher named by getAlgorithmName; processBlock then ciphers one 8-byte block per
 * call. A subclass changes the algorithm by overriding getAlgorithmName and expandKey, and keeps
 * init and processBlock as they are.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES (8 byte key, 8 byte block), one block at a time, on the JDK's "DES/ECB/NoPadding".
 */
public class DesEngine implements BlockCipher {
    protected static final int BLOCK_SIZE = 8;

    private Cipher cipher;

    public void init(final boolean forEncryption, final CipherKey params) {
        if (!(params instanceof KeyBytes)) {
            // Only raw KeyBytes are accepted, since ECB takes no IV.
            throw new IllegalArgumentException("invalid parameter passed to " + getAlgorithmName() + " init");
        }
        try {
            // The transformation and key spec both take their name from getAlgorithmName, so a
            // subclass returning "DESede" gets triple DES with no other change.
            cipher = Cipher.getInstance(getAlgorithmName() + "/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(expandKey(((KeyBytes) params).getKey()), getAlgorithmName()));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /** The key as the JDK takes it for this algorithm: DES keys on the first 8 bytes. */
    protected byte[] expandKey(final byte[] key) {
        // Longer keys are accepted and the bytes past the eighth are ignored; for example, a
        // 16-byte key uses only its first half here.
        if (key.length < 8) {
            throw new IllegalArgumentException("DES key must be 8 bytes");
        }
        byte[] desKey = new byte[8];
        System.arraycopy(key, 0, desKey, 0, 8);
        return desKey;
    }

    public String getAlgorithmName() {
        return "DES";
    }

    public int getBlockSize() {
        // Subclasses share this size, because triple DES also works on 8-byte blocks.
        return BLOCK_SIZE;
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        if (cipher == null) {
            throw new IllegalStateException(getAlgorithmName() + " engine not initialised");
        }
        try {
            // Always reads 8 bytes from inOff and returns the count written, which is 8.
            return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void reset() {
    }
}
