/*
 * Holds one of three request payloads (an int type, a key/value pair or a Hashtable) and offers
 * static DES, 3DES and AES helpers plus hashing helpers. Mechanism codes 16 to 21 choose the
 * engine and the chaining. validateArgs checks sizes for those codes, and crypt builds the engine,
 * wraps the key (and the IV when one is given) and runs a buffered or block-by-block pass. digest
 * hashes and truncates, and digestText, digestHex and embedKeyDigest build on it. Each constructor
 * fills only its own fields; the others stay 0 or null.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Request object containing all the information relevant to a cryptographic
 * operation.
 */
public class CryptoRequest {
    private int type = 0;
    private String key;
    private String value;
    private Hashtable table;

    public CryptoRequest() {
    }

    public CryptoRequest(int type) {
        super();
        this.type = type;
    }

    public CryptoRequest(String key, String value) {
        super();
        this.key = key;
        this.value = value;
    }

    public CryptoRequest(final Hashtable pTable) {
        super();
        this.table = pTable;
    }

    /**
     * Any mechanism outside 16 to 21 is rejected first, so the default branch of the second switch
     * is reached only by 20 and 21. Data must be a whole number of blocks: 8 bytes for DES and
     * 3DES, 16 for AES. A 3DES key must be 16 or 24 bytes, and an AES key 16, 24 or 32. A null key
     * or null data fails the same way as a wrong size.
     */
    private static void validateArgs(byte pMech, byte pKey[], byte pData[]) {
        // validate mechanism
        switch (pMech) {
        case 16: // DES ECB
        case 17: // DES CBC
        case 18: // 3DES ECB
        case 19: // 3DES CBC
        case 20: // AES ECB
        case 21: { // AES CBC
            break;
        }
        default: {
            throw new IllegalArgumentException("Mechanism not managed, use "
                    + "DES_ECB, DES_CBC, DES3_ECB, DES3_CBC, AES_ECB or AES_CBC");
        }
        }

        // validate key and data
        switch (pMech) {
        case 16:
        case 17: {
            if (pKey == null || pKey.length != 8)
                throw new IllegalArgumentException("Cipher key must be 8 bytes array for DES cipher");
            if (pData == null || pData.length % 8 != 0)
                throw new IllegalArgumentException("Array to process must be 8 bytes multiple for 3DES cipher");
            break;
        }
        case 18:
        case 19: {
            if (pKey == null || (pKey.length != 16 && pKey.length != 24))
                throw new IllegalArgumentException("Cipher key must be 16/24 bytes array for 3DES cipher");
            if (pData == null || pData.length % 8 != 0)
                throw new IllegalArgumentException("Array to process must be 8 bytes multiple for 3DES cipher");
            break;
        }
        case 20:
        case 21:
        default: {
            if (pKey == null || (pKey.length != 16 && pKey.length != 24 && pKey.length != 32)) {
                throw new IllegalArgumentException("Cipher key must be 16/24/32 bytes array for AES cipher");
            }

            if (pData == null || pData.length % 16 != 0)
                throw new IllegalArgumentException("Array to process must be 16 bytes multiple for AES cipher");
            break;
        }
        }

    }

    /**
     * Modes 0 and 1 are DES CBC encrypt and decrypt, and 8 is 3DES CBC encrypt. Every other value,
     * unknown ones included, is 3DES CBC decrypt. No size checks run on this path.
     */
    public static byte[] process(byte pMode, byte pKey[], byte pData[], byte pIV[]) {
        byte lMech = 0x00;
        boolean lEncrypt = true;
        switch (pMode) {
        case 0:
            lMech = 17; // DES CBC
            lEncrypt = true;
            break;
        case 1:
            lMech = 17; // DES CBC
            lEncrypt = false;
            break;
        case 8:
            lMech = 19; // 3DES CBC
            lEncrypt = true;
            break;
        default:
            lMech = 19; // 3DES CBC
            lEncrypt = false;
            break;
        }
        byte lKey[] = pKey;
        // For DES modes a longer key is cut to its first 8 bytes, e.g. a 16-byte key keeps bytes 0
        // to 7. A key shorter than 8 bytes makes the arraycopy throw IndexOutOfBoundsException.
        if (pMode == 0 || pMode == 1) {
            // single DES
            if (pKey.length != 8) {
                // keep only the first 8 bytes of pKey
                lKey = new byte[8];
                System.arraycopy(pKey, 0, lKey, 0, lKey.length);
            }
        }
        return crypt(lEncrypt, lMech, lKey, pIV, pData);
    }

    public static byte[] digestText(String pText, int pType, int pLengthMax) {
        return digest(pText.getBytes(), pType, pLengthMax);
    }

