/*
 * Builds static and dynamic vectors by hand and runs them through ActivationCodeGenerator with a
 * fixed 16-byte key. Event codes must repeat for the same state, change once the counter stored in
 * the dynamic vector advances, and depend on the key. One flag variant must equal an HMAC-SHA1
 * event code computed here with the JCE, and activate must return negative codes for bad input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** One-time passwords and activation checks computed through ActivationCodeGenerator. */
public class ActivationCodeGeneratorTest {

    /** A static vector that SecureDataStore.validateRecord accepts, with the given flags and output format. */
    private static byte[] sv(long flags, int outputFormat) {
        // Every byte not set here stays zero. The flags are written big-endian into bytes 31 to
        // 34, so 0x2000 gives 00 00 20 00 and 0x4002000 gives 04 00 20 00.
        byte[] sv = new byte[56];
        sv[0] = 56;
        sv[1] = 3;
        sv[21] = (byte) 0x9E;
        sv[24] = 2;
        sv[25] = 1;
        for (int i = 0; i < 4; i++) {
            sv[31 + i] = (byte) (flags >> (8 * (3 - i)));
        }
        sv[36] = 6; // six digits
        sv[39] = (byte) outputFormat;
        return sv;
    }

    /**
     * Bytes 10 to 25 hold i * 7 cut to a byte (dv[10] = 70, dv[25] = (byte) 175 = -81); those
     * sixteen bytes are the seed the HMAC test copies.
     */
    private static byte[] dv() {
        byte[] dv = new byte[56];
        for (int i = 10; i < 26; i++) {
            dv[i] = (byte) (i * 7);
        }
        return dv;
    }

    /**
     * A 16-byte key parsed from 32 hex digits.
     */
    private static final byte[] KEY = SecureDataStore.hexToBytes("0123456789ABCDEFFEDCBA9876543210");

    @Test
    public void eventOtpIsRepeatableAndFollowsCounterAndKey() {
        byte[] sv = sv(0x2000L, 0);
        byte[] dv = dv();
        String code = new ActivationCodeGenerator().processRequest(sv, dv, null, KEY, 0L).getKey();
        assertTrue(code, code.matches("\\d{6}"));
        // A fresh dv() starts from the same counter, so the code repeats.
        assertEquals(code, new ActivationCodeGenerator().processRequest(sv, dv(), null, KEY, 0L).getKey());
        assertEquals(1, dv[37]); // counter stored back
        // dv was updated by the first call, so reusing it gives a new counter and a new code.
        assertNotEquals(code, new ActivationCodeGenerator().processRequest(sv, dv, null, KEY, 0L).getKey());
        byte[] otherKey = KEY.clone();
        // Flipping a single bit of the key must change the code.
        otherKey[0] ^= 0x10;
        assertNotEquals(code, new ActivationCodeGenerator().processRequest(sv, dv(), null, otherKey, 0L).getKey());
    }

    @Test
    public void hmacEventOtpIsRfc4226Hotp() throws Exception {
        byte[] dv = dv();
        String code = new ActivationCodeGenerator().processRequest(sv(0x4002000L, 2), dv, null, KEY, 0L).getKey();

        byte[] seed = new byte[16];
        System.arraycopy(dv(), 10, seed, 0, 16);
        byte[] macKey = new byte[20];
        // The HMAC key is 20 bytes: four zero bytes, then the seed processed by CryptoRequest mode
        // 1 under KEY.
        System.arraycopy(CryptoRequest.process((byte) 1, KEY, seed, null), 0, macKey, 4, 16);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(macKey, "HmacSHA1"));
        // The first event uses counter value 1, given as eight big-endian bytes.
        byte[] h = mac.doFinal(new byte[] {0, 0, 0, 0, 0, 0, 0, 1});
        // Dynamic truncation takes the low nibble of the last byte as an offset and reads four
        // bytes there with the top bit cleared. The result mod 1,000,000 is padded to six digits,
        // so 12345 becomes "012345".
        int o = h[19] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        assertEquals(String.format("%06d", bin % 1000000), code);
    }

    @Test
    public void activateRefusesMalformedAndUndecodableKeys() {
        ActivationCodeGenerator generator = new ActivationCodeGenerator();
        byte[] sv = sv(0x2000L, 0);
        // A 10-character activation code is refused with -37 before any decoding.
        assertEquals(-37, generator.activate(sv, "ABCDEFG123", new byte[16], dv(), null));
        // the 3DES-decoded key block fails the DES parity check
        assertEquals(-1, generator.activate(sv, "ABCDEFG12345678901234567890", new byte[16], dv(), null));
    }
}
