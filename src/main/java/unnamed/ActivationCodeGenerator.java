/*
 * Turns a configuration record (pVDS), a private record (vdsPri) and key data into a short code
 * plus a prefix part, and keeps an activation state vector up to date. runAlgorithm reads a bit
 * field taken from pVDS and fills an 8-byte working block from a BCD date or an event counter and
 * elapsed time. It may XOR that block with entries of a customer table, then encrypts it with DES
 * or AES, or passes it through an HMAC-style MAC. The result is then formatted as decimal digits,
 * hex nibbles or text, with an optional check character. activate, generateResponse and
 * updateAttemptState decode key texts, wrap secrets, compare password digests and keep attempt
 * counters inside byte arrays the caller owns. Those arrays are changed in place: state byte 1,
 * attempt counter 9, secret bytes 10..25, event counters at 34 or 42, and digest and counters at
 * 50..55.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Apart from static constants the class has no fields, so all state lives in the caller's arrays,
 * which several methods change in place.
 */
public final class ActivationCodeGenerator {
    /**
     * Used both as the cipher block and key length and as the number of hex nibbles that a table
     * entry is padded to.
     */
    private static final short KEY_BLOCK_LEN = 16;

    /**
     * Passed to runAlgorithm as consoleCode and to SecureDataStore.extractCounter to pick the flag
     * word; it is also used as the index of the state byte in updateAttemptState.
     */
    private static final byte START_ACTIVATION_MODE = 1;
    /**
     * When runAlgorithm gets this mode, it reads its format bytes 9 further into pVDS, keeps its
     * counters 8 further into vdsPri, and walks every customer table entry instead of only the
     * first.
     */
    private static final byte FUNC_COMPUTE_RESULT = 2;

    // 256-byte substitution table
    private static final int[] substitutionTable = {
        0x92, 0x82, 0x55, 0x23, 0x90, 0x71, 0x22, 0x63, 0x37, 0x25, 0xFE, 0xFF,
        0xFA, 0xFB, 0xFC, 0xFD, 0x59, 0x53, 0x06, 0x44, 0x79, 0x75, 0x88, 0x13, 0x64,
        0x36, 0xEF, 0xEA, 0xEB, 0xEC, 0xED, 0xEE, 0x34, 0x46, 0x35, 0x21, 0x57, 0x27,
        0x20, 0x65, 0x77, 0x03, 0xDA, 0xDB, 0xDC, 0xDD, 0xDE, 0xDF, 0x10, 0x78, 0x81,
        0x49, 0x84, 0x01, 0x32, 0x96, 0x11, 0x02, 0xCB, 0xCC, 0xCD, 0xCE, 0xCF, 0xCA,
        0x04, 0x24, 0x00, 0x54, 0x45, 0x72, 0x87, 0x09, 0x73, 0x83, 0xBC, 0xBD, 0xBE,
        0xBF, 0xBA, 0xBB, 0x76, 0x98, 0x12, 0x42, 0x38, 0x33, 0x94, 0x05, 0x91, 0x86,
        0xAD, 0xAE, 0xAF, 0xAA, 0xAB, 0xAC, 0x28, 0x39, 0x68, 0x47, 0x15, 0x56, 0x60,
        0x17, 0x99, 0x07, 0x9E, 0x9F, 0x9A, 0x9B, 0x9C, 0x9D, 0x26, 0x18, 0x50, 0x74,
        0x93, 0x89, 0x70, 0x61, 0x31, 0x58, 0x8F, 0x8A, 0x8B, 0x8C, 0x8D, 0x8E, 0x16,
        0x69, 0x30, 0x08, 0x43, 0x85, 0x67, 0x62, 0x95, 0x48, 0x7A, 0x7B, 0x7C, 0x7D,
        0x7E, 0x7F, 0x52, 0x66, 0x14, 0x29, 0x19, 0x97, 0x51, 0x40, 0x80, 0x41, 0x6B,
        0x6C, 0x6D, 0x6E, 0x6F, 0x6A, 0xE5, 0xF4, 0xA3, 0xB2, 0xC1, 0xD0, 0xE9, 0xF8,
        0xA7, 0xB6, 0x5C, 0x5D, 0x5E, 0x5F, 0x5A, 0x5B, 0xF5, 0xA4, 0xB3, 0xC2, 0xD1,
        0xE0, 0xF9, 0xA8, 0xB7, 0xC6, 0x4D, 0x4E, 0x4F, 0x4A, 0x4B, 0x4C, 0xA5, 0xB4,
        0xC3, 0xD2, 0xE1, 0xF0, 0xA9, 0xB8, 0xC7, 0xD6, 0x3E, 0x3F, 0x3A, 0x3B, 0x3C,
        0x3D, 0xB5, 0xC4, 0xD3, 0xE2, 0xF1, 0xA0, 0xB9, 0xC8, 0xD7, 0xE6, 0x2F, 0x2A,
        0x2B, 0x2C, 0x2D, 0x2E, 0xC5, 0xD4, 0xE3, 0xF2, 0xA1, 0xB0, 0xC9, 0xD8, 0xE7,
        0xF6, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0xD5, 0xE4, 0xF3, 0xA2, 0xB1, 0xC0,
        0xD9, 0xE8, 0xF7, 0xA6, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x0A
    };

    // Computes a check character over decimal or hex digits; -1 on an invalid digit
    private byte computeCheckChar(boolean decimal, byte[] data, short offset, short length) {
        // Decimal mode works modulo 10 with a reduction step of 11; hex mode works modulo 16 with
        // a reduction step of 17. The accepted characters are the same in both modes: '0'-'9' and
        // 'a'-'f' or 'A'-'F'.
        int modulus = decimal ? 10 : 16;
        int modPlus = modulus + 1;
        // The running value starts at the modulus, so an empty input still ends in a defined
        // result: 11 - 10 = 1, giving '1'.
        byte checksum = (byte) modulus;

        for (short i = 0; i < length; i++) {
            // The index is narrowed to short, so offset plus length must stay within the short
            // range and within data.
            int c = data[(short) (i + offset)];
            byte value;

            if (c >= '0' && c <= '9') {
                value = (byte) (c - '0');
            } else if (c >= 'a' && c <= 'f') {
                value = (byte) ((c + 10) - 'a');
            } else if (c >= 'A' && c <= 'F') {
                value = (byte) ((c + 10) - 'A');
            } else {
                value = -1;
            }

            // Any character outside the digit and hex ranges makes the whole result -1, and
            // callers test for that exact value.
            short token = value;
            if (token < 0) return -1;

            // Add the digit and reduce by the modulus. Example in decimal mode with digit 5: 10 +
            // 5 = 15, which is above 10, so it becomes 5.
            checksum = (byte) (checksum + token);
            if (checksum > modulus) {
                checksum = (byte) (checksum - modulus);
            }
            // Double, then reduce by modulus+1. Continuing the example: 5 doubles to 10, which is
            // not above 11, so it stays 10. With digit 0 instead, 10 doubles to 20 and reduces to
            // 9.
            checksum = (byte) (checksum << 1);
            if (checksum > modPlus) {
                checksum = (byte) (checksum - modPlus);
            }
        }

        // The check value is what is needed to reach modulus+1. For the single digit 5, 11 - 10
        // gives 1; for the single digit 0, 11 - 9 gives 2.
        checksum = (byte) (modPlus - checksum);

        // A result equal to the modulus is folded to 0, so the value always fits one character.
        if (checksum == modulus) {
            checksum = 0;
        }

        // Values 10-15 can occur only in hex mode and become 'A'-'F'; the method returns the ASCII
        // character, not its numeric value.
        if (checksum < 10) {
            checksum = (byte) (checksum + '0');
        } else {
            checksum = (byte) ((checksum + 'A') - 10);
        }

        return checksum;
    }

    // Type 1: Luhn-style check digit of a length-prefixed digit string; type 2: digest of the data after the length byte
    private static int computeDigest(byte[] input, byte arrayType, byte[] output) {
        // Output must hold at least four bytes. Unknown types and type 0 leave them all zero and
        // return 0.
        for (int i = 0; i < 4; i++) output[i] = 0;

        switch (arrayType) {
            case 0:
                break;
            case 1: {
                int digit;
                int sum = 0;
                int idx = 1;
                boolean doubleDigit = true;
                // input[0] is the number of ASCII digits that follow, so the loop reads
                // input[1..len].
                int len = input[0];
                while (idx <= len) {
                    digit = input[idx] - '0';
                    // Starting with the first digit, every other digit is doubled, and 9 is
                    // subtracted when the product passes 9. Example "12": 1 doubles to 2, 2 is
                    // added as is, so the sum is 4 and output[0] becomes 4.
                    if (doubleDigit) {
                        digit = (digit * 2);
                        digit = (digit > 9) ? digit - 9 : digit;
                        sum += digit;
                    } else {
                        sum += digit;
                    }
                    doubleDigit = !doubleDigit;
                    ++idx;
                }
                // output[0] is set before the sum test, so a -4 return still leaves a (zero) digit
                // in output.
                output[0] = (byte) (sum % 10);
                if (sum <= 0) return -4;
                break;
            }
            case 2: {
                // Every byte after the length byte goes into the digest, not just input[0] of
                // them.
                byte[] trimmed = new byte[input.length - 1];
                System.arraycopy(input, 1, trimmed, 0, trimmed.length);

                // Md5Digest writes 16 bytes; only the first output.length of them are kept, so
                // output may not be longer than 16.
                Md5Digest digest = new Md5Digest();
                byte[] digestOut = new byte[16];
                digest.update(trimmed, 0, trimmed.length);
                digest.doFinal(digestOut, 0);
                System.arraycopy(digestOut, 0, output, 0, output.length);
                break;
            }
        }
        return 0;
    }

