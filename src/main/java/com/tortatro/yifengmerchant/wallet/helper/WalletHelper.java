/*
 * Maps a bank name to a pair of drawable ids, logo and card background, by checking it for fixed
 * bank-name fragments in order; a name matching none gets the generic pair.
 */
package com.tortatro.yifengmerchant.wallet.helper;

import com.tortatro.yifengmerchant.R;

/**
 * Picks a bank card's look (logo and card background) from the bank's name.
 */
public class WalletHelper {

    /**
     * An immutable pair of drawable resource ids: the bank logo and the card background.
     */
    public static class BankCardStyle {
        private int icon;
        private int background;

        BankCardStyle(int icon, int background) {
            this.icon = icon;
            this.background = background;
        }

        public int getIcon() {
            return icon;
        }

        public int getBackground() {
            return background;
        }
    }

    /**
     * The order of checks settles overlaps: "中国农业银行" contains 农业 and matches that branch before
     * the 中国银行 check is reached. bankName must not be null, since contains is called on it.
     */
    public static BankCardStyle getBankCardStyle(String bankName) {
        if (bankName.contains("农业")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_abc, R.drawable.wallet_bankcard_abc_bg);
        } else if (bankName.contains("建设")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_ccb, R.drawable.wallet_bankcard_ccb_bg);
        } else if (bankName.contains("招商")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_cmb, R.drawable.wallet_bankcard_cmb_bg);
        } else if (bankName.contains("交通")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_comm, R.drawable.wallet_bankcard_comm_bg);
        } else if (bankName.contains("工商")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_icbc, R.drawable.wallet_bankcard_icbc_bg);
        } else if (bankName.contains("中国银行")) {
            return new BankCardStyle(R.drawable.wallet_bankcard_boc, R.drawable.wallet_bankcard_boc_bg);
        }
        return new BankCardStyle(R.drawable.wallet_bankcard_other, R.drawable.wallet_bankcard_other_bg);
    }
}
