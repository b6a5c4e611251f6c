package unnamed;

/**
 * DES key parity: ActivationCodeGenerator accepts a decoded key only when this leaves it unchanged.
 */
public final class ByteMixer {

    private ByteMixer() {
    }

    /**
     * Sets the low bit of every byte so that each byte has odd parity (as DES keys have).
     */
    public static void mix(final byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFE;
            data[i] = (byte) ((Integer.bitCount(b) & 1) == 0 ? b | 1 : b);
        }
    }
}
