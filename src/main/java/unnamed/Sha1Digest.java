package unnamed;

/**
 * SHA-1 (20 bytes) on the JDK's MessageDigest.
 */
public class Sha1Digest extends JdkDigest {

    public Sha1Digest() {
        super("SHA-1");
    }
}
