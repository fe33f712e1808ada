/*
 * Null-tolerant regex replacement, byte-to-String conversion with the platform default charset,
 * and shortening of numeric strings of five or more characters.
 */
package com.telnorel.xiangqin.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
    public static String replaceBlank(String str)
    {
        String dest = "";
        if (str != null)
        {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    
    public static String formString(byte[] bt)
    {
        return new String(bt);
    }
    
    public static String formatNumber(String num)
    {
        // Strings under five characters come back unchanged, and a null num throws
        // NullPointerException; otherwise the last three characters are cut, and a trailing 0 left
        // after the cut is also dropped, so "30000" keeps "3" ahead of the appended literal.
        if (num.length() >= 5)
        {
            String dst = num.substring(0, num.length() - 3);
            if (dst.endsWith("0"))
            {
                num = dst.substring(0, dst.length() - 1) + "";
            }
            else
            {
                num =
                    dst.substring(0, dst.length() - 1) + ""
                        + dst.substring(dst.length() - 1, dst.length()) + "";
            }
        }
        return num;
    }
    
}
