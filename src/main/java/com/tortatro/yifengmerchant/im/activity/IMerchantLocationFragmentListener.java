/*
 * Lets a fragment hand its host a list of addresses to display.
 */
package com.tortatro.yifengmerchant.im.activity;

import com.tortatro.yifengmerchant.model.AddressInfo;

import java.util.List;

public interface IMerchantLocationFragmentListener {
    public void updateView(List<AddressInfo> addrInfoList);
}
