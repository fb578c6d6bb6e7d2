/*
 * Cache junk entry for one package, with a type and a skip-cleaning flag.
 */
package com.zennolix.privacy.free.bean;

/**
 *
 * <p>数据model 缓存类
 */
public class Cache extends BaseJunk implements Comparable<Cache> {
    public int type;
    /**
     * 包名
     */
    public String packageName;
    /**
     * 标记为该项是否忽略 不删除
     */
    public boolean ignoreClean = false;

    @Override
    public int compareTo(Cache o) {
        // Orders by descending totalSize: this at 10 against o at 20 gives 1, so the larger entry
        // sorts first.
        return o.totalSize > totalSize ? 1 : (o.totalSize < totalSize ? -1 : 0);
    }
}
