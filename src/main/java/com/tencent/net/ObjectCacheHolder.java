package com.tencent.net;

/**
 * Holds the one ObjectCache that ObjectCache.getInstance returns.
 */
final class ObjectCacheHolder {
    /**
     * Built when this class is first used; the JVM runs that initialization once, even across
     * threads.
     */
    static final ObjectCache instance = new ObjectCache();
}
