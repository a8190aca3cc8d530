/*
 * Keeps Session objects in a synchronized weak-keyed map under generated string ids. put takes the
 * next number from a static counter as the key and returns it, get looks it up, and remove drops
 * it. Because keys are held weakly, an entry can disappear once nothing else references its id
 * string. Two static helpers that do not touch the map build random alphanumeric strings and
 * XOR-decode hex strings.
 */
package com.tencent.net;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ObjectCache {
    private static int sequence = 0;
    public Map cache = Collections.synchronizedMap(new WeakHashMap());
    public final String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public ObjectCache() {
    }

    public static ObjectCache getInstance() {
        return ObjectCacheHolder.instance;
    }

    public static String xorDecode(String paramString1, String paramString2) {
        assert (paramString1.length() % 2 == 0);
        StringBuilder localStringBuilder = new StringBuilder();
        int i = 0;
        int j = paramString2.length();
        for (int k = 0; k < paramString1.length() / 2; k++) {
            int m = Integer.parseInt(paramString1.substring(k << 1, (k << 1) + 2), 16);
            localStringBuilder.append((char) (m ^ paramString2.charAt(i)));
            i++;
            i %= j;
        }
        String str = localStringBuilder.toString();
        return str;
    }

    public static String randomString() {
        // ceil(20 × a value in [0,1)) is 0 to 20, so the length is 3 to 23 characters.
        int i = 3 + (int) Math.ceil(20.0D * Math.random());
        char[] arrayOfChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int k = arrayOfChar.length;
        StringBuffer localStringBuffer = new StringBuffer();
        for (int m = 0; m < i; m++) {
            int n = (int) (Math.random() * k);
            localStringBuffer.append(arrayOfChar[n]);
        }
        String str = localStringBuffer.toString();
        return str;
    }

    public final Session get(String paramString) {
        Object localObject = null;
        try {
            // An absent key leaves the result null; the return runs whether or not the key was
            // found.
            if (this.cache.containsKey(paramString))
                localObject = (Session) this.cache.get(paramString);
                return (Session) localObject;
        } catch (NullPointerException localNullPointerException) {
            localObject = null;
            return (Session) localObject;

        }
    }

    public final String put(Session paramSession) {
        // Static counter shared by all instances, so the first id returned is "1".
        sequence += 1;
        String id = sequence + "";
        try {
            this.cache.put(id, paramSession);
        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
        return id;
    }

    public final void remove(String paramString) {
        this.cache.remove(paramString);
    }
}
