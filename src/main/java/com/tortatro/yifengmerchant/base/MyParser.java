/*
 * Subclasses turn a raw response string into a parsed object, typed as Object.
 */
package com.tortatro.yifengmerchant.base;

public abstract class MyParser {
   public abstract Object   parserString(String val);
}
