/*
 * Three application mode constants, with no values or behavior attached here.
 */
package com.cyvevex.dp4android.bean.enums;

public enum ApplicationMode {
  MODE_RO, MODE_CR, MODE_SG
}
