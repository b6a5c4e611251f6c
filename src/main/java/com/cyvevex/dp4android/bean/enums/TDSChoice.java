/*
 * Four choice constants, with no values or behavior attached here.
 */
package com.cyvevex.dp4android.bean.enums;

public enum TDSChoice {
  YES, NO, ALWAYS, NEVER
}
