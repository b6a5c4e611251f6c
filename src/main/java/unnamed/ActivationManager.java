/*
 * Loads the sv and dv byte vectors from a DataStore at construction and runs PIN-protected
 * operations on them. Each request first unlocks a 16-byte key through the PinManager, hands sv,
 * dv and the key to the ActivationCodeGenerator, then writes dv back to the store and saves it.
 * Failures come back as ActivationStatus codes: PinCheckException, StorageException and the
 * activation errors are caught and turned into codes. activate builds a fresh dv from activation
 * data and persists both vectors. The static queries test single bytes and bits of the vector
 * returned by getStaticVector, and several also require byte 1 to exceed a threshold.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class ActivationManager
 {
    /**
     * Backing store for the sv and dv vectors; each write through setVector here is followed by
     * save().
     */
    private DataStore dataStore;

    /**
     * Static vector loaded under key "sv"; may be null until activate fills it. Read by index, for
     * example sv[25] == 2 turns on the PIN pattern check in changePin.
     */
    private byte[] sv;

    /**
     * Dynamic vector loaded under key "dv"; replaced after each successful unlock and written back
     * after each request. activate requires it non-null and at least 56 bytes long.
     */
    private byte[] dv;

    /**
     * Created on the first unlock or changePin with the PIN given then, and replaced by activate;
     * later unlocks only reset its password.
     */
    private PinManager pinManager;

    private ActivationCodeGenerator codeGenerator;

    private FadParser fadParser;

    /**
     * Unlocks the key with the PIN, lets the generator build a CryptoRequest from sv, dv, params
     * and the timestamp, then persists dv. A wrong PIN returns the PinManager's code and subcode,
     * and a storage failure returns its code. A request whose type is non-zero becomes an error
     * status through the ActivationStatus constructor.
     */
    public final ActivationStatus processRequest(String pin, byte[] params, long timestamp) {
        try {
            byte[] key = unlock(pin);
            CryptoRequest request = this.codeGenerator.processRequest(this.sv, this.dv, params, key, timestamp);
            // Saves this.dv after the generator ran, so the vector used for the request, including
            // any in-place change the generator made to it, is stored.
            saveDynamicVector(this.dv);
            return new ActivationStatus(request);
        } catch (PinCheckException e) {
            return new ActivationStatus(e.getCode(), e.getSubCode());
        } catch (StorageException e2) {
            return new ActivationStatus(e2.getCode());
        }
    }

    /**
     * Same unlock, generate and persist sequence as processRequest, but through the generator's
     * secondary request path.
     */
    public final ActivationStatus processSecondaryRequest(String pin, byte[] params, long timestamp) {
        try {
            byte[] key = unlock(pin);
            CryptoRequest request = this.codeGenerator.processSecondaryRequest(this.sv, this.dv, params, key, timestamp);
            saveDynamicVector(this.dv);
            return new ActivationStatus(request);
        } catch (PinCheckException e) {
            return new ActivationStatus(e.getCode(), e.getSubCode());
        } catch (StorageException e2) {
            return new ActivationStatus(e2.getCode());
        }
    }

    /**
     * Changes the PIN after unlocking with the old one; both PINs are turned into length-prefixed
     * bytes before the unlock. A non-zero pattern check result is returned unchanged with nothing
     * stored, and dv is saved only when the PinManager reports 0.
     */
    public final ActivationStatus changePin(String oldPassword, String newPassword) {
        byte[] oldPin = SecureDataStore.toLengthPrefixedBytes(oldPassword);
        byte[] newPin = SecureDataStore.toLengthPrefixedBytes(newPassword);
        try {
            byte[] key = unlock(oldPassword);
            if (this.pinManager == null) {
                this.pinManager = new PinManager(this.codeGenerator, oldPassword, this.sv, this.dv);
            }
            // 0 means the new PIN is acceptable or the check does not apply; any other value is
            // the status code handed back to the caller.
            int check = this.sv[25] == 2 ? PinManager.validatePinPattern(oldPassword, newPassword) : 0;
            if (check != 0) {
                return new ActivationStatus(check);
            }
            int result = this.pinManager.changePin(oldPin, newPin, key);
            if (result == 0) {
                saveDynamicVector(this.pinManager.getDV());
            }
            return new ActivationStatus(result);
        } catch (PinCheckException e) {
            return new ActivationStatus(e.getCode(), e.getSubCode());
        } catch (StorageException e2) {
            return new ActivationStatus(e2.getCode());
        }
    }

    /** Checks the PIN and returns the 16-byte key it unlocks; updates the dynamic vector. */
    private byte[] unlock(String pin) throws PinCheckException, StorageException {
        if (this.pinManager == null) {
            this.pinManager = new PinManager(this.codeGenerator, pin, this.sv, this.dv);
        }
        // The PinManager keeps the sv and dv it was created with; setPassword swaps in the PIN for
        // this attempt.
        this.pinManager.setPassword(pin);
        byte[] key = new byte[16];
        ActivationStatus status = this.pinManager.verifyPin(key);
        // A failed check saves the PinManager's dv before throwing, so whatever it recorded for
        // the failed attempt persists even though the request is aborted.
        if (status.getCode() != 0) {
            saveDynamicVector(this.pinManager.getDV());
            throw new PinCheckException(status.getCode(), status.getSubCode());
        }
        // On success dv is only updated in memory; the calling method saves it after its own step.
        this.dv = this.pinManager.getDV();
        return key;
    }

    /**
     * Replaces the in-memory dv and writes it to the store; a StorageException from save reaches
     * the public methods, which turn it into a status code.
     */
    private void saveDynamicVector(byte[] dynamicVector) throws StorageException {
        this.dv = dynamicVector;
        this.dataStore.setVector("dv", this.dv);
        this.dataStore.save();
    }

    /**
     * Builds a table of serial, version and, for each codeword slot present, optional counter and
     * device-time entries plus the codeword in hex, wraps it in a successful status and then saves
     * dv. Slot 1 is present when sv[38] is 1 and slot 2 when sv[47] is non-zero. Bit 0x2000 of a
     * codeword adds that slot's counter and bit 0x8000 adds device_time; if both slots have
     * 0x8000, the second device_time overwrites the first.
     */
    public final ActivationStatus getDeviceInfo() {
        ActivationStatus activationStatus;
        try {
            Hashtable hashtable = new Hashtable();
            hashtable.put("serial", ActivationCodeGenerator.getSerialNumber(this.sv, this.dv));
            hashtable.put("version", "2.0.9");
            long codeword1 = SecureDataStore.extractCounter(this.sv, 1);
            // Example: codeword 0xA000 has both 0x2000 and 0x8000 set, so counter1 and time1 are
            // both true.
            boolean counter1 = (codeword1 & 0x2000L) == 8192L;
            boolean time1 = (codeword1 & 0x8000L) == 32768L;
            if (this.sv[38] == 1) {
                if (counter1) {
                    copyEntries(buildCounterTable(1), hashtable);
                }
                if (time1) {
                    copyEntries(buildDeviceTimeTable(), hashtable);
                }
                // Lowercase hex without padding, e.g. 40960 becomes "a000".
                hashtable.put("codeword1", Long.toString(codeword1, 16));
            }
            long codeword2 = SecureDataStore.extractCounter(this.sv, 2);
            boolean counter2 = (codeword2 & 0x2000L) == 8192L;
            boolean time2 = (codeword2 & 0x8000L) == 32768L;
            if (this.sv[47] != 0) {
                if (counter2) {
                    copyEntries(buildCounterTable(2), hashtable);
                }
                if (time2) {
                    copyEntries(buildDeviceTimeTable(), hashtable);
                }
                hashtable.put("codeword2", Long.toString(codeword2, 16));
            }
            activationStatus = new ActivationStatus(new CryptoRequest(hashtable));
            // If saving fails, the built table is discarded and only the storage code is returned.
            saveDynamicVector(this.dv);
        } catch (StorageException e) {
            activationStatus = new ActivationStatus(e.getCode());
        }
        return activationStatus;
    }

    /**
     * Returns a one-entry table whose device_time value is the GMT timestamp text, followed, when
     * the default zone is neither GMT nor UTC, by lines with the raw offset in whole hours,
     * whether daylight time is used and the zone id.
     */
    private static Hashtable buildDeviceTimeTable() {
        Hashtable hashtable = new Hashtable();
        Date date = new Date(System.currentTimeMillis());
        String gmtTime = SecureDataStore.formatTimestamp(Calendar.getInstance(TimeZone.getTimeZone("GMT")), "GMT Time");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeZone zone = TimeZone.getDefault();
        String id = zone.getID();
        String zoneInfo;
        if (id.compareTo("GMT") != 0 && id.compareTo("UTC") != 0) {
            SecureDataStore.formatTimestamp(calendar, "Local Time");
            // getRawOffset is in milliseconds and the integer division truncates, so a +5:30 zone
            // (19800000 ms) reports 5.
            zoneInfo = new StringBuffer().append("\nTime Zone GMT offset : ").append(zone.getRawOffset() / 3600000)
                    .append("\nDayLight used : ").append(zone.useDaylightTime()).append("\nLocal time Zone Id : ")
                    .append(zone.getID()).toString();
        } else {
            zoneInfo = "";
        }
        hashtable.put("device_time", new StringBuffer().append("").append(gmtTime).append(zoneInfo).toString());
        return hashtable;
    }

    /**
     * Index 1 yields app1_counter and any other index app2_counter, both read from dv through
     * extractCounterString.
     */
    private Hashtable buildCounterTable(int index) {
        Hashtable hashtable = new Hashtable();
        hashtable.put(index == 1 ? "app1_counter" : "app2_counter", SecureDataStore.extractCounterString(this.dv, index));
        return hashtable;
    }

    /**
     * Puts every source entry into target, overwriting keys that already exist there.
     */
    private static void copyEntries(Hashtable source, Hashtable target) {
        Enumeration keys = source.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            target.put(key, source.get(key));
        }
    }

    /**
     * Copies the current dv into a 56-byte working vector, optionally decodes an xfad entry into
     * sv, sns and acode fields, and verifies an optional ERC. It then stores the joined activation
     * code in the working vector, changes the PIN from oldPIN to PIN and runs the generator's
     * activate. Finally it saves sv if none was stored, and always saves the resulting dv.
     * PIN-change and generator errors are shifted by -2000 in the returned code.
     */
    public final ActivationStatus activate(Hashtable hashtable) {
        ActivationStatus activationStatus;
        try {
            byte[] newDv = new byte[56];
            // Without a loaded dv there is nothing to copy, so -35 is returned and nothing
            // changes.
            if (this.dv == null) {
                activationStatus = new ActivationStatus(-35);
            } else {
                System.arraycopy(this.dv, 0, newDv, 0, 56);
                // A previously stored sv takes precedence for record validation and the
                // PinManager; the table's sv is still the one passed to the generator and checked
                // at index 25.
                byte[] storedSv = this.dataStore.getVector("sv");
                if (hashtable.containsKey("xfad")) {
                    // parse adds sv, sns, acode1 and, depending on the type, acode2 and erc_hex to
                    // the table, or throws CardStatusException.
                    this.fadParser.parse(hashtable);
                }
                // Without xfad the caller must already have put sv into the table as a byte array;
                // it is indexed unconditionally below.
                byte[] fadSv = (byte[]) hashtable.get("sv");
                // A decimal ERC is converted to hex and checked by the generator; a failed check
                // returns -2009 before anything is stored.
                if (hashtable.containsKey("erc_dec2")) {
                    this.fadParser.convertErc(hashtable);
                    String ercHex = (String) hashtable.get("erc_hex");
                    if (!this.codeGenerator.checkErc(ercHex)) {
                        return new ActivationStatus(-2009);
                    }
                }
                // Activation code is the decimal serial text followed by acode1 and, when present,
                // acode2.
                String activationCode = new StringBuffer().append((String) hashtable.get("sns")).append((String) hashtable.get("acode1")).toString();
                if (hashtable.containsKey("acode2")) {
                    activationCode = new StringBuffer().append(activationCode).append((String) hashtable.get("acode2")).toString();
                }
                SecureDataStore.debugLogValue((short) 3, "[runActivate] szACode from FAD (dSNs + szACi) = ", activationCode);
                // The code text is written into the working vector newDv, so this.dv is untouched
                // until the final copy.
                ActivationCodeGenerator.storeKeyText(activationCode, newDv);
                if (storedSv == null) {
                    storedSv = fadSv;
                }
                // A negative record check aborts through CardStatusException and is returned as
                // that code.
                int result = SecureDataStore.validateRecord(SecureDataStore.bytesToHex(storedSv));
                if (result < 0) {
                    throw new CardStatusException(result);
                }
                String pin = (String) hashtable.get("PIN");
                // A fresh PinManager replaces any earlier one, bound to the stored sv, the new PIN
                // and the working vector.
                this.pinManager = new PinManager(this.codeGenerator, pin, storedSv, newDv);
                byte[] dvKey = new byte[16];
                // The pattern check replaces the non-negative validateRecord result only when
                // fadSv[25] is 2; otherwise a positive record result also stops activation at the
                // next test.
                if (fadSv[25] == 2) {
                    result = PinManager.checkPinPattern(null, pin);
                }
                if (result != 0) {
                    return new ActivationStatus(result);
                }
                // Bytes 50 to 53 of the working vector are kept so they can be put back if the
                // generator's activate fails.
                byte[] savedDvBytes = new byte[4];
                System.arraycopy(newDv, 50, savedDvBytes, 0, 4);
                // Sets the PIN from oldPIN to PIN using the new dvKey buffer, which is then handed
                // to the generator's activate.
                int pinResult = this.pinManager.changePin(SecureDataStore.toLengthPrefixedBytes((String) hashtable.get("oldPIN")), SecureDataStore.toLengthPrefixedBytes(this.pinManager.getPassword()), dvKey);
                if (pinResult < 0) {
                    // Example: a PinManager result of -5 is returned as -2005.
                    return new ActivationStatus(pinResult - 2000);
                }
                byte[] dynamicVector = this.pinManager.getDV();
                SecureDataStore.logHexDumpQuiet(4, "[runActivate] VDS_PIN.Dynamic Vector =", dynamicVector);
                SecureDataStore.logHexDumpQuiet(4, "[runActivate] SV =", fadSv);
                SecureDataStore.logHexDumpQuiet(4, "[runActivate] dvKey =", dvKey);
                String ercHex = hashtable.containsKey("erc_hex") ? (String) hashtable.get("erc_hex") : null;
                int activateResult = this.codeGenerator.activate(fadSv, activationCode, dvKey, dynamicVector, ercHex);
                // On failure only bytes 50 to 53 are restored; the rest of the new dv is still
                // stored below.
                if (activateResult < 0) {
                    System.arraycopy(savedDvBytes, 0, dynamicVector, 50, 4);
                }
                this.pinManager.setDV(dynamicVector);
                // Copies into the existing dv array in place, so this.dv must be at least as long
                // as the new vector.
                System.arraycopy(dynamicVector, 0, this.dv, 0, dynamicVector.length);
                // sv is adopted from the activation data only when none was loaded; it is 56
                // bytes, so fadSv must not be longer.
                if (this.sv == null) {
                    this.sv = new byte[56];
                    System.arraycopy(fadSv, 0, this.sv, 0, fadSv.length);
                }
                if (this.dataStore.getVector("sv") == null) {
                    this.dataStore.setVector("sv", this.sv);
                }
                this.dataStore.setVector("dv", dynamicVector);
                this.dataStore.save();
                SecureDataStore.debugLog((short) 2, new StringBuffer().append("[runActivate] After vdsActivate iRet = ").append(activateResult).toString());
                SecureDataStore.logHexDumpQuiet(4, "[runActivate] bDV=", dynamicVector);
                if (activateResult < 0) {
                    // A failed activation is reported only after saving, with dv[9] as subcode.
                    return new ActivationStatus(activateResult - 2000, this.dv[9]);
                }
                SecureDataStore.logHexDumpQuiet(4, "[runActivate] bDV =", dynamicVector);
                return new ActivationStatus(activateResult);
            }
            return activationStatus;
        } catch (PinCheckException e) {
            return new ActivationStatus(e.getCode());
        } catch (CardStatusException e2) {
            return new ActivationStatus(e2.getCode());
        } catch (StorageException e3) {
            return new ActivationStatus(e3.getCode());
        } catch (NumberFormatException e4) {
            // an activation code that is not all digits
            return new ActivationStatus(-2001);
        }
    }

    public ActivationManager() {
    }

    /**
     * Loads the store before reading sv and dv, so both reflect its saved state. A
     * StorageException becomes an IllegalStateException carrying its message.
     */
    public ActivationManager(DataStore dataStore) {
        try {
            this.dataStore = dataStore;
            this.codeGenerator = new ActivationCodeGenerator();
            this.fadParser = new FadParser();
            dataStore.load();
            this.sv = dataStore.getVector("sv");
            this.dv = dataStore.getVector("dv");
        } catch (StorageException e) {
            throw new IllegalStateException(new StringBuffer().append("Could not initialize application manager: ").append(e.getMessage()).toString());
        }
    }

    public final String getSerialNumber() {
        return ActivationCodeGenerator.getSerialNumber(this.sv, this.dv);
    }

    /**
     * True when the vector is active and byte 25 is 1 or 2; each test calls getStaticVector again
     * and reads its source afresh.
     */
    public static boolean isLicensed() {
        return isActive(getStaticVector()) && (getStaticVector()[25] == 1 || getStaticVector()[25] == 2);
    }

    public static int getTrialDays() {
        return getStaticVector()[28];
    }

    /**
     * Any value other than 15 at index 23 counts as active.
     */
    public static boolean isActive(byte[] bArr) {
        return bArr[23] != 15;
    }

    public static boolean isRestricted() {
        return hasRestrictedMode(getStaticVector());
    }

    /**
     * Requires bit 1 or bit 2 of byte 32, and byte 1 above 6.
     */
    public static boolean hasRestrictedMode(byte[] bArr) {
        return (hasBits(bArr[32], 1L) || hasBits(bArr[32], 2L)) && bArr[1] > 6;
    }

    public static boolean isValid() {
        return isActive(getStaticVector());
    }

    public static int getLicenseLevel() {
        return getStaticVector()[24];
    }

    public static boolean hasOfflineMode() {
        return hasBits(getStaticVector()[25], 2L);
    }

    public static boolean hasExtendedFeature() {
        return hasFlag53(getStaticVector());
    }

    /**
     * Low bit of byte 53, counted only when byte 1 is above 6.
     */
    public static boolean hasFlag53(byte[] bArr) {
        return hasBits(bArr[53], 1L) && bArr[1] > 6;
    }

    public static boolean hasFeature22() {
        return hasBits(getStaticVector()[22], 32L);
    }

    public static boolean hasAnyExtension() {
        return hasFlag8192Bit1() || hasFlag8192Bit2();
    }

    public static boolean hasFlag8192Bit1() {
        // Tests bit 0x2000 of the slot-1 codeword, the same bit getDeviceInfo uses to add the
        // counter.
        return hasBits(SecureDataStore.extractCounter(getStaticVector(), 1), 8192L);
    }

    public static boolean hasFlag8192Bit2() {
        return hasBits(SecureDataStore.extractCounter(getStaticVector(), 2), 8192L);
    }

    public static boolean hasFlag25Bit2(byte[] bArr) {
        return hasBits(bArr[25], 2L);
    }

    public static int getCounterLimit() {
        return getStaticVector()[48];
    }

    /**
     * When byte 1 is below 7, byte 47 must equal 1 exactly; from 7 on only its low bit is tested,
     * so 3 passes there but not below.
     */
    public static boolean hasFlag47(byte[] bArr) {
        return bArr[1] < 7 ? bArr[47] == 1 : hasBits(bArr[47], 1L);
    }

    public static boolean hasFlag47And52() {
        byte[] staticVector = getStaticVector();
        return hasFlag47(staticVector) && hasFlag52Bit1(staticVector);
    }

    public static boolean hasFlag52Bit1(byte[] bArr) {
        return hasBits(bArr[52], 1L) && bArr[1] > 5;
    }

    public static boolean hasCodeword() {
        return hasCodewordOne(getStaticVector());
    }

    /**
     * Only the exact value 1 counts, not merely the low bit.
     */
    public static boolean hasCodewordOne(byte[] bArr) {
        return bArr[38] == 1;
    }

    public static boolean hasFlag50Bit16() {
        byte[] staticVector = getStaticVector();
        return hasBits(staticVector[50], 16L) && staticVector[1] > 6;
    }

    public static boolean hasFlag47Bit1() {
        return hasFlag47(getStaticVector());
    }

    public static boolean hasServerAccess() {
        long readUInt32 = SecureDataStore.extractCounter(getStaticVector(), 1);
        long readUInt322 = SecureDataStore.extractCounter(getStaticVector(), 2);
        // True when either codeword has bit 0x8000, the bit getDeviceInfo uses for device_time.
        return hasBits(readUInt32, 32768L) || hasBits(readUInt322, 32768L);
    }

    public static boolean canAccessServer() {
        // Requires bit 2 of byte 47, byte 1 above 6, hasFlag47 and codeword one; in restricted
        // mode it also needs the challenge data length at index 0 to be zero.
        return hasBits(getStaticVector()[47], 2L) && getStaticVector()[1] > 6 && hasFlag47(getStaticVector()) && hasCodewordOne(getStaticVector()) && (!hasRestrictedMode(getStaticVector()) || ResourceManager.getInstance().getTextProvider().getChallengeData().getLength(0) == 0);
    }

    public static boolean hasFlag51Bit1(byte[] bArr) {
        return hasCodewordOne(bArr) && hasBits(bArr[51], 1L) && bArr[1] > 2;
    }

    public static boolean hasFlag51Bit1Ext() {
        return hasFlag51Bit1(getStaticVector());
    }

    public static boolean hasFlag51Bit2(byte[] bArr) {
        return hasBits(bArr[51], 2L) && bArr[1] > 2;
    }

    public static boolean hasFlag51Bit2Ext() {
        return hasFlag51Bit2(getStaticVector());
    }

    public static boolean hasFlag51Bit4(byte[] bArr) {
        return hasBits(bArr[51], 4L) && bArr[1] > 2;
    }

    public static boolean hasFlag51Bit4Ext() {
        return hasFlag51Bit4(getStaticVector());
    }

    public static boolean hasFlag51Bit16() {
        byte[] staticVector = getStaticVector();
        return hasBits(staticVector[51], 16L) && staticVector[1] > 2;
    }

    public static boolean hasFlag51Bit32() {
        byte[] staticVector = getStaticVector();
        return hasBits(staticVector[51], 32L) && staticVector[1] > 2;
    }

    public static boolean hasFlag52Bit2(byte[] bArr) {
        return hasBits(bArr[52], 2L) && bArr[1] > 5;
    }

    public static boolean hasFlag52Bit2Ext() {
        return hasFlag52Bit2(getStaticVector());
    }

    public static boolean hasFlag52Bit4(byte[] bArr) {
        return hasBits(bArr[52], 4L) && bArr[1] > 5;
    }

    public static boolean hasFlag52Bit4Ext() {
        return hasFlag52Bit4(getStaticVector());
    }

    public static boolean hasFlag52Bit16() {
        byte[] staticVector = getStaticVector();
        return hasBits(staticVector[52], 16L) && staticVector[1] > 5;
    }

    public static boolean hasFlag52Bit32() {
        byte[] staticVector = getStaticVector();
        return hasBits(staticVector[52], 32L) && staticVector[1] > 5;
    }

    public static boolean hasFlag52Key() {
        return isFullyEnabled(getStaticVector());
    }

    /**
     * True if either group is complete: codeword one with bits 1 and 2 of byte 51, or hasFlag47
     * with bits 1 and 2 of byte 52.
     */
    public static boolean isFullyEnabled(byte[] bArr) {
        return (hasCodewordOne(bArr) && hasFlag51Bit1(bArr) && hasFlag51Bit2(bArr)) || (hasFlag47(bArr) && hasFlag52Bit1(bArr) && hasFlag52Bit2(bArr));
    }

    /**
     * Prefers the hex vector from the text provider's activation data and falls back to the
     * SecureDataStore copy. If bit 4 of byte 51 or 52 passes its version test, the vector goes
     * through embedKeyDigest with the text provider's id before it is returned.
     */
    public static byte[] getStaticVector() {
        byte[] bArr;
        String hex = ResourceManager.getInstance().getTextProvider().getActivationData().getStaticVector();
        if (hex == null) {
            bArr = SecureDataStore.getInstance().getStaticVector();
        } else {
            bArr = SecureDataStore.hexToBytes(hex);
        }
        if (bArr != null && (hasFlag51Bit4(bArr) || hasFlag52Bit4(bArr))) {
            return CryptoRequest.embedKeyDigest(bArr, ResourceManager.getInstance().getTextProvider().getDigipassId());
        }
        return bArr;
    }

    /**
     * True only when every bit of the mask is set, e.g. (6, 2) is true and (6, 3) is false.
     */
    private static boolean hasBits(long j, long j2) {
        return (j & j2) == j2;
    }
}
