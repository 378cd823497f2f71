/*
 * Reuses the record adapter's rows and only swaps the second line from the description to the
 * payer.
 */
package com.tortatro.yifengmerchant.wallet.adapter;

import android.content.Context;

import com.tortatro.yifengmerchant.wallet.model.InCustdoyBill;
import com.tortatro.yifengmerchant.wallet.model.InOutComeInfo;

import java.util.List;

/**
 * Rows of payments held in custody: title, payer, time and amount.
 */
public class InCustdoyOrderAdapter extends InOutComeRecordAdapter {

    public InCustdoyOrderAdapter(Context ctx, List<InCustdoyBill> list) {
        super(ctx, list);
    }

    @Override
    protected String secondLine(InOutComeInfo info) {
        // The cast holds because the constructor accepts only InCustdoyBill lists.
        return ((InCustdoyBill) info).getPayer();
    }
}
