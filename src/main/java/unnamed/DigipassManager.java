/*
 * Runs the user-facing authenticator operations: it checks input such as PIN length, field lengths
 * and activation codes against limits from ActivationManager, passes the request to one
 * ActivationManager engine bound to SecureDataStore, and turns any nonzero status code into a
 * localized message from ResourceManager texts. It also fills URL templates from the text provider
 * with serial number, user id, OTP and field values, or swaps them for a single encrypted
 * parameter block when a license flag asks for it. Network work runs on HttpRequestThread
 * subclasses started on demand, and the last one started is kept so stopTask can cancel it.
 * Activation and time sync write SecureDataStore to storage after changing it.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvevex.dp4android.bean.enums.ApplicationMode;
import com.cyvevex.dp4android.bean.enums.DpInfos;
import com.cyvevex.dp4android.bean.enums.LabelId;
import com.cyvevex.dp4android.bean.enums.TextId;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton reached through getInstance; the private constructor keeps other code from making a
 * second engine.
 */
public final class DigipassManager {
	
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DigipassManager instance = null;
   
    /**
     * Holds only the most recently started task; each start method overwrites it, so stopTask
     * reaches that latest thread and no earlier one.
     */
    private HttpRequestThread worker;

    /**
     * Built once with the SecureDataStore singleton; every PIN check, response, signature,
     * activation and device-info call goes through this engine.
     */
    private final ActivationManager engine = new ActivationManager(SecureDataStore.getInstance());

    private DigipassManager() {}

    /**
     * Checks the password and the parameters, then runs the operation for the given mode.
     * 
     * @param mode
     * @param password
     * @param params
     */
    private CryptoRequest runOperation(ApplicationMode mode, String password, String[] params)
            throws MessageException {
        long timestamp;
        byte[] rawParams;
        ActivationStatus status;
        int minPinLength;

        // PIN presence and length are enforced only when ActivationManager.isValid() is true;
        // otherwise the password goes to the engine unchecked. Example: a minimum of 6 and the
        // password "1234" throw the too-short text with %_minpinlength_% replaced by "6".
        if (ActivationManager.isValid()) {
            if (TextUtils.isEmpty(password)) {
                throw new MessageException(ResourceManager.getText(TextId.EnterParametersViewTextErrorNoPassword));
            }
            minPinLength = ActivationManager.getLicenseLevel();
            if (password.length() < minPinLength) {
                throw new MessageException(SecureDataStore.replaceAll(
                        ResourceManager.getText(TextId.EnterParametersViewTextErrorPasswordTooShort),
                        "%_minpinlength_%", Integer.toString(minPinLength)));
            }
        }
        // The stored time shift is passed only when server access is enabled; in every other case
        // the engine gets 0.
        timestamp = 0;
        if (ActivationManager.hasServerAccess()) {
            timestamp = SecureDataStore.getInstance().getTimestamp();
        }
        // Response-only calls pass null params and skip field validation; otherwise
        // buildParamsBytes may throw a field-length error before the engine is called.
        rawParams = params == null ? null : buildParamsBytes(params, mode);
        // Challenge/response and response-only share processRequest. Every other mode, which
        // includes signature, goes through processSecondaryRequest.
        if (mode.equals(ApplicationMode.MODE_CR) || mode.equals(ApplicationMode.MODE_RO)) {
            status = engine.processRequest(password, rawParams, timestamp);
        } else {
            status = engine.processSecondaryRequest(password, rawParams, timestamp);
        }
        // Any nonzero code aborts with a localized message; the second MessageException argument
        // comes from ActivationStatus.isStatusOther().
        if (status.getCode() != 0) {
            throw new MessageException(errorMessage(status), ActivationStatus.isStatusOther());
        }
        return status.getResponse();
    }

    /**
     * Returns the URL of the online news with the given `newsIndex`.
     * 
     * @param newsIndex
     * The index of the news.
     * @return The URL of the news.
     */
    public static String getOnlineNewsUrl(int newsIndex) {
        return PostdHelper.stripPostd(ResourceManager.getInstance().getTextProvider()
                .getOnlineNewsData().getUrl(newsIndex));
    }

