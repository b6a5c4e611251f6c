package unnamed;

/**
 * SHA-256 (32 bytes) on the JDK's MessageDigest.
 */
public class Sha256Digest extends JdkDigest {

    public Sha256Digest() {
        super("SHA-256");
    }
}
