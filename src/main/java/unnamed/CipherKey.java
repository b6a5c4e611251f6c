package unnamed;

/**
 * Parameters a {@link BlockCipher} is initialised with: a key ({@link KeyBytes}),
 * or a key with an initialisation vector ({@link IvParameter}).
 */
public interface CipherKey {
}
