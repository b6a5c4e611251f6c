package unnamed;

/**
 * Triple DES (EDE) with a 16 byte (K1 K2 K1) or 24 byte key, on the JDK's "DESede/ECB/NoPadding".
 */
public class Des3Engine extends DesEngine {

    protected byte[] expandKey(final byte[] key) {
        if (key.length == 24) {
            return key;
        }
        if (key.length != 16) {
            throw new IllegalArgumentException("DESede key must be 16 or 24 bytes");
        }
        byte[] full = new byte[24];
        System.arraycopy(key, 0, full, 0, 16);
        System.arraycopy(key, 0, full, 16, 8);
        return full;
    }

    public String getAlgorithmName() {
        return "DESede";
    }
}
