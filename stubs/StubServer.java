/*
 * STAND-IN (not part of the app): replaces the provider's DIGIPASS server that the app talks to
 * over HTTP (customization download, online activation and its second step, time
 * synchronization, pending transactions and their validation, update check, the e-banking and
 * e-signature pages the app's links open, news and help pages). Plain JDK
 * (com.sun.net.httpserver), listens on 127.0.0.1 only.
 *
 * Start: java stubs/StubServer.java [port [identifier=activationPassword[:authorizationCode] ...]]
 * (from the project root; default port 18080). Tests call StubServer.start(port).
 *
 * Answers are XML documents <DP4Mobile retCode=".." message=".." ...> as PinManager.parseResponse
 * reads them. Activation data, OTPs and signatures are computed here with the same algorithms the
 * app uses to check them (3DES/DES-CBC, DES key parity, SHA-1 key), nothing is canned: the server
 * keeps only the identifiers it may activate, the tokens it issued, its pending transactions, its
 * clock offset and the latest application version.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** Default port, the one the bundled customization document names. */
    public static final int DEFAULT_PORT = 18080;

    /** Location of the bundled customization document, relative to the project root. */
    private static final String DOCUMENT = "src/main/res/raw/digipass.xml";

    /** OTP time step of the issued tokens is 2^3 seconds; this many steps are accepted each way. */
    private static final int TIME_WINDOW = 8;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Identifiers the server may activate: identifier -> {activation password, authorization code or null}. */
    private static final Map<String, String[]> users = new HashMap<String, String[]>();

    /** Issued tokens by identifier and by serial number. */
    private static final Map<String, Token> tokensById = new HashMap<String, Token>();
    private static final Map<String, Token> tokensBySerial = new HashMap<String, Token>();

    /** Pending transactions, in arrival order. */
    private static final Map<String, Transaction> transactions = new LinkedHashMap<String, Transaction>();

    private static int nextTransaction = 1;

    /** Seconds the server clock is ahead of the local clock. */
    private static long clockOffset = 0;

    /** Port the server listens on, used in the update URL. */
    private static int listenPort = DEFAULT_PORT;

    /** Latest application version the server knows. */
    private static String latestVersion = "3.5.5";

    private StubServer() {
    }

    /** A token issued by the online activation. */
    private static final class Token {
        String serial;
        /** 8-byte DES secret hidden in the activation code; the app derives its OTP key from it. */
        byte[] secret;
    }

    /** A pending transaction: its name and its data fields (dtfIndex 1..n). */
    private static final class Transaction {
        String id;
        String name;
        String[] values;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        for (int i = 1; i < args.length; i++) {
            final int eq = args[i].indexOf('=');
            final String[] secrets = args[i].substring(eq + 1).split(":", 2);
            addUser(args[i].substring(0, eq), secrets[0], secrets.length > 1 ? secrets[1] : null);
        }
        start(port);
        System.out.println("DIGIPASS stub server on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server on 127.0.0.1. */
    public static HttpServer start(final int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        listenPort = server.getAddress().getPort();
        return server;
    }

    /** Lets the server activate the identifier with the activation password (and authorization code, may be null). */
    public static synchronized void addUser(final String identifier, final String activationPassword,
            final String authorizationCode) {
        users.put(identifier, new String[] { activationPassword, authorizationCode });
    }

    /** Adds a pending transaction with its data fields; returns its identifier. */
    public static synchronized String addTransaction(final String name, final String... values) {
        final Transaction tx = new Transaction();
        tx.id = "T" + (nextTransaction++);
        tx.name = name;
        tx.values = values;
        transactions.put(tx.id, tx);
        return tx.id;
    }

    public static synchronized void setClockOffset(final long seconds) {
        clockOffset = seconds;
    }

    public static synchronized void setLatestVersion(final String version) {
        latestVersion = version;
    }

    /** Forgets every user, token and transaction, and resets the clock and version. */
    public static synchronized void reset() {
        users.clear();
        tokensById.clear();
        tokensBySerial.clear();
        transactions.clear();
        clockOffset = 0;
        latestVersion = "3.5.5";
    }

    // ------------------------------------------------------------------ HTTP

    private static void handle(final HttpExchange ex) throws IOException {
        final String path = ex.getRequestURI().getPath();
        final Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        int status = 200;
        synchronized (StubServer.class) {
            if (path.equals("/digipass.xml")) {
                final File doc = new File(DOCUMENT);
                body = doc.isFile() ? Files.readAllBytes(doc.toPath()) : null;
            } else if (path.equals("/activation")) {
                body = activation(q);
            } else if (path.equals("/activation2")) {
                body = activation2(q);
            } else if (path.equals("/timesync")) {
                body = reply("0", null, " serverTime=\"" + serverTime() + "\"", "");
            } else if (path.equals("/transactions")) {
                body = transactionList(q);
            } else if (path.equals("/validate")) {
                body = validate(q);
            } else if (path.equals("/ebanking") || path.equals("/esignature")) {
                type = "text/html; charset=UTF-8";
                body = login(path.equals("/ebanking"), q);
                if (body == null) {
                    status = 403;
                    body = page("rejected");
                }
            } else if (path.equals("/update")) {
                body = update(q);
            } else if (path.equals("/news") || path.equals("/help")) {
                type = "text/html; charset=UTF-8";
                body = page(path.substring(1));
            } else {
                body = null;
            }
        }
        drain(ex.getRequestBody());
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        final OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void drain(final InputStream is) throws IOException {
        final byte[] buf = new byte[512];
        while (is.read(buf) != -1) {
            // discard: the app sends its parameters in the query string
        }
        is.close();
    }

    private static Map<String, String> query(final String raw) {
        final Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (final String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static long serverTime() {
        return System.currentTimeMillis() / 1000L + clockOffset;
    }

    /** <DP4Mobile retCode message attrs>children</DP4Mobile> */
    private static byte[] reply(final String retCode, final String message, final String attrs, final String children) {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DP4Mobile retCode=\"");
        sb.append(retCode).append('"');
        if (message != null) {
            sb.append(" message=\"").append(escape(message)).append('"');
        }
        sb.append(attrs).append('>').append(children).append("</DP4Mobile>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(final String retCode, final String message) {
        return reply(retCode, message, "", "");
    }

    private static String escape(final String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] page(final String name) {
        return ("<html><body><h1>" + name + "</h1><p>Server time: " + serverTime() + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ endpoints

    /** First activation step: activation data (XFAD) for a known identifier. */
    private static byte[] activation(final Map<String, String> q) {
        final String id = q.get("id");
        final String[] user = id == null ? null : users.get(id);
        if (user == null) {
            return error("2", "Unknown identifier");
        }
        if (user[1] != null && !user[1].equals(q.get("authorizationCode"))) {
            return error("3", "Invalid authorization code");
        }
        final String alea = q.containsKey("alea") ? q.get("alea").toUpperCase() : "";
        final Token token = new Token();
        token.secret = parity(random(8));
        final byte[] serial = new byte[7];
        final StringBuilder serialText = new StringBuilder(new String(SERIAL_PREFIX, StandardCharsets.US_ASCII));
        for (int i = 0; i < serial.length; i++) {
            serial[i] = (byte) RANDOM.nextInt(10);
            serialText.append(serial[i]);
        }
        token.serial = serialText.toString();
        final String xfad = buildXfad(token, serial, alea, user[0]);
        final Token old = tokensById.put(id, token);
        if (old != null) {
            tokensBySerial.remove(old.serial);
        }
        tokensBySerial.put(token.serial, token);
        return reply("0", null, " serverTime=\"" + serverTime() + "\"", "<Activation xfad=\"" + xfad + "\"/>");
    }

    /** Second activation step: the token must give a valid OTP. */
    private static byte[] activation2(final Map<String, String> q) {
        final Token token = tokensById.get(q.get("id"));
        if (token == null) {
            return error("2", "Unknown identifier");
        }
        if (!checkOtp(token, q.get("otp"))) {
            return error("4", "Invalid OTP");
        }
        return reply("0", null, "", "");
    }

    /** Pending transactions for a serial number and a valid OTP. */
    private static byte[] transactionList(final Map<String, String> q) {
        final Token token = tokensBySerial.get(q.get("serial"));
        if (token == null) {
            return error("2", "Unknown serial number");
        }
        if (!checkOtp(token, q.get("otp"))) {
            return error("4", "Invalid OTP");
        }
        return reply("0", null, " serverTime=\"" + serverTime() + "\"", pending());
    }

    /** Validation of a transaction signature: answers a confirmation code and the remaining list. */
    private static byte[] validate(final Map<String, String> q) {
        final Token token = tokensBySerial.get(q.get("serial"));
        if (token == null) {
            return error("2", "Unknown serial number");
        }
        final Transaction tx = transactions.get(q.get("transactionId"));
        if (tx == null) {
            return error("5", "Unknown transaction");
        }
        final String sg = q.get("sg");
        if (sg == null || !sg.equals(signature(token.secret, tx.values))) {
            return error("6", "Invalid signature");
        }
        transactions.remove(tx.id);
        final String code = hex(sha1((tx.id + ":" + sg + ":" + token.serial).getBytes(StandardCharsets.UTF_8))).substring(0, 8);
        return reply("0", "Transaction " + tx.name + " validated", " confirmationCode=\"" + code + "\"", pending());
    }

    /**
     * E-banking login (OTP of the serial number) or e-signature (signature over the dtf1..dtf8
     * parameters given): a page for a valid code, null otherwise.
     */
    private static byte[] login(final boolean eBanking, final Map<String, String> q) {
        final Token token = tokensBySerial.get(q.get("serial"));
        if (token == null) {
            return null;
        }
        if (eBanking) {
            return checkOtp(token, q.get("otp")) ? page("accepted") : null;
        }
        int count = 0;
        while (q.containsKey("dtf" + (count + 1))) {
            count++;
        }
        final String[] fields = new String[count];
        for (int i = 0; i < count; i++) {
            fields[i] = q.get("dtf" + (i + 1));
        }
        final String sg = q.get("sg");
        return sg != null && sg.equals(signature(token.secret, fields)) ? page("accepted") : null;
    }

    /** Update URL when the version sent is older than the latest one. */
    private static byte[] update(final Map<String, String> q) {
        final String version = q.get("version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return error("7", "Invalid version");
        }
        if (compareVersions(version, latestVersion) >= 0) {
            return reply("0", null, "", "");
        }
        return reply("0", null, "", "<Update url=\"http://127.0.0.1:" + listenPort + "/update/DP4Android-"
                + latestVersion + ".apk\"/>");
    }

    private static String pending() {
        final StringBuilder sb = new StringBuilder("<PendingTransactions>");
        for (final Transaction tx : transactions.values()) {
            sb.append("<Transaction identifier=\"").append(tx.id).append("\" name=\"").append(enc(tx.name)).append("\">");
            for (int i = 0; i < tx.values.length; i++) {
                sb.append("<Item value=\"").append(enc(tx.values[i])).append("\" dtfIndex=\"").append(i + 1).append("\"/>");
            }
            sb.append("</Transaction>");
        }
        return sb.append("</PendingTransactions>").toString();
    }

    private static String enc(final String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static int compareVersions(final String a, final String b) {
        final String[] x = a.split("\\.");
        final String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final int u = i < x.length ? Integer.parseInt(x[i]) : 0;
            final int v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ token algorithms

    /** Serial number prefix, stored as bytes 2..4 of the static vector. */
    private static final byte[] SERIAL_PREFIX = "900".getBytes(StandardCharsets.US_ASCII);

    /**
     * Static vector of the issued tokens (56 bytes, layout checked by SecureDataStore.validateRecord):
     * version 7, master key at 5..20, algorithm 0x9E, type 0xD0 (custom basic hex, serial in the
     * FAD), PIN level 2 (MD5 digest), PIN length >= 4, application 1: time based (flags 0x8000,
     * 2^3 s steps) 6 decimal digits, codeword set; application 2: signature over 1 data field (as the document's SignatureData)
     * (flags 0x30000) 6 decimal digits, server access (byte 47 = 3); e-banking (byte 51) and
     * e-signature (byte 52) offered; byte 53 bit 1: server activation step.
     */
    private static byte[] staticVector(final byte[] masterKey) {
        final byte[] sv = new byte[56];
        sv[0] = 56;
        sv[1] = 7;
        System.arraycopy(SERIAL_PREFIX, 0, sv, 2, 3);
        System.arraycopy(masterKey, 0, sv, 5, 16);
        sv[21] = (byte) 0x9E;
        sv[22] = (byte) 0xD0;
        sv[23] = 2;
        sv[24] = 4;
        sv[25] = 1;
        sv[26] = 3;
        sv[27] = 0;
        sv[28] = 0;
        sv[29] = 0;
        sv[30] = 0;
        sv[33] = (byte) 0x80;
        sv[36] = 6;
        sv[38] = 1;
        sv[41] = 3;
        sv[45] = 6;
        sv[47] = 3;
        sv[48] = 1;
        sv[51] = 0x11;
        sv[52] = 0x11;
        sv[53] = 1;
        return sv;
    }

    /**
     * XFAD = encrypted static vector (112 hex) + serial (7 digits, 14 hex) + encrypted activation
     * code (16 hex). The FAD key is SHA-1(alea + activation password)[0..16]; the activation code
     * is the 8-byte secret encrypted with the master key and an IV made from the serial number.
     */
    private static String buildXfad(final Token token, final byte[] serial, final String alea, final String chs) {
        final byte[] masterKey = random(16);
        final byte[] sv = staticVector(masterKey);
        final byte[] keyId = token.serial.getBytes(StandardCharsets.US_ASCII);
        final byte[] iv = new byte[8];
        System.arraycopy(keyId, 0, iv, 0, 3);
        iv[3] = (byte) (keyId[3] + keyId[4]);
        iv[4] = (byte) (keyId[5] + keyId[6]);
        iv[5] = (byte) (keyId[7] + keyId[8]);
        iv[6] = keyId[8];
        iv[7] = keyId[9];
        final byte[] activationCode = des3(masterKey, iv, token.secret);
        final byte[] fadKey = new byte[16];
        System.arraycopy(sha1((alea + chs).getBytes(StandardCharsets.UTF_8)), 0, fadKey, 0, 16);
        final byte[] xsv = sv.clone();
        System.arraycopy(des3(fadKey, null, slice(masterKey, 0, 8)), 0, xsv, 5, 8);
        System.arraycopy(des3(fadKey, null, slice(masterKey, 8, 8)), 0, xsv, 13, 8);
        return hex(xsv) + hex(serial) + hex(des3(fadKey, null, activationCode));
    }

    /** OTP of application 1 for the given time step: DES of the step, decimal digits, first digit = step % 10. */
    static String otp(final byte[] secret, final long step) {
        final byte[] block = new byte[8];
        block[4] = (byte) (step >> 24);
        block[5] = (byte) (step >> 16);
        block[6] = (byte) (step >> 8);
        block[7] = (byte) step;
        final char[] digits = decimal(des(secret, block));
        digits[0] = (char) ('0' + (step % 10));
        return new String(digits, 0, 6);
    }

    /** Signature of application 2 over the data fields, each field xored into the chained DES block. */
    static String signature(final byte[] secret, final String[] fields) {
        byte[] block = new byte[8];
        for (final String field : fields) {
            final byte[] packed = new byte[16];
            final String f = field.toUpperCase();
            for (int i = 0; i < f.length() && i < 32; i++) {
                final char c = f.charAt(i);
                final int nibble = c > '9' ? c - 0x37 : c - 0x30;
                packed[i >> 1] ^= (byte) ((i & 1) > 0 ? nibble : nibble << 4);
            }
            for (int i = 0; i < 8; i++) {
                block[i] ^= packed[i];
            }
            block = des(secret, block);
        }
        return new String(decimal(block), 0, 6);
    }

    private static boolean checkOtp(final Token token, final String otp) {
        if (otp == null) {
            return false;
        }
        final long step = serverTime() >> 3;
        for (long s = step - TIME_WINDOW; s <= step + TIME_WINDOW; s++) {
            if (otp.equals(otp(token.secret, s))) {
                return true;
            }
        }
        return false;
    }

    /** Brings each nibble into 0..9 the way the app formats decimal codes; returns 16 digits. */
    private static char[] decimal(final byte[] block) {
        final char[] out = new char[16];
        for (int i = 0; i < 8; i++) {
            int b = block[i];
            if ((b & 0xFF) >= 0xA0) {
                b = (byte) (b - 0xA0);
            }
            if ((b & 0x0F) >= 10) {
                b = (byte) (b - 10);
            }
            out[i << 1] = (char) (((b >> 4) & 0x0F) + '0');
            out[(i << 1) + 1] = (char) ((b & 0x0F) + '0');
        }
        return out;
    }

    private static byte[] parity(final byte[] key) {
        for (int i = 0; i < key.length; i++) {
            final int b = key[i] & 0xFE;
            key[i] = (byte) ((Integer.bitCount(b) & 1) == 0 ? b | 1 : b);
        }
        return key;
    }

    private static byte[] des(final byte[] key, final byte[] block) {
        return cipher("DES", "DES/ECB/NoPadding", key, null, block);
    }

    /** 3DES-CBC encryption with a 16-byte (K1 K2 K1) key; a null IV is zero. */
    private static byte[] des3(final byte[] key16, final byte[] iv, final byte[] data) {
        final byte[] key = new byte[24];
        System.arraycopy(key16, 0, key, 0, 16);
        System.arraycopy(key16, 0, key, 16, 8);
        return cipher("DESede", "DESede/CBC/NoPadding", key, iv == null ? new byte[8] : iv, data);
    }

    private static byte[] cipher(final String alg, final String transformation, final byte[] key, final byte[] iv,
            final byte[] data) {
        try {
            final Cipher c = Cipher.getInstance(transformation);
            if (iv == null) {
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg));
            } else {
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
            }
            return c.doFinal(data);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(final byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] random(final int n) {
        final byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] slice(final byte[] b, final int off, final int len) {
        final byte[] r = new byte[len];
        System.arraycopy(b, off, r, 0, len);
        return r;
    }

    private static String hex(final byte[] b) {
        final StringBuilder sb = new StringBuilder();
        for (final byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
