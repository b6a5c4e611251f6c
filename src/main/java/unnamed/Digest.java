package unnamed;

/**
 * A message digest fed in parts.
 */
public interface Digest {

    /**
     * @return the size in bytes of the digest this produces.
     */
    int getDigestSize();

    /**
     * Adds len bytes of in, from inOff, to the message.
     */
    void update(byte[] in, int inOff, int len);

    /**
     * Writes the digest to out at outOff and resets the digest.
     *
     * @return the number of bytes written.
     */
    int doFinal(byte[] out, int outOff);
}
