/*
 * Constants matching the information labels: serial, identifier, user, counters, times.
 */
package com.cyvevex.dp4android.bean.enums;

public enum DpInfos {
  SERIALNUMBER, IDENTIFIER, USERID, APP1COUNTER, APP2COUNTER, GMTTIME, CSTIMESHIFT
}
