package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The text helpers that fill the placeholders of the app's messages. */
public class SecureDataStoreTest {

    @Test(timeout = 5000)
    public void replaceAllEndsWhenTheReplacementHoldsTheSearchedText() {
        assertEquals("min [%_n_%] and [%_n_%]", SecureDataStore.replaceAll("min %_n_% and %_n_%", "%_n_%", "[%_n_%]"));
        assertEquals("no placeholder", SecureDataStore.replaceAll("no placeholder", "", "x"));
    }
}
