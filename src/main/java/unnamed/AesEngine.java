/*
 * Implements BlockCipher on a JDK Cipher. init checks the key and builds the cipher, and
 * processBlock then ciphers one 16-byte block per call. processBlock must not be called before
 * init.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (16, 24 or 32 byte key, 16 byte block), one block at a time, on the JDK's "AES/ECB/NoPadding".
 */
public class AesEngine implements BlockCipher {
    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    public void init(final boolean forEncryption, final CipherKey params) {
        // Only raw KeyBytes are accepted; an IvParameter is refused because ECB uses no IV.
        if (!(params instanceof KeyBytes)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init");
        }
        byte[] key = ((KeyBytes) params).getKey();
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes");
        }
        try {
            // With ECB and no padding, each doFinal maps exactly one block to one block with no
            // chaining, so the same cipher serves every block.
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public String getAlgorithmName() {
        return "AES";
    }

    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        if (cipher == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        try {
            // Always reads 16 bytes from inOff and returns the count written, which is 16.
            return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * No chaining state is kept between blocks, so there is nothing to clear.
     */
    public void reset() {
    }
}
