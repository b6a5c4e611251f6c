package unnamed;

/**
 * Key parameters with an initialisation vector for a chaining mode.
 */
public class IvParameter implements CipherKey {
    private final CipherKey parameters;
    private final byte[] iv;

    public IvParameter(final CipherKey parameters, final byte[] iv) {
        this.parameters = parameters;
        this.iv = new byte[iv.length];
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
    }

    public CipherKey getParameters() {
        return parameters;
    }

    public byte[] getIV() {
        return iv;
    }
}
