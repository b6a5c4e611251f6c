/*
 * Parameter name constants, UNKNOWN first, with no values or parsing attached.
 */
package com.cyvevex.dp4android.bean.enums;

public enum HttpParam {
  UNKNOWN, RETCODE, MESSAGE, XFAD, SERVERTIME, XERC, CHALLENGE, TRANSACTIONLIST, URL, IVRPOSTD, IVRPAUSE, IVRENABLED, ALEA, CONFIRMATIONCODE
}
