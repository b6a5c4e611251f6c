package unnamed;

/**
 * MD5 (16 bytes) on the JDK's MessageDigest.
 */
public class Md5Digest extends JdkDigest {

    public Md5Digest() {
        super("MD5");
    }
}
