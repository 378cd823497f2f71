/*
 * Holds one card's id, bank name, card type and last digits, filled in through setters and read by
 * getters for display. Writing to and reading from a Parcel go field by field in one fixed order.
 */
package com.tortatro.yifengmerchant.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A bank card bound to the wallet. It is Parcelable for putParcelableArrayListExtra and
 * Serializable because the card list also travels as a Serializable extra.
 */
public class BankCardInfo implements Parcelable, Serializable {
    private String cardId;
    private String bankName;
    private String cardType;
    private String cardTailNum;

    public BankCardInfo() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other swaps fields.
     */
    protected BankCardInfo(Parcel in) {
        cardId = in.readString();
        bankName = in.readString();
        cardType = in.readString();
        cardTailNum = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild cards, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel in) {
            return new BankCardInfo(in);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardId goes first; all four are written even when null, since writeString accepts null.
        dest.writeString(cardId);
        dest.writeString(bankName);
        dest.writeString(cardType);
        dest.writeString(cardTailNum);
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTailNum() {
        return cardTailNum;
    }

    public void setCardTailNum(String cardTailNum) {
        this.cardTailNum = cardTailNum;
    }
}
