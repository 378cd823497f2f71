/*
 * Lets a fragment ask its host for the current merchant id.
 */
package com.tortatro.yifengmerchant.im.activity;

public interface IMaterialDetailFragmentListener {
    public String getMerchantId();
}
