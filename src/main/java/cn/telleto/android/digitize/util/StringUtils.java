/*
 * Static helpers for strings, hashing, hex conversion and time of day. buildKey, md5String and
 * md5OfFile all hash through the private md5, which returns uppercase hex from bytesToHex;
 * buildKey and md5OfFile add fixed suffixes before hashing. The isEmpty overloads serve as the
 * null-or-empty guard for most other methods, and no method keeps state beyond the constant
 * hexDigits table.
 */
package cn.telleto.android.digitize.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils
{
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    /**
     * 取得数据库文件的文件名
     */
    public static String getDictFileName()
    {
        return "mmy.dict";
    }
    
    public static String readStream(InputStream inputStream)
    {
        // Reads to the end of the stream in 1024-byte chunks, then closes it. On an IOException it
        // returns whatever was read so far, decoded with the platform default charset.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        
        int i = -1;
        byte[] b = new byte[1024];
        try {
            while (true) {
                i = inputStream.read(b);
                if (i != -1)
                    bo.write(b, 0, i);
                else
                    break;
            }
            bo.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return bo.toString();
    }
    
    /**
     * 根据 token、文本和类型生成带 MD5 校验的 key
     */
    public static String buildKey(String token,String text,String type)
    {
        String key = null;
        // Returns null unless token, text and type are all non-empty.
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(text) 
                && !StringUtils.isEmpty(type))
        {
            String num = "";
            String prefix = "f" + type;
            String rand;
            
            // A two-character token is zero-padded to three digits: for token "12" and type "a",
            // num is "012", prefix "faT" and rand "e4".
            if (token.length() == 2) 
            {
                num = "0" + token;
                prefix += "T";
                rand = "e4";
            } 
            else if (token.length()>2) 
            {
                // The first character sets how many leading characters form the head: U through Z
                // give 2 to 7, and any other character gives 1.
                char headChar = token.charAt(0);
                int loc;
                if (headChar == 'U')
                    loc = 2;
                else if (headChar == 'V')
                    loc = 3;
                else if (headChar == 'W')
                    loc = 4;
                else if (headChar == 'X')
                    loc = 5;
                else if (headChar == 'Y')
                    loc = 6;
                else if (headChar == 'Z')
                    loc = 7;
                else
                    loc = 1;
                // loc is always at least 1, so this only rejects tokens no longer than their head;
                // num then stays empty and prefix stays "f" plus type.
                if (loc > 0 && loc < token.length()) 
                {
                    String head = token.substring(0, loc);
                    num = token.substring(loc);
                    // The tail after the head must be two or three characters long. Two are
                    // zero-padded and any other length leaves num empty, so token "U123" gives
                    // head "U1", num "023" and prefix "faU1".
                    if (num.length() == 2)
                        num = "0" + num;
                    else if (num.length() != 3)
                        num = "";
                    prefix += head;
                    rand = "";
                }
                else
                    rand = "";
            }
            else
                rand = "";
            
            // Hashes num, the lowercased text, prefix and a fixed suffix, encoded with the
            // platform default charset.
            byte[] srcBytes = (num + text.toLowerCase() + prefix + "KEY_SALT_PLACEHOLDER").getBytes();
            // The key is prefix, rand, num and the lowercased MD5, for example "faTe4012" followed
            // by 32 hex digits.
            key = prefix + rand + num + StringUtils.md5(srcBytes).toLowerCase();
        }
        return key;
    }
    
    /**
    * 字节数组转为小写十六进制字符串
    * @param b
    * @return
    */
    public static String toHexString(byte[] b) 
    {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
            // byte 0x0A gives "10a", then "0a".
            stmp = (Integer.toString((b[n] & 0xff) + 0x100, 16)).substring(1);
            hs = hs + stmp;
        }
        return hs;
    }
    
    /**
    * 判断String是否为空
    * @param value
    * @return
    */
    public static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }
    
    public static boolean isEmpty(List<?> list)
    {
        return list == null || list.size() == 0;
    }
    
    public static boolean isEmpty(String[] array)
    {
        return array == null || array.length == 0;
    }
    
    /**
     * 当前服务器时间（秒）
     * @return
     */
    public static long currentSeconds()
    {
        // The division by 1000 truncates, so 1999 becomes 1.
        return DateUtil.currentServerTime()/1000;
    }
    
    /** 
     * 字节数组转为大写十六进制字符串
     * @param src
     * @return
     */
    public static String bytesToHex(byte[] src) 
    {
        StringBuilder stringBuilder = new StringBuilder(src.length * 2);
        for (int i = 0; i < src.length; i++) {
            // High nibble first, so byte 0x3C yields "3C". Masking before the shift keeps the sign
            // bits of negative bytes out of the index.
            stringBuilder.append(hexDigits[(src[i] & 0xF0) >>> 4]);
            stringBuilder.append(hexDigits[src[i] & 0x0F]);
        }
        return stringBuilder.toString();
    }
    
    /**
    * 判断是否是整数        
    * @param value
    * @return
     */
    public static boolean isInteger(String value) 
    {
        try
        {
            // Null or empty gives false. Any parse failure gives false as well, including values
            // outside int range such as "2147483648" or values with surrounding spaces.
            if ( !isEmpty(value) )
            {
                Integer.parseInt(value);
                return true;
            }
            
            return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    /**
    * 去掉字符串前后空格       
    * @param str
    * @return
     */
    public static String trimSpaces(String str)
    {
        String text = "";
        // Input made only of whitespace returns an empty string, and a null str throws. Only the
        // space character is stripped, so tabs and newlines at the ends stay, unlike String.trim.
        if(str.trim().length()>0)
        {
            text = str;
            int idx = text.indexOf(" ");
            while(idx==0)
            {
                text = text.substring(1);
                idx = text.indexOf(" ");
            }
            
            idx = text.lastIndexOf(" ");
            // Text that passed the check above still holds a non-space character, so neither loop
            // can empty it.
            while( idx==text.length()-1) 
            {
                text = text.substring(0,text.length()-1);
                idx = text.lastIndexOf(" ");
            }
        }
        return text;
    }
    
    /**
    * 计算MD5，返回大写十六进制
    * @param srcBytes
    * @return
     */
    private static String md5(byte[] srcBytes) 
    {
        String resultStr = null;
        try {
            // A missing MD5 provider is swallowed, and the method returns null.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(srcBytes);

            resultStr = StringUtils.bytesToHex(md5.digest());
        } catch (NoSuchAlgorithmException ex) {
        }
        
        return resultStr;
    }
    
    /** 
     * 十六进制字符串转为字节数组
     * @param md5byte
     * @return 
     */
    public static byte[] hexToBytes(String md5byte) 
    {
        // Expects an even-length hex string, two characters per byte: "0aFF" gives 0x0A and
        // (byte)0xFF. An odd length makes the last substring throw.
        byte[] b = new byte[md5byte.length() / 2];
        for (int i = 0, j = 0; j < md5byte.length(); j += 2, i++) {
           b[i] = (byte) Integer.parseInt(md5byte.substring(j, j + 2),16);
        }
        return b;
    }
    
    /**
    * 获取文件的MD5
    * @param filePath 文件路径
    * @return 文件MD5，失败时为null
    */
    public static String md5OfFile(String filePath) 
    {
        if( !isEmpty(filePath))
        {   
            byte[] b = new byte[1024];
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                int i = 0;
                while ( (i = inputStream.read(b)) > 0) 
                    md5.update(b, 0, i);
                
                // A fixed suffix is hashed after the file content, so the result differs from a
                // plain MD5 of the file.
                md5.update("FILE_SALT_PLACEHOLDER".getBytes("UTF-8"));
                inputStream.close();
                return StringUtils.bytesToHex(md5.digest());
            } catch (Exception e) {
                // Any failure, such as a missing file, falls through to return null.
                System.out.println("error");
            }
        }
    
        return null;
    }
    
    /**
    * 全角转换为半角
    * @param input
    * @return
     */
    public static String toHalfWidth(String input) 
    {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00'&& c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
    
    /**
    * 检测文件是否存在
    * @param path 路径
    * @return
     */
    public static boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }
    
    /**
    * 对字符串进行MD5加密
    * @param input
    * @return
     */
    public static String md5String(String input) 
    {
        // Uses the platform default charset and returns uppercase hex, or null if MD5 is
        // unavailable.
        final byte[] srcBytes = input.getBytes();
        return StringUtils.md5(srcBytes);
    }
    

    /**
    * 判断字符串中是否含有简体中文字符,true:表示含有,false:表示不含有
    * @param strName:需要判断的字符串
    * @return
     */
    public static boolean isGbkText(String strName) 
    {
        try 
        {
            String tmp = null;
            for (int index = 0; index < strName.length(); index++) 
            {
                tmp = strName.substring(index, index + 1);
                // Digit characters are skipped. Every other character is tested alone, and the
                // first match returns true.
                if(!isInteger(tmp))//是否为整数
                {
                    StringBuffer buf = new StringBuffer();
                    int len = tmp.length();  
                    for (int i = 0; i < len;) {  
                        if (i < len - 1 && "\\u".equals(tmp.substring(i, i + 2))) {  
                            char letter = (char) Integer.parseInt(tmp.substring(i + 2, i + 6), 16);// 转换出每一个代码点  
                            buf.append(letter);  
                            i = i + 6;  
                        } else {  
                            buf.append(tmp.charAt(i));   
                            i++;  
                        }  
                    }  
                    String tem = buf.toString();  
                    // One-byte GBK results, such as ASCII letters, are not tested. For two-byte
                    // results the lead and trail bytes are checked against the ranges below; since
                    // && binds tighter than ||, each lead range pairs with its own trail range.
                    byte[] bytename = tem.getBytes("GBK");
                    if (bytename.length >= 2)
                    {
                        int left = Integer.valueOf(bytename[0]&0x00ff);
                        int low = Integer.valueOf(bytename[1]&0x00ff);
                        if (left == 0
                                || (left >= 0x81 && left <=0xA0)
                                && ((low >= 0x40 && low <=0x7E) || (low >= 0x80 && low <= 0xFE))
                                || (left >= 0xAA && left <=0xFE)
                                && ((low >= 0x40 && low <=0x7E) || (low >= 0x80 && low <= 0xA0))
                                || (left >= 0xb0 && left <=0xf7) && (low >= 0xa1 && low <=0xfe))
                            return true;
                    }
                }
            }
        } 
        catch (Exception e) 
        {
            // Any exception, including one from a null strName, ends the scan and the method
            // returns false.
            e.printStackTrace();
        }
        return false;
    }
    
    /**
    * 是否有标志位
    * @param token
    */
    public static boolean hasFlagBit(String token) 
    {
        boolean hasFlagBit = false;
        if ( !isEmpty(token) ) 
        {
            try 
            {
                // Parses the token as a decimal int and takes bits 16 to 23. Token "2162688" is
                // 0x210000, which gives 0x21 and true; only 0x21 yields true, and a non-numeric
                // token is caught and yields false.
                int flagbit = (Integer.valueOf(token) >>16) &0x000000FF;
                

                if (flagbit != 0x20)
                    hasFlagBit = (flagbit == 0x21);

            } catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
        return hasFlagBit;
    }
    
     /**
     * 把当天的 时:分 转换为时间戳
     * @param value
     * @return
     * @throws ParseException 
     */
    public static long toTimestamp(String value) throws ParseException
    {
        Calendar calendar = Calendar.getInstance();   
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(calendar.getTime());       
        StringBuffer buffer = new StringBuffer();
        // The first 11 characters of the formatted local time are the date and a space. value is
        // expected as HH:mm, so "08:30" becomes today at 08:30:00 local time; a value that cannot
        // be parsed throws ParseException.
        buffer.append(time.subSequence(0,11));
        buffer.append(value);
        buffer.append(":00");       
               
        Date date = formatter.parse(buffer.toString());
                                    
        return date.getTime();
    }
    
    /**
    * 去除所有非数字和非字母的字符
    * @param value
    */
    public static String stripNonAlphanumeric(String value)
    {
        String str = null;
        // Null or empty input returns null rather than an empty string.
        if(isEmpty(value) == false)
        {
            StringBuilder stringBuffer = new StringBuilder();
            for(int index = 0; index < value.length(); index ++)
            {
                char c = value.charAt(index);
                // isDigit and isLetter are Unicode-aware, so Chinese characters and full-width
                // digits are kept.
                if(Character.isDigit(c) || Character.isLetter(c))
                    stringBuffer.append(c);
            }
            str = stringBuffer.toString();
        }
        return str;
    }
    
    public static String getURLEncodeString(String paramString) 
    {
        if (!isEmpty(paramString)) {
            try {
                // Form encoding in UTF-8 turns spaces into + rather than %20. If encoding fails,
                // the input is returned unchanged.
                paramString = URLEncoder.encode(paramString, "UTF-8");
            } catch (Exception e) {
                AppLog.logException("getURLEncodeString", e);
            }
        }

        return paramString;
    }

    /**
     * 
     * 汉字算两个字节
     * 
     * @param s
     * @return
     */
    public static int getByteLength(String s) {
        int length = 0;
        // Counts characters above U+00FF, then adds the rest halved and rounded up: "ab中" gives 1
        // + 2/2 = 2, and "abc" gives 4/2 = 2.
        Matcher m = Pattern.compile("[^\\x00-\\xff]").matcher(s);
        while (m.find()) {
            length++;
        }
        int single = s.length() - length;
        if (single % 2 != 0) {
            single++;
        }
        length += single / 2;

        return length;
    }
}
