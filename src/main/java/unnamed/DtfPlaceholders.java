/*
 * Holds eight fixed placeholder tokens, numbered 1 to 8, in one shared public array.
 */
package unnamed;

public final class DtfPlaceholders {

    /**
     * DTF placeholders
     */
    public static final String[] placeholders = new String[]{
        "%_dtf1_%", "%_dtf2_%", "%_dtf3_%", "%_dtf4_%", "%_dtf5_%", "%_dtf6_%", "%_dtf7_%", "%_dtf8_%"
    };
}
