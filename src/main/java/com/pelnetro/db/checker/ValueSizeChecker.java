/*
 * Contract for measuring a string's size and truncating it to a limit.
 */
package com.pelnetro.db.checker;

public interface ValueSizeChecker {
    public void setValue(String value);
    public void setOneUnicodeCharSize(int i);
    public int getSize();
    public void setMaxSize(int maxSize);
    public String truncate();
}