    // Upper-cases the entries of a length-prefixed table and checks their characters
    private static int validateCharset(byte[] tokens, boolean allowAllLetters) {
        // A null or empty table passes with 0. The layout is a count byte, then entries that each
        // hold a length byte followed by that many characters.
        if (tokens != null && tokens.length != 0) {
            byte count = tokens[0];
            int entry = 0;
            int runLen;
            // pos always points at the length byte of the current entry. The walk ends after count
            // entries or at the end of the array, whichever comes first.
            for (int pos = 1; entry < count && pos < tokens.length; pos += runLen, entry++) {
                runLen = tokens[pos];
                for (int j = 0; j < runLen; j++) {
                    int idx = pos + 1 + j;
                    // Characters that a length byte claims but that lie past the array end are
                    // silently skipped.
                    if (idx >= tokens.length) break;

                    byte c = tokens[idx];

                    // Lower-case letters are rewritten to upper case inside the caller's table, so
                    // later table reads in runAlgorithm see only '0'-'9' and 'A'-'Z'.
                    if (c >= 'a' && c <= 'z') {
                        c = tokens[idx] = (byte) (c - 32);
                    }

                    // With allowAllLetters any upper-case letter passes; without it only 'A'-'F',
                    // so the entry can be read as hex. The first bad character returns -108 at
                    // once.
                    if (allowAllLetters) {
                        if ((c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
                            return -108;
                        }
                    } else if ((c < '0' || c > '9') && (c < 'A' || c > 'F')) {
                        return -108;
                    }
                }
                // Steps past the length byte too. Example table {2, 3,'a','b','c', 1,'9'}: the
                // first entry starts at 1 with length 3, so the next starts at 1 + 4 = 5.
                runLen++;
            }
        }

        return 0;
    }

    /**
     * Produces the code and prefix part for one request and writes the incremented event counter
     * back into vdsPri. Every failure is returned as a CryptoRequest built from a negative status.
     * consoleCode selects both the flag word and the byte offsets used.
     */
    private CryptoRequest runAlgorithm(byte consoleCode, byte[] pVDS,
                                          byte[] vdsPri, byte[] keyData,
                                          byte[] customerTable, long fixedNow) {
        int status;
        CryptoRequest result;

        // Missing arrays are reported in this order of checks, so only the first null one gives
        // its code.
        if (pVDS == null) {
            status = -34;
        } else if (vdsPri == null) {
            status = -35;
        } else if (keyData == null) {
            status = -36;
        } else {
            // Only when all three arrays are present is the record's hex text validated; any
            // non-zero status skips all code generation.
            status = SecureDataStore.validateRecord(SecureDataStore.bytesToHex(pVDS));
        }

        if (status != 0) {
            result = new CryptoRequest(status);
        } else {
            byte[] basebuf = new byte[16];

            // The returned value is treated purely as a bit field; each mask below selects one
            // option.
            long flags = SecureDataStore.extractCounter(pVDS, consoleCode);

            // Bits 18-19 give table formats 0-3, which select how a customer table entry is turned
            // into XOR bytes.
            long tableFormat = (flags & 0xc0000L) >> 18;
            // Bits 4-7 give the nibble used to pad short table entries.
            long padNibble = (flags & 0xf0L) >> 4;
            // Bits 0-3 give the shift that sets the size of the elapsed-time step.
            long timeShift = flags & 0xfL;
            // These three keep their masked value instead of a boolean, so later tests use > 0 or
            // compare with the mask itself.
            long xorLowFromTable = flags & 0x20000L;
            long xorHighFromTable = flags & 0x10000L;
            long foldHalves = flags & 0x800L;

            // In date mode these two bits copy the BCD bytes 0..3 and 4..7 into the working block.
            boolean copyDateHigh = (flags & 0x1000L) == 0x1000L;
            boolean copyDateLow = (flags & 0x4000L) == 0x4000L;
            // timeHopper and duplicateHourByte test the same bit, 0x8000. It means a time step in
            // counter mode and a repeated hour byte in date mode.
            boolean timeHopper = (flags & 0x8000L) == 0x8000L;
            boolean timeDigitInText = (flags & 0x8000000L) == 0x8000000L;
            boolean counterHopper = (flags & 0x2000L) == 0x2000L;
            boolean counterDigitInText = (flags & 0x40000000L) == 0x40000000L;
            // AES selects 16-byte blocks with chained IVs; otherwise DES is used on 8-byte blocks.
            boolean bUseAES = (flags & 0x800000L) == 0x800000L;
            // bMacExt switches to the MAC path, makes the key 16 bytes, and turns off the appended
            // check character.
            boolean bMacExt = (flags & 0x4000000L) == 0x4000000L;
            // Date mode replaces the counter and time input with a BCD date and time, and changes
            // digit mapping, byte mixing and output slicing later on.
            boolean dateMode = (flags & 0x200L) == 0x200L;
            boolean extraEncrypt = (flags & 0x100L) == 0x100L;
            boolean duplicateHourByte = (flags & 0x8000L) == 0x8000L;
            // alphaTable lets customer table entries contain any letter, not only hex.
            boolean alphaTable = (flags & 0x400000L) == 0x400000L;

            clearBytes(basebuf, (byte) 0);

            int formatIndex = 0;
            int vdsOffset;
            int formatOffset;
            // In mode 2 the format bytes are read 9 further into pVDS, so 44..46 instead of
            // 35..37, and the output format is read at 49 instead of 39. The counters are read 8
            // further into vdsPri, so 42..45 instead of 34..37.
            if (consoleCode == 2) {
                formatIndex = 10;
                vdsOffset = 8;
                formatOffset = 9;
            } else {
                vdsOffset = 0;
                formatOffset = 0;
            }

            BlockCipher engine;
            if (bUseAES) {
                engine = new AesEngine();
            } else {
                engine = new DesEngine();
            }
            // Both wrappers share one engine instance, so each init re-keys that engine.
            BufferedCipher hkey = new BufferedCipher(new StreamingBlockCipher(engine));
            BufferedCipher okey = new BufferedCipher(new StreamingBlockCipher(engine));

            // With AES lP is the 16-byte IV, carried between encryptions. Otherwise it is 20 bytes
            // so the MAC path can build a key of 4 block bytes plus 16 key bytes in it.
            byte[] lP;
            if (bUseAES) {
                lP = new byte[16];
            } else {
                lP = new byte[KEY_BLOCK_LEN + 4];
            }
            clearBytes(lP, (byte) 0);

            byte[] ba = new byte[20];
            clearBytes(ba, (byte) 0);

            // The MAC message: four zero bytes followed by block bytes 0..3.
            byte[] mac_work = new byte[8];
            clearBytes(mac_work, (byte) 0);

            byte[] keySeed = new byte[KEY_BLOCK_LEN];
            byte[] desMacKey = new byte[8];

            // vdsPri must hold at least 26 bytes here, and vdsOffset+38 bytes for the counters
            // read below.
            System.arraycopy(vdsPri, 10, keySeed, 0, 16);
            byte[] temp = CryptoRequest.process((byte) 1, keyData, keySeed, null);

            byte[] sourceArray;
            // Plain DES splits the 16 processed bytes into an 8-byte encryption key and an 8-byte
            // key used for the decrypt pass. AES and the MAC path use all 16 bytes as one key.
            if (!bUseAES && !bMacExt) {
                sourceArray = new byte[8];
                System.arraycopy(temp, 0, sourceArray, 0, 8);
                System.arraycopy(temp, 8, desMacKey, 0, 8);
            } else {
                sourceArray = new byte[16];
                System.arraycopy(temp, 0, sourceArray, 0, 16);
            }

            // Output length: sum of both nibbles of the length byte
            short actionLevel = (short) ((pVDS[formatOffset + 36] & 0xf) + ((pVDS[formatOffset + 36] & 0xf0) >> 4));
            // Example: a length byte of 0x64 gives 4 + 6 = 10 output characters, and 0x00 gives
            // 16.
            if (actionLevel == 0) {
                actionLevel = 16;
            }

            // The two big-endian shorts form one 32-bit event counter, high word first.
            short counterHigh = readShort(vdsPri, (short) (vdsOffset + 34));
            short counterLow = readShort(vdsPri, (short) (vdsOffset + 36));
            // Gives 39 in mode 1 and 49 in mode 2.
            formatIndex += 39;

            // 0 gives decimal digits, 1 gives hex, 2 gives text from
            // SecureDataStore.encodeDigitPairs.
            byte outputFormat = pVDS[formatIndex];

            // The decrypt pass acts only on plain DES, without MAC.
            boolean decryptPass = pVDS[formatOffset + 35] == 1;
            boolean addCheckChar = pVDS[formatOffset + 37] == 1 && !bMacExt;

            byte[] n_mac = new byte[8];
            clearBytes(n_mac, (byte) 0);

            long elapsed;
            byte savedByte;

            if (dateMode) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.getInstance uses the default time zone, so the BCD fields depend on the
                // host's zone setting.
                long seconds = SecureDataStore.secondsSince(fixedNow);
                calendar.setTime(new Date(seconds * 1000L));

                // AM_PM plus HOUR gives a 0-23 hour.
                int hour;
                if (calendar.get(Calendar.AM_PM) == Calendar.PM)
                    hour = calendar.get(Calendar.HOUR) + 12;
                else
                    hour = calendar.get(Calendar.HOUR);

                int year = calendar.get(Calendar.YEAR) - 1900;
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int minute = calendar.get(Calendar.MINUTE) * 60;
                // Time within the hour counted in 36-second steps, range 0-99. Example: 30 minutes
                // and 0 seconds gives 1800 / 36 = 50, stored as BCD 0x50.
                int units = (calendar.get(Calendar.SECOND) + minute) / 36;

                // BCD encoded date and time
                n_mac[3] = (byte) (((year / 10) << 4) + (year % 10));
                // Each field becomes two BCD nibbles. n_mac bytes 0..2 stay zero, so copying the
                // low half brings in three zero bytes and the year byte.
                n_mac[4] = (byte) (((month / 10) << 4) + (month % 10));
                n_mac[5] = (byte) (((day / 10) << 4) + (day % 10));
                n_mac[6] = (byte) (((hour / 10) << 4) + (hour % 10));
                n_mac[7] = (byte) (((units / 10) << 4) + (units % 10));

                if (copyDateLow) {
                    System.arraycopy(n_mac, 0, basebuf, 0, 4);
                }

                if (copyDateHigh) {
                    System.arraycopy(n_mac, 4, basebuf, 4, 4);
                }

                // Puts the hour byte in place of the time-unit byte; it has an effect only when
                // the high half was copied.
                if (duplicateHourByte) {
                    basebuf[7] = basebuf[6];
                }
                // Saved so it can be put back into byte 6 just before permuteNibbles; elapsed is 0
                // in date mode, so no time digit is injected.
                savedByte = basebuf[7];
                elapsed = 0L;
            } else {
                // Event counter
                if (counterHopper) {
                    // A low word of -1 (0xFFFF) wraps to 0 on the increment, so the carry goes
                    // into the high word, as in a 32-bit increment.
                    if (counterLow == -1) {
                        counterHigh++;
                    }
                    counterLow++;
                    // The incremented counter only reaches vdsPri after the code is built, so
                    // every early error return leaves the stored counter unchanged.
                    writeShort(basebuf, (short) 0, counterHigh);
                    writeShort(basebuf, (short) 2, counterLow);
                }

                // Time elapsed since fixedNow
                if (timeHopper) {
                    // Seconds from fixedNow to the current clock.
                    long lapse = System.currentTimeMillis() / 1000L - fixedNow;

                    // On the MAC path the time value goes into bytes 0..3, which feed the MAC
                    // message; otherwise it goes into bytes 4..7.
                    if (bMacExt) {
                        if (timeShift > 7L) {
                            // A shift above 7 means 15-second units further shifted by shift % 8.
                            // Example: shift 9 gives lapse / 15 >> 1, so the value changes every
                            // 30 seconds.
                            elapsed = (lapse / 15L) >> (int) (timeShift % 8L + 4L - 4L);
                        } else {
                            // A shift of 0-7 gives steps of 2^(shift+3) seconds; shift 0 changes
                            // the value every 8 seconds.
                            elapsed = lapse >> (int) (timeShift % 8L + 4L - 4L + 3L);
                        }

                        basebuf[0] ^= (byte) (elapsed >> 24 & 0xffL);
                        basebuf[1] ^= (byte) (elapsed >> 16 & 0xffL);
                        basebuf[2] ^= (byte) (elapsed >> 8 & 0xffL);
                        basebuf[3] ^= (byte) (elapsed & 0xffL);
                        savedByte = 0;
                    } else {
                        // Without the MAC, every shift value, including those above 7, is used as
                        // a step of 2^(shift+3) seconds.
                        elapsed = lapse >> (int) (timeShift + 4L - 4L + 3L);
                        basebuf[4] ^= (byte) (elapsed >> 24 & 0xffL);
                        basebuf[5] ^= (byte) (elapsed >> 16 & 0xffL);
                        basebuf[6] ^= (byte) (elapsed >> 8 & 0xffL);
                        basebuf[7] ^= (byte) (elapsed & 0xffL);
                        savedByte = 0;
                    }
                } else {
                    // With neither counter nor time the block stays all zero, so the result
                    // depends only on the key.
                    elapsed = 0L;
                    savedByte = 0;
                }
            }

            // With either table XOR bit set, the customer table is mixed into the block before or
            // between encryptions.
            if (xorLowFromTable > 0L || xorHighFromTable > 0L) {
                byte[] tableXorBytes = new byte[16];
                byte[] crt_TAB_core;

                // A missing table becomes 138 zero bytes; its count byte of 0 leads to the plain
                // encryption branch below.
                if (customerTable == null) {
                    crt_TAB_core = new byte[138];
                    for (int i = 0; i < 138; i++) {
                        crt_TAB_core[i] = 0x00;
                    }
                } else {
                    // Letters beyond hex are allowed when alphaTable is set or formats 1 and 2 are
                    // in use, since those read 6-bit characters. Any bad character ends the
                    // request with that error.
                    int check = validateCharset(customerTable, alphaTable || tableFormat == 1L || tableFormat == 2L);
                    if (check != 0) {
                        return new CryptoRequest(check);
                    }
                    crt_TAB_core = customerTable;
                }

                int repeat;
                // Mode 2 processes every non-empty entry in turn; mode 1 uses only the first.
                if (consoleCode == 2) {
                    repeat = countEntries(crt_TAB_core);
                } else {
                    repeat = 1;
                }

                // A zero count means no entries: encrypt the block as is.
                if (crt_TAB_core[0] == 0) {
                    if (bUseAES) {
                        // o takes only the value 0, so this loop runs once. ba holds block bytes
                        // 0..7 twice, giving one 16-byte AES block.
                        for (short o = 0; o < 8; o += 8) {
                            for (int i = 0; i < 16; i++) {
                                ba[i] = basebuf[i % 8 + o];
                            }
                            byte[] r_mac;
                            if (o == 0) {
                                hkey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                                r_mac = new byte[hkey.getOutputSize(8)];
                            } else {
                                okey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                                r_mac = new byte[okey.getOutputSize(8)];
                            }
                            int len = hkey.processBytes(ba, 0, 16, r_mac, 0);
                            try {
                                hkey.doFinal(r_mac, len);
                            } catch (CipherException ex) {
                                return new CryptoRequest(-199);
                            }

                            // The two 8-byte halves of the ciphertext are XORed and the result is
                            // written into both halves of lP. Its first 8 bytes become the new
                            // block, and lP stays as the IV for later encryptions.
                            clearBytes(lP, (byte) 0);
                            for (int i = 0; i < 8; i++) {
                                lP[i] = (byte) (r_mac[i] ^ r_mac[i + 8]);
                                lP[i + 8] = lP[i];
                            }
                        }
                        System.arraycopy(lP, 0, basebuf, 0, 8);

                    } else {
                        // DES encrypts block bytes 0..7 with the 8-byte key, and the ciphertext
                        // replaces them.
                        hkey.init(true, new KeyBytes(sourceArray));
                        byte[] r_mac = new byte[hkey.getOutputSize(8)];
                        int len = hkey.processBytes(basebuf, 0, 8, r_mac, 0);
                        try {
                            hkey.doFinal(r_mac, len);
                        } catch (CipherException ex) {
                            return new CryptoRequest(-199);
                        }
                        System.arraycopy(r_mac, 0, basebuf, 0, 8);
                    }

                } else {
                    // Index of the current entry's length byte; the first entry's length byte
                    // follows the count byte.
                    short tab_wlk_shift = 1;

                    // Each pass starts from the block left by the previous entry's encryption, so
                    // entries are chained in table order.
                    for (short p = 0; p < repeat; p++) {

                        for (int i = 0; i < KEY_BLOCK_LEN; i++) {
                            tableXorBytes[i] = 0;
                        }

                        // Formats differ only in how an entry's characters fill the 8 XOR bytes;
                        // any other value leaves them zero.
                        switch ((int) tableFormat) {
                            case 0:
                                // Format 0 reads each character as a hex nibble, high nibble
                                // first; characters above '9' map 'A' to 10 by subtracting 0x37.
                                for (int i = 0; i < crt_TAB_core[tab_wlk_shift]; i++) {
                                    if ((i & 1) > 0) {
                                        if (crt_TAB_core[tab_wlk_shift + i + 1] > '9') {
                                            tableXorBytes[(i >> 1)] ^= crt_TAB_core[tab_wlk_shift + i + 1] - 0x37;
                                        } else {
                                            tableXorBytes[(i >> 1)] ^= crt_TAB_core[tab_wlk_shift + i + 1] - 0x30;
                                        }
                                    } else {
                                        if (crt_TAB_core[tab_wlk_shift + i + 1] > '9') {
                                            tableXorBytes[(i >> 1)] ^= (byte) ((crt_TAB_core[tab_wlk_shift + i + 1] - 0x37) << 4);
                                        } else {
                                            tableXorBytes[(i >> 1)] ^= (byte) ((crt_TAB_core[tab_wlk_shift + i + 1] - 0x30) << 4);
                                        }
                                    }
                                }

                                // Nibble positions after the entry are padded with padNibble.
                                // Example: entry "1A" with pad 0xF gives byte 0 = 0x1A and bytes
                                // 1..7 = 0xFF.
                                for (int i = (short) crt_TAB_core[tab_wlk_shift]; i < KEY_BLOCK_LEN; i++) {
                                    if ((i & 1) > 0) {
                                        tableXorBytes[i >> 1] ^= padNibble;
                                    } else {
                                        tableXorBytes[i >> 1] ^= (byte) (padNibble << 4);
                                    }
                                }

                                break;

                            // Format 1 takes the low 6 bits of up to 8 characters, one byte each;
                            // for example 'A' gives 0x01. Missing bytes up to 8 get padNibble in
                            // both nibbles.
                            case 1:
                                for (int i = 0; i < crt_TAB_core[tab_wlk_shift]; i++) {
                                    tableXorBytes[i] ^= (byte) (crt_TAB_core[tab_wlk_shift + i + 1] & 0x3f);
                                    if (i == 7) {
                                        break;    // no more than 8 bytes
                                    }
                                }
                                // An entry of 8 or more characters skips the padding, because the
                                // loop starts at or past 8.
                                for (int i = (short) crt_TAB_core[tab_wlk_shift]; i < KEY_BLOCK_LEN / 2; i++) {
                                    tableXorBytes[i] ^= (byte) (((padNibble << 4) | padNibble));
                                }
                                break;

                            // Format 2 reads characters like format 1, but pads with 0x30 OR
                            // padNibble instead of a doubled nibble.
                            case 2:
                                for (int i = 0; i < crt_TAB_core[tab_wlk_shift]; i++) {
                                    tableXorBytes[i] ^= (byte) (crt_TAB_core[tab_wlk_shift + i + 1] & 0x3f);
                                    if (i == 7) {
                                        break;    // no more than 8 bytes
                                    }
                                }
                                for (int i = (short) crt_TAB_core[tab_wlk_shift]; i < KEY_BLOCK_LEN / 2; i++) {
                                    tableXorBytes[i] ^= (byte) (0x30L | padNibble);
                                }
                                break;

                            // Format 3 right-aligns hex characters in the 16 nibbles: the first 16
                            // - length nibbles are padding and the entry fills the rest.
                            case 3:
                                for (int i = 0; i < KEY_BLOCK_LEN - crt_TAB_core[tab_wlk_shift]; i++) {
                                    if ((i & 1) > 0) {
                                        tableXorBytes[i >> 1] ^= padNibble;
                                    } else {
                                        tableXorBytes[i >> 1] = (byte) (padNibble << 4);
                                    }
                                }

                                // Example: entry "1A" fills nibbles 14 and 15, so byte 7 becomes
                                // 0x1A and bytes 0..6 are padding.
                                for (int i = (short) (KEY_BLOCK_LEN - crt_TAB_core[tab_wlk_shift]); i < KEY_BLOCK_LEN; i++) {
                                    if ((i & 1) > 0) {
                                        if (crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] > '9') {
                                            tableXorBytes[i >> 1] ^= crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] - 0x37;
                                        } else {
                                            tableXorBytes[i >> 1] ^= crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] - 0x30;
                                        }
                                    } else {
                                        if (crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] > '9') {
                                            tableXorBytes[i >> 1] = (byte) ((crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] - 0x37) << 4);
                                        } else {
                                            tableXorBytes[i >> 1] = (byte) ((crt_TAB_core[tab_wlk_shift + 1 + (crt_TAB_core[tab_wlk_shift] + i - KEY_BLOCK_LEN)] - 0x30) << 4);
                                        }
                                    }
                                }
                                break;

                            default:
                                break;
                        }

