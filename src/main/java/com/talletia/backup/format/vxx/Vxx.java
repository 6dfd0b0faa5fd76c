/*
 * Builds and parses vCard-style text lines. The append helpers add "title + data + CRLF" entries
 * to a StringBuffer, optionally as UTF-8 quoted-printable through makeUtf8QPStr and the private
 * encoder, which prepends the ENCODING and CHARSET parameters. The getItem methods and
 * getUtf8QPStr scan a caller's List of lines, return the first match's value and remove the
 * consumed lines, so repeated calls with the same title reach later matches. getUtf8QPStr joins
 * wrapped continuation lines before passing them to decodeQuotedPrintable.
 */
package com.talletia.backup.format.vxx;

import com.talletia.backup.common.Logging;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 
 * class Vxx
 * vcard编码工具类
 */
public class Vxx {


    /**
     * UTF-8QP格式的QUOTED-PRINTABLE字段项
     */
    public static String FORMAT_QP_TITLE = "ENCODING=QUOTED-PRINTABLE";

    /**
     * UTF-8QP格式的UTF-8字段项
     */
    public static String FORMAT_UTF8_TITLE = "CHARSET=UTF-8";

    /**
     * 
     * @title checkString
     * @description 判断字符串是否为空
     * @param value
     * @return
     */
    public static boolean checkString(String value) {
        // Only a non-null, non-empty string passes; "" gives false.
        return null != value && value.length() > 0;
    }

    /**
     * 
     * @title appendItem
     * @description 向字符串中加入一项
     * @param buf
     * @param title
     * @param data
     * @return
     */
    public static boolean appendItem(StringBuffer buf, String title, String data) {
        boolean bRet = false;

        // Nothing is written for a null or empty value, and false is returned, so callers can tell
        // whether the entry was emitted.
        if (null != buf && null != title && true == checkString(data)) {
            buf.append(title);
            buf.append(data);
            buf.append("\r\n");
            bRet = true;
        }

        return bRet;
    }
    
    /**
     * 
     * @title appendItemWithQP
     * @description 向字符串中加入一项（添加UTF-8编码）
     * @param buf
     * @param title
     * @param value
     * @return
     */
    public static boolean appendItemWithQP(StringBuffer buf, String title, String value) {
        boolean bRet = false;

        if (null != buf && null != title && checkString(value)) {
        	String contentStr = makeUtf8QPStr(title, value);
            // The encoded text may already hold "=\r\n" soft breaks; this CRLF ends the whole
            // entry.
            buf.append(contentStr + "\r\n");
            bRet = true;
        }

        return bRet;
    }
    
    /**
     * 
     * @title getItemDataByBeginStr
     * @description 根据字符串前缀取出该行
     * @param data
     * @param title
     * @return
     */
    public static String getItemDataByBeginStr(List<String> data, String title) {
        String dataStr = null;

        for (int i = 0; i < data.size(); i++) {
            dataStr = data.get(i);
            // On a match the line is removed and the loop breaks at once, so removing during the
            // index loop is harmless.
            if (dataStr.startsWith(title) == true) {
                dataStr = dataStr.substring(title.length());
                data.remove(i);
                break;
            } else {
                // Reset so that a non-matching last line is not returned as if it matched.
                dataStr = null;
            }
        }

        return dataStr;
    }
    
    /**
     * 
     * @title getItemDataByContainsStr
     * @description  根据字符串取出该行
     * @param data
     * @param title
     * @return
     */
    public static String getItemDataByContainsStr(List<String> data, String title) {
        String dataStr = null;

        for (int i = 0; i < data.size(); i++) {
            dataStr = data.get(i);
            // Matches anywhere in the line, and the value is everything after the first
            // occurrence, e.g. line "X;TEL:555" with title "TEL:" gives "555".
            int n = dataStr.indexOf(title);
            if (-1 != n) {
                dataStr = dataStr.substring(n + title.length());
                data.remove(i);
                break;
            } else {
                dataStr = null;
            }
        }

        return dataStr;
    }
    
    /**
     * 
     * @title makeUtf8QPStr
     * @description 针对UTF8中文名字编码
     * @param title
     * @param value
     * @return
     */
    public static String makeUtf8QPStr(String title, String value) {
        // The offset is the length of title plus ";", e.g. 2 for title "N", so the encoder counts
        // that prefix when wrapping the first line.
        String dstStr = title + ";"
                + Vxx.encodeQuotedPrintable(value, (title + ";").length());
        return dstStr;
    }
    
