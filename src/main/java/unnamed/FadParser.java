/*
 * Decodes a hex activation string (xfad) held in a Hashtable into sv, serial, activation code and
 * optional ERC entries, writing the results back into the same table. The string's length selects
 * a type byte whose bits decide which fields exist and how long the codes are. When alea or chs is
 * given, their digest keys a block operation that decrypts the master-key part of sv, the codes
 * and the ERC. The decoded sv must carry the same type byte and pass validateRecord. convertErc
 * separately turns a decimal ERC into hex.
 */
package unnamed;

import java.util.Hashtable;

public final class FadParser {
    /**
     * Unsigned uppercase hex built 4 bits at a time from the low end; only 0-F of the digit table
     * are reached, and 0 yields "0".
     */
    private static String toHex(long value) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        int i = 64;
        char[] buffer = new char[64];
        do {
            i--;
            buffer[i] = digits[(int) (value & 15)];
            value >>>= 4;
        } while (value != 0);
        return new String(buffer, i, 64 - i);
    }

    /**
     * Turns 7 hex byte pairs into decimal values joined without padding, e.g. "0A01..." gives
     * "101..."; the input needs at least 14 characters.
     */
    private static String hexSerialToDecimal(String hexSerials) {
        SecureDataStore.debugLog((short) 4, new StringBuffer().append("[hSNs_2_dSNs]  Hexa SNs = ").append(hexSerials).toString());
        String decimalSerials = "";
        for (int i = 0; i < 7; i++) {
            int value = SecureDataStore.parseHexByte(hexSerials.substring(i * 2, (i * 2) + 2));
            decimalSerials = new StringBuffer().append(decimalSerials).append(Integer.toString(value)).toString();
        }
        SecureDataStore.debugLog((short) 4, new StringBuffer().append("[hSNs_2_dSNs]  Decimal SNs = ").append(decimalSerials).toString());
        return decimalSerials;
    }

    /**
     * Throws -20 for an unknown length, -19 for non-hex text, -17 when alea plus chs exceed 512
     * characters, -90 to -94 for a type mismatch, and the validateRecord code when the record
     * check fails.
     */
    public final void parse(Hashtable hashtable) throws CardStatusException {
        String atypeName;
        int length = ((String) hashtable.get("xfad")).length();
        int i = 0;
        if (length == 146) {
            atypeName = "CUSTOM BASIC DEC_2";
            i = 146;
        } else if (length == 166) {
            atypeName = "CUSTOM HIGH DEC_2";
            i = 162;
        } else if (length == 142) {
            i = 144;
            atypeName = "CUSTOM BASIC HEX";
        } else if (length == 158) {
            i = 160;
            atypeName = "CUSTOM HIGH HEX";
        } else {
            throw new CardStatusException(-20);
        }
        // Example: length 166 gives i = 162 and type 226 (0xE2), which has bit 32 set, so a second
        // code follows, and bit 2 set, so codes are 20 characters.
        int atype = (i + 64) & 255;
        hashtable.put("atype_string", atypeName);
        hashtable.put("atype_int", new Integer(atype));
        SecureDataStore.debugLogValue((short) 2, "(INFO) AType from FAD Lng : ", (String) hashtable.get("atype_string"));
        if (!hashtable.containsKey("alea")) {
            hashtable.put("alea", "");
        }
        String alea = (String) hashtable.get("alea");
        if (!SecureDataStore.isHexString((String) hashtable.get("xfad"))) {
            throw new CardStatusException(-19);
        }
        if (!hashtable.containsKey("chs")) {
            SecureDataStore.debugLog((short) 2, "(INFO) : No CHS in the Activation process.");
            hashtable.put("chs", "");
        }
        String chs = (String) hashtable.get("chs");
        if (alea.length() + chs.length() > 512) {
            throw new CardStatusException(-17);
        }
        // Key comes from alea followed by chs; both default to empty strings above, so neither
        // part is null here.
        byte[] digestText = CryptoRequest.digestText(new StringBuffer().append(alea).append(chs).toString(), 4, 16);
        SecureDataStore.debugHexDump((short) 4, "[setFADKey] Activation TDES_Key = ", digestText);
        String xfad = (String) hashtable.get("xfad");
        int intValue = ((Integer) hashtable.get("atype_int")).intValue();
        // The first 112 hex characters (56 bytes) are the sv; characters 112 to 125 hold the 7
        // serial bytes and the codes start at 126.
        hashtable.put("sv_string", xfad.substring(0, 112));
        if ((intValue & 64) == 64) {
            String serials = hexSerialToDecimal(xfad.substring(112, 126));
            hashtable.put("sns", serials);
            SecureDataStore.debugLogValue((short) 2, "[parseFAD] dSNs = ", serials);
        }
        // Codes are 20 characters when bit 2 of the type is set and 16 otherwise.
        int codeLength = 20;
        if ((intValue & 2) != 2) {
            codeLength = 16;
        }
        String xacode1 = xfad.substring(126, 126 + codeLength);
        hashtable.put("acode1", hexCodeToDecimal(xacode1));
        SecureDataStore.debugLogValue((short) 3, "[parseFAD] XACODE 1 = ", xacode1);
        if ((intValue & 32) == 32) {
            String xacode2 = xfad.substring(126 + codeLength, 126 + (codeLength * 2));
            hashtable.put("acode2", hexCodeToDecimal(xacode2));
            SecureDataStore.debugLogValue((short) 3, "[parseFAD] XACODE 2 = ", xacode2);
        }
        // Decryption happens only when chs or alea is non-empty; otherwise sv and codes are used
        // as read.
        if ((chs != null && "".compareTo(chs) != 0) || (alea != null && "".compareTo(alea) != 0)) {
            byte[] sv = SecureDataStore.hexToBytes((String) hashtable.get("sv_string"));
            SecureDataStore.debugHexDump((short) 4, "[decryptXSV] bXSV = ", sv);
            byte[] encryptedMasterKey = new byte[16];
            byte[] masterKey = new byte[16];
            System.arraycopy(sv, 5, encryptedMasterKey, 0, 16);
            byte[] encryptedHalf = new byte[8];
            // The 16-byte master key at sv offset 5 is decrypted as two 8-byte blocks under the
            // derived key, then written back in place.
            System.arraycopy(sv, 5, encryptedHalf, 0, 8);
            byte[] process = CryptoRequest.process((byte) 9, digestText, encryptedHalf, null);
            System.arraycopy(process, 0, masterKey, 0, 8);
            // The first block's output array is reused to hold the second input, after its 8 bytes
            // were copied into masterKey.
            System.arraycopy(sv, 13, process, 0, 8);
            System.arraycopy(CryptoRequest.process((byte) 9, digestText, process, null), 0, masterKey, 8, 8);
            SecureDataStore.debugHexDump((short) 4, "[decryptXSV] bMK = ", masterKey);
            System.arraycopy(masterKey, 0, sv, 5, masterKey.length);
            SecureDataStore.debugHexDump((short) 4, "[decryptXSV] p_bSV = ", sv);
            String bytesToHex = SecureDataStore.bytesToHex(sv);
            SecureDataStore.debugLog((short) 4, new StringBuffer().append("[decryptXSV] Hexa SV = ").append(bytesToHex).toString());
            hashtable.put("sv_string", bytesToHex);
            hashtable.put("acode1", decryptActivationCode(digestText, (String) hashtable.get("acode1")));
            if (hashtable.containsKey("acode2")) {
                hashtable.put("acode2", decryptActivationCode(digestText, (String) hashtable.get("acode2")));
            }
            if (hashtable.containsKey("xerc")) {
                hashtable.put("erc_hex", decryptErc(digestText, (String) hashtable.get("xerc"), (Integer) hashtable.get("atype_int")));
            }
        }
        String svHex = (String) hashtable.get("sv_string");
        int fadType = ((Integer) hashtable.get("atype_int")).intValue();
        // Byte 22 of the decoded sv (hex characters 44 and 45) must equal the type byte; single
        // bits are compared first to give a more specific code.
        int svType = SecureDataStore.parseHexByte(svHex.substring(44, 46)) & 255;
        if ((svType & 64) != (fadType & 64)) {
            throw new CardStatusException(-91);
        }
        if ((svType & 128) != (fadType & 128)) {
            throw new CardStatusException(-92);
        }
        if ((svType & 16) != (fadType & 16)) {
            throw new CardStatusException(-93);
        }
        if ((svType & 32) != (fadType & 32)) {
            throw new CardStatusException(-94);
        }
        if (0 != 0) {
            throw new CardStatusException(-95);
        }
        if (svType != fadType) {
            throw new CardStatusException(-90);
        }
        int validation = SecureDataStore.validateRecord(svHex);
        if (validation < 0) {
            throw new CardStatusException(validation);
        }
        hashtable.put("sv", SecureDataStore.hexToBytes(svHex));
    }

    /**
     * Leaves the table unchanged when erc_dec2 is missing or empty; non-decimal text throws -9.
     */
    public final void convertErc(Hashtable hashtable) throws CardStatusException {
        String ercDecimal = (String) hashtable.get("erc_dec2");
        if (ercDecimal != null && ercDecimal.length() != 0) {
            if (!SecureDataStore.isDecimalString(ercDecimal)) {
                throw new CardStatusException(-9);
            }
            hashtable.put("erc_hex", decimalToHex(ercDecimal));
        }
    }

    /**
     * A 20-character code is read as decimal pairs, any other as hex; the decrypted bytes are
     * turned into hex and passed through hexCodeToDecimal.
     */
    private String decryptActivationCode(byte[] key, String encryptedCode) {
        byte[] process = CryptoRequest.process((byte) 9, key, (encryptedCode == null || encryptedCode.length() != 20) ? SecureDataStore.hexToBytes(encryptedCode) : SecureDataStore.decimalPairsToBytes(encryptedCode), null);
        SecureDataStore.debugHexDump((short) 4, "[decryptXACi] p_bAC1 = ", process);
        String code = hexCodeToDecimal(SecureDataStore.bytesToHex(process));
        SecureDataStore.debugLogValue((short) 4, "[decryptXACi] p_szAC1 = ", code);
        return code;
    }

    /**
     * Text of length 20 is returned as is; otherwise the first 16 hex characters are read as two
     * 32-bit values, each padded to 10 decimal digits, e.g. "00000001000000FF" gives "0000000001"
     * plus "0000000255".
     */
    private static String hexCodeToDecimal(String hexCode) {
        if (hexCode == null || hexCode.length() == 20) {
            return hexCode;
        }
        String firstPart = String.valueOf(Long.parseLong(hexCode.substring(0, 8), 16));
        while (firstPart.length() < 10) {
            firstPart = new StringBuffer().append("0").append(firstPart).toString();
        }
        String secondPart = String.valueOf(Long.parseLong(hexCode.substring(8, 16), 16));
        while (secondPart.length() < 10) {
            secondPart = new StringBuffer().append("0").append(secondPart).toString();
        }
        return new StringBuffer().append(firstPart).append(secondPart).toString();
    }

    /**
     * Converts from the right in 10-digit groups, each to hex padded to at least 8 characters,
     * then prefixes the unpadded hex of any leftover leading digits. Example: "120000000255" gives
     * "C" plus "000000FF", so "C000000FF".
     */
    private String decimalToHex(String decimal) {
        String padded;
        String hexText = "";
        for (int i = 0; i < decimal.length() / 10; i++) {
            int length = decimal.length() - ((i + 1) * 10);
            String hex = toHex(Long.parseLong(decimal.substring(length, length + 10)));
            while (true) {
                padded = hex;
                if (padded.length() >= 8) {
                    break;
                }
                hex = new StringBuffer().append("0").append(padded).toString();
            }
            hexText = new StringBuffer().append(padded).append(hexText).toString();
        }
        int headLength = decimal.length() % 10;
        if (headLength != 0) {
            hexText = new StringBuffer().append(toHex(Long.parseLong(decimal.substring(0, headLength)))).append(hexText).toString();
        }
        return hexText;
    }

    /**
     * With bit 2 of the type set the ERC arrives in decimal and is converted first. The last
     * character is kept as is and the 64 before it are decrypted. The leading characters are hex
     * digits giving lengths of successive slices of the decrypted hex, and the result is those
     * digits, the slices and the final character.
     */
    private String decryptErc(byte[] key, String xerc, Integer atype) throws CardStatusException {
        if ((atype.intValue() & 2) == 2) {
            xerc = decimalToHex(xerc);
        }
        if (xerc.length() == 0 || !SecureDataStore.isHexString(xerc)) {
            throw new CardStatusException(-9);
        }
        String bytesToHex = SecureDataStore.bytesToHex(CryptoRequest.process((byte) 9, key, SecureDataStore.hexToBytes(xerc.substring(xerc.length() - 65, xerc.length() - 1)), null));
        int i = 0;
        String chunkLengths = xerc.substring(0, xerc.length() - 65);
        String erc = new StringBuffer().append("").append(chunkLengths).toString();
        // Example: lengths "84" take the first 8 and then the next 4 characters of the decrypted
        // text.
        for (int i2 = 0; i2 < chunkLengths.length(); i2++) {
            int parseInt = Integer.parseInt(new StringBuffer().append("").append(chunkLengths.charAt(i2)).toString(), 16);
            String chunk = bytesToHex.substring(i, i + parseInt);
            i += parseInt;
            erc = new StringBuffer().append(erc).append(chunk).toString();
        }
        return new StringBuffer().append(erc).append(xerc.charAt(xerc.length() - 1)).toString();
    }
}
