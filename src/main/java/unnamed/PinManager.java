/*
 * Manages a PIN against card configuration bytes and DV bytes, and also offers static helpers that
 * post requests to a server and parse the replies. The constructor validates the PIN policy bytes
 * in the config, stores the password as length-prefixed bytes and then copies the DV in. changePin
 * and verifyPin hand the matching work to the ActivationCodeGenerator session and read status and
 * counters from the DV. On the network side, a POST is built from a URL whose query values get
 * URL-encoded. The reply body is either streamed to a private file or read in full and parsed, as
 * key=value pairs or as a DP4Mobile XML document, into a map keyed by HttpParam, with I/O and
 * parsing failures surfacing as NetworkException codes.
 */
package unnamed;

import android.content.Context;

import com.cyvevex.dp4android.bean.enums.HttpParam;
import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PinManager {

    /** Offset of the PIN policy bytes in the configuration data */
    private static final int CONFIG_INDEX_PIN_POLICIES = 23;

    /** Offset of the applet status in the DV */
    private static final int DV_INDEX_SENVAPPLSTATUS = 1;

    /**
     * Offset in the DV of the counter reported as the attempt number when verification fails; it
     * is read as a signed byte.
     */
    private static final int DV_INDEX_PIN_FATAL_CNT = 54;

    /**
     * Offset of the second DV counter, which is added to the first only when the applet status is
     * 3.
     */
    private static final int DV_INDEX_PIN_WAIT_CNT = 55;

    /**
     * Session that computes the change and verification results; it stays null with the
     * no-argument constructor, so changePin and verifyPin need the full constructor.
     */
    private ActivationCodeGenerator cardSession = null;

    private String pwd;

    /**
     * Configuration bytes, with the PIN policy block starting at offset 23; the full constructor
     * keeps the caller's array reference.
     */
    private byte[] config;

    /**
     * PIN as a length byte followed by its bytes; verifyPin reads the first byte as the length.
     */
    private byte[] pinData;

    /**
     * A 56-byte buffer created by the full constructor; setDV copies into it instead of replacing
     * it.
     */
    private byte[] dv;

    /**
     * Leaves every field null, so the PIN methods that read config, dv or cardSession cannot be
     * used on such an instance.
     */
    public PinManager() {
    }

    /**
     * Order matters: config must be in place before setPassword and checkPINSettings read it, and
     * setPassword runs first, so a too-short PIN fails with -114 before a bad policy byte is
     * reported.
     */
    public PinManager(ActivationCodeGenerator acg, String pwd, byte[] config, byte[] dv) throws PinCheckException {
        this.config = new byte[56];
        this.pinData = new byte[11];
        this.dv = new byte[56];
        this.cardSession = acg;
        // Replaces the buffer allocated above with the caller's array; checkPINSettings reads
        // offsets 23 to 30, so the array needs at least 31 bytes.
        this.config = config;
        this.setPassword(pwd);
        int errorCode = checkPINSettings();
        if (errorCode < 0) {
            throw new PinCheckException(errorCode);
        }
        // The DV is copied into the fixed 56-byte buffer, so a DV longer than 56 bytes throws an
        // index error here.
        this.setDV(dv);
        if (errorCode < 0) {
            throw new PinCheckException(errorCode);
        }
    }

    /**
     * Changes the PIN through the card session; on success the new PIN is kept, prefixed with its length.
     *
     * @param oldPin
     * @param newPin
     * @param confirmationPin
     * @return 0 on success, error code otherwise
     */
    public final int changePin(byte[] oldPin, byte[] newPin, byte[] confirmationPin) {
        // The session receives config and dv along with the three PIN arrays; a result of 0 means
        // the change succeeded, and only then is the stored PIN replaced.
        int result = cardSession.generateResponse(config, dv, oldPin, newPin, confirmationPin);
        if (result == 0) {
            // Example: a 6-byte new PIN gives a 7-byte pinData whose first byte is 6.
            pinData = new byte[(newPin.length + 1)];
            pinData[0] = (byte) newPin.length;
            System.arraycopy(newPin, 0, pinData, 1, newPin.length);
        }
        return result;
    }

    /**
     * Method to validate the card status and the typed PIN value
     *
     * @param pin the value of the typed PIN
     *
     * @return <code>ActivationStatus</code>, the result of the verification
     */
    public final ActivationStatus verifyPin(byte[] pin) {
        // Fails with -32 before any session call when the stored PIN length byte is below the
        // minimum length at config[24]; for example, a 4-character PIN with config[24] = 6 is
        // rejected here.
        if (pinData[0] < (config[24] & 0xff)) {
            return new ActivationStatus(-32);
        }
        // The session decides whether the typed pin matches the stored pinData, given config and
        // dv.
        boolean pPinMatched = cardSession.updateAttemptState(config, dv, pinData, pin);
        String appletStatus = "";
        // The status text only feeds the debug log; the returned result depends only on the second
        // switch below.
        switch (dv[DV_INDEX_SENVAPPLSTATUS]) {
            case 0:
                appletStatus = "APPLET STATUS = " + "STATUS_NOT_ACTIVATED";
                break;
            case 1:
                appletStatus = "APPLET STATUS = " + "STATUS_ACTIVATED";
                break;
            case 2:
                appletStatus = "APPLET STATUS = " + "STATUS_LOCKED_PIN_FATAL";
                break;
            case 3:
                appletStatus = "APPLET STATUS = " + "STATUS_LOCKED_PIN_WAIT";
                break;
            case 4:
                appletStatus = "APPLET STATUS = " + "STATUS_LOCKED_PIN_UNLOCK";
                break;
            case 5:
                appletStatus = "APPLET STATUS = " + "STATUS_LOCKED_PIN_GENOTP";
                break;
            default:
                appletStatus = "APPLET STATUS = " + ("UNKNOWN");
                break;
        }
        // These defaults describe a match: error 0 and attempt number -1.
        int errorCode = 0;
        int attemptNumber = -1;
        SecureDataStore.debugLog((short) 2, "[validPWD]->[vdsPINManagement] PIN matched=" + pPinMatched
                + " , " + appletStatus);
        if (!pPinMatched) {
            SecureDataStore.debugHexDump((short) 4, "[validPWD] PIN_FAIL_COUNTER_MGT - DV=", dv);
            // On a mismatch, status 1 or 3 gives -101 and status 2 gives -105, each with an
            // attempt number taken from the DV counters; any other status gives -101 with -1.
            // Example: status 3 with counters 2 and 3 reports 5.
            switch (dv[DV_INDEX_SENVAPPLSTATUS]) {
                case 1: // activated
                    errorCode = -101;
                    attemptNumber = dv[DV_INDEX_PIN_FATAL_CNT];
                    break;
                case 2: // locked, PIN fatal
                    errorCode = -105;
                    attemptNumber = dv[DV_INDEX_PIN_FATAL_CNT];
                    break;
                case 3: // locked, PIN wait
                    errorCode = -101;
                    attemptNumber = dv[DV_INDEX_PIN_FATAL_CNT] + dv[DV_INDEX_PIN_WAIT_CNT];
                    break;
                default:
                    errorCode = -101;
                    attemptNumber = -1;
                    break;
            }
        }
        SecureDataStore.debugLog((short) 3, "[validPWD] iRet :p =" + pPinMatched);
        return new ActivationStatus(errorCode, attemptNumber);
    }

    /**
     * Checks that a PIN differs from another PIN and is not a constant-step sequence
     *
     * @param pin the PIN the checked value must differ from (may be null)
     * @param pinPattern the PIN value to be checked
     *
     * @return 0 for an accepted PIN, -102 otherwise
     */
    public static int validatePinPattern(String pin, String pinPattern) {
        // Gives exactly the same result as checkPinPattern, to which it delegates.
        return checkPinPattern(pin, pinPattern);
    }

    /**
     * Checks that a PIN differs from another PIN and is not a constant-step sequence
     *
     * @param pin the PIN the checked value must differ from (may be null)
     * @param pinPattern the PIN value to be checked
     *
     * @return 0 for an accepted PIN, -102 otherwise
     */
    public static int checkPinPattern(String pin, String pinPattern) {
        int errorCode;
        // Null or empty input is rejected outright.
        if ((pinPattern == null) || ("".compareTo(pinPattern) == 0)) {
            errorCode = -102;
        } else {
            int pinMainLng = pinPattern.length();
            // Rejects a value equal to the other PIN; the length test is a shortcut before the
            // full comparison.
            if ((pin != null) && (pin.length() == pinMainLng) && (pin.compareTo(pinPattern) == 0)) {
                errorCode = -102;
            } else {
                // For input that SecureDataStore.isDecimalString accepts, steps between digits
                // wrap modulo 10, so 9 followed by 0 gives -1, the same as 1 followed by 2;
                // differences of +5 and -5 both become +5.
                boolean isMainPinDecimalMode = SecureDataStore.isDecimalString(pinPattern);
                byte[] mainPin = pinPattern.getBytes();
                // Example: "1234" and "7890" both give steps -1, -1, -1 and are rejected, "1111"
                // gives all zeros and is rejected, and "1243" gives -1, -2, 1 and is accepted.
                int[] diff = new int[pinMainLng - 1];
                for (int i = 0; i < pinMainLng - 1; i++) {
                    diff[i] = (mainPin[i] - mainPin[i + 1]);
                    if (isMainPinDecimalMode) {
                        // Wrap around between 9 and 0
                        if (diff[i] > 5) {
                            diff[i] = diff[i] - 10;
                        } else if (diff[i] <= -5) {
                            diff[i] = diff[i] + 10;
                        }
                    }
                }
                // Rejected unless the step between consecutive characters varies
                errorCode = -102;
                // One changed step is enough to accept; a 1-character PIN has no steps and a
                // 2-character PIN has a single step, so both stay rejected.
                for (int i = 1; i < pinMainLng - 1; i++) {
                    if (diff[i] != diff[i - 1]) {
                        errorCode = 0;
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * Writes the response of a POST request into a private application file
     *
     * @param postURL
     * @param context
     * @param destFileName
     * @throws NetworkException
     */
    public static void downloadToFile(String postURL, Context context, String destFileName) throws NetworkException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = openPostStream(postURL);
            // MODE_PRIVATE replaces any existing file of that name with the new content.
            fos = context.openFileOutput(destFileName, Context.MODE_PRIVATE);
            int nRead;
            byte[] data = new byte[1024];
            // Copies the body in 1024-byte chunks until the end of the stream.
            while ((nRead = is.read(data)) != -1) {
                fos.write(data, 0, nRead);
            }
        } catch (FileNotFoundException fnf) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        } catch (IOException ioe) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        } catch (IllegalStateException ise) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        } finally {
            // Runs even when opening or copying failed, in which case either stream may still be
            // null.
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     *
     * @param postURL
     * @return a map containing the response parameters
     * @throws NetworkException
     */
    public static Map fetchResponse(String postURL)
    throws NetworkException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        Map resp = null;
        try {
            is = openPostStream(postURL);
            byte[] data = new byte[1024];
            int nRead;
            baos = new ByteArrayOutputStream();
            while ((nRead = is.read(data)) != -1) {
                baos.write(data, 0, nRead);
            }
            byte[] buffer = baos.toByteArray();
            // The body is decoded with the platform default charset.
            String respBody = new String(buffer);
            /**
             * Parse the response, either as key=value pairs or as XML
             */
            boolean doXML = (respBody.indexOf("<?xml") != -1);
            if (!doXML) {
                // A form body comes back as a raw Map keyed by HttpParam, with String values.
                resp = parseFormResponse(respBody);
            } else {
                // Puts adjacent tags on separate lines before DOM parsing; for example, "<a/><b/>"
                // becomes "<a/>" and "<b/>" on two lines.
                respBody = respBody.replaceAll("><", ">\n<");
                resp = parseResponse(new ByteArrayInputStream(respBody.getBytes()));
            }
        } catch (NetworkException nme) {
            throw nme;
        } catch (Exception e) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        } finally {
            closeQuietly(baos);
            closeQuietly(is);
        }
        // Both parsers return a new map, so a normal return is never null.
        return resp;
    }

    /**
     *
     * @param postURL
     * @return InputStream of the request response, to be consumed
     * @throws NetworkException in case of error
     */
    private static InputStream openPostStream(String postURL) throws NetworkException {
        // Send the request via the network
        InputStream is = null;
        try {
            DefaultHttpClient httpClient = null;
            // Both the connection timeout and the read timeout are 10 seconds.
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            httpClient = new DefaultHttpClient(httpParams);
            // URL-encode the value of every parameter
            int iEqIndex = postURL.indexOf("=");
            int iPrmIndex = -1;
            do {
                if (iEqIndex != -1) {
                    iPrmIndex = iEqIndex + 1;
                } else {
                    // With no '=' at all, continue jumps to the loop test, which ends the loop
                    // because iEqIndex is -1.
                    continue;
                }
                int iNextPrmIndex = postURL.indexOf("&", iPrmIndex);
                if (iNextPrmIndex == -1) {
                    iNextPrmIndex = postURL.length();
                }
                String param = postURL.substring(iPrmIndex, iNextPrmIndex);
                String encodedParam = URLEncoder.encode(param);
                postURL = postURL.substring(0, iPrmIndex) + encodedParam + postURL.substring(iNextPrmIndex);
                // The search restarts inside the rewritten string because encoding can change its
                // length; an encoded value holds no '=', so the next match belongs to the
                // following parameter.
                iEqIndex = postURL.indexOf("=", iPrmIndex + 1);
            } while (iEqIndex != -1);
            // The parameters stay in the URL, and the POST is sent without a body.
            HttpPost httpPost = new HttpPost(postURL);
            HttpResponse response = httpClient.execute(httpPost);
            int respCode = response.getStatusLine().getStatusCode();
            // Only status 200 yields a stream; 404 maps to NOT_FOUND_ERROR and every other status
            // to NETWORK_ERROR.
            if (respCode == 200) {
                HttpEntity entity = response.getEntity();
                is = new InputSource(entity.getContent()).getByteStream();
            } else {
                if (respCode == 404) {
                    throw new NetworkException(NetworkManagerExceptionRetCode.NOT_FOUND_ERROR);
                }
                throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
            }
        } catch (IOException fnf) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        }
        return is;
    }

    /**
     * Parses a response made of key=value pairs separated by ';'
     *
     * @param respBody
     * @return the response parameters
     */
    private static Map parseFormResponse(String respBody) {
        Map resp = new HashMap();
        respBody = respBody.trim();
        // Strips the html wrapper tags and line breaks before splitting, so
        // "<html>a=1;\r\nb=2</html>" becomes "a=1;b=2".
        respBody = respBody.replaceAll("<html>",
                "");
        respBody = respBody.replaceAll("</html>",
                "");
        respBody = respBody.replaceAll("\r",
                "");
        respBody = respBody.replaceAll("\n",
                "");
        // Fields are split on ';' and then on '='; a field that does not yield exactly two parts
        // is skipped.
        String[] fields = SecureDataStore.splitString(respBody, ";");
        for (int i = 0; i < fields.length; i++) {
            String[] fVal = SecureDataStore.splitString(fields[i], "=");
            if (fVal == null || fVal.length != 2) {
                continue;
            }
            String key = (fVal[0] != null ? fVal[0].trim() : "");
            String value = (fVal[1] != null ? fVal[1].trim()
                    : "");
            // Keys are matched against parameter names from the ResourceManager text provider in
            // this order: message, return code, server time, update URL and XFAD; the first match
            // wins.
            HttpParam prm = HttpParam.UNKNOWN;
            if (ResourceManager.getInstance().getTextProvider().getActivationData() != null
                    && key.equals(ResourceManager.getInstance().getTextProvider().getActivationData().getMessageParam())) {
                prm = HttpParam.MESSAGE;
            } else if (ResourceManager.getInstance().getTextProvider().getActivationData() != null
                    && key.equals(ResourceManager.getInstance().getTextProvider().getActivationData().getReturnCodeParam())) {
                prm = HttpParam.RETCODE;
            } else if (ResourceManager.getInstance().getTextProvider().getActivationData() != null
                    && key.equals(ResourceManager.getInstance().getTextProvider().getActivationData().getServerTimeParam())) {
                prm = HttpParam.SERVERTIME;
            } else if (ResourceManager.getInstance().getTextProvider().getOnlineUpdateData() != null
                    && key.equals(ResourceManager.getInstance().getTextProvider().getOnlineUpdateData().getUrlKey())) {
                prm = HttpParam.URL;
            } else if (ResourceManager.getInstance().getTextProvider().getActivationData() != null
                    && key.equals(ResourceManager.getInstance().getTextProvider().getActivationData().getXfadParam())) {
                prm = HttpParam.XFAD;
            }
            // Every unmatched key goes under HttpParam.UNKNOWN, so only the last of them survives;
            // a repeated known key also keeps its last value.
            resp.put(prm, value);
        }
        return resp;
    }

    /**
     * This method parses the xml response through a DOM Parser
     *
     * @param is
     *            stream containing xml
     * @throws NetworkException
     *             raised when an error occurs during parsing
     * @see Document
     * @see Element
     */
    private static Map<HttpParam, Object> parseResponse(InputStream is) throws NetworkException {
        Map<HttpParam, Object> mapRespParams = new HashMap<HttpParam, Object>();
        try {
            Document doc = XmlParser.parseDocument(is);
            Element root = doc.getDocumentElement();
            // This error is caught by the generic handler below, which rethrows it with the same
            // code.
            if (!root.getTagName().equals("DP4Mobile")) {
                throw new NetworkException(NetworkManagerExceptionRetCode.XML_PARSING_ERROR);
            }
            Attr retCodeAttr;
            //Param : retCode
            if ((retCodeAttr = XmlParser.findAttribute("retCode", root)) != null) {
                mapRespParams.put(HttpParam.RETCODE, retCodeAttr.getValue());
            }
            //Param : message
            Attr msgAttr;
            if ((msgAttr = XmlParser.findAttribute("message", root)) != null) {
                mapRespParams.put(HttpParam.MESSAGE, msgAttr.getValue());
            }
            //Param : confirmationCode
            Attr confCodeAttr;
            if ((confCodeAttr = XmlParser.findAttribute("confirmationCode", root)) != null) {
                mapRespParams.put(HttpParam.CONFIRMATIONCODE, confCodeAttr.getValue());
            }
            //Param : serverTime
            Attr serverTimeAttr;
            if ((serverTimeAttr = XmlParser.findAttribute("serverTime", root)) != null) {
                mapRespParams.put(HttpParam.SERVERTIME, serverTimeAttr.getValue());
            }
            Node tempNode;
            //Param : XFAD, XERC && challenge
            if ((tempNode = XmlParser.findChild("Activation", root)) != null) {
                Attr tempAttr ;
                if ((tempAttr = XmlParser.findAttribute("xfad", tempNode)) != null) {
                    mapRespParams.put(HttpParam.XFAD, tempAttr.getValue());
                }
                if ((tempAttr = XmlParser.findAttribute("xerc", tempNode)) != null) {
                    mapRespParams.put(HttpParam.XERC, tempAttr.getValue());
                }
                if ((tempAttr = XmlParser.findAttribute("challenge", tempNode)) != null) {
                    mapRespParams.put(HttpParam.CHALLENGE, tempAttr.getValue());
                }
            }
            Node updateNode;
            //Param : URL
            if ((updateNode = XmlParser.findChild("Update", root)) != null) {
                Attr urlAttr;
                if ((urlAttr = XmlParser.findAttribute("url", updateNode)) != null) {
                    mapRespParams.put(HttpParam.URL, urlAttr.getValue());
                }
            }
            //Param : IVR parameters
            Node IVRParmNode;
            if ((IVRParmNode = XmlParser.findChild("IVRParameters", root)) != null) {
                Attr tempAttr;
                if ((tempAttr = XmlParser.findAttribute("postd", IVRParmNode)) != null) {
                    mapRespParams.put(HttpParam.IVRPOSTD, tempAttr.getValue());
                }
                if ((tempAttr = XmlParser.findAttribute("pause", IVRParmNode)) != null) {
                    mapRespParams.put(HttpParam.IVRPAUSE, tempAttr.getValue());
                }
                if ((tempAttr = XmlParser.findAttribute("enabled", IVRParmNode)) != null) {
                    mapRespParams.put(HttpParam.IVRENABLED, tempAttr.getValue());
                }
            }
            Node pendingNode;
            // Pending transactions
            if ((pendingNode = XmlParser.findChild("PendingTransactions", root)) != null) {
                List transactionList = new ArrayList();
                Node txNode = XmlParser.findChild("Transaction", pendingNode);
                while (txNode != null) {
                    TransactionData txData = new TransactionData();
                    // Identifier
                    Attr identifierAttr;
                    if ((identifierAttr = XmlParser.findAttribute("identifier", txNode)) != null) {
                        txData.setIdentifier(identifierAttr.getValue());
                    }
                    // Name
                    Attr nameAttr;
                    if ((nameAttr = XmlParser.findAttribute("name", txNode)) != null) {
                        // Names and item values are URL-decoded as UTF-8; a malformed escape
                        // throws, and the generic handler turns that into XML_PARSING_ERROR.
                        txData.setName(URLDecoder.decode(nameAttr.getValue(), "UTF8"));
                    }
                    // itemList stays null for a transaction without Item children, so getItems
                    // then returns null rather than an empty list.
                    List itemList = null;
                    Node itemNode;
                    if ((itemNode = XmlParser.findChild("Item", txNode)) != null) {
                        itemList = new ArrayList();
                    }
                    while (itemNode != null) {
                        TransactionItem item = new TransactionItem();
                        Attr tempAttr;
                        // Value
                        if ((tempAttr = XmlParser.findAttribute("value", itemNode)) != null) {
                            item.setValue(URLDecoder.decode(tempAttr.getValue(), "UTF8"));
                        }
                        // Index
                        if ((tempAttr = XmlParser.findAttribute("dtfIndex", itemNode)) != null) {
                            // A non-numeric dtfIndex throws NumberFormatException, which is
                            // reported as XML_PARSING_ERROR; without the attribute the index stays
                            // -1.
                            item.setIndex(Integer.parseInt(tempAttr.getValue()));
                        }
                        // Hidden
                        if ((tempAttr = XmlParser.findAttribute("hidden", itemNode)) != null) {
                            item.setHidden(XmlParser.parseBoolean(tempAttr));
                        }
                        // Bold
                        if ((tempAttr = XmlParser.findAttribute("bold", itemNode)) != null) {
                            item.setBold(XmlParser.parseBoolean(tempAttr));
                        }
                        // Align
                        if ((tempAttr = XmlParser.findAttribute("align", itemNode)) != null) {
                            item.setAlign(tempAttr.getValue());
                        }
                        // Italic
                        if ((tempAttr = XmlParser.findAttribute("italic", itemNode)) != null) {
                            item.setItalic(XmlParser.parseBoolean(tempAttr));
                        }
                        itemList.add(item);
                        // The loop ends when no further Item sibling is found.
                        itemNode = XmlParser.findNextSibling("Item", itemNode);
                    }
                    txData.setItems(itemList);
                    transactionList.add(txData);
                    txNode = XmlParser.findNextSibling("Transaction", txNode);
                }
                mapRespParams.put(HttpParam.TRANSACTIONLIST, transactionList);
            }
        } catch (ParserConfigurationException pce) {
            throw new NetworkException(NetworkManagerExceptionRetCode.XML_PARSING_ERROR);
        } catch (SAXException se) {
            throw new NetworkException(NetworkManagerExceptionRetCode.XML_PARSING_ERROR);
        } catch (IOException ioe) {
            throw new NetworkException(NetworkManagerExceptionRetCode.XML_PARSING_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException(NetworkManagerExceptionRetCode.XML_PARSING_ERROR);
        }
        return mapRespParams;
    }

    /**
     * Closes an InputStream or an OutputStream
     *
     * @param closeable
     *            stream to be closed (can be null)
     * @throws NetworkException
     *             raised when closing fails
     */
    private static void closeQuietly(Closeable closeable) throws NetworkException {
        // A close failure is not swallowed; it surfaces as NETWORK_ERROR.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            throw new NetworkException(NetworkManagerExceptionRetCode.NETWORK_ERROR);
        }
    }

    /**
     * This method checks the validity of all PIN related data in the configuration data.
     *
     * @return 0 when the settings are valid, a negative error code otherwise
     */
    private final int checkPINSettings() {
        int sw;
        // Policy bytes are checked in order from offset 23, and the first bad byte decides the
        // error code: -24 to -31, or -33.
        byte PINCheckLevel = config[(CONFIG_INDEX_PIN_POLICIES + 0)];
        SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINCheckLevel = " + PINCheckLevel);
        // The check level must be 0, 1, 2 or 15.
        if ((PINCheckLevel != 15) & (PINCheckLevel != 1) & (PINCheckLevel != 2) & (PINCheckLevel != 0)) {
            sw = -24;
        } else {
            // Masking with 255 keeps each byte in the range 0 to 255, so only the upper bounds
            // matter; for example, 16 at offset 24 gives -25.
            int PINLng = config[(CONFIG_INDEX_PIN_POLICIES + 1)] & 255;
            SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINMinLng = " + PINLng);
            if ((PINLng > 15) | (PINLng < 0)) {
                sw = -25;
            } else {
                int PINMinLng = config[(CONFIG_INDEX_PIN_POLICIES + 2)] & 255;
                SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINChangeAllowed = " + PINMinLng);
                // Offset 25 must be 0, 1 or 2.
                if ((PINMinLng != 2) & (PINMinLng != 0) & (PINMinLng != 1)) {
                    sw = -26;
                } else {
                    // Offsets 26 and 27 must each be at most 15.
                    int PINInhibitCntMax = config[(CONFIG_INDEX_PIN_POLICIES + 3)] & 255;
                    SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINFataMax = " + PINInhibitCntMax);
                    if ((PINInhibitCntMax > 15) | (PINInhibitCntMax < 0)) {
                        sw = -27;
                    } else {
                        int PINWaitCntMax = config[(CONFIG_INDEX_PIN_POLICIES + 4)] & 255;
                        SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINWaitMax = " + PINWaitCntMax);
                        if ((PINWaitCntMax > 15) | (PINWaitCntMax < 0)) {
                            sw = -28;
                        } else {
                            // Any value passes at offset 28, since a masked byte is at most 255.
                            int PINTimeOut = config[(CONFIG_INDEX_PIN_POLICIES + 5)] & 255;
                            SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINTimeOut = " + PINTimeOut);
                            if ((PINTimeOut > 255) | (PINTimeOut < 0)) {
                                sw = -29;
                            } else {
                                // Offset 29 packs two nibbles, low then high, so 0x3A gives 10 and
                                // 3; neither can exceed 15, so both checks pass.
                                int PINIterationNb = config[(CONFIG_INDEX_PIN_POLICIES + 6)] & 0x0F & 255;
                                SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINIterationNb = " + PINIterationNb);
                                if ((PINIterationNb > 255) | (PINIterationNb < 0)) {
                                    sw = -30;
                                } else {
                                    int PINWaitTime = (config[(CONFIG_INDEX_PIN_POLICIES + 6)] & 0xF0) >> 4 & 255;
                                    SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINWaitTime = " + PINWaitTime);
                                    if ((PINWaitTime > 255) | (PINWaitTime < 0)) {
                                        sw = -33;
                                    } else {
                                        int PINErrorAction = config[(CONFIG_INDEX_PIN_POLICIES + 7)] & 255;
                                        SecureDataStore.debugLog((short) 4, "[checkPINSettings] PINErrorAction = " + PINErrorAction);
                                        // Offset 30 must be 0 or 1, and in that case the method
                                        // returns 0.
                                        if ((PINErrorAction != 1) & (PINErrorAction != 0)) {
                                            sw = -31;
                                        } else {
                                            sw = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return sw;
    }

    /**
     * This method sets the PIN value; an empty PIN is derived from the configuration data when the PIN check level is 15
     *
     * @param pPIN
     *            value
     * @throws PinCheckException
     *             raised when the PIN is shorter than the configured minimum length
     */
    public final void setPassword(String pPIN) throws PinCheckException {
        // A missing PIN is derived only when the check level is 15: the hex forms of config bytes
        // 5, 7, 9, 11, 13 and 15 are joined without padding, so bytes 0x0A and 0x1B contribute "a"
        // and "1b".
        if ((pPIN == null || ("".compareTo(pPIN) == 0))
                && config[(CONFIG_INDEX_PIN_POLICIES + 0)] == 15) {
            pPIN = Integer.toHexString(config[5] & 255) + "" + Integer.toHexString(config[7] & 255) + ""
                    + Integer.toHexString(config[9] & 255) + "" + Integer.toHexString(config[11] & 255) + ""
                    + Integer.toHexString(config[13] & 255) + "" + Integer.toHexString(config[15] & 255);
        }
        int PINLngOK = 0;
        String pin = pPIN;
        int iRet = 0;
        int pinMaxValue = 0;
        if (pin != null) {
            pinMaxValue = pin.length();
        }
        SecureDataStore.debugLog((short) 4, "[checkInputDataPWD] PWD length=" + pinMaxValue);
        // The length is compared with the signed byte at offset 24; a null PIN counts as length 0
        // and fails whenever that byte is positive.
        if (pinMaxValue < (config)[CONFIG_INDEX_PIN_POLICIES + 1]) {
            iRet = -114;
        }
        PINLngOK = iRet;
        // pwd is stored before the result is checked, so it changes even when -114 is thrown,
        // while pinData keeps its old value.
        this.pwd = pPIN;
        if (iRet < 0) {
            throw new PinCheckException(PINLngOK);
        } else {
            // pinData is built by SecureDataStore.toLengthPrefixedBytes, and verifyPin reads its
            // first byte as the length.
            this.pinData = SecureDataStore.toLengthPrefixedBytes(this.pwd);
            return;
        }
    }

    /**
     * Returns the internal buffer itself, so callers see the live DV and can change it.
     */
    public final byte[] getDV() {
        SecureDataStore.debugHexDump((short) 4, "[getDV]  p_bDV=", this.dv);
        return this.dv;
    }

    public final String getPassword() {
        return (this.pwd);
    }

    /**
     * Copies into the existing 56-byte buffer; a shorter array leaves the trailing bytes
     * unchanged, and a longer one throws.
     */
    public final void setDV(byte[] dv) {
        System.arraycopy(dv, 0, this.dv, 0, dv.length);
        SecureDataStore.debugHexDump((short) 4, "[setDV]  p_bDV=", this.dv);
    }

}
