/*
 * Measures a string's size, counting each character above 0xFF as oneUnicodeCharSize units
 * (default 2) and every other character as one. It also shortens a string so that its size fits
 * within maxSize (default 4000).
 */
package com.pelnetro.db.checker;

import org.apache.commons.logging.LogFactory;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class OracleValueSizeChecker implements ValueSizeChecker {

    private String value;
    private int maxSize=4000;
    private int oneUnicodeCharSize=2;

    public void setValue(String value) {
        this.value = value;
    }

    public int getSize() {
        return getSize(value);
    }

    private int getSize(String value){
        try {
            if (value==null) return -1;
            if (value.length()==0) return 0;
            // Deleting every character in 0x00-0xFF leaves only the wide ones. For example, "ab中"
            // leaves "中", so the size is 1*2 + (3-1) = 4.
            RE lowChar = new RE("[\\x00-\\xFF]");
            String wideChars = lowChar.subst(value,"");
            return (wideChars.length()*oneUnicodeCharSize)+(value.length()-wideChars.length());
        } catch (RESyntaxException e) {
            LogFactory.getLog(getClass().getName()).error("",e);
        } catch (Exception e){
            LogFactory.getLog(getClass().getName()).error("",e);
        }
        return -1;
    }
    public void setMaxSize(int maxSize) {
        this.maxSize=maxSize;
    }

    public String truncate() {
        if (getSize()<=maxSize){
            return value;
        }else{
            return truncate(value,maxSize);
        }
    }

    /**
     * Works by halving: an oversize first half is cut again, while a half that fits is kept and
     * the remainder is cut to the budget that is left. For example, with ten ASCII characters and
     * maxSize 4, this yields "abc".
     */
    private String truncate(String str,int maxSize){
        //任何长度的字符串，都可以采用分治法截断，按照每个字符来进行截断;
        int len = str.length()/2;
        String str1 = str.substring(0,len);
        String r = "";
        int size = getSize(str1);
        if (size>maxSize){
            r = truncate(str1,maxSize);
        }else{
            //如果此时长度小于最大长度，则进行向前长度试探
            if (len==maxSize || len==maxSize-1){
                return str1;
            }
            r = str1;
            r = r+truncate(str.substring(len),maxSize-size);
        }
        return r;
    }

    public void setOneUnicodeCharSize(int i) {
        this.oneUnicodeCharSize=i;
    }
}
