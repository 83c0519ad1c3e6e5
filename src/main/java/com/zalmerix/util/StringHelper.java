/*
 * String utilities for handling server text. They pull out the segments between two markers,
 * remove substrings, and turn null or the word "null" into a default. They also convert strings to
 * UTF-8 input streams and drop anything before the first '<' so XML can be parsed.
 */
package com.zalmerix.util;

import com.framework.xmlparser.TypeChecker;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StringHelper {

    /**
     * Example: source a[x]b[ y ]c with markers [ and ] gives {x, y}; text outside the markers is
     * dropped, and a source lacking either marker comes back whole in a one-element array.
     */
    public static String[] splitBetween(String source, String startStr,
            String endStr) {
        if (TypeChecker.isNull(source)) {
            return null;
        }
        int startIndex = source.indexOf(startStr);
        if (startIndex < 0) {
            return new String[] { source };
        }
        // The end marker is searched only after the start marker, so identical start and end
        // markers such as quotes still pair up.
        int endIndex = source.indexOf(endStr, startStr.length() + startIndex);
        if (endIndex < 0) {
            return new String[] { source };
        }
        List<String> list = new ArrayList<String>();
        do {
            String value = cleanString(source.substring(
                    startIndex + startStr.length(), endIndex));
            list.add(value);
            source = source.substring(endIndex + endStr.length());
            startIndex = source.indexOf(startStr);
            // When startIndex is -1 this search result is irrelevant, because the loop condition
            // fails on startIndex first.
            endIndex = source.indexOf(endStr, startStr.length() + startIndex);
        } while (startIndex >= 0 && endIndex >= 0);
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * A null source or removal list returns the source unchanged; each string's occurrences are
     * removed in the given order.
     */
    public static String removeAll(String source, String... removestrs) {
        if (TypeChecker.isNull(source) || TypeChecker.isNull(removestrs)) {
            return source;
        }
        for (String removestr : removestrs) {
            source = StringUtils.remove(source, removestr);
        }
        return source;
    }
    
    public static String cleanString(String src) {
        return trimOrDefault(src, "");
    }

    public static String trimOrDefault(String src, String df) {
        // The literal "null" in any letter case counts as missing; " NULL " does not match before
        // trimming, so it returns NULL.
        return (TypeChecker.isNull(src) || "null".equalsIgnoreCase(src)) ? df : StringUtils.trimToEmpty(src);
    }
    
    /**
     * Only null and "" count as blank; whitespace-only text is not blank here, unlike
     * StringUtils.isBlank.
     */
    public static boolean isBlank(String src) {
        return (src == null || "".equals(src));
    }

    public static boolean isEmpty(String src) {
        return isBlank(src);
    }
    
    public static InputStream toUtf8Stream(String source) {
    	
    	// Null or whitespace-only text gives a null stream, not an empty one.
    	if (source == null || source.trim().equals(""))
            return null;
		try {
        	// Java guarantees UTF-8 support, so the catch is not expected to run.
        	return new ByteArrayInputStream(source.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return null;
    }

    public static InputStream toInputStream(String source) {
        return toUtf8Stream(source);
    }

    /**
     * 服务器返回的XML：去掉XML声明前的内容（空白、BOM），转为UTF-8流供解析
     */
    public static InputStream prepareXml(String source) {
        if (source == null)
            return null;
        // Example: a leading BOM puts '<' at index 1, so the text from there is used; with no '<'
        // or with it at index 0 the source passes through unchanged.
        int start = source.indexOf('<');
        return toUtf8Stream(start > 0 ? source.substring(start) : source);
    }
}
