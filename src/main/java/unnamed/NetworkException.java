/*
 * Checked error that wraps a NetworkManagerExceptionRetCode; the network helpers in PinManager
 * throw it with NETWORK_ERROR, NOT_FOUND_ERROR or XML_PARSING_ERROR.
 */
package unnamed;

import com.cyvevex.dp4android.bean.enums.NetworkManagerExceptionRetCode;

public final class NetworkException extends Exception {

    private NetworkManagerExceptionRetCode retCode;

    public NetworkException(NetworkManagerExceptionRetCode inRetCode) {
        this.retCode = inRetCode;
    }

    public final NetworkManagerExceptionRetCode getRetCode() {
        return retCode;
    }
}