    /**
     * Returns the error message corresponding to the given `status`.
     * 
     * @param status
     * @return The message.
     */
    private static String errorMessage(ActivationStatus status) {
        TextId textId;
        String message;
        int code;

        // Chooses the text from the status code in three steps: activation codes in the -2001 to
        // -2009 range plus -2106, then a fixed list of codes between -22 and -65, then -101, -102
        // and -105. Anything unmatched falls back to DefaultError. Example: -2008 gives
        // ActivationViewTextErrorReactivationFails.
        switch (code = status.getCode()) {
        case -2001:
            textId = TextId.ActivationViewTextErrorACode1Fails;
            break;
        case -2002:
            textId = TextId.ActivationViewTextErrorACode2Fails;
            break;
        case -2003:
            textId = TextId.ActivationViewTextErrorSerialFails;
            break;
        case -2005:
            textId = TextId.ActivationViewTextErrorPasswordFails;
            break;
        case -2006:
        case -2106:
            textId = TextId.ChangePasswordViewTextErrorReactivationNeeded;
            break;
        case -2007:
        case -2008:
            textId = TextId.ActivationViewTextErrorReactivationFails;
            break;
        case -2009:
            textId = TextId.ActivationViewTextErrorERCFails;
            break;
        default:
            // Reached only when the outer switch matched nothing. The list has gaps, so codes such
            // as -35 or -41 skip it and go on to the inner default.
            switch (code) {
            case -65:
            case -64:
            case -63:
            case -62:
            case -61:
            case -60:
            case -59:
            case -58:
            case -57:
            case -56:
            case -55:
            case -54:
            case -53:
            case -50:
            case -45:
            case -44:
            case -43:
            case -40:
            case -34:
            case -33:
            case -32:
            case -31:
            case -30:
            case -29:
            case -28:
            case -27:
            case -26:
            case -25:
            case -24:
            case -23:
            case -22:
                textId = TextId.ActivationViewTextErrorSVFails;
                break;
            default:
                switch (code) {
                case -105:
                    textId = TextId.EnterParametersViewTextErrorReactivationNeeded;
                    break;
                case -102:
                    textId = TextId.EnterParametersViewTextErrorWeakPassword;
                    break;
                case -101:
                    textId = TextId.EnterParametersViewTextErrorPasswordInvalid;
                    break;
                default:
                    textId = TextId.DefaultError;
                    break;
                }
            }
        }
        // Placeholders are replaced after the lookup, so texts without them come back unchanged.
        // Example: code -60 with sub-code 2 turns %_errorcode_% into "-60" and %_nbtriesleft_%
        // into "2".
        message = ResourceManager.getText(textId);
        message = message.replace("%_nbtriesleft_%", Integer.toString(status.getSubCode()));
        message = message.replace("%_errorcode_%", Integer.toString(code));
        return message;
    }

    /**
     * Gives -2001 and -2007/-2008 their own activation texts, where only the latter gets the
     * remaining-tries count. Every other code goes through errorMessage.
     */
    private static String errorMessageWithTries(ActivationStatus status, boolean ignored) {
        String message;

        if (status.getCode() == -2001) {
            message = ResourceManager.getText(TextId.ActivationViewTextErrorAPasswordFails);
        } else if ((status.getCode() == -2007) || (status.getCode() == -2008)) {
            message = ResourceManager.getText(TextId.ActivationViewTextErrorReactivationPasswordFails);
            message = message.replace("%_nbtriesleft_%", Integer.toString(status.getSubCode()));
        } else {
            message = errorMessage(status);
        }
        return message;
    }

