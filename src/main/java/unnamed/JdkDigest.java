/*
 * Adapts a JDK MessageDigest to Digest. update accumulates input, and doFinal writes the digest
 * and resets, because MessageDigest.digest() resets itself.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A Digest on the JDK's MessageDigest of the algorithm its subclass names.
 */
abstract class JdkDigest implements Digest {
    private final MessageDigest md;

    JdkDigest(final String algorithm) {
        try {
            // An unknown algorithm name fails at construction with an unchecked
            // IllegalStateException.
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public int getDigestSize() {
        return md.getDigestLength();
    }

    public void update(final byte[] in, final int inOff, final int len) {
        md.update(in, inOff, len);
    }

    public int doFinal(final byte[] out, final int outOff) {
        byte[] digest = md.digest();
        // out needs getDigestSize() bytes free from outOff, or System.arraycopy throws.
        System.arraycopy(digest, 0, out, outOff, digest.length);
        return digest.length;
    }
}
