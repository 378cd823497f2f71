/*
 * Extends the shared income and outcome record with one more string field, the payer, and keeps
 * every inherited order, amount and time field unchanged.
 */
package com.tortatro.yifengmerchant.wallet.model;

/**
 * A hosted (in custody) payment record: a record with the payer.
 */
public class InCustdoyBill extends InOutComeInfo {
    private String payer;

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }
}