    /**
     * Builds the encrypted parameter string from the serial number, the user identifier,
     * the field values and the OTPs.
     * 
     * @return The encrypted data as a hexadecimal string.
     */
    private static String buildChallengeParams(String rawSerial, String previousOtp,
            String data1, String data2, ApplicationMode mode, String[] params) {
        byte[] keyDigest;
        byte[] key;
        byte[] data;
        String clearText;

        // The clear text is comma-separated: serial, data2, the mode-specific label/value pairs,
        // previousOtp, then data1. Example in challenge mode: "S,U,<challenge
        // label>,1234,<otp>,<next otp>". A null previousOtp is concatenated as the text "null",
        // while an empty data1 is left out.
        clearText = rawSerial + "," + data2 + ",";
        if (mode.equals(ApplicationMode.MODE_CR)) {
            clearText += ResourceManager.getInstance().getTextProvider()
                    .getLabel(LabelId.EnterParametersViewLabelChallengeSectionTitle).getText()
                    + ","
                    + params[0]
                    + ",";
        } else if (mode.equals(ApplicationMode.MODE_SG)) {
            int i;
            // Walks params from index 0 until the first null entry, pairing each value with the
            // label EnterParametersViewLabelDTF(i+1). The label name is built at run time, so
            // LabelId.valueOf throws IllegalArgumentException if no such constant exists.
            String param = params[i = 0];
            while (param != null) {
                clearText += 
                    ResourceManager.getInstance().getTextProvider()
                        .getLabel(LabelId.valueOf("EnterParametersViewLabelDTF" + (i + 1)))
                            .getText()
                                + ","
                                + param + ",";
                param = params[++i];
            }
        }
        clearText += previousOtp + ",";

        if (!TextUtils.isEmpty(data1)) {
            clearText += data1;
        }
        // The digest is derived from the static vector and the e-banking template content, so
        // changing either changes the key. Copying 16 bytes from offset 5 needs a digest of at
        // least 21 bytes, or arraycopy throws.
        keyDigest = CryptoRequest.embedKeyDigest(ActivationManager.getStaticVector(),
                ResourceManager.getInstance().getTextProvider().getEBankingData().getContent());
        // take 16 bytes of the digest as the key
        key = new byte[16];
        System.arraycopy(keyDigest, 5, key, 0, key.length);
        // build the data to encrypt, padded to a multiple of 8 bytes
        data = clearText.getBytes();
        // Lengths that are already a multiple of 8 are kept as they are. Example: 21 bytes gives
        // ((21/8)<<3)+8 = 24, and bytes 21 to 23 become 0xdd. The clear text always holds commas,
        // so it is never empty.
        if (data.length % 8 != 0) {
            byte[] newData;
            newData = new byte[((data.length / 8) << 3) + 8];
            System.arraycopy(data, 0, newData, 0, data.length);
            for (int i = data.length; i < newData.length; i++) {
                newData[i] = (byte) 0xdd;
            }
            data = newData;
        }
        // encrypt the data with the key
        data = CryptoRequest.process((byte) 8, key, data, null);
        return SecureDataStore.bytesToHex(data);
    }

