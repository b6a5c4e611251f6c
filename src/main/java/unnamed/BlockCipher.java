package unnamed;

/**
 * Block cipher engines are expected to conform to this interface.
 */
public interface BlockCipher {

    /**
     * Initialise the cipher.
     * 
     * @param forEncryption if true the cipher is initialised for encryption, if
     * false for decryption.
     * @param params the key and other data required by the cipher.
     */
    void init(boolean forEncryption, CipherKey params);

    /**
     * @return the name of the algorithm the cipher implements.
     */
    String getAlgorithmName();

    /**
     * @return the block size for this cipher in bytes.
     */
    int getBlockSize();

    /**
     * Process one block of input from the array in
     * and write it to the out array
     * @param in the array containing the input data.
     * @param inOff offset into the in array the data starts at.
     * @param out the array the output data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     * @return the number of bytes processed and produced.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    /**
     * Reset the cipher.
     */
    void reset();
}
