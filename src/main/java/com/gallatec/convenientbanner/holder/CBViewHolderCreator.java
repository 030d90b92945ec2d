/*
 * Factory interface whose one method produces a holder of the given type.
 */
package com.gallatec.convenientbanner.holder;

/**
 * 创建Holder
 */
public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
