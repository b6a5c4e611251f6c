/*
 * Keeps one process-wide record and persists it in the app-private file "ds". The record holds two
 * 56-byte vectors named "sv" and "dv", plus a timestamp, user id, label, TDSChoice, verified flag
 * and token. save encrypts each vector with a critical-data key and hex-encodes it, joins all
 * fields with "|", pads the text with random bytes to a multiple of 16 and encrypts it again with
 * a storage key; load reverses these steps by field position. Both keys are derived on first use
 * from a fixed text plus device identifiers, then cached. initialize must run once with a Context
 * before getInstance. Static helpers cover hex and decimal conversion, splitting, replacing, debug
 * printing and validateRecord, which checks a hex record field by field.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.TDSChoice;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

public class SecureDataStore implements DataStore {

	/**
	 * Used for file access and, through deriveKey, for ANDROID_ID and the telephony service; only
	 * the private constructor sets it.
	 */
	private Context context;
	/**
	 * Key for the outer layer of the "ds" file, derived on the first save or load and then reused.
	 */
	private byte[] storageKey;

	/**
	 * Vector stored under the name "sv"; may be null, which save writes as an empty field and load
	 * turns back into null.
	 */
	private byte[] staticVector;
	
	/**
	 * Vector stored under "dv"; starts as 56 zero bytes and save encrypts it unconditionally.
	 */
	private byte[] dynamicVector;
	private long timestamp;
	private String userId;
	private String label;
	private TDSChoice choice;
	private boolean verified;
	private String token;

	/**
	 * Passed as the first argument of every CryptoRequest.encryptAes and decryptAes call here, so
	 * save and load use the same value.
	 */
	static final byte IV = 0x15;
	/**
	 * Total size the 56-byte vectors are padded to before encryption, so each gets 8 random
	 * trailing bytes that decryptCritical drops.
	 */
	static final byte ENCRYPTION_PAD_LENGTH = 64;

	/**
	 * Created by initialize and returned by getInstance.
	 */
	private static SecureDataStore instance;

	/**
	 * Leaves context and every field unset; only the private constructor applies defaults and
	 * loads the file.
	 */
	public SecureDataStore() {
	}

	/**
	 * Subtracts sinceSeconds from the current wall-clock time in whole seconds, so a value in the
	 * future gives a negative result.
	 */
	public static long secondsSince(long sinceSeconds) {
		long elapsed = 0;

		try {
			long nowSeconds = System.currentTimeMillis() / 1000;

			elapsed = nowSeconds - sinceSeconds;
		} catch (NumberFormatException localNumberFormatException) {
		}

		return elapsed;
	}

	/**
	 * Resumes the search after the inserted text, so a replacement containing s is not processed
	 * again: ("aXb", "X", "XX") returns "aXXb" instead of looping.
	 */
	public static String replaceAll(String text, String s, String a_replace) {
		// Find occurrence of substring; an empty one is never found
		int index = s.length() == 0 ? -1 : text.indexOf(s);

		// Check if any substring occurrence found
		while (index >= 0) {
			StringBuffer newText = new StringBuffer();

			// Joins the text before the match, the replacement, and the text after the match.
			newText.append(text.substring(0, index)).append(a_replace).append(text.substring(index + s.length()));
			text = newText.toString();

			// Check if any further matching substring occurrence found after the replacement
			index = text.indexOf(s, index + a_replace.length());
		}

		return text;
	}

	/**
	 * Produces "name : D MON YYYY hh:mm:ss AM"; the day is not padded, while hour, minute and
	 * second are padded to two digits.
	 */
	public static String formatTimestamp(Calendar calendar, String name) {
		String months = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
		String amSuffix = " AM";
		String pmSuffix = " PM";

		// Each month takes three characters of the table, so MONTH 0 maps to characters 0–2 and
		// MONTH 11 to characters 33–35.
		String month = months.substring(calendar.get(Calendar.MONTH) * 3, calendar.get(Calendar.MONTH) * 3 + 3);
		String amPm = calendar.get(Calendar.AM_PM) == 0 ? amSuffix : pmSuffix;

		StringBuffer text = new StringBuffer();

		text.append(name).append(" : ").append(calendar.get(Calendar.DAY_OF_MONTH));
		text.append(" ");
		text.append(month).append(" ").append(calendar.get(Calendar.YEAR));

		// Calendar.HOUR counts 0 to 11, so the twelve o'clock hours print as 00.
		text.append(" ").append(padZero(new StringBuffer().append("").append(calendar.get(Calendar.HOUR)).toString()));
		text.append(":").append(padZero(new StringBuffer().append("").append(calendar.get(Calendar.MINUTE)).toString()));
		text.append(":").append(padZero(new StringBuffer().append("").append(calendar.get(Calendar.SECOND)).toString())).append(amPm);

		return text.toString();
	}

	/**
	 * Prefixes a zero only when the string has exactly one character, so "7" becomes "07" while ""
	 * and "12" are unchanged.
	 */
	private static String padZero(String a_value) {
		if (a_value.length() == 1) {
			StringBuffer newValue = new StringBuffer().append("0");

			newValue.append(a_value);
			a_value = newValue.toString();
		}
		return a_value;
	}

	/**
	 * Writes two uppercase hex digits per byte, treating bytes as unsigned: {0x0A, (byte) 0xFF}
	 * gives "0AFF", and an empty array gives "".
	 */
	public static String bytesToHex(byte[] bytes) {
		String hex = "";
		int intByte;
		for (byte b : bytes) {
			// Masking removes sign extension, so byte -1 becomes 255.
			intByte = 0x000000FF & (int) b;
			String inHex = Integer.toHexString(intByte);

			if (inHex.length() == 1) {
				inHex = new StringBuffer().append("0").append(inHex).toString();
			}

			hex = new StringBuffer().append(hex).append(inHex.toUpperCase()).toString();
		}

		// returns a string in hexadecimal
		return hex;
	}

	/**
	 * Reads four bytes big-endian starting at index + 34 and returns their unsigned value as
	 * decimal text; index is 0 when aDataCase is 1 and 8 otherwise. Bytes 00 00 01 02 give "258".
	 */
	public static String extractCounterString(byte[] buffer, int aDataCase) {
		int counterDigitsLength = 4; // "0000".length();

		int recordLength = 1;

		int index = (aDataCase == 1) ? 0 : recordLength * 8;

		long expectedCounter = 0L;

		for (int i = 3; i >= 0; i--) {
			// Subtraction binds tighter than the shift, so the shift is (3 - i) * 8 and the byte
			// at index + 34 is the most significant.
			expectedCounter += (long) (buffer[(index + 34 + i)] & 255) << (counterDigitsLength - 1 - i << 3);
		}
		return Long.toString(expectedCounter);
	}

	/**
	 * Passes level 4, above the threshold of 1 in debugHexDump, so nothing is printed; a_logMode
	 * is not read.
	 */
	public static void logHexDumpQuiet(int a_logMode, String a_title, byte[] abytes) {
		debugHexDump((short) 4, a_title, abytes);
	}

	/**
	 * Only the first call creates the instance, and later calls ignore their Context. If the
	 * constructor's load throws, instance stays unset.
	 */
	public static void initialize(Context context) throws StorageException {
		if (null == instance) {
			instance = new SecureDataStore(context);
		}
	}

	/**
	 * Prints msg only for levels 1 or lower.
	 */
	public static void debugLog(short logLevel, String msg) {
		byte logLevelVerbose = 1;

		if ((logLevel <= logLevelVerbose)) {
			System.out.println(msg);
		}
	}

	/**
	 * For levels 1 or lower, prints the value with its length between underscores.
	 */
	public static void debugLogValue(short logLevel, String title, String value) {
		byte logLevelVerbose = 1;

		if ((logLevel <= logLevelVerbose)) {
			System.out.println(title + " _" + value.length() + "_ , " + value);
		}
	}

	/**
	 * For levels 1 or lower, prints the title and length, then each byte as unsigned, unpadded
	 * uppercase hex preceded by ", "; a null buffer prints only the title.
	 */
	public static void debugHexDump(short logLevel, String a_title, byte[] buffer) {
		byte logLevelVerbose = 1;
		if ((logLevel <= logLevelVerbose)) {

			if (buffer != null) {
				int length = buffer.length;

				System.out.println(a_title + " (lng = " + length + ")= ");
				for (int i = 0; i < buffer.length; i++) {
					int value = 0xFF & buffer[i];
					System.out.print(", " + Integer.toString(value, 16).toUpperCase());
				}
			} else {
				System.out.println(a_title);
			}
			System.out.println();

		}
	}

	/**
	 * Copies buffer into an array of totalBufferLength bytes, fills the rest with java.util.Random
	 * bytes and hands it to CryptoRequest.encryptAes. The copy throws if buffer is longer than
	 * totalBufferLength.
	 */
	private static byte[] encryptWithRandomPad(byte[] buffer, byte[] key, int totalBufferLength) {
		byte[] encBuff = new byte[totalBufferLength];
		System.arraycopy(buffer, 0, encBuff, 0, buffer.length);
		Random random = new Random();

		for (int i = buffer.length; i < encBuff.length; i++) {
			encBuff[i] = (byte) random.nextInt();
		}

		return CryptoRequest.encryptAes(IV, key, null, encBuff);
	}

	/**
	 * Keeps empty pieces at the start and middle but drops a trailing empty one: "a,,b," split on
	 * "," gives ["a", "", "b"]. Input without the separator comes back as one element, and null
	 * gives null.
	 */
	public static String[] splitString(String a_inputString, String a_splitOn) {
		if (a_inputString == null) {
			return null;
		}

		int index = a_inputString.indexOf(a_splitOn);

		String[] result;

		if (index == -1) {
			result = new String[1];

			result[0] = a_inputString;
		} else {
			Vector v = new Vector();
			String remain = a_inputString; // initial search runs against the entire input string.

			do {
				v.addElement(remain.substring(0, index));

				// the search resumes after the separator
				if (remain.length() > index + a_splitOn.length()) {
					remain = remain.substring(index + a_splitOn.length());
				}
				// corner condition, no more next string.
				else {
					// A separator at the very end leaves an empty remainder, which ends the loop
					// and is not added as a piece.
					remain = "";
				}
				index = remain.indexOf(a_splitOn);
			} while (index != -1);

			if ((remain != null) && !"".equals(remain)) {
				v.addElement(remain);
			}

			result = new String[v.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((String) v.elementAt(i));
			}
		}

		return result;
	}

	/**
	 * Scans only the text after each match, so inserted text is never rescanned: ("aXbX", "X",
	 * "XX") gives "aXXbXX".
	 */
	public static String replaceAllChecked(String a_source, String a_branchCode, String a_otherBranch) {

		StringBuffer buffer = new StringBuffer();
		String toProcess = a_source;
		int index = -1;

		do {
			index = toProcess.indexOf(a_branchCode);
			if (index != -1) {
				buffer.append(toProcess.substring(0, index));
				try {
					buffer.append(a_otherBranch);
					toProcess = toProcess.substring(index + a_branchCode.length());
				} catch (StringIndexOutOfBoundsException e) {
					break;
				}
			} else {
				// No further match, so the rest is appended and the loop ends.
				buffer.append(toProcess);
			}
		} while (index != -1);

		return buffer.toString();
	}

	/**
	 * Converts the first 8 bytes of the input into a 20 digits string representing A and B.
	 * 
	 * @param bytes
	 *            : input byte array, longer than 8 bytes
	 * @return String, 20 digits length, or an empty string
	 */
	public static String encodeDigitPairs(byte[] bytes) {
		int length = 4;

		StringBuffer buffer = new StringBuffer("");
		String digits = "";

		// Arrays of exactly 8 bytes are rejected as well; a longer array contributes only its
		// first 8 bytes.
		if ((bytes == null) || (bytes.length <= 8)) {
			return digits;
		}

		byte A[] = new byte[length];
		System.arraycopy(bytes, 0, A, 0, A.length);
		byte B[] = new byte[length];
		System.arraycopy(bytes, 4, B, 0, B.length);
		// Each half becomes a 10-digit unsigned decimal, e.g. A = 00 00 01 00 gives "0000000256".
		digits = buffer.append(toPaddedDecimal(A)).append(toPaddedDecimal(B)).toString();

		return digits;
	}

	/** Converts a string into bytes prefixed with its length. */
	public static byte[] toLengthPrefixedBytes(String input) {
		byte[] result = null;

		// sanity
		if (input == null) {
			return result;
		}

		byte[] toBytes = input.getBytes();

		result = new byte[input.length() + 1]; // add the 1 byte to store the input length

		// The copy length is the character count, which matches the byte count only when each
		// character encodes as one byte; "AB" gives {2, 'A', 'B'}.
		System.arraycopy(toBytes, 0, result, 1, (short) input.length());

		// The cast keeps the low 8 bits, so lengths above 127 are stored as negative byte values.
		result[0] = (byte) input.length();

		return result;
	}

	/**
	 * Converts 8 bytes into 16 uppercase hexadecimal ASCII characters.
	 * 
	 * @param struct
	 * @param template
	 * @return
	 */
	public static byte[] toHexNibbles(byte[] struct, int template) {
		byte[] result = new byte[16];

		// converts from 8 bytes into 16 nibbles
		for (int i = 0; i < 8; i++) {

			// The low nibble goes to the odd position and the high nibble to the even one, keeping
			// big-endian order. Masking after the shift removes sign extension.
			result[i * 2 + 1] = (byte) (struct[i] & 0x0F);
			result[i * 2] = (byte) (struct[i] >> 4 & 0x0F);
		}

		// Byte 0x3C becomes '3' (0x33) and 'C' (0x0C + 0x37 = 0x43).
		for (int i = 0; i < 16; i++) {

			if (result[i] > 9) {
				result[i] += 0x37; // => to ASCIIs A-F
			} else {
				result[i] += 0x30; // => to ASCIIs 0-9
			}
		}
		return result;
	}

	/**
	 * Reads a 4 bytes big-endian counter from the input buffer.
	 * 
	 * @param buffer
	 * @param aDataCase
	 * @return the counter value
	 */
	public static long extractCounter(byte[] buffer, int aDataCase) {
		// Uses the same big-endian read as extractCounterString, but starts at index + 31 with
		// index 0 or 9 and returns a number.
		int index = (aDataCase == 1) ? 0 : 9;

		long counter = 0L;

		for (int i = 0; i < 4; i++) {
			// Masking with 0xFFL widens each byte to an unsigned long before the shift.
			counter += (buffer[index + 31 + i] & 0xFFL) << (8 * (3 - i));
		}
		return counter;
	}

	/**
	 * Convert 4 bytes into a 10 digits string representing A or B.
	 * 
	 * @param four_bytes
	 * @return String, 10 digits length
	 */
	private static String toPaddedDecimal(byte[] four_bytes) {

		int lengthDig10 = 10, lengthFour = 4;
		long four = 0L;
		StringBuffer buffer = new StringBuffer("");

		if ((four_bytes == null) || (four_bytes.length != 4)) {
			return buffer.toString();
		}

		// converts from 4 bytes into a long
		for (int i = 0; i < lengthFour; i++) {

			// The shift is done on int, so a top byte of 0x80 or more gives a negative int; the
			// 0xFFFFFFFFL mask restores it as unsigned, so FF 00 00 00 yields 4278190080.
			four += ((four_bytes[i] & 0xFF) << (8 * (lengthFour - 1 - i))) & 0xFFFFFFFFL;
		}

		buffer.append(Long.toString(four));

		// pads
		while (buffer.length() < lengthDig10) {
			// Left-pads with zeros to 10 digits; the largest value, 4294967295, already has 10.
			buffer.insert(0, "0");
		}

		return buffer.toString();
	}

	/**
	 * Returns a Unique instance of SecureDataStore.
	 */
	public static SecureDataStore getInstance() {
		// Throws IllegalStateException until initialize has succeeded.
		if (null == instance) {
			throw new IllegalStateException();
		}
		return instance;
	}

	/**
	 * Checks presence of illegal characters in the String input parameter.
	 * 
	 * @return : true if the String is an hexadecimal byte sequence, false if not.
	 */
	public static boolean isHexString(String s) {
		// Null and empty strings return true, so callers such as validateRecord reject them
		// separately. Any character outside 0–9, A–F and a–f returns false.
		boolean isHex = true;

		if ((s == null) || ("".compareTo(s) == 0)) {
			return isHex;
		}

		byte[] asciis = s.getBytes();
		int length = asciis.length;

		if (length == 0) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			// gets rid of the digits
			if ((asciis[i] < 48) | (asciis[i] > 57)) {

				// gets rid of the uppercase letters
				if ((asciis[i] < 65) | (asciis[i] > 70)) {

					// gets rid of the lowercase letters
					if ((asciis[i] < 97) | (asciis[i] > 102)) {
						isHex = false;
						break;
					}
				}
			}
		}

		return isHex;
	}

	/**
	 * Checks presence of illegal characters in the String input parameter.
	 * 
	 * @return : true if the String is a decimal digit sequence, false if not.
	 */
	public static boolean isDecimalString(String s) {
		// Null and empty strings return true; any byte outside '0'–'9' returns false.
		boolean isDecimal = true;

		if ((s == null) || ("".compareTo(s) == 0)) {
			return isDecimal;
		}

		byte[] asciis = s.getBytes();
		int length = asciis.length;

		if (length == 0) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			// gets rid of the digits
			if ((asciis[i] < 48) | (asciis[i] > 57)) {
				isDecimal = false;
				break;
			}
		}

		return isDecimal;
	}

	/**
	 * Returns an encrypted version of the input byte array.
	 * 
	 * @param buffer
	 * @return
	 */
	private byte[] encryptCritical(byte[] buffer) {

		// The critical key is derived on first use and then reused.
		if (criticalDataKey == null) {
			initCriticalKey();
		}
		return encryptWithRandomPad(buffer, criticalDataKey, ENCRYPTION_PAD_LENGTH);
	}

	/**
	 * Parses only the first two characters, so "9EFF" gives 158; non-hex characters throw
	 * NumberFormatException.
	 */
	public static int parseHexByte(String enteredCouplets) {

		return Integer.parseInt(enteredCouplets.substring(0, 2), 16);
	}

	/**
	 * Returns an decrypted version of the input byte array.
	 * 
	 * @param buffer
	 * @return
	 */
	private byte[] decryptCritical(byte[] buffer) {
		if (criticalDataKey == null) {
			initCriticalKey();
		}

		// Uses the same IV constant and key as encryptCritical.
		buffer = CryptoRequest.decryptAes(IV, criticalDataKey, null, buffer);

		// Keeps the first 56 bytes, discarding the random pad added before encryption.
		byte[] result = new byte[56];
		System.arraycopy(buffer, 0, result, 0, result.length);

		return result;
	}

	/**
	 * Converts an hexadecimal String to a byte array. Each pair of hex digits is converted to its byte counterpart. An invalid hex digit makes the function throw a NumberFormatException.
	 * 
	 * @param hexString
	 * @return a byte array
	 */
	public static byte[] hexToBytes(String hexString) {
		int strlen = hexString.length();
		// An odd-length string drops its last character: "ABC" gives {0xAB}.
		int bba = (strlen - (strlen % 2)) / 2;
		byte[] byte_array = new byte[bba];

		// counts in a byte array
		for (int i = 0; i <= bba - 1; i++) {
			long number_long = Long.parseLong(hexString.substring(i * 2, i * 2 + 2), 16) & (long) 0xFFFFFFFF;
			byte_array[i] = (byte) number_long;
		}
		return byte_array;
	}

	/**
	 * Checks whether an incoming record can be used to populate a local storage.
	 * 
	 * @param importString
	 * @return : 0 if the record is valid, or else an error code
	 */
	public static int validateRecord(String importString) {

		// Each field is one byte read as two hex characters, so byte n sits at characters 2n and
		// 2n+1. Checks run in order, and the first failure decides the negative code.
		int result = 0;

		// Null, empty or non-hex input returns -34.
		if ((importString == null) || ("".compareTo(importString) == 0) || !isHexString(importString)) {
			return -34;
		}

		// length
		if (importString.length() < 108 || parseHexByte(importString.substring(0, 2)) != 56) {
			// Requires at least 108 characters (54 bytes), and byte 0 must equal 56, the same size
			// as the stored vectors.
			return -22;
		}

		// SV
		int SV = parseHexByte(importString.substring(2, 4));

		// OTP app algorithm
		int algorithm = parseHexByte(importString.substring(42, 44));
		// Byte 21 must be one of the twelve listed values, otherwise -23.
		if ((algorithm != 0x9E) & (algorithm != 0x1B) & (algorithm != 0x2F) & (algorithm != 0x8B) & (algorithm != 0x9F) & (algorithm != 0x22) & (algorithm != 0x36) & (algorithm != 0x92) & (algorithm != 0xA6) & (algorithm != 0x1E)
				& (algorithm != 0x2E) & (algorithm != 0x8E)) {
			return -23;
		}
		// nbdigits
		int nbDigitsOtp = parseHexByte(importString.substring(46, 48));

		// Byte 23 accepts 0x00, 0x01, 0x02 and 0x0F; any other value returns -24.
		if (nbDigitsOtp != 0x02) {
			if (nbDigitsOtp != 0x00) {
				if (nbDigitsOtp != 0x01) {
					if (nbDigitsOtp != 0x0F) {
						return -24;
					}

				}
			}
		}

		// interDigitDelay
		int interDigitDelay = parseHexByte(importString.substring(48, 50));
		// Byte 24 accepts 2 through 16 inclusive.
		if ((interDigitDelay > 16) | (interDigitDelay < 2)) {
			return -25;
		}

		// tries
		int tries = parseHexByte(importString.substring(50, 52));
		// Byte 25 must be at most 2, byte 26 at most 9, and byte 28 at most 200.
		if ((tries > 2) | (tries < 0)) {
			return -26;
		}

		// syncFlag
		int syncFlag = parseHexByte(importString.substring(52, 54));
		if ((syncFlag > 9) | (syncFlag < 0)) {
			return -27;
		}

		// TDS window
		int TDSWindow = parseHexByte(importString.substring(54, 56));

		// & binds tighter than |, so byte 27 accepts 0–9 and 0x0F only.
		if ((TDSWindow != 0x0f) & ((TDSWindow > 9)) | (TDSWindow < 0)) {
			return -28;

		}
		// Counter
		int counter = parseHexByte(importString.substring(56, 58));
		if ((counter > 200) | (counter < 0)) {
			return -29;
		}

		// pinLength pinMode pinStatus
		parseHexByte(importString.substring(58, 60));

		// The high nibble of byte 29 only prints a warning when SV is below 3; it never fails
		// validation.
		int pinWait = (parseHexByte(importString.substring(58, 60)) & 0xF0) >> 4;

		if (SV < 3) {
			if (pinWait > 0) {
				debugLog((short) 1, ("Warning: Inconsistence between static vector version (" + SV + ") and pin wait value: (" + pinWait + ")"));
				debugLog((short) 1, "Pin Wait should be set to 0.");
			}

		}

		// Byte 30 must be at most 2; byte 35 below is parsed but not checked.
		int pinMode = parseHexByte(importString.substring(60, 62));

		if ((pinMode > 2) | (pinMode < 0)) {
			return -31;
		}

		parseHexByte(importString.substring(70, 72));
		// maskAndShift

		int mask = parseHexByte(importString.substring(72, 74)) & 0x0F;

		// A zero low nibble of byte 36 counts as 16.
		if (mask == 0) {
			mask = 0x10;
		}
		int maxMask = 0x10;
		// When byte 39 reads "02", nibbles 1–4 become 17–20 and the upper limit rises from 16 to
		// 20 for every mask.
		if (importString.substring(78, 80).equals("02")) {
			switch (mask) {
			case 1:
				mask = 0x11;
				maxMask = 20;
				break;
			case 2:
				mask = 0x12;
				maxMask = 20;
				break;
			case 3:
				mask = 0x13;
				maxMask = 20;
				break;
			case 4:
				mask = 0x14;
				maxMask = 20;
				break;
			default:
				maxMask = 20;
				break;
			}
		}

		// A nibble of 2 with byte 39 "02" becomes 18 and passes; without "02" it stays 2, below 4,
		// and returns -40.
		if ((mask < 4) | (mask > maxMask)) {
			return -40;
		}
		// The high nibble of byte 36 is the shift, allowed up to 10.
		int shift = (parseHexByte(importString.substring(72, 74)) & 0xF0) >> 4;

		if ((shift < 0) | (shift > 10)) {
			return -45;
		}

		// Mask plus shift must fit the limit: mask 16 with shift 1 and limit 16 gives 17 and
		// returns -43.
		if (mask + shift > maxMask) {
			return -43;
		}
		int CUETmethod = parseHexByte(importString.substring(74, 76));

		// When byte 37 is 1, any nonzero shift returns -44.
		if (CUETmethod == 1) {
			if (shift > 0) {
				return -44;
			}

		}

		// enScHtml
		parseHexByte(importString.substring(76, 78));

		parseHexByte(importString.substring(78, 80));
		// maskAndShiftC

		parseHexByte(importString.substring(88, 90));

		// maskAndShiftE
		mask = parseHexByte(importString.substring(90, 92)) & 0x0F;

		// Repeats the mask and shift checks for byte 45, with byte 49 choosing the limit and byte
		// 46 the method; each error code is the earlier one minus 10.
		if (mask == 0) {
			mask = 0x10;
		}
		maxMask = 0x10;
		if (importString.substring(98, 100).equals("02")) {
			switch (mask) {
			case 1:
				mask = 0x11;
				maxMask = 20;
				break;
			case 2:
				mask = 0x12;
				maxMask = 20;
				break;
			case 3:
				mask = 0x13;
				maxMask = 20;
				break;
			case 4:
				mask = 0x14;
				maxMask = 20;
				break;
			default:
				maxMask = 20;
				break;
			}

		}

		if ((mask < 4) | (mask > maxMask)) {
			return -50;
		}
		shift = (parseHexByte(importString.substring(90, 92)) & 0xF0) >> 4;

		if ((shift < 0) | (shift > 10)) {
			return -55;
		}
		if (mask + shift > maxMask) {
			return -53;
		}
		CUETmethod = parseHexByte(importString.substring(92, 94));

		if (CUETmethod == 1) {
			if (shift > 0) {
				return -54;
			}

		}

		// Bytes 47, 48 and 49 must lie within 0–3, 0–8 and 0–2.
		int SignatureSyncMode = parseHexByte(importString.substring(94, 96));
		if ((SignatureSyncMode < 0) | (SignatureSyncMode > 3)) {
			return -56;
		}

		int PasswordMode = parseHexByte(importString.substring(96, 98));
		if ((PasswordMode < 0) | (PasswordMode > 8)) {
			return -57;
		}

		int algorithmIdentifier = parseHexByte(importString.substring(98, 100));
		if ((algorithmIdentifier < 0) | (algorithmIdentifier > 2)) {
			return -58;
		}
		int algorithmTimeStampGranularity = parseHexByte(importString.substring(100, 102));
		// The low nibble of byte 50 must be 0–9 or 0x0F (else -59), and its high nibble 0 or 1
		// (else -60).
		algorithmTimeStampGranularity &= 0x0f;

		if (((algorithmTimeStampGranularity < 0) | (algorithmTimeStampGranularity > 9)) && (algorithmTimeStampGranularity != 0xf)) {

			return -59;
		}
		algorithmTimeStampGranularity = parseHexByte(importString.substring(100, 102));
		algorithmTimeStampGranularity >>= 4;

		if ((algorithmTimeStampGranularity < 0) | (algorithmTimeStampGranularity > 1)) {
			return -60;
		}

		int algorithmTimeStepPrecision = parseHexByte(importString.substring(102, 104));
		// For byte 51, the low nibble must be 0–7 (else -61) and the high nibble 0–3 (else -62).
		algorithmTimeStepPrecision &= 0xf;

		if ((algorithmTimeStepPrecision < 0) | (algorithmTimeStepPrecision > 7)) {

			return -61;
		}
		algorithmTimeStepPrecision = parseHexByte(importString.substring(102, 104));
		{
			algorithmTimeStepPrecision >>= 4;

		}

		if ((algorithmTimeStepPrecision < 0) | (algorithmTimeStepPrecision > 3)) {
			return -62;
		}

		int algorithmTimeStepRange = parseHexByte(importString.substring(104, 106));

		{
			// Byte 52 has the same nibble limits as byte 51, with codes -63 and -64.
			algorithmTimeStepRange &= 0xf;
		}

		if ((algorithmTimeStepRange < 0) | (algorithmTimeStepRange > 7)) {

			return -63;
		}
		algorithmTimeStepRange = parseHexByte(importString.substring(104, 106));
		{
			algorithmTimeStepRange >>= 4;
		}
		if ((algorithmTimeStepRange < 0) | (algorithmTimeStepRange > 3)) {
			return -64;
		}

		int algorithmOptions = parseHexByte(importString.substring(106, 108));

		// Only the low nibble of byte 53 is checked, and it must be 0 or 1.
		int conditionalCounter = algorithmOptions & 0xf;
		if ((conditionalCounter < 0) | (conditionalCounter > 1))

		{
			return -65;
		}

		return result;
	}

	/**
	 * Convert 20 digits string into 8 bytes array.
	 * 
	 * @param digits
	 * @return a byte array
	 * @throws NumberFormatException
	 *             if the string holds a non-digit
	 */
	public static byte[] decimalPairsToBytes(String digits) {
		// Needs at least 20 characters. Each 10-digit half becomes four big-endian bytes, so
		// "0000000256" yields 00 00 01 00, and values above 4294967295 keep only their low 32
		// bits.
		int length = 8;
		// 20 digits long string into 2 number parsed and converted to long
		byte[] result = new byte[length];

		String A = digits.substring(0, 10);
		String B = digits.substring(10, 20);

		long big_a = Long.parseLong(A, 10);
		long big_b = Long.parseLong(B, 10);
		// convert the long into pairs of 4 bytes in the byte array

		for (int i = 0; i < length / 2; i++) {
			result[i] = (byte) (big_a >> 8 * (3 - i) & (long) 0xFF);
			result[i + 4] = (byte) (big_b >> 8 * (3 - i) & (long) 0xFF);
		}

		return result;
	}

	/**
	 * Returns 0 when parameter is not a whole number; otherwise returns the seconds elapsed since
	 * that epoch-second value.
	 */
	public static long elapsedSecondsSince(String parameter) {
		long result = 0;

		try {
			long sinceSeconds = Long.parseLong(parameter);
			long elapsed = secondsSince(sinceSeconds);

			result = elapsed;
		} catch (NumberFormatException localNumberFormatException) {
		}

		return result;
	}

	/**
	 * Key for the inner encryption of each vector, derived on first use.
	 */
	private byte[] criticalDataKey;

	private void initCriticalKey() {
		// The fixed text starts the key input, so reading a file saved earlier needs the same
		// text.
		criticalDataKey = deriveKey("computeCriticalDataKey DO NOT CHANGE THIS STRING, NEVER!!!");
	}

	private void initStorageKey() {
		storageKey = deriveKey("computeStorageKey DO NOT CHANGE THIS STRING, NEVER!!!");
	}

	/**
	 * Concatenates prefix, ANDROID_ID and TelephonyManager.getDeviceId, then runs ten rounds of
	 * CryptoRequest.digestHex, each fed the previous hex output, and decodes the final hex. The
	 * result depends on both device identifiers.
	 */
	private byte[] deriveKey(String prefix) {
		StringBuffer key = new StringBuffer(prefix);

		key.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

		TelephonyManager tm = (TelephonyManager) (context).getSystemService(Context.TELEPHONY_SERVICE);
		key.append(tm.getDeviceId());

		for (int i = 0; i < 10; i++) {
			key = new StringBuffer(CryptoRequest.digestHex(key.toString(), 5, 64));
		}

		return hexToBytes(key.toString());
	}

	@Override
	public void save() throws StorageException {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE output replaces the file's earlier contents.
			fos = context.openFileOutput("ds", Context.MODE_PRIVATE);

			// Layout is sv|dv|timestamp|userId|label|choice|verified|token|. load reads fields by
			// position, so stored strings must not contain "|".
			StringBuffer currentDataBuffer = new StringBuffer();

			// save static vector to an encrypted String
			if (staticVector != null) {
				currentDataBuffer.append(bytesToHex(encryptCritical(staticVector)));
			}
			currentDataBuffer.append("|");

			// save dynamic vector to an encrypted String
			currentDataBuffer.append(bytesToHex(encryptCritical(dynamicVector))).append("|");
			
			currentDataBuffer.append(timestamp).append("|");
			// A null userId, label or token is written as the text null and reads back as that
			// text.
			currentDataBuffer.append(userId).append("|");
			currentDataBuffer.append(label).append("|");
			currentDataBuffer.append(choice).append("|");
			currentDataBuffer.append(verified).append("|");
			currentDataBuffer.append(token).append("|");
			
			byte[] buffer = currentDataBuffer.toString().getBytes();
			
			// store other data encrypted with custom key
			if (storageKey == null) {
				initStorageKey();
			}
			// Rounds up to the next multiple of 16 and always adds at least one pad byte: 30 bytes
			// give 32, and 32 give 48.
			int totalBufferLength = (buffer.length / 16 + 1) * 16;

			byte[] encryptedBuffer = encryptWithRandomPad(buffer, storageKey, totalBufferLength);
			// The file holds hex text, which load decodes before decrypting.
			fos.write(bytesToHex(encryptedBuffer).getBytes());
		} catch (Exception e) {
			// Any failure, including key derivation, is rethrown as StorageException carrying only
			// the message.
			throw new StorageException(e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// An exception from close replaces one already thrown in the try block.
					throw new StorageException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Like the other setters, this changes only the in-memory value until save is called.
	 */
	public void setChoice(TDSChoice aChoice) {
		choice = aChoice;
	}

	@Override
	public void setVector(String name, byte[] vector) {
		// Copies exactly the first 56 bytes: a shorter array throws, a longer one is truncated,
		// and names other than "sv" and "dv" are ignored.
		if ("sv".equals(name)) {
			staticVector = new byte[56];
			System.arraycopy(vector, 0, staticVector, 0, 56);
		} else if ("dv".equals(name)) {
			dynamicVector = new byte[56];
			System.arraycopy(vector, 0, dynamicVector, 0, 56);
		}
	}
	
	public void setVerified(boolean aValue) {
		this.verified = aValue;
	}

	/**
	 * Sets defaults first so they remain when no file exists, then stores the context that load
	 * and key derivation need before calling load.
	 */
	private SecureDataStore(Context context) throws StorageException {
		staticVector = null;
		dynamicVector = new byte[56];
		timestamp = 0;
		userId = "";
		label = "";
		choice = TDSChoice.NO;
		verified = false;
		token = "";
		this.context = context;
		load();
	}

	@Override
	public byte[] getVector(String name) {
		// Returns the stored array itself, so a caller's changes alter what save writes.
		byte[] retValue = null;
		if ("sv".equals(name)) {
			retValue = staticVector;
		} else if ("dv".equals(name)) {
			retValue = dynamicVector;
		}
		return retValue;
	}

	@Override
	public void load() throws StorageException {
		FileInputStream fis = null;
		try {
			boolean fileExists = false;
			// Checking the file list first means a missing file keeps the defaults instead of
			// failing in openFileInput.
			String[] files = context.fileList();
			for (String fileName : files) {
				if ("ds".equals(fileName)) {
					fileExists = true;
					break;
				}
			}

			if (fileExists) {
				fis = context.openFileInput("ds");

				byte[] buffer = new byte[1024];

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int bytesRead = 0;

				while ((bytesRead = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, bytesRead);
				}

				String hexString = new String(baos.toByteArray());
				byte[] bb = SecureDataStore.hexToBytes(hexString);

				if (storageKey == null) {
					initStorageKey();
				}

				bb = CryptoRequest.decryptAes(IV, storageKey, null, bb);

				// Fields 0 to 7 are read in the order save writes them; anything after the eighth
				// separator is not read.
				String[] currentData = new String(bb).split("\\|");

				// static vector
				if (!TextUtils.isEmpty(currentData[0])) {
					bb = hexToBytes(currentData[0]);
					bb = decryptCritical(bb);

					staticVector = bb;
				} else {
					staticVector = null;
				}

				// dynamic vector

				bb = hexToBytes(currentData[1]);

				// Each vector passes through hexToBytes and then decryptCritical, which returns 56
				// bytes.
				bb = decryptCritical(bb);
				dynamicVector = bb;

				// timestamp
				timestamp = Long.valueOf(currentData[2]);

				// userId
				userId = currentData[3];

				// label
				label = currentData[4];

				// Parsed with TDSChoice.valueOf from the text save appended.
				choice = TDSChoice.valueOf(currentData[5]);
				
				// verified
				
				verified = Boolean.valueOf(currentData[6]);
				
				token = currentData[7];
			}
		} catch (Exception e) {
			throw new StorageException(e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					throw new StorageException(e.getMessage());
				}
			}
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getStaticVector() {
		return staticVector;
	}

	public byte[] getDynamicVector() {
		return dynamicVector;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}
	
	public String getToken() {
		return token;
	}

	public String getLabel() {
		return label;
	}

	public TDSChoice getChoice() {
		return choice;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public boolean isVerified() {
		return verified;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

}