    private static byte[] crypt(boolean pEncrypt, byte pMech, byte pKey[], byte pIV[], byte pData[]) {
        // Output has the same length as the input. Mechanisms 17, 19 and 21 go through
        // StreamingBlockCipher one block per call; the rest go through BufferedCipher in a single
        // processBytes call.
        boolean lStreaming = (pMech == 17 || pMech == 19 || pMech == 21);
        byte lOut[] = new byte[pData.length];

        BlockCipher cipher = null;
        switch (pMech) {
        case 16:
        case 17: {
            cipher = new DesEngine();
            break;
        }
        case 18:
        case 19: {
            cipher = new Des3Engine();
            break;
        }
        case 20:
        case 21:
        default: {
            cipher = new AesEngine();
            break;
        }
        }

        CipherKey lParams = new KeyBytes(pKey);

        if (pIV != null) {
            lParams = new IvParameter(lParams, pIV);
        }

        if (!lStreaming) {
            BufferedCipher isc = new BufferedCipher(cipher);
            isc.init(pEncrypt, lParams);
            isc.processBytes(pData, 0, pData.length, lOut, 0);
        }
        else {
            StreamingBlockCipher isc = new StreamingBlockCipher(cipher);
            isc.init(pEncrypt, lParams);
            int size = 0;
            // Advances by the count processBlock returns, e.g. 24 bytes of 3DES data take three
            // calls of 8 bytes each, which relies on the length being a block multiple.
            for (int lOffset = 0; lOffset < lOut.length;) {
                size = isc.processBlock(pData, lOffset, lOut, lOffset);
                lOffset += size;
            }
        }
        return lOut;
    }

    /**
     * @param pData data to hash
     * @param pType 3 for MD5, 4 for SHA-1, 5 for SHA-256; any other value uses SHA-1
     * @param pSize number of leading digest bytes to return
     * @return the truncated digest (pSize bytes)
     */
    public static byte[] digest(final byte pData[], final int pType, final int pSize) {
        // pSize must not exceed the digest's size or the arraycopy below throws. For example,
        // SHA-1 yields 20 bytes, so pSize 32 fails, while pSize 8 with SHA-256 keeps the first 8
        // of 32 bytes.
        byte lOutput[] = new byte[pSize];

        SecureDataStore.debugLog((short) 4, "-----------------------[VDS_Hash : BEGIN ]-------------------------");
        final Digest digest;
        switch (pType) {
        case 3: {
            digest = new Md5Digest();
            break;
        }
        case 4: {
            digest = new Sha1Digest();
            break;
        }
        case 5: {
            digest = new Sha256Digest();
            break;
        }
        default: {
            digest = new Sha1Digest();
        }
        }

        final byte lData[] = new byte[digest.getDigestSize()];

        digest.update(pData, 0, pData.length);

        digest.doFinal(lData, 0);

        SecureDataStore.debugLog((short) 4, "[VDS_Hash] Type(3=MD5 4=SHA1 5=SHA256)= " + pType);

        // Truncate the digest to the requested size
        System.arraycopy(lData, 0, lOutput, 0, pSize);

        SecureDataStore.debugHexDump((short) 4, "[VDS_Hash], bOut = ", lOutput);
        SecureDataStore.debugLog((short) 4, "-----------------------[VDS_Hash : END ]-------------------------");
        return lOutput;
    }

    public static byte[] embedKeyDigest(byte pOut[], String pKey) {
        // Hashes the key text with SHA-256 truncated to 8 bytes and passes them to ByteMixer.mix.
        // It then writes them into pOut at offsets 5 to 12, so pOut must hold at least 13 bytes;
        // the same array is returned.
        byte lHash[] = digestText(pKey, 5, 8);

        ByteMixer.mix(lHash);
        System.arraycopy(lHash, 0, pOut, 5, 8);
        return pOut;
    }

    /**
     * @param pText text to hash
     * @param pHash hash type, see {@link #digest(byte[], int, int)}
     * @param pHexLength length of the returned hex string
     * @return the truncated digest as a hex string
     */
    public static String digestHex(String pText, int pHash, int pHexLength) {
        // Asks for half the hex length in bytes, e.g. 16 characters request 8 bytes; an odd length
        // is rounded down.
        byte lOutput[] = digestText(pText, pHash, pHexLength / 2);
        String lText = SecureDataStore.bytesToHex(lOutput);
        SecureDataStore.debugLogValue((short) 4, "[VDS_Hash] szHash = ", lText);
        return lText;
    }

    public static byte[] encryptAes(byte pMech, byte pKey[], byte pIV[], byte pData[]) {
        // Any of the six mechanisms validateArgs accepts runs here, DES and 3DES included, and
        // validation happens before an engine is built.
        validateArgs(pMech, pKey, pData);
        return crypt(true, pMech, pKey, pIV, pData);
    }

    public static byte[] decryptAes(byte pMech, byte pKey[], byte pIV[], byte pData[]) {
        validateArgs(pMech, pKey, pData);
        return crypt(false, pMech, pKey, pIV, pData);
    }

    public final Hashtable getTable() {
        return table;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final int getType() {
        return type;
    }
}