    /**
     * 
     * @return The singleton instance
     */
    public static DigipassManager getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new DigipassManager();
        }
        return instance;
    }

    private static void checkFieldLength(int minLength, String data, LabelId labelId)
            throws MessageException {
        String message;

        // A null field counts as length 0, so it fails any positive minimum. The message puts in
        // the field's label text and the minimum, e.g. minimum 4 with "12" throws.
        if ((data == null ? 0 : data.length()) < minLength) {
            message = LabelImage.getLabel(labelId).getText();
            message = SecureDataStore.replaceAll(
                    ResourceManager.getText(TextId.EnterParametersViewTextErrorFieldTooShort), "%_field_%",
                    message);
            message = SecureDataStore.replaceAll(message, "%_minfieldlength_%", Integer
                    .toString(minLength));
            throw new MessageException(message);
        }
    }

    /**
     * Stores the time shift derived from the given date.
     * 
     * @param deviceDate
     * The reference date
     */
    public static void synchronizeTime(Date deviceDate) throws MessageException {
        // The device date is converted to seconds and turned into a shift by secondsSince. A shift
        // over 12 hours (43200 seconds) either way is rejected before anything is stored.
        long serverTime = SecureDataStore.secondsSince(deviceDate.getTime() / 1000);
        if (Math.abs(serverTime) > 12 * 3600) {
            throw new MessageException(ResourceManager.getText(TextId.SynchronizeViewTextErrorTimeShiftRange));
        }
        // The shift is set in memory before saving, so if save then fails with UnknownError, the
        // in-memory value has already changed.
        SecureDataStore.getInstance().setTimestamp(serverTime);
        try {
            SecureDataStore.getInstance().save();
        } catch (CardMessageException ex) {
            throw new MessageException(ResourceManager.getText(TextId.UnknownError));
        }
    }

    /**
     * Layout: byte 0 holds the field count, then each field follows as the output of
     * toLengthPrefixedBytes. Total length is 1 + sum(length+1). Example: challenge "1234" gives 6
     * bytes, result[0]=1, then 5 copied bytes.
     */
    private byte[] buildParamsBytes(String[] params, ApplicationMode mode) throws MessageException {
        int dtfCount;
        byte[] result = null;
        int i;
        int index;
        int resultLength;
        // Challenge mode always carries exactly one field. Other modes use the license counter
        // limit, and at most 8 fields are ever read.
        if (mode == ApplicationMode.MODE_CR) {
            dtfCount = 1;
        } else {
            dtfCount = ActivationManager.getCounterLimit();
        }
        resultLength = 1;
        // With a count of 0 no field is checked and the result is the single byte 0.
        if (dtfCount > 0) {
            // Check the first/next field content, throw an error if less than minimum length.
            if (mode == ApplicationMode.MODE_CR) {
                checkFieldLength(ResourceManager.getInstance().getTextProvider()
                        .getChallengeData().getLength(0), params[0],
                        LabelId.EnterParametersViewLabelChallengeSectionTitle);
            } else {
                checkFieldLength(ResourceManager.getInstance().getTextProvider()
                        .getSignatureData().getLength(0), params[0],
                        LabelId.EnterParametersViewLabelDTF1);
            }
            resultLength += params[0].length() + 1;
        }
        // Fields 1 to 7 are validated only while below the count, each against its own
        // signature-data minimum and DTF label.
        for (i = 1; i < 8; i++) {
            if (dtfCount > i) {
                // Check the first/next field content, throw an error if less than minimum length.
                checkFieldLength(ResourceManager.getInstance().getTextProvider()
                        .getSignatureData().getLength(i), params[i], LabelId.valueOf("EnterParametersViewLabelDTF" + (i + 1)));
                resultLength += params[i].length() + 1;
            }
        }
        result = new byte[resultLength];
        result[0] = (byte) dtfCount;
        index = 1;
        for (i = 0; i < 8; i++) {
            if (dtfCount > i) {
                // Exactly string.length()+1 bytes are copied, which relies on
                // toLengthPrefixedBytes returning at least that many bytes for the string.
                String string = params[i] == null ? "" : params[i];
                System.arraycopy(SecureDataStore.toLengthPrefixedBytes(string), 0, result, index,
                        string.length() + 1);
                index += params[i].length() + 1;
            }
        }
        return result;
    }

    /**
     * 
     * @return The online help text.
     */
    public static String getVersionText() {
        // Returns the online help content from the text provider, passed through
        // PostdHelper.stripPostd.
        return PostdHelper.stripPostd(ResourceManager.getInstance().getTextProvider()
                .getOnlineHelpData().getContent());
    }

    /**
     * Generates a response, in challenge mode when the license requires it.
     * 
     * @param pin
     * @param challenge
     * @return The OTP.
     */
    public final CryptoRequest generateChallengeOtp(String pin, String challenge)
            throws MessageException {
        CryptoRequest response;
        // Restricted licenses use challenge mode with an 8-slot array holding the challenge in
        // slot 0 and nulls after it. Otherwise response-only mode runs with no params, so no field
        // checks happen.
        if (ActivationManager.isRestricted()) {
            String[] params = new String[8];
            params[0] = challenge;
            response = runOperation(ApplicationMode.MODE_CR, pin, params);
        } else {
            response = runOperation(ApplicationMode.MODE_RO, pin, null);
        }
        return response;
    }

    /**
     * Signs the transaction data.
     * 
     * @param pin
     * @param params
     * @return The OTP.
     */
    public final CryptoRequest generateSignature(String pin, String[] params)
            throws MessageException {
        return runOperation(ApplicationMode.MODE_SG, pin, params);
    }

    /**
     * Builds the post URL
     * 
     * @param previousUrl
     * @param otp
     * @param transactionId
     * @return The new URL.
     */
    public final String buildSignedUrl(String previousUrl, String otp, String transactionId) {
        String newUrl;

        // Placeholders are filled in order. %_userID_% is replaced only when the extended flag is
        // set, and stripPostd runs on the finished URL.
        newUrl = SecureDataStore.replaceAllChecked(previousUrl, "%_serialNumber_%",
                engine.getSerialNumber());
        if (ActivationManager.hasFlag52Bit2Ext()) {
            newUrl = SecureDataStore.replaceAllChecked(newUrl, "%_userID_%", SecureDataStore.getInstance().getUserId());
        }
        newUrl = SecureDataStore.replaceAllChecked(newUrl, "%_sg_%", otp);
        newUrl = SecureDataStore.replaceAllChecked(newUrl, "%_transactionId_%", transactionId);
        return PostdHelper.stripPostd(newUrl);
    }

    /**
     * Starts a {@link TimeSyncTask}.
     * 
     * @param handler
     */
    public final void startTimeSync(Handler handler) {
        // Each start method builds a new worker thread, stores it in worker and starts it. Results
        // come back to the UI through the given Handler.
        worker = new TimeSyncTask(handler);
        worker.start();
    }

    /**
     * Starts a {@link TransactionListTask}.
     * 
     * @param handler
     * @param otp
     */
    public final void startTransactionList(Handler handler, String otp) {
        worker = new TransactionListTask(handler, otp);
        worker.start();
    }

    /**
     * Starts an {@link OnlineActivationTask}.
     * 
     * @param handler
     * @param identifier
     * @param authorizationCode
     */
    public final void startOnlineActivation(Handler handler, String identifier, String authorizationCode) {
        worker = new OnlineActivationTask(handler, identifier, authorizationCode);
        worker.start();
    }

    /**
     * Starts a {@link TdsValidationTask}.
     * 
     * @param handler
     * @param requestUrl
     * @param tds
     * @param transactionDataList
     */
    public final void startTdsValidation(Handler handler, String requestUrl, TransactionData tds,
            List transactionDataList) {
        worker = new TdsValidationTask(handler, requestUrl, tds, transactionDataList);
        worker.start();
    }

    /**
     * Activates a card locally from the data coming from the server.
     * 
     * @param fad
     * The initialization data string
     * @param ERC
     * The reactivation code
     * @param PIN
     * The end-user's PIN
     * @param CHS
     * The user defined credential
     * @param ALEA
     * Optional random data
     * @param userId
     * The user identifier to store.
     * @throws MessageException
     */
    public final void activateOnline(String fad, String ERC, String PIN, String CHS, 
            String ALEA, String userId)
            throws MessageException {

        ActivationStatus status;
        Hashtable dataItems = new Hashtable();
        int minPinLength;
        // The first 112 characters of fad are decoded by hexToBytes into the license block used by
        // the checks below. A shorter fad makes substring throw.
        byte[] license = SecureDataStore.hexToBytes(fad.substring(0, 112));

        if (ActivationManager.isActive(license)) {
            if (TextUtils.isEmpty(PIN)) {
                throw new MessageException(
                        ResourceManager.getText(TextId.OnlineActivationViewTextErrorNoPassword));
            }
            // The minimum PIN length is read from byte 24 of that license block, not from the
            // currently stored license as in the other methods.
            minPinLength = license[24];
            if (PIN.length() < minPinLength) {
                throw new MessageException(SecureDataStore.replaceAll(
                        ResourceManager.getText(TextId.OnlineActivationViewTextErrorPasswordTooShort),
                        "%_minpinlength_%", Integer.toString(minPinLength)));
            }
            // A nonzero result from the PIN pattern check is wrapped in an ActivationStatus so it
            // gets the same error text as an engine failure.
            if (ActivationManager.hasFlag25Bit2(license)) {
                int pinCheck = PinManager.checkPinPattern(null, PIN);
                if (pinCheck != 0) {
                    throw new MessageException(errorMessageWithTries(new ActivationStatus(pinCheck), true));
                }
            }
            // The PIN is sent only when the license is active, so the engine receives no PIN entry
            // otherwise.
            dataItems.put("PIN", PIN);
        }
        if (ActivationManager.isFullyEnabled(license)) {
            if (TextUtils.isEmpty(userId)) {
                throw new MessageException(
                        ResourceManager.getText(TextId.OnlineActivationViewTextErrorNoUserId));
            }
        }
        // CHS is required whatever the license says; the user id is required only for fully
        // enabled licenses.
        if (TextUtils.isEmpty(CHS)) {
            throw new MessageException(ResourceManager.getText(TextId.OnlineActivationViewTextErrorNoCHS));
        }
        dataItems.put("chs", CHS);

        // Upper-casing with Locale.US keeps the hex text independent of the device locale's case
        // rules.
        dataItems.put("xfad", fad.toUpperCase(Locale.US));
        if (ALEA != null) {
            dataItems.put("alea", ALEA.toUpperCase(Locale.US));
        }
        if (!TextUtils.isEmpty(ERC)) {
            dataItems.put("xerc", ERC);
        }
        status = engine.activate(dataItems);
        if (status.getCode() != 0) {
            // A failure raises a message whose flag is true only for status code 6.
            throw new MessageException(errorMessageWithTries(status, true),
                    status.getCode() == 6);
        }

        // The user id is stored only after activation succeeds, and is written to storage together
        // with the engine's state by the save below.
        if (userId != null && userId.length() > 0) {
            SecureDataStore.getInstance().setUserId(userId);
        }
        try {
            SecureDataStore.getInstance().save();
        } catch (CardMessageException ex) {
            throw new MessageException(ResourceManager.getText(TextId.UnknownError));
        }
    }

    /**
     * 
     * @return The string containing the serial number.
     */
    public final String getSerialNumber() {
        return engine.getSerialNumber();
    }

    /**
     * Builds the signature URL.
     * 
     * @param sg
     * @param params
     * @return The URL.
     */
    public final String generateSignatureSg(String sg, String[] params) {
        String urlWithOtp;

        urlWithOtp = ResourceManager.getInstance().getTextProvider().getESignatureData().getContent();
        // Two template styles are used: an encrypted block that holds serial, user id, signature
        // and fields, or separate placeholders for each value.
        if (ActivationManager.hasFlag52Bit4Ext()) {
            urlWithOtp = SecureDataStore.replaceAllChecked(urlWithOtp, "%_EncryptedParam_%",
                    buildChallengeParams(engine.getSerialNumber(),
                            sg,
                            null,
                            SecureDataStore.getInstance().getUserId(), ApplicationMode.MODE_SG,
                            params));
        } else {
            urlWithOtp = SecureDataStore.replaceAllChecked(urlWithOtp, "%_sg_%", sg);
            urlWithOtp = SecureDataStore.replaceAllChecked(urlWithOtp, "%_serialNumber_%", engine
                    .getSerialNumber());
            if (ActivationManager.hasFlag52Bit2Ext()) {
                urlWithOtp = SecureDataStore.replaceAllChecked(urlWithOtp, "%_userID_%", SecureDataStore.getInstance().getUserId());
            }
            // Each parameter fills the placeholder with the same index in
            // DtfPlaceholders.placeholders. More params than placeholders throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < params.length; i++) {
                urlWithOtp = SecureDataStore.replaceAllChecked(urlWithOtp,
                        DtfPlaceholders.placeholders[i], params[i]);
            }
        }

        return PostdHelper.stripPostd(urlWithOtp);
    }

    /**
     * Builds the e-banking URL for the given OTP.
     * 
     * @param otp
     * @param pin
     * @param challenge
     */
    public final String generateOtp(String otp, String pin, String challenge)
            throws MessageException {
        byte[] rawParams;
        ActivationStatus status;
        String nextOtp = null;
        // The next OTP is computed when parameters are encrypted or the template asks for it.
        String eBankingUrl = ResourceManager.getInstance().getTextProvider().getEBankingData()
                .getContent();
        // A second response, the next OTP, is computed when parameters are encrypted or the
        // template contains %_nextOtp_%. It runs processRequest with the same PIN and, if a
        // challenge is given, the same challenge.
        if (ActivationManager.hasFlag51Bit4Ext() || eBankingUrl.indexOf("%_nextOtp_%") != -1) {
            long timestamp = 0;
            if (ActivationManager.hasServerAccess()) {
                timestamp = SecureDataStore.getInstance().getTimestamp();
            }
            rawParams = null;
            if (challenge != null) {
                String params[] = new String[8];
                params[0] = challenge;
                // The challenge is validated with the challenge-mode length rule before the engine
                // call, so a short challenge throws here.
                rawParams = buildParamsBytes(params, ApplicationMode.MODE_CR);
            }
            status = engine.processRequest(pin, rawParams, timestamp);
            if (status.getCode() != 0) {
                throw new MessageException(errorMessage(status), ActivationStatus.isStatusOther());
            }
            // Only the key of the response is kept and used as the next OTP.
            nextOtp = status.getResponse().getKey();
        }
        // In the encrypted branch, otp becomes the previous-OTP slot and the next OTP goes in
        // last. The mode is challenge when a challenge exists and response-only otherwise.
        if (ActivationManager.hasFlag51Bit4Ext()) {
            ApplicationMode mode;
            String[] params = null;
            if (challenge == null) {
                mode = ApplicationMode.MODE_RO;
            } else {
                params = new String[8];
                params[0] = challenge;
                mode = ApplicationMode.MODE_CR;
            }
            eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl, "%_EncryptedParam_%",
                    buildChallengeParams(engine.getSerialNumber(), otp,
                            nextOtp,
                            SecureDataStore.getInstance().getUserId(), mode, params));
        } else {
            eBankingUrl = ResourceManager.getInstance().getTextProvider().getEBankingData().getContent();
            eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl, "%_otp_%", otp);
            eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl, "%_serialNumber_%",
                    engine.getSerialNumber());
            eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl, "%_challenge_%",
                    challenge);
            if (ActivationManager.hasFlag51Bit2Ext()) {
                eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl,
                        "%_userID_%", SecureDataStore.getInstance().getUserId());
            }
            // %_nextOtp_% is left untouched when no next OTP was computed or it is empty.
            if (!TextUtils.isEmpty(nextOtp)) {
                eBankingUrl = SecureDataStore.replaceAllChecked(eBankingUrl,
                        "%_nextOtp_%", nextOtp);
            }
        }
        return PostdHelper.stripPostd(eBankingUrl);
    }

    /**
     * Starts an {@link UpdateCheckTask}.
     * 
     * @param handler
     */
    public final void startUpdateCheck(Handler handler) {
        worker = new UpdateCheckTask(handler);
        worker.start();
    }

    /**
     * Starts a {@link ServerActivationTask}.
     * 
     * @param handler
     * @param challenge
     * @param pin
     */
    public final void startServerActivation(Handler handler, String challenge, String pin) {
        worker = new ServerActivationTask(handler, challenge, pin);
        worker.start();
    }

    /**
     * Changes the card password.
     * 
     * @param oldPassword
     * The previous password
     * @param newPassword
     * The new password
     */
    public final void changePassword(String oldPassword, String newPassword)
            throws MessageException {
        ActivationStatus status;
        int minPinLength;

        // Both passwords must be present and meet the same license minimum. The old one is checked
        // first so its specific message wins, and the engine then verifies it in changePin.
        if (TextUtils.isEmpty(oldPassword)) {
            throw new MessageException(ResourceManager.getText(TextId.ChangePasswordViewTextErrorNoOldPassword));
        }
        if (TextUtils.isEmpty(newPassword)) {
            throw new MessageException(ResourceManager.getText(TextId.ChangePasswordViewTextErrorNoNewPassword));
        }
        minPinLength = ActivationManager.getLicenseLevel();
        if (oldPassword.length() < minPinLength) {
            throw new MessageException(
                    SecureDataStore.replaceAll(ResourceManager.getText(TextId.ChangePasswordViewTextErrorOldPasswordTooShort),
                    "%_minpinlength_%", Integer.toString(minPinLength)));
        }
        if (newPassword.length() < minPinLength) {
            throw new MessageException(
                    SecureDataStore.replaceAll(ResourceManager.getText(TextId.ChangePasswordViewTextErrorNewPasswordTooShort),
                    "%_minpinlength_%", Integer.toString(minPinLength)));
        }
        status = engine.changePin(oldPassword, newPassword);
        if (status.getCode() != 0) {
            throw new MessageException(errorMessage(status), ActivationStatus.isStatusOther());
        }
    }

    /**
     * Activates a card locally from the activation codes.
     * 
     * @param serial
     * The serial number
     * @param PIN
     * The end-user's PIN
     * @param userId
     * The user identifier to store.
     * @param ACode1
     * The first activation code
     * @param ACode2
     * The second activation code
     * @param ERC
     * The reactivation code
     * 
     * @throws MessageException
     */
    public final void activateOffline(String serial, String PIN, String userId, 
            String ACode1, String ACode2, String ERC) 
            	throws MessageException {
        ActivationStatus status;
        Hashtable dataItems = new Hashtable();
        int minPinLength;

        // Same PIN rules as runOperation, plus a pattern check when offline mode is enabled. Its
        // failure is reported through errorMessage, not errorMessageWithTries.
        if (ActivationManager.isValid()) {
            if (TextUtils.isEmpty(PIN)) {
                throw new MessageException(ResourceManager.getText(TextId.OfflineActivationViewTextErrorNoPassword));
            }
            minPinLength = ActivationManager.getLicenseLevel();
            if (PIN.length() < minPinLength) {
                throw new MessageException(SecureDataStore.replaceAll(
                        ResourceManager.getText(TextId.OfflineActivationViewTextErrorPasswordTooShort),
                        "%_minpinlength_%", Integer.toString(minPinLength)));
            }
            if (ActivationManager.hasOfflineMode()) {
                int pinCheck = PinManager.checkPinPattern(null, PIN);
                if (pinCheck != 0) {
                    throw new MessageException(errorMessage(new ActivationStatus(pinCheck)));
                }
            }
            dataItems.put("PIN", PIN);
        }
        if (ActivationManager.hasFlag52Key()) {
            if (TextUtils.isEmpty(userId)) {
                throw new MessageException(ResourceManager.getText(TextId.OfflineActivationViewTextErrorNoUserId));
            }
        }
        // The typed serial, at least 7 characters, is used only when the status is zero or no flag
        // is set. Otherwise the serial comes from ActivationStatus.getSerialText.
        if (ActivationStatus.isStatusZero() || !ActivationStatus.hasAnyFlagSet()) {
            if (TextUtils.isEmpty(serial)) {
                throw new MessageException(ResourceManager.getText(TextId.OfflineActivationViewTextErrorNoSerial));
            }
            if (serial.length() < 7) {
                throw new MessageException(ResourceManager.getText(TextId.OfflineActivationViewTextErrorSerialInvalidLength));
            }
            dataItems.put("sns", serial);
        } else {
            dataItems.put("sns", ActivationStatus.getSerialText());
        }

        // Activation codes must have at least 20 characters. When hasFeature22 is true a second
        // code is also required, and the error texts name code 1 or code 2.
        if (TextUtils.isEmpty(ACode1)) {
            throw new MessageException(ResourceManager
                    .getText(ActivationManager.hasFeature22() ? TextId.OfflineActivationViewTextErrorNoACode1
                            : TextId.OfflineActivationViewTextErrorNoACode));
        } else if (ACode1.length() < 20) {
            throw new MessageException(ResourceManager
                    .getText(ActivationManager.hasFeature22() ? TextId.OfflineActivationViewTextErrorACode1InvalidLength
                            : TextId.OfflineActivationViewTextErrorACodeInvalidLength));
        }
        dataItems.put("acode1", ACode1);
        if (ActivationManager.hasFeature22()) {
            if (TextUtils.isEmpty(ACode2)) {
                throw new MessageException(ResourceManager
                        .getText(TextId.OfflineActivationViewTextErrorNoACode2));
            } else if (ACode2.length() < 20) {
                throw new MessageException(ResourceManager
                        .getText(TextId.OfflineActivationViewTextErrorACode2InvalidLength));
            }
            dataItems.put("acode2", ACode2);
        }

        dataItems.put("sv", ActivationManager.getStaticVector());
        // The in-memory time shift is cleared before activate runs, so it stays cleared even if
        // activation then fails. It reaches storage only through the save below.
        if (ActivationManager.hasServerAccess()) {
            SecureDataStore.getInstance().setTimestamp(0);
        }

        // The reactivation code goes under "erc_dec2" here, while online activation uses "xerc".
        if (!TextUtils.isEmpty(ERC)) {
            dataItems.put("erc_dec2", ERC);
        }
        status = engine.activate(dataItems);
        if (status.getCode() != 0) {
            throw new MessageException(errorMessage(status), status.getCode() == 6);
        }

        if (userId != null && userId.length() > 0) {
            SecureDataStore.getInstance().setUserId(userId);
        }
        try {
            SecureDataStore.getInstance().save();
        } catch (CardMessageException ex) {
            throw new MessageException(ResourceManager.getText(TextId.UnknownError));
        }
    }

    /**
     * Gives the HTTP worker task cancellation instruction.
     */
    public final void stopTask() {
        // Sets the cancelled flag of the most recent task, after which its sendMessage posts
        // nothing to the handler. A start method must have run before this is called.
        worker.cancel();
    }

    /**
     * Gives information about the device.
     * 
     * @return The HashMap containing this information.
     */
    public final Map getDeviceInfo() {
        String value;
        Map info = new HashMap();
        // The serial is always included. The label and user id are added only when non-empty, and
        // the user id also needs the license flag.
        Hashtable infoTable = engine.getDeviceInfo().getResponse().getTable();
        info.put(DpInfos.SERIALNUMBER, infoTable.get("serial"));
        value = SecureDataStore.getInstance().getLabel();
        if (!TextUtils.isEmpty(value)) {
            info.put(DpInfos.IDENTIFIER, value);
        }
        if (ActivationManager.hasFlag52Key()) {
            value = SecureDataStore.getInstance().getUserId();
            if (!TextUtils.isEmpty(value)) {
                info.put(DpInfos.USERID, value);
            }
        }
        // Each counter is added only when both of its license flags are set.
        if (ActivationManager.hasCodeword() && ActivationManager.hasFlag8192Bit1()) {
            info.put(DpInfos.APP1COUNTER, infoTable.get("app1_counter"));
        }
        if (ActivationManager.hasFlag47Bit1() && ActivationManager.hasFlag8192Bit2()) {
            info.put(DpInfos.APP2COUNTER, infoTable.get("app2_counter"));
        }
        // With server access, the device time from the engine and the stored time shift, as a
        // decimal string, are added.
        if (ActivationManager.hasServerAccess()) {
            info.put(DpInfos.GMTTIME, infoTable.get("device_time"));
            info.put(DpInfos.CSTIMESHIFT, String.valueOf(SecureDataStore.getInstance()
                    .getTimestamp()));
        }
        return info;
    }
}
