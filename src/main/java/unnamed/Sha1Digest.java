package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 (20 bytes) on the JDK's MessageDigest.
 */
public class Sha1Digest implements Digest {
    private final MessageDigest md;

    public Sha1Digest() {
        try {
            md = MessageDigest.getInstance("SHA-1");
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
        System.arraycopy(digest, 0, out, outOff, digest.length);
        return digest.length;
    }
}
