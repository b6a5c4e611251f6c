package com.cyvevex.dp4android.bean.enums;

/**
 * Enumeration of screen densities.
 *
 */
public enum Density {
  /**
   * Ordered from HIGH to LOW with DEFAULT last, and ordinal follows this order.
   */
  HIGH, MEDIUM, LOW, DEFAULT
}