                        // Only bytes 0..7 of the XOR buffer are used; the low and high flags each
                        // pick one half of the block.
                        if (xorLowFromTable == 0x20000L) {
                            basebuf[0] ^= tableXorBytes[0];
                            basebuf[1] ^= tableXorBytes[1];
                            basebuf[2] ^= tableXorBytes[2];
                            basebuf[3] ^= tableXorBytes[3];
                        }

                        if (xorHighFromTable == 0x10000L) {
                            basebuf[4] ^= tableXorBytes[4];
                            basebuf[5] ^= tableXorBytes[5];
                            basebuf[6] ^= tableXorBytes[6];
                            basebuf[7] ^= tableXorBytes[7];
                        }

                        // The previous entry's folded result stays in lP and is used as the IV for
                        // this entry, so AES passes are chained through both the block and the IV.
                        if (bUseAES) {
                            for (short o = 0; o < 8; o += 8) {
                                for (int i = 0; i < 16; i++)
                                    ba[i] = basebuf[i % 8 + o];
                                byte[] r_mac;
                                if (p == 0) {
                                    hkey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                                    r_mac = new byte[hkey.getOutputSize(16)];
                                } else {
                                    okey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                                    r_mac = new byte[okey.getOutputSize(16)];
                                }

                                int len = hkey.processBytes(ba, 0, 16, r_mac, 0);
                                try {
                                    hkey.doFinal(r_mac, len);
                                } catch (CipherException ex) {
                                    return new CryptoRequest(-199);
                                }

                                // Same fold as the no-table path: XOR the ciphertext halves and
                                // copy the result into both halves of lP.
                                for (int i = 0; i < 8; i++) {
                                    lP[i] = (byte) (r_mac[i] ^ r_mac[i + 8]);
                                    lP[i + 8] = lP[i];
                                }

                            }
                            System.arraycopy(lP, 0, basebuf, 0, 8);
                            // Move to the next entry's length byte: current index + length + 1.
                            tab_wlk_shift = (short) ((short) (crt_TAB_core[tab_wlk_shift] + 1) + tab_wlk_shift);

                        } else {
                            // Each entry's DES result becomes the input for the next entry's XOR.
                            hkey.init(true, new KeyBytes(sourceArray));
                            byte[] r_mac = new byte[hkey.getOutputSize(8)];
                            int len = hkey.processBytes(basebuf, 0, 8, r_mac, 0);
                            try {
                                hkey.doFinal(r_mac, len);
                            } catch (CipherException ex) {
                                return new CryptoRequest(-199);
                            }

                            System.arraycopy(r_mac, 0, basebuf, 0, 8);
                            tab_wlk_shift = (short) ((short) (crt_TAB_core[tab_wlk_shift] + 1) + tab_wlk_shift);
                        }
                    }
                }

            } else if (bUseAES) {
                for (short o = 0; o < 8; o += 8) {
                    for (int i = 0; i < KEY_BLOCK_LEN; i++) {
                        ba[i] = basebuf[i % 8 + o];
                    }

                    byte[] r_mac;
                    if (o == 0) {
                        hkey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                        r_mac = new byte[hkey.getOutputSize(KEY_BLOCK_LEN)];
                    } else {
                        okey.init(true, new IvParameter(new KeyBytes(sourceArray), lP));
                        r_mac = new byte[okey.getOutputSize(KEY_BLOCK_LEN)];
                    }

                    int len = hkey.processBytes(ba, 0, 16, r_mac, 0);
                    try {
                        hkey.doFinal(r_mac, len);
                    } catch (CipherException ex) {
                        return new CryptoRequest(-199);
                    }

                    clearBytes(lP, (byte) 0);
                    for (int i = 0; i < 8; i++) {
                        lP[i] = (byte) (r_mac[i] ^ r_mac[i + 8]);
                        lP[i + 8] = lP[i];
                    }
                }
                System.arraycopy(lP, 0, basebuf, 0, 8);

            } else if (bMacExt) {
                System.arraycopy(basebuf, 0, mac_work, 4, 4);
                // MAC key is block bytes 4..7 followed by the 16 key bytes, 20 bytes in all.
                System.arraycopy(basebuf, 4, lP, 0, 4);
                System.arraycopy(sourceArray, 0, lP, 4, KEY_BLOCK_LEN);

                byte[] truncated = new byte[10];
                byte[] digout = new byte[20];

                Sha1Digest key_dg = new Sha1Digest();

                // Sha1Digest output is 20 bytes, matching digout.
                MacEngine mac_eng = new MacEngine(key_dg);
                mac_eng.init(new KeyBytes(lP));
                mac_eng.update(mac_work, 0, mac_work.length);
                mac_eng.doFinal(digout, 0);

                // Dynamic truncation of the MAC
                int i = digout[19] & 0xf;
                // The offset is 0..15 and four bytes are read, so the read ends at index 18 or
                // earlier, within the 20-byte output.
                clearBytes(truncated, (byte) 0);
                System.arraycopy(digout, i, truncated, 4, 4);
                // Clearing the top bit keeps the value positive when read as a 32-bit signed
                // number.
                truncated[4] = (byte) (truncated[4] & 0x7f);
                // The block becomes zeros in bytes 0..3, the 31-bit value in bytes 4..7, and zeros
                // in 8..9; a later fold can then bring the value into bytes 0..3.
                System.arraycopy(truncated, 0, basebuf, 0, 10);
            } else {
                // Plain DES without a table: one encryption of block bytes 0..7.
                hkey.init(true, new KeyBytes(sourceArray));
                byte[] r_mac = new byte[hkey.getOutputSize(8)];
                int len = hkey.processBytes(basebuf, 0, 8, r_mac, 0);
                try {
                    hkey.doFinal(r_mac, len);
                } catch (CipherException ex) {
                    return new CryptoRequest(-199);
                }

                System.arraycopy(r_mac, 0, basebuf, 0, 8);
            }

            // The decrypt pass decrypts with the second 8-byte key and then encrypts again with
            // the first.
            if (decryptPass && !bUseAES && !bMacExt) {
                okey.init(false, new KeyBytes(desMacKey));
                byte[] r_mac = new byte[okey.getOutputSize(8)];
                int len = okey.processBytes(basebuf, 0, 8, r_mac, 0);
                try {
                    hkey.doFinal(r_mac, len);
                } catch (CipherException ex) {
                    return new CryptoRequest(-199);
                }

                System.arraycopy(r_mac, 0, basebuf, 0, 8);

                hkey.init(true, new KeyBytes(sourceArray));
                byte[] r_mac2 = new byte[hkey.getOutputSize(8)];
                int len2 = hkey.processBytes(basebuf, 0, 8, r_mac2, 0);
                try {
                    hkey.doFinal(r_mac2, len2);
                } catch (CipherException ex) {
                    return new CryptoRequest(-199);
                }

                System.arraycopy(r_mac2, 0, basebuf, 0, 8);

            } else {
                // extraEncrypt gives a second encryption with the same key, but only when the
                // decrypt pass is off.
                if (!decryptPass && !bUseAES && !bMacExt && extraEncrypt) {
                    hkey.init(true, new KeyBytes(sourceArray));
                    byte[] r_mac = new byte[hkey.getOutputSize(8)];
                    int len = hkey.processBytes(basebuf, 0, 8, r_mac, 0);
                    try {
                        hkey.doFinal(r_mac, len);
                    } catch (CipherException ex) {
                        return new CryptoRequest(-199);
                    }

                    System.arraycopy(r_mac, 0, basebuf, 0, 8);
                }
            }

            // Folding XORs the high half into the low half, so bytes 0..3 depend on all 8 bytes.
            if (foldHalves > 0L) {
                basebuf[0] ^= basebuf[4];
                basebuf[1] ^= basebuf[5];
                basebuf[2] ^= basebuf[6];
                basebuf[3] ^= basebuf[7];
            }

            // Date mode mixes its own byte pairs; bytes 4..6 are then rotated by permuteNibbles.
            if (dateMode) {
                basebuf[2] ^= basebuf[0];
                basebuf[3] ^= basebuf[1];
                basebuf[4] ^= basebuf[6];
                basebuf[5] ^= basebuf[7];
            }

            byte[] outBytes = new byte[16];
            StringBuffer sOut = new StringBuffer("");

            // Decimal output maps every nibble of 10-15 into the digit range by subtracting ajust.
            if (outputFormat == 0) {
                int ajust = 10;

                // A subtraction of 10 maps A-F to 0-5, and a subtraction of 6 maps them to 4-9.
                // Example: 0xB7 becomes 0x17 normally and 0x57 in date mode.
                if (dateMode)
                    ajust = 6;

                // Force every nibble into the decimal range
                for (int i = 0; i < 8; i++) {
                    // Byte arithmetic wraps, so subtracting 0xA0 or 0x60 changes only the high
                    // nibble. The low nibble is checked after that, so 0x3C becomes 0x32 normally.
                    if ((basebuf[i] & 0xFF) >= 0xA0) {
                        basebuf[i] -= ajust << 4;
                    }

                    if ((basebuf[i] & 0x0F) >= 10) {
                        basebuf[i] -= ajust;
                    }

                    // Outside date mode the 8 bytes become 16 ASCII digits now; date mode writes
                    // them after permuteNibbles.
                    if (!dateMode) {
                        outBytes[i << 1] = (byte) (((basebuf[i] >> 4) & 0x0F) + 0x30);
                        outBytes[(i << 1) + 1] = (byte) ((basebuf[i] & 0x0F) + 0x30);
                    }
                }
            } else {
                // Hex and text formats start from the raw 8 bytes; text drops the first four
                // characters from the encoding.
                System.arraycopy(basebuf, 0, outBytes, 0, 8);
                if (outputFormat == 2) {
                    sOut.append(SecureDataStore.encodeDigitPairs(outBytes));
                    sOut.delete(0, 4);
                }
            }

            // For text output sOut is already built, so moving bytes 2..9 down affects only later
            // block use.
            if (dateMode) {
                if (outputFormat == 2)
                    System.arraycopy(basebuf, 2, basebuf, 0, 8);

                // Byte 6 gets the saved value from date setup, and then three bytes are
                // substituted and rotated.
                basebuf[6] = savedByte;
                permuteNibbles(basebuf);

                // In date mode hex output keeps one nibble per byte, not packed pairs, which is
                // why the hex string below is not zero-padded in date mode.
                if (outputFormat == 1) {
                    for (int i = 0; i < 8; i++) {
                        outBytes[i << 1] = (byte) ((basebuf[i] >> 4) & 0x0F);
                        outBytes[(i << 1) + 1] = (byte) (basebuf[i] & 0x0F);
                    }
                }

                if (outputFormat == 0) {
                    for (int i = 0; i < 8; i++) {
                        outBytes[i << 1] = (byte) (((basebuf[i] >> 4) & 0x0F) + 0x30);
                        outBytes[(i << 1) + 1] = (byte) ((basebuf[i] & 0x0F) + 0x30);
                    }
                }
            }

            // Remainder of the unsigned 32-bit counter modulo 10, built byte by byte as r = (r *
            // 256 + b) % 10. Example: counter 256 (bytes 0,0,1,0) gives 0, 0, 1, then 256 % 10 =
            // 6.
            if (counterHopper) {
                // Last decimal digit of the 32-bit event counter
                byte counterDigit = (byte) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) ((short) (counterHigh
                        >> 8) & 0xff) % 10) & 0xf) << 8) + (short) (counterHigh & 0xff)) % 10) & 0xf) << 8)
                        + (short) ((short) (counterLow >> 8) & 0xff)) % 10) & 0xf) << 8) + (short) (counterLow & 0xff)) % 10) & 0xf);

                // Hex output replaces the low nibble of byte 0; decimal output replaces the second
                // digit.
                if (outputFormat == 1)
                    outBytes[0] = (byte) ((outBytes[0] & 0xF0) + counterDigit);

                if (outputFormat == 0) {
                    outBytes[1] = (byte) (counterDigit + 0x30);
                }

                // For text output the digit replaces the second character only when the
                // counter-digit flag is set.
                if (outputFormat == 2 && counterDigitInText) {
                    sOut.setCharAt(1, Integer.toString(counterDigit).charAt(0));
                }

                // Stores the incremented counter where it was read, so the next call continues
                // from it.
                writeShort(vdsPri, (short) (vdsOffset + 34), counterHigh);
                writeShort(vdsPri, (short) (vdsOffset + 36), counterLow);
            }

            // The elapsed step modulo 10 goes into the first hex nibble, the first digit, or the
            // first text character.
            if (timeHopper) {
                if (outputFormat == 1) {
                    outBytes[0] = (byte) ((byte) (outBytes[0] & 0x0f) + ((byte) (elapsed % 10L) << 4));
                }

                if (outputFormat == 0) {
                    outBytes[0] = (byte) ((byte) (elapsed % 10L) + 0x30);
                }

                if (outputFormat == 2 && timeDigitInText) {
                    sOut.setCharAt(0, Long.toString(elapsed % 10L).charAt(0));
                }
            }

            // Text output leaves checkInput as zero bytes, which fail the digit test, so no
            // character is added here; text output gets its check digit further on.
            if (addCheckChar) {
                byte[] checkInput = new byte[(actionLevel << 1)];

                // Hex output checks the nibbles as hex characters; decimal output checks the 16
                // ASCII digits.
                if (outputFormat == 1) {
                    checkInput = SecureDataStore.toHexNibbles(outBytes, 8);
                }
                if (outputFormat == 0) {
                    checkInput = new byte[outBytes.length];
                    System.arraycopy(outBytes, 0, checkInput, 0, outBytes.length);
                }

                // Only the first actionLevel characters are covered; the check character goes
                // right after them.
                byte lrc_l = computeCheckChar(outputFormat == 0, checkInput, (short) 0, actionLevel);
                if (lrc_l != -1) {
                    // Converts the ASCII result back to a nibble: '0'-'9' minus 48, then 'A'-'F'
                    // minus 7 more to give 10-15.
                    if (outputFormat == 1) {
                        lrc_l = (byte) (lrc_l - '0');
                        if (lrc_l > 9) {
                            lrc_l = (byte) (lrc_l - 7);
                        }

                        // An even position fills the high nibble of byte actionLevel/2 and an odd
                        // position the low nibble. Example: length 6 puts the check in the high
                        // nibble of byte 3.
                        if ((actionLevel % 2) == 0) {
                            outBytes[actionLevel / 2] = (byte) ((outBytes[actionLevel / 2] & 0x0F) | (lrc_l << 4));
                        } else {
                            outBytes[actionLevel / 2] = (byte) ((outBytes[actionLevel / 2] & 0xf0) | (lrc_l));
                        }

                    }
                    if (outputFormat == 0) {
                        outBytes[actionLevel] = lrc_l;
                    }

                    // The length grows by one so the slicing below includes the check character;
                    // this happens only if a check was produced.
                    actionLevel++;
                }
            }

            String s = "";
            // The low nibble of the length byte is the code length and the high nibble is the
            // prefix length. Together they give actionLevel, except for a zero byte, which gives a
            // 16-character code.
            int uPW_TO_USE = pVDS[formatOffset + 36] & 0xf;

            if (uPW_TO_USE == 0) {
                uPW_TO_USE = KEY_BLOCK_LEN;
            }

            int random_offset = (pVDS[formatOffset + 36] & 0xf0) >> 4;

            // Example: length byte 0x64 gives a 4-character code and a 6-character prefix.
            if (outputFormat == 1) {
                debugPrint(" IN run_algos() - Hexa Format => bOut= ", outBytes, (short) 3);
                String hex = "";
                for (int i = 0; i < outBytes.length; i++) {
                    String h = Integer.toHexString(outBytes[i] & 0xff);
                    // Bytes are zero-padded only outside date mode. Date-mode bytes hold single
                    // nibbles, so each one gives a single character.
                    if (!dateMode && h.length() == 1) {
                        h = "0" + h;
                    }
                    hex = hex + h.toUpperCase();
                }
                // In date mode, when code plus prefix is shorter than 14, the characters ending at
                // position 14 are taken; otherwise the whole string. Outside date mode the first
                // actionLevel characters are taken.
                s = dateMode ? (uPW_TO_USE + random_offset < 14 ? hex.substring(14 - actionLevel, 14) : hex)
                        : hex.substring(0, actionLevel);
            }

            if (outputFormat == 0) {
                if (dateMode) {
                    // When code plus prefix is 14 or more in date decimal mode, s stays empty.
                    if (uPW_TO_USE + random_offset < 14) {
                        s = new String(outBytes, 14 - actionLevel, actionLevel);
                    }
                } else {
                    s = new String(outBytes, 0, actionLevel);
                }
            }

            String code;
            String prefixPart;
            if (outputFormat == 2) {
                // Without embedded digits, the text is cut to its last code+prefix characters,
                // prefix first and code after it.
                if (!counterDigitInText && !timeDigitInText) {
                    sOut.delete(0, sOut.length() - (uPW_TO_USE + random_offset));
                    String text = sOut.toString();
                    if (uPW_TO_USE > 0) {
                        code = text.substring(random_offset, random_offset + uPW_TO_USE);
                    } else {
                        code = text;
                    }
                    prefixPart = random_offset > 0 ? text.substring(0, random_offset) : "";
                } else {
                    // With an embedded digit, the first code+prefix characters are kept so the
                    // injected characters at 0 and 1 survive.
                    sOut.delete(uPW_TO_USE + random_offset, sOut.length());
                    String text = sOut.toString();
                    if (dateMode) {
                        if (uPW_TO_USE > 0) {
                            code = text.substring(random_offset, random_offset + uPW_TO_USE);
                        } else {
                            code = text;
                        }
                        prefixPart = random_offset > 0 ? text.substring(0, random_offset) : "";
                    } else {
                        if (uPW_TO_USE > 0) {
                            code = text.substring(0, uPW_TO_USE);
                        } else {
                            code = text;
                        }
                        prefixPart = random_offset > 0 ? text.substring(uPW_TO_USE, uPW_TO_USE + random_offset) : "";
                    }
                }

                // The decimal check over the code is turned from its ASCII value back to a number,
                // so '7' appends "7".
                if (addCheckChar) {
                    byte[] bytes = code.getBytes();
                    byte checkChar = computeCheckChar(true, bytes, (short) 0, (short) bytes.length);
                    code = code + (checkChar - 48);
                }
            } else if (dateMode) {
                if (uPW_TO_USE > 0) {
                    // Date mode takes the prefix first, then the code, lengthened by one when a
                    // check character was requested.
                    code = s.substring(random_offset, random_offset + uPW_TO_USE + (addCheckChar ? 1 : 0));
                } else {
                    code = s;
                }
                prefixPart = random_offset > 0 ? s.substring(0, random_offset) : "";
            } else {
                // Outside date mode the code starts at 0, plus one character for the check, and
                // the prefix comes after uPW_TO_USE characters.
                if (uPW_TO_USE > 0) {
                    code = s.substring(0, (addCheckChar ? 1 : 0) + uPW_TO_USE);
                } else {
                    code = s;
                }
                prefixPart = random_offset > 0 ? s.substring(uPW_TO_USE, uPW_TO_USE + random_offset) : "";
            }

            // The result carries the code and, separately, the prefix characters.
            result = new CryptoRequest(code, prefixPart);
        }
        return result;
    }

    /**
     * Builds a 10-character text from crt_VDS bytes 2..4 followed by m_in_VDS bytes 2..8. Decoding
     * with the default charset can give fewer than 10 characters for multi-byte input, which
     * activate checks.
     */
    public static String getSerialNumber(byte[] crt_VDS, byte[] m_in_VDS) {

        byte[] serialBuffer = new byte[10];

        System.arraycopy(crt_VDS, 2, serialBuffer, 0, 3);
        System.arraycopy(m_in_VDS, 2, serialBuffer, 3, 7);

        return new String(serialBuffer, 0, 10);
    }

    // Reads a big-endian short
    private static short readShort(byte[] offsetData, short offset) {
        // Example: bytes 0x12, 0x34 give 0x1234; a high byte at or above 0x80 gives a negative
        // short.
        return (short) (((offsetData[offset] & 0xff) << 8) | (offsetData[offset + 1] & 0xff));
    }

    /**
     * Writes into bytes 2..8, the range getSerialNumber reads from its second array. keyText must
     * hold at least 7 characters, each encoded as a single byte.
     */
    public static void storeKeyText(String keyText, byte[] io_VDS) {
        // First 7 characters go to offset 2
        byte[] s = keyText.substring(0, 7).getBytes();
        System.arraycopy(s, 0, io_VDS, (9 - 7), 7);
    }

    private static void debugPrint(String prefix, byte[] data, short treshold) {
        // Prints only when treshold is 1 or less, listing each byte as an unsigned decimal with
        // its index.
        if (treshold <= 1) {
            if (data != null) {
                int width = data.length;
                System.out.println(prefix + " (lng = " + width + ")= ");
                for (int i = 0; i < data.length; i++) {
                    int localVal = (data[i] & 0xff);
                    System.out.print(" [" + i + "]=" + localVal);
                }
            } else {
                System.out.println(prefix);
            }
            System.out.println();
        }
    }

    /**
     * Zeros bytes 0-1, 10-25, 38-41 and 46 to the end. It keeps bytes 2-9 (serial text and attempt
     * counter), 26-37 and 42-45; callers then set the state byte 1 again.
     */
    private static void clearSensitiveRanges(byte[] o_DynamicVector) {
        for (int i = 0; i < 2; i++)
            o_DynamicVector[0 + i] = 0;
        for (int i = 10; i < 26; i++)
            o_DynamicVector[0 + i] = 0;
        for (int i = 38; i < 42; i++)
            o_DynamicVector[0 + i] = 0;
        for (int i = 46; i < o_DynamicVector.length; i++)
            o_DynamicVector[0 + i] = 0;
    }

    /**
     * Fills every element with the given value.
     */
    private static void clearBytes(byte[] array, byte finalValue) {
        for (int i = 0; i < array.length; i++) {
            array[(byte) i] = finalValue;
        }
    }

    // Writes a big-endian short
    private static void writeShort(byte[] offsetData, short offset, short data) {
        // Big-endian: 0x1234 becomes 0x12 then 0x34.
        offsetData[offset] = (byte) (data >>> 8);
        offsetData[offset + (byte) 1] = (byte) (data);
    }

    // Decodes a key text and accepts it only if ByteMixer leaves the first 8 bytes unchanged
    private static byte[] deriveKeyBlock(String keyText, byte[] keyID, byte[] key, boolean encrypt) {
        // The result is 9 bytes: byte 0 is 0 on failure or 8 on success, followed by the 8
        // accepted key bytes.
        byte[] out = new byte[9];
        byte[] check_o_t = new byte[8];
        out[0] = 0;
        byte[] time_sig = new byte[8];

        // The 8-byte value passed to process comes from the 10-byte serial: bytes 0..2 as is,
        // three sums of byte pairs 3+4, 5+6 and 7+8, then bytes 8 and 9.
        System.arraycopy(keyID, 0, time_sig, 0, 3);
        time_sig[3] = (byte) (keyID[3] + keyID[4]);
        time_sig[4] = (byte) (keyID[5] + keyID[6]);
        time_sig[5] = (byte) (keyID[7] + keyID[8]);
        time_sig[6] = keyID[8];
        time_sig[7] = keyID[9];
        // The key text is read as decimal digit pairs before processing.
        byte[] newKey = SecureDataStore.decimalPairsToBytes(keyText);
        // The encrypt direction uses mode 8 and then mixes the result; the other direction uses
        // mode 9 without mixing.
        if (encrypt) {
            newKey = CryptoRequest.process((byte) 8, key, newKey, time_sig);
            ByteMixer.mix(newKey);
        } else {
            newKey = CryptoRequest.process((byte) 9, key, newKey, time_sig);
        }

        System.arraycopy(newKey, 0, check_o_t, 0, 8);

        // Only a copy is mixed, so newKey keeps the value being tested.
        ByteMixer.mix(check_o_t);

        if (java.util.Arrays.equals(java.util.Arrays.copyOf(newKey, 8), java.util.Arrays.copyOf(check_o_t, 8))) {
            // Success sets the length byte to 8 and copies the accepted bytes after it.
            out[0] = 8;
            System.arraycopy(newKey, 0, out, 1, out[0]);
        }
        return out;
    }

    // Concatenates password, serial and salt, then hashes
    private static byte[] buildDataBlock(byte[] pdw, byte[] pVDS, byte[] inputMessage) {
        // Sixteen zero bytes appended after password and serial before hashing.
        byte[] built_DSK = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        };

        // pdw[0] is the password length and its characters follow; the buffer is password + 3 + 7
        // + 16 bytes.
        byte lng = pdw[0];
        byte[] dhop = new byte[(lng + 10 + built_DSK.length)];

        System.arraycopy(pdw, 1, dhop, 0, lng);
        int k = 0 + lng;
        // The same serial bytes as getSerialNumber: 3 from the record and 7 from the state vector.
        System.arraycopy(pVDS, 2, dhop, k, 3);
        k += 3;
        System.arraycopy(inputMessage, 2, dhop, k, 7);
        k += 7;
        System.arraycopy(built_DSK, 0, dhop, k, built_DSK.length);
        // The low nibble of pVDS[29] plus one gives the number of digest rounds; that nibble also
        // sets the number of header encryptions below.
        int iter = pVDS[24 + 5] & 0xf;
        for (int i = 0; i < iter + 1; i++) {
            dhop = CryptoRequest.digest(dhop, 5, 32);
        }

        // The first 16 bytes of the final digest are the derived key returned in both branches.
        byte[] dkey = new byte[16];
        System.arraycopy(dhop, 0, dkey, 0, dkey.length);

        // When the state vector's byte 0 holds 56, the secret in bytes 10..25 is re-wrapped under
        // the derived key once, and byte 0 is then cleared.
        if (inputMessage[0] == 56) {
            byte[] header = new byte[16];
            String strHexP = new String(pdw, 1, pdw[0]);
            // The password text is doubled until it passes 10 characters; a 4-character password
            // becomes 16 and its first 10 are used.
            for (int i = 1; i < 8; i++) {
                strHexP = strHexP + strHexP;
                if (strHexP.length() > 10) {
                    break;
                }
            }
            System.arraycopy(strHexP.getBytes(), 0, header, 0, 10);
            // Header bytes 10..15 come from state vector bytes 3..8.
            System.arraycopy(inputMessage, 3, header, 10, 6);

            byte[] built_AK = new byte[KEY_BLOCK_LEN];
            // The key for the header rounds is record bytes 5..20, the same range activate uses as
            // its first secret.
            System.arraycopy(pVDS, 5, built_AK, 0, 16);

            for (int i = 0; i <= (pVDS[24 + 5] & 0xf); i++) {
                header = CryptoRequest.process((byte) 8, built_AK, header, null);
            }

            byte[] lPDS = new byte[KEY_BLOCK_LEN];

            System.arraycopy(inputMessage, 10, lPDS, 0, lPDS.length);

            // The stored 16 bytes are processed with mode 1 under the header, then mode 0 under
            // the derived key, and written back in place.
            byte[] ret = CryptoRequest.process((byte) 0, dkey, CryptoRequest.process((byte) 1, header, lPDS, null), null);

            System.arraycopy(ret, 0, inputMessage, 10, ret.length);
            inputMessage[0] = 0;

            return dkey;
        }

        return dkey;
    }

    // Counts the non-empty entries of a length-prefixed table
    private static int countEntries(byte[] table) {
        // The walk starts at index 1 and moves by length + 1 each step.
        boolean boContinue = true;
        int idx = 0;
        byte len = 0;
        int cpt = 0;
        do {
            idx = idx + len + 1;
            len = table[idx];
            if (len > 0) {
                cpt++;
            }
            // Counting stops at a zero length or after table[0] entries. Example {2, 3,a,b,c, 1,x}
            // reads lengths at 1 and 5 and returns 2.
            boContinue = len > 0 && cpt < table[0];
        } while (boContinue);
        return cpt;
    }

    // Six rounds of table substitution and nibble rotation over bytes 4..6
    private static int permuteNibbles(byte[] DSK) {
        // Six rounds; the return value is always 0.
        byte count = 6, reg2;
        byte[] ia = new byte[2];

        do {
            for (int i = 0; i < 3; i++) {
                ia[0] = (byte) ((DSK[i + 4] & 0xf0) >> 4);
                ia[1] = (byte) ((DSK[i + 4] & 0x0f));
                // Each byte is looked up by its full unsigned value, high nibble times 16 plus low
                // nibble.
                DSK[i + 4] = (byte) substitutionTable[(ia[0] << 4) + ia[1]];

            }
            // KEY_BLOCK_LEN - 10 is 6, so the low nibble of byte 6 is held while the three bytes
            // shift.
            reg2 = (byte) (DSK[KEY_BLOCK_LEN - 10 + 0] & 0x0f);
            // The six nibbles of bytes 4..6 rotate right by one nibble. Example: 0x12 0x34 0x56
            // becomes 0x61 0x23 0x45.
            DSK[6] = (byte) (((DSK[5] & 0x0f) << 4) + ((DSK[6] & 0xf0) >> 4));
            DSK[5] = (byte) (((DSK[4] & 0x0f) << 4) + ((DSK[5] & 0xf0) >> 4));
            DSK[4] = (byte) ((reg2 << 4) + ((DSK[4] & 0xf0) >> 4));
            count--;

        }
        while (count > 0);
        return 0;
    }

    /**
     * The low nibble of record byte 50 is the starting value for the state vector's attempt
     * counter at byte 9.
     */
    private static byte readAttemptCount(byte[] pVDS) {
        return (byte) (pVDS[45 + 5] & 0xf);
    }

    /**
     * Decodes one or two key texts from lK into LK2_secret, wraps that secret into inputVector
     * bytes 10..25, and sets state 1. Failures may decrement attempts, wipe the vector, or let
     * activation continue in state 5.
     */
    public final int activate(byte[] crt_VDS, String lK, byte[] o_DynamicVector, byte[] inputVector, String oLocalLK) {
        byte[] LK1_secret = new byte[16 * 1], LK2_secret = new byte[16 * 1];
        int returnValue;

        // Only 27 or 47 characters are accepted: characters 7..26 hold the first key text and
        // 27..46 the second.
        if (lK.length() != 27 && lK.length() != 47) {

            returnValue = -37;
        } else {

            String o_SN = getSerialNumber(crt_VDS, inputVector);
            if (o_SN.length() != 10) {

                returnValue = -3;
            } else {
                byte[] new_key1 = o_SN.getBytes();
                // Characters 7..26 give 20 digits, decoded as 10 decimal pairs.
                String firstKey = lK.substring(7, 27);
                // Record bytes 5..20 are the key for both decodings.
                System.arraycopy(crt_VDS, 5, LK1_secret, 0, 16);
                byte[] iK = deriveKeyBlock(firstKey, new_key1, LK1_secret, false);

                // On a failed decode the code is -1 for a vector in state 0, otherwise -7.
                if (iK[0] == 0) {

                    if (inputVector[1] == 0) {
                        returnValue = -1;
                    } else {
                        returnValue = -7;
                    }

                    // No retry budget, or state 0, returns the error at once without touching the
                    // counters.
                    if (readAttemptCount(crt_VDS) == 0 || inputVector[1] == 0) {
                        return returnValue;
                    }
                    // While attempts remain, one is used up and the error returned.
                    if (inputVector[9] > 0) {
                        inputVector[9]--;
                        return returnValue;
                    }
                    // With attempts used up, a zero record byte 30 wipes the vector and sets state
                    // 6. Otherwise state 5 is set and activation goes on with zero secret bytes.
                    if (crt_VDS[30] == 0) {
                        clearSensitiveRanges(inputVector);
                        inputVector[1] = 6;
                        return -106;
                    }
                    inputVector[1] = 5;
                }

                // The first decoded 8 bytes become the low half of the 16-byte secret.
                System.arraycopy(iK, 1, LK2_secret, 0, 8);
                // Offsets 35 and 44 are where runAlgorithm reads its decrypt-pass flag in mode 1
                // and mode 2; either one requires a second key half.
                if (crt_VDS[35] == 1 || crt_VDS[44] == 1) {
                    String secondKey;
                    boolean encrypt;
                    boolean useSecondKey;
                    // A non-zero byte 22 decides by its 0x20 bit; otherwise byte 21 decides.
                    if (crt_VDS[22] != 0) {
                        useSecondKey = ((crt_VDS[22] & 0x20) == 0x20);
                    } else {
                        useSecondKey = (crt_VDS[21] == 0x2f);
                    }

                    // The second key text needs a 47-character lK; otherwise the first text is
                    // decoded again in the encrypt direction.
                    if (useSecondKey) {
                        secondKey = lK.substring(27, 47);
                        encrypt = false;
                    } else {
                        secondKey = lK.substring(7, 27);
                        encrypt = true;
                    }
                    iK = deriveKeyBlock(secondKey, new_key1, LK1_secret, encrypt);

                    // Failure handling matches the first key, with codes -2 and -8, and a wipe
                    // sets state 2.
                    if (iK[0] == 0) {
                        if (inputVector[1] == 0) {
                            returnValue = -2;
                        } else {
                            returnValue = -8;
                        }

                        if (readAttemptCount(crt_VDS) == 0 || inputVector[1] == 0) {
                            return returnValue;
                        }
                        if (inputVector[9] > 0) {
                            inputVector[9]--;
                            return returnValue;
                        }
                        if (crt_VDS[30] == 0) {
                            clearSensitiveRanges(inputVector);
                            inputVector[1] = 2;
                            return -106;
                        }
                        inputVector[1] = 5;
                    }

                    // The second decoded 8 bytes become the high half of the secret.
                    System.arraycopy(iK, 1, LK2_secret, 8, 8);
                }

                if (oLocalLK != null && oLocalLK.length() != 0) {
                    try {
                        // The last character must be the hex check character of the rest.
                        if (checkErc(oLocalLK)) {
                            String sOut = oLocalLK.substring(0, oLocalLK.length() - 1);

                            // Leading digits give the lengths of the following hex codes
                            int j = sOut.length();

                            for (int i = 0; i < j; i++) {
                                j -= Integer.parseInt("" + sOut.charAt(i));
                            }

                            String strHexP = sOut.substring(0, j);
                            String hexData = sOut.substring(j);

                            // Bit 0x2000 of the mode-1 flags is the counter flag runAlgorithm
                            // checks; here it decides where the first value is stored.
                            boolean boCopieAckPre = (SecureDataStore.extractCounter(crt_VDS, START_ACTIVATION_MODE) & 0x2000L) == 0x2000L;

                            int pos = 0;
                            for (int i = 0; i < strHexP.length(); i++) {
                                // Each length character is one hex digit, so each value holds 0 to
                                // 15 characters.
                                int K = Integer.parseInt("" + strHexP.charAt(i), 16);

                                String ackText = hexData.substring(pos, pos + K);
                                pos += K;

                                int addressForStoringACK;
                                // With the flag clear, the first and second values both go to
                                // offset 42 and later ones to 34. With the flag set, the first
                                // goes to 34 and the second to 42.
                                if (i == 0 && !boCopieAckPre || i == 1) {
                                    addressForStoringACK = 8;
                                } else {
                                    addressForStoringACK = 0;
                                }

                                // Left-padding with '0' to 8 hex characters before conversion.
                                while (ackText.length() < 8) {
                                    ackText = "0" + ackText;
                                }

                                byte[] ack = SecureDataStore.hexToBytes(ackText);
                                // Offsets 34 and 42 are where runAlgorithm reads its event
                                // counters for mode 1 and mode 2.
                                addressForStoringACK += 34;

                                // Any parse or range exception is swallowed, leaving values stored
                                // so far and continuing activation.
                                System.arraycopy(ack, 0, inputVector, addressForStoringACK, ack.length);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                // The processed secret fills inputVector bytes 10..25, which generateResponse and
                // buildDataBlock later re-wrap.
                System.arraycopy(CryptoRequest.process((byte) 0, o_DynamicVector, LK2_secret, null), 0, inputVector, 10, 16);

                inputVector[0] = 0;
                // State 1 is active; the attempt counter is reset from the record.
                inputVector[1] = 1;
                inputVector[9] = readAttemptCount(crt_VDS);

                debugPrint("[vdsActivate] Ret=" + 0 + " , o_DynamicVector = ", inputVector, (short) 4);
                returnValue = 0;
            }
        }
        return returnValue;
    }

    /**
     * Derives a key from the new password into oLocalLK, re-wraps the stored secret when the
     * vector is active, and stores the password digest with the reset counters at bytes 50..55.
     */
    public final int generateResponse(byte[] pVDS, byte[] o_DynamicVector, byte[] previousRnd, byte[] i_RndInVDS, byte[] oLocalLK) {
        int returnValue;
        if (i_RndInVDS == null) {
            returnValue = -32;
        } else if (i_RndInVDS.length < pVDS[24] + 1) {
            returnValue = -32;
        } else {
            // buildDataBlock may itself re-wrap bytes 10..25 when byte 0 holds 56, before anything
            // below.
            byte[] lPDS = buildDataBlock(i_RndInVDS, pVDS, o_DynamicVector);
            // oLocalLK receives the 16-byte key and must hold at least that many bytes.
            System.arraycopy(lPDS, 0, oLocalLK, 0, lPDS.length);

            // In state 1 with a previous password, the secret is unwrapped with the old key and
            // wrapped again with the new one.
            if (o_DynamicVector[1] == 1 && previousRnd != null) {
                byte[] previousPDS = buildDataBlock(previousRnd, pVDS, o_DynamicVector);
                if (o_DynamicVector != null && previousPDS != null && oLocalLK != null && o_DynamicVector[1] == 1) {
                    byte[] temp = new byte[16];
                    System.arraycopy(o_DynamicVector, 10, temp, 0, 16);
                    // Mode 1 under the old key, then mode 0 under the new key, written back over
                    // bytes 10..25.
                    System.arraycopy(CryptoRequest.process((byte) 0, oLocalLK, CryptoRequest.process((byte) 1, previousPDS, temp, null), null), 0, o_DynamicVector, 10, 16);
                }
            } else if (o_DynamicVector[1] == 0 && previousRnd != null) {
                // A previous password given for a vector in state 0 is rejected before any digest
                // is stored.
                return -5;
            }

            byte[] result = new byte[4];
            // The digest type comes from record byte 23; a non-zero return leaves bytes 50..55 as
            // they were.
            returnValue = computeDigest(i_RndInVDS, pVDS[23], result);
            if (returnValue == 0) {
                // Bytes 50..53 keep the digest that updateAttemptState compares against; bytes 54
                // and 55 get the two counters from record bytes 26 and 27.
                System.arraycopy(result, 0, o_DynamicVector, 50, 4);
                o_DynamicVector[54] = pVDS[26];
                o_DynamicVector[55] = pVDS[27];
            }
        }
        return returnValue;
    }

    /**
     * Picks the mode and table for runAlgorithm from the mode-1 flags. A null pVDS still reaches
     * runAlgorithm, which reports it.
     */
    public final CryptoRequest processRequest(byte[] pVDS, byte[] vdsPri, byte[] customerTable, byte[] keyData, long fixedNow) {
        byte bExpectedTableId = 0;

        if (pVDS != null) {
            long val = SecureDataStore.extractCounter(pVDS, START_ACTIVATION_MODE);
            // The same two bits runAlgorithm uses for table XOR decide whether a table is
            // required.
            bExpectedTableId = (byte) ((val & 0x20000L) != 0x20000L && (val & 0x10000L) != 0x10000L ? 0 : 1);
        }

        // Without the XOR bits, a non-empty table switches to mode 2; otherwise mode 1 runs
        // without a table.
        if (bExpectedTableId == 0) {
            if (customerTable != null && customerTable.length != 0) {
                return runAlgorithm(FUNC_COMPUTE_RESULT, pVDS, vdsPri, keyData, customerTable, fixedNow);
            }
            return runAlgorithm(START_ACTIVATION_MODE, pVDS, vdsPri, keyData, null, fixedNow);
        }
        // With the XOR bits, the table is needed and used in mode 1; without it the request fails
        // with -110.
        if (customerTable != null && customerTable.length != 0) {
            return runAlgorithm(START_ACTIVATION_MODE, pVDS, vdsPri, keyData, customerTable, fixedNow);
        }
        return new CryptoRequest(-110);
    }

    /**
     * The code must be non-empty; the last character is compared with the hex check character of
     * the rest.
     */
    public final boolean checkErc(String code) {

        String prefix = code.substring(0, code.length() - 1);
        char lrcSent = code.charAt(code.length() - 1);

        byte[] bArray = prefix.getBytes();

        // computeCheckChar returns only '0'-'9' or 'A'-'F', so a lower-case check letter never
        // matches.
        char lrcComputed = (char) computeCheckChar(false, bArray, (short) 0, (short) bArray.length);

        return lrcSent == lrcComputed;
    }

    // Compares the password digest with the stored one and updates the attempt counters
    public final boolean updateAttemptState(byte[] newVDSStore, byte[] m_in_VDS, byte[] password, byte[] lPDS) {
        // The digest type comes from record byte 23, as in generateResponse, so the result matches
        // what that method stored at 50..53.
        byte[] digout = new byte[4];
        computeDigest(password, newVDSStore[23], digout);

        boolean digestMatches = true;
        // Stops at the first differing byte of the four.
        for (int i = 0; i < 4 && digestMatches; i++) {

            if (digout[i] != m_in_VDS[i + 50]) {
                digestMatches = false;
            }
        }

        // A match restores state 1 and both counters from record bytes 26 and 27.
        if (digestMatches) {
            m_in_VDS[START_ACTIVATION_MODE] = 1;
            m_in_VDS[54] = newVDSStore[26];
            m_in_VDS[55] = newVDSStore[27];
        } else if (m_in_VDS[1] == 1) {

            // Counter 55 is used first unless record byte 27 equals 15; each miss uses one and
            // sets state 3.
            if (newVDSStore[27] != 15 && m_in_VDS[55] > 0) {
                m_in_VDS[55]--;
                m_in_VDS[1] = 3;
            } else {
                // Then counter 54 counts down; going below zero clamps it to 0 and applies record
                // byte 30: 0 wipes and sets state 2, 1 sets state 5, other values change nothing
                // more.
                m_in_VDS[54]--;
                if (m_in_VDS[54] < 0) {
                    m_in_VDS[54] = 0;
                    switch (newVDSStore[30]) {
                        case 0:
                            clearSensitiveRanges(m_in_VDS);
                            m_in_VDS[1] = 2;
                            break;

                        case 1:
                            m_in_VDS[1] = 5;
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // Mismatches outside state 1 change nothing. A mismatch is still accepted when the vector
        // is in state 5.
        boolean accepted = digestMatches || m_in_VDS[1] == 5;
        if (accepted) {
            // On acceptance the derived key fills lPDS's first 16 bytes; buildDataBlock may also
            // re-wrap bytes 10..25 of m_in_VDS.
            System.arraycopy(buildDataBlock(password, newVDSStore, m_in_VDS), 0,
                    lPDS, 0, KEY_BLOCK_LEN);
        }
        return accepted;
    }

    /**
     * Always runs mode 2, whatever the flags, and passes the table unchanged, which may be null.
     */
    public final CryptoRequest processSecondaryRequest(byte[] pVDS, byte[] vdsPri, byte[] customerTable, byte[] keyData, long fixedNow) {
        return runAlgorithm(FUNC_COMPUTE_RESULT, pVDS, vdsPri, keyData, customerTable, fixedNow);
    }

}
