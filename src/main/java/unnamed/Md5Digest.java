package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 (16 bytes) on the JDK's MessageDigest.
 */
public class Md5Digest implements Digest {
    private final MessageDigest md;

    public Md5Digest() {
        try {
            md = MessageDigest.getInstance("MD5");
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