    /**
     * 
     * @title getUtf8QPStr
     * @description  将编码过的字符串解码
     * @param data
     * @param title
     * @return
     */
    public static String getUtf8QPStr(List<String> data, String title) {
        String dstStr = null;
        String sline = null;
        boolean isEncodeLine = false;
        for (int i = 0; i < data.size(); i++) {
            sline = data.get(i);

            // Once the header line is found, the following lines are examined as continuations.
            if (isEncodeLine) {
                // A trailing "=" is a soft break: it is dropped and the next line is appended; i--
                // keeps the index on the element that moved into slot i.
                if (dstStr.endsWith("=")) {
                    dstStr = dstStr.substring(0, dstStr.length() - 1);
                    dstStr += sline;
                    data.remove(i);
                    i--;
                } else {
                    // Without a soft break, a line still continues the value only if it starts
                    // with an encoded byte; the first other line ends the scan.
                    if (sline.startsWith("=")) {
                        dstStr += sline;
                        data.remove(i);
                        i--;
                    } else {
                        break;
                    }
                }
            } else {
                int nt = sline.indexOf(title);
                if (-1 != nt) {
                    // Both parameter orders are accepted; they have equal length, so the offset
                    // computed below is right for either.
                    int nStartIndex = sline.indexOf(FORMAT_QP_TITLE + ";" + FORMAT_UTF8_TITLE + ":");
                    if(nStartIndex < 0) {
                        nStartIndex = sline.indexOf(FORMAT_UTF8_TITLE + ";" + FORMAT_QP_TITLE + ":");
                    }
                    if (-1 != nStartIndex) {
                        dstStr = sline.substring(nStartIndex + (FORMAT_UTF8_TITLE + ";" + FORMAT_QP_TITLE + ":").length());
                        isEncodeLine = true;
                        data.remove(i);
                        i--;
                    }
                }
            }
        }

        // If no header line was found, the result stays null and nothing is decoded.
        if (isEncodeLine) {
            if (null != dstStr && dstStr.length() > 0) {
                dstStr = Vxx.decodeQuotedPrintable(dstStr);
            }
        }
        return dstStr;
    }

    /**
     * ENCODING=QUOTED-PRINTABLE编码
     * 
     * 每个字节都以 =XX（大写十六进制）转义，
     * 行长度（含起始偏移和编码头）达到67时插入软换行 "=\r\n"。
     * 
     * **/
    private static String encodeQuotedPrintable(String value, final int nStartInde){
        String output = "";
        
        if (null == value || value.length() == 0) {
            return output;
        }
        
        
        StringBuilder sb = new StringBuilder();
        
        byte[] valueByte = null;

        try{
            valueByte = value.getBytes("utf-8");
        }catch(UnsupportedEncodingException e){
            // Falls back to the platform default charset.
            valueByte = value.getBytes();
        }
            
        int nCurrIndex = 0;
        // The column starts after the prefix and the parameter header, since that header is
        // prepended to the output below.
        int nLineIndex = nStartInde + (FORMAT_QP_TITLE + ";" + FORMAT_UTF8_TITLE + ":").length();
        
        for(int i=0; i<valueByte.length; i++){
            // Every byte is escaped, and %02X on a byte gives two hex digits even for negative
            // values, so each byte adds exactly three characters; "中" (three UTF-8 bytes) becomes
            // nine.
            sb.append(String.format("=%02X", valueByte[i]));
                
            nCurrIndex = i + 1;
            nLineIndex += 3;
            
            // With a start column of 0, the break comes after 23 bytes (69 ≥ 67). It is added only
            // while bytes remain, so the output never ends with a soft break.
            if(nLineIndex >= 67 && nCurrIndex < valueByte.length){
                nLineIndex = 0;
                sb.append("=\r\n");
            }
        }
        
        output = FORMAT_QP_TITLE + ";" + FORMAT_UTF8_TITLE + ":" + sb.toString();
        
        return output;
    }
    
    /**
     * Same escaping and wrapping, but with no parameter header and the column starting at 0.
     */
    public static String encodeQuotedPrintable(String value){
        String output = "";
        
        if (null == value || value.length() == 0) {
            return output;
        }
        
        
        StringBuilder sb = new StringBuilder();
        
        byte[] valueByte = null;

        try{
            valueByte = value.getBytes("utf-8");
        }catch(UnsupportedEncodingException e){
            valueByte = value.getBytes();
        }
            
        int nCurrIndex = 0;
        int nLineIndex = 0;
        
        for(int i=0; i<valueByte.length; i++){
            sb.append(String.format("=%02X", valueByte[i]));
                
            nCurrIndex = i + 1;
            nLineIndex += 3;
            
            if(nLineIndex >= 67 && nCurrIndex < valueByte.length){
                nLineIndex = 0;
                sb.append("=\r\n");
            }
        }
        
        output = sb.toString();
        
        return output;
    }

    /**
     * 
     * @title decodeQuotedPrintable
     * @description 解码ENCODING=QUOTED-PRINTABLE编码。
     * @param value
     * @return
     */
    public final static String decodeQuotedPrintable(final String value) {

        if (value == null) {
            return null;
        }

        // The escapes are read from the string's bytes in the platform default charset.
        final byte[] bytes = value.getBytes();
        if (bytes == null) {
            return null;
        }

        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            final int b = bytes[i];
            if (b == '=') {
                try {
                    // Each ++i consumes one hex digit; a "=" too near the end throws, and the
                    // catch below returns null, as does a non-hex digit.
                    final int u = Character.digit((char) bytes[++i], 16);
                    final int l = Character.digit((char) bytes[++i], 16);
                    if (u == -1 || l == -1) {
                        Logging.e("Invalid quoted-printable encoding");
                        return null;
                    }
                    // E.g. "=E4" gives 14*16+4 = 228, written as the single byte 0xE4.
                    buffer.write((char) ((u << 4) + l));
                } catch (final ArrayIndexOutOfBoundsException e) {
                    Logging.e("Invalid quoted-printable encoding");
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        // The collected bytes are turned into text with the platform default charset.
        return buffer.toString();
    }
}
