/*
 * Known-answer tests for the ciphers and digests behind CryptoRequest, with the mechanism chosen
 * by a byte. Modes 0 and 1 encrypt and decrypt single DES. Modes 8 and 9 do triple DES with
 * 24-byte or 16-byte keys. Mechanisms 0x15 and 20 do AES with a 32-byte key. digestHex takes an
 * algorithm number and the expected hex length.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Known answers of the ciphers and digests, through CryptoRequest as the app calls it. */
public class CryptoRequestTest {

    private static byte[] hex(String s) {
        return SecureDataStore.hexToBytes(s);
    }

    @Test
    public void desCbcMatchesFips81AndDecrypts() {
        byte[] key = hex("0123456789ABCDEF");
        byte[] plain = hex("4E6F772069732074"); // "Now is t"
        // One 8-byte block with a null IV.
        byte[] cipher = CryptoRequest.process((byte) 0, key, plain, null);
        assertEquals("3FA40E8A984D4815", SecureDataStore.bytesToHex(cipher));
        // Mode 1 undoes mode 0 with the same key.
        assertArrayEquals(plain, CryptoRequest.process((byte) 1, key, cipher, null));
    }

    @Test
    public void tripleDesMatchesSp80067AndTwoKeyFormRepeatsK1() {
        byte[] plain = hex("5468652071756663");
        byte[] key3 = hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
        assertEquals("A826FD8CE53B855F", SecureDataStore.bytesToHex(CryptoRequest.process((byte) 8, key3, plain, null)));
        // A 16-byte key must behave like the 24-byte key that repeats its first 8 bytes at the
        // end.
        byte[] key2 = hex("0123456789ABCDEF23456789ABCDEF01");
        byte[] key2full = hex("0123456789ABCDEF23456789ABCDEF010123456789ABCDEF");
        byte[] iv = hex("0011223344556677");
        byte[] data = hex("54686520717566630001020304050607");
        // Two blocks with an IV, so chaining is covered.
        byte[] c = CryptoRequest.process((byte) 8, key2, data, iv);
        assertArrayEquals(CryptoRequest.process((byte) 8, key2full, data, iv), c);
        // Mode 9 restores the two blocks under the short key and the same IV.
        assertArrayEquals(data, CryptoRequest.process((byte) 9, key2, c, iv));
    }

    @Test
    public void aes256MatchesFips197InBothModesAndDecrypts() {
        byte[] key = hex("000102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F");
        byte[] plain = hex("00112233445566778899AABBCCDDEEFF");
        // A 32-byte key with one 16-byte block and no IV.
        byte[] cipher = CryptoRequest.encryptAes((byte) 0x15, key, null, plain);
        assertEquals("8EA2B7CA516745BFEAFC49904B496089", SecureDataStore.bytesToHex(cipher));
        assertArrayEquals(plain, CryptoRequest.decryptAes((byte) 0x15, key, null, cipher));
        // ECB (mechanism 20) enciphers each block alone
        byte[] twice = hex("00112233445566778899AABBCCDDEEFF00112233445566778899AABBCCDDEEFF");
        // Equal plaintext blocks give equal ciphertext blocks, each matching the single-block
        // answer above.
        assertEquals("8EA2B7CA516745BFEAFC49904B4960898EA2B7CA516745BFEAFC49904B496089",
                SecureDataStore.bytesToHex(CryptoRequest.encryptAes((byte) 20, key, null, twice)));
    }

    @Test
    public void digestsOfAbc() {
        // The length argument is twice the digest's byte count: 40 hex digits for 20 bytes, 64 for
        // 32, 32 for 16.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CryptoRequest.digestHex("abc", 4, 40));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", CryptoRequest.digestHex("abc", 5, 64));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoRequest.digestHex("abc", 3, 32));
    }
}
