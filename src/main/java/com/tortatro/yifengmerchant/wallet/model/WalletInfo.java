/*
 * Serializable snapshot of a merchant's wallet: three amount strings, a FAQ page address, the
 * bound bank cards and at most one pending withdrawal. Values are stored as given with no
 * arithmetic, so totalAmt is not computed from the hosted and balance amounts here.
 * PendingWithdraw is an inner class and is built with an enclosing wallet, as in wallet.new
 * PendingWithdraw().
 */
package com.tortatro.yifengmerchant.wallet.model;

import java.io.Serializable;
import java.util.List;

/**
 * The merchant's wallet: amounts as text, bound bank cards, a pending withdrawal and the FAQ page.
 */
public class WalletInfo implements Serializable {
    /**
     * Amounts are text; nothing in this class parses them or keeps them consistent with one
     * another.
     */
    private String totalHostedAmt;
    private String totalBalanceAmt;
    private String totalAmt;
    private String faqUrl;
    /**
     * The card list is stored by reference and is null until set.
     */
    private List<BankCardInfo> bankCardList;
    /**
     * Holds at most one pending withdrawal; it is null until set.
     */
    private PendingWithdraw pendingWithdraw;

    public String getTotalHostedAmt() {
        return totalHostedAmt;
    }

    public void setTotalHostedAmt(String totalHostedAmt) {
        this.totalHostedAmt = totalHostedAmt;
    }

    public String getTotalBalanceAmt() {
        return totalBalanceAmt;
    }

    public void setTotalBalanceAmt(String totalBalanceAmt) {
        this.totalBalanceAmt = totalBalanceAmt;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public List<BankCardInfo> getBankCardList() {
        return bankCardList;
    }

    public void setBankCardList(List<BankCardInfo> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public void setPendingWithdraw(PendingWithdraw pendingWithdraw) {
        this.pendingWithdraw = pendingWithdraw;
    }

    public class PendingWithdraw implements Serializable {
        /**
         * Bank details, amount and apply time of the withdrawal, all stored as plain strings.
         */
        private String bankInfo;
        private String amt;
        private String applyTime;

        public void setBankInfo(String bankInfo) {
            this.bankInfo = bankInfo;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }
    }
}
