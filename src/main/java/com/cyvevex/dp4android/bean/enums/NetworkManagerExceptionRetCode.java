/*
 * Three failure codes: not found, network, and XML parsing errors.
 */
package com.cyvevex.dp4android.bean.enums;

public enum NetworkManagerExceptionRetCode {
  NOT_FOUND_ERROR, NETWORK_ERROR, XML_PARSING_ERROR
}
