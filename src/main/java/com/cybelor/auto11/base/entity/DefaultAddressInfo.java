/*
 * Pairs a has-default flag with an AddressInfo. The two are set separately and nothing ties them
 * together, so the flag can be true while the address is null unless the caller keeps them
 * consistent.
 */
package com.cybelor.auto11.base.entity;

/**
 * 默认地址信息
 */
public class DefaultAddressInfo {

    /**
     * 是否有默认地址
     */
    private boolean mHasDefault;

    /**
     * 地址信息
     */
    private AddressInfo mAddress;

    public DefaultAddressInfo() {
        super();
    }

    public DefaultAddressInfo(boolean hasDefault, AddressInfo address) {
        super();
        mHasDefault = hasDefault;
        mAddress = address;
    }

    public boolean ismHasDefault() {
        return mHasDefault;
    }

    public void setmHasDefault(boolean mHasDefault) {
        this.mHasDefault = mHasDefault;
    }

    public AddressInfo getmAddress() {
        return mAddress;
    }

    public void setmAddress(AddressInfo mAddress) {
        this.mAddress = mAddress;
    }
}
