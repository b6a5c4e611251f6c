package unnamed;

/**
 * Post-dial ("tel:...;postd=...") handling for customizations whose e-banking or e-signature
 * template dials an IVR server. The IVR parameters sent back by the server (post-dial prefix,
 * pause count, enabled flag) are kept here and applied to the dial strings.
 */
public final class PostdHelper {

    /** Marker of the post-dial part of a dial string. */
    private static final String POSTD_MARKER = ";postd=";

    /** Post-dial digits sent by the server, dialed before the template's own post-dial part. */
    private static String postd = null;

    /** Number of pauses ('p') the server asks for before the post-dial digits. */
    private static int pause = 0;

    /** false once the server has disabled the IVR post-dial. */
    private static boolean enabled = true;

    private PostdHelper() {
    }

    /**
     * @return true when the e-banking or e-signature template of the customization has a
     *         post-dial declaration
     */
    public static boolean hasPostd() {
        final DigipassConfig config = ResourceManager.getInstance().getTextProvider();
        if (config == null) {
            return false;
        }
        return (config.getEBankingData() != null && contains(config.getEBankingData().getContent()))
                || (config.getESignatureData() != null && contains(config.getESignatureData().getContent()));
    }

    /**
     * Keeps the IVR parameters of a server response; an absent parameter leaves its value.
     * 
     * @param aPostd
     *            the post-dial digits
     * @param aPause
     *            the number of pauses, decimal
     * @param anEnabled
     *            "false" or "0" disables the post-dial
     */
    public static void savePostd(final String aPostd, final String aPause, final String anEnabled) {
        if (aPostd != null) {
            postd = aPostd;
        }
        if (aPause != null && SecureDataStore.isDecimalString(aPause)) {
            pause = Integer.parseInt(aPause);
        }
        if (anEnabled != null) {
            enabled = !("false".equalsIgnoreCase(anEnabled) || "0".equals(anEnabled));
        }
    }

    /**
     * Applies the IVR parameters to the post-dial part of the given text: it is removed when the
     * server disabled it, otherwise the pauses and digits sent by the server are put in front of
     * it. A text without post-dial part is returned as it is.
     * 
     * @param text
     *            a dial string or any other text, may be null
     * @return the text
     */
    public static String stripPostd(final String text) {
        if (!contains(text)) {
            return text;
        }
        final int index = text.indexOf(POSTD_MARKER) + POSTD_MARKER.length();
        if (!enabled) {
            return text.substring(0, index - POSTD_MARKER.length());
        }
        final StringBuffer prefix = new StringBuffer();
        for (int i = 0; i < pause; i++) {
            prefix.append('p');
        }
        if (postd != null) {
            prefix.append(postd);
        }
        return text.substring(0, index) + prefix + text.substring(index);
    }

    private static boolean contains(final String text) {
        return text != null && text.indexOf(POSTD_MARKER) != -1;
    }
}
