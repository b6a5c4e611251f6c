/*
 * Carries a result code, an optional subcode and, on success, the CryptoRequest response; the
 * static helpers read the SecureDataStore dynamic vector directly.
 */
package unnamed;

public class ActivationStatus {
    private int code;
    private CryptoRequest response;
    private int subCode;

    public ActivationStatus() {
    }

    public ActivationStatus(int i) {
        this.code = i;
    }

    public ActivationStatus(int i, int subCode) {
        this.code = i;
        this.subCode = subCode;
    }

    /**
     * A request with a non-zero type becomes that error code with no response; only type 0 keeps
     * the response, with code 0.
     */
    public ActivationStatus(CryptoRequest cryptoRequest) {
        if (cryptoRequest.getType() != 0) {
            this.code = cryptoRequest.getType();
        } else {
            this.response = cryptoRequest;
            this.code = 0;
        }
    }

    public final int getCode() {
        return this.code;
    }

    public final CryptoRequest getResponse() {
        return this.response;
    }

    /**
     * Takes dynamic vector bytes 2 to 8 as text and trims surrounding whitespace; the length mask
     * leaves all 7 bytes.
     */
    public static String getSerialText() {
        byte[] serialBytes = new byte[7];
        System.arraycopy(SecureDataStore.getInstance().getDynamicVector(), 2, serialBytes, 0, 7);
        int length = serialBytes.length & 255;
        return new String(serialBytes, 0, length).trim();
    }

    /**
     * True unless byte 1 is 1 or 5.
     */
    public static boolean isStatusOther() {
        return SecureDataStore.getInstance().getDynamicVector()[1] != 1 && SecureDataStore.getInstance().getDynamicVector()[1] != 5;
    }

    public final int getSubCode() {
        return this.subCode;
    }

    public static boolean isStatusZero() {
        return SecureDataStore.getInstance().getDynamicVector()[1] == 0;
    }

    /**
     * True when any of bytes 2 through 8 is non-zero.
     */
    public static boolean hasAnyFlagSet() {
        byte[] dynamicVector = SecureDataStore.getInstance().getDynamicVector();
        for (int i = 2; i < 9; i++) {
            if (dynamicVector[i] != 0) {
                return true;
            }
        }
        return false;
    }
}
