/*
 * Gives typed access to the fields of a bank statement card on top of the generic key/value store
 * in CardBase. Each getter passes a list of alternative labels to find, which walks them in array
 * order and returns the first label present in the merged title, subtitle and data map, or null
 * when none is. The bank name is the exception: it is built from the card's sign rather than
 * looked up. The two string builders only format these lookups, and parcelling reuses CardBase's
 * layout because this class adds no state of its own.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lenovo.smsparser.utils.DateTimeParser;

public class CardBank extends CardBase {
    public static final String title = "银行账单";

    /**
     * Label alias lists: order matters, since find returns the first one that appears in the
     * card's data, so earlier entries take precedence when a message carries several of them.
     */
    public static final String[] KEY_BANK_NAME = {"机构名称", "银行名称"};
    public static final String[] KEY_ACCOUNT = {"账号", "贷款账号"};
    public static final String[] KEY_ALREADY_PAIED = {"已还金额", "已还款额"};
    @Deprecated
    public static final String[] KEY_BILL_TIME = {"账单日期", "账单时间", "账单日"};
    public static final String[] KEY_BILL_MONEY = {"应还款额", "应还金额", "未还金额", "本期应还金额",
            "本期应还", "本期账单金额", "本期账单", "本期金额", "本期需还", "账单金额", "本期欠款金额"};
    public static final String[] KEY_MIN_REPAY = {"最低应还金额", "最低应还款额", "最低应还额", "最低还款额",
            "最低还款", "最小还款额", "外币最低还款额", "最低还款额"};
    public static final String[] KEY_DUE_DAY = {"到期还款日", "欠款到期日", "还款到期日", "还款时间"};
    public static final String[] KEY_CARD_NAME = {"卡名"};
    public static final String[] KEY_BILL_MONEY_DOLLAR = {"美元应还款额"};
    public static final String[] KEY_MIN_REPAY_DOLLAR = {"美元最低应还金额", "美元最低应还款额"};

    public CardBank() {
    }

    public DataEntry getAccount() {
        return find(KEY_ACCOUNT);
    }

    public DataEntry getAleadyPaidMoney() {
        return find(KEY_ALREADY_PAIED);
    }

    /**
     * Never returns null: the entry always uses the first bank-name label as its key, and its
     * value is whatever setSign stored, which may itself be null.
     */
    public DataEntry getBankName() {
        DataEntry dataEntry = new DataEntry();
        dataEntry.setKey(KEY_BANK_NAME[0]);
        dataEntry.setValue(getSign());
        return dataEntry;
    }

    public DataEntry getBillMoney() {
        return find(KEY_BILL_MONEY);
    }

    public DataEntry getBillMoneyInDollar() {
        return find(KEY_BILL_MONEY_DOLLAR);
    }

    public DataEntry getCardName() {
        return find(KEY_CARD_NAME);
    }

    public DataEntry getDueDay() {
        return find(KEY_DUE_DAY);
    }

    /**
     * Returns -1 when no due-day label is present or its value is empty; otherwise the raw text
     * goes to DateTimeParser with the current time as the second argument, and that result is
     * returned unchanged.
     */
    public long getDueDayTimeMillis() {
        DataEntry dueDay = getDueDay();
        if (dueDay != null && !TextUtils.isEmpty(dueDay.getValue()))
            return DateTimeParser.parseDateTime(dueDay.getValue(), System.currentTimeMillis());
        else
            return -1;
    }

    public DataEntry getMinRepay() {
        return find(KEY_MIN_REPAY);
    }

    public DataEntry getMinRepayInDollar() {
        return find(KEY_MIN_REPAY_DOLLAR);
    }

    /**
     * Bank name, account, bill amount and due day always get a line, with a placeholder value when
     * missing; card name, minimum repayment, amount paid and the two dollar amounts appear only
     * when found. Each getter is called up to three times, and every call rebuilds the merged map
     * in getAllData.
     */
    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataEntry:");
        sb.append("\n");
        if (getBankName() != null) {
            sb.append(getBankName().getKey()).append(":").append(getBankName().getValue());
        } else {
            sb.append(KEY_BANK_NAME[0]).append(":").append("空");
        }

        sb.append("\n");
        if (getAccount() != null) {
            sb.append(getAccount().getKey()).append(":").append(getAccount().getValue());
        } else {
            sb.append(KEY_ACCOUNT[0]).append(":").append("空");
        }

        if (getCardName() != null) {
            sb.append("\n");
            sb.append(getCardName().getKey()).append(":").append(getCardName().getValue());
        }

        sb.append("\n");
        if (getBillMoney() != null) {
            sb.append(getBillMoney().getKey()).append(":").append(getBillMoney().getValue());
        } else {
            sb.append(KEY_BILL_MONEY[0]).append(":").append("空");
        }

        if (getMinRepay() != null) {
            sb.append("\n");
            sb.append(getMinRepay().getKey()).append(":").append(getMinRepay().getValue());
        }

        if (getAleadyPaidMoney() != null) {
            sb.append("\n");
            sb.append(getAleadyPaidMoney().getKey()).append(":").append(getAleadyPaidMoney().getValue());
        }

        if (getBillMoneyInDollar() != null) {
            sb.append("\n");
            sb.append(getBillMoneyInDollar().getKey()).append(":").append(getBillMoneyInDollar().getValue());
        }

        if (getMinRepayInDollar() != null) {
            sb.append("\n");
            sb.append(getMinRepayInDollar().getKey()).append(":").append(getMinRepayInDollar().getValue());
        }

        sb.append("\n");
        if (getDueDay() != null) {
            sb.append(getDueDay().getKey()).append(":").append(getDueDay().getValue());
        } else {
            sb.append(KEY_DUE_DAY[0]).append(":").append("空");
        }

        sb.append("\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        // Prefixes CardBase's summary, then adds only the present fields among bank name, card
        // name, account, bill amount and due day, each preceded by a bar.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("CardBank");
        sb.append("\n");
        sb.append("DataEntry:");
        sb.append("\t");

        if (getBankName() != null) {
            sb.append("|");
            sb.append(getBankName().getKey()).append(":").append(getBankName().getValue());
        }

        if (getCardName() != null) {
            sb.append("|");
            sb.append(getCardName().getKey()).append(":").append(getCardName().getValue());
        }

        if (getAccount() != null) {
            sb.append("|");
            sb.append(getAccount().getKey()).append(":").append(getAccount().getValue());
        }

        if (getBillMoney() != null) {
            sb.append("|");
            sb.append(getBillMoney().getKey()).append(":").append(getBillMoney().getValue());
        }

        if (getDueDay() != null) {
            sb.append("|");
            sb.append(getDueDay().getKey()).append(":").append(getDueDay().getValue());
        }

        sb.append("\n");
        return sb.toString();
    }

    /**
     * Shadows CardBase.CREATOR so that unparcelling through this creator yields a CardBank with
     * its typed getters.
     */
    public static final Parcelable.Creator<CardBank> CREATOR = new Parcelable.Creator<CardBank>() {
        @Override
        public CardBank createFromParcel(Parcel parcel) {
            return new CardBank(parcel);
        }

        @Override
        public CardBank[] newArray(int i) {
            return new CardBank[i];
        }
    };

    public CardBank(Parcel parcel) {
        // Delegates entirely to CardBase, so the parcel must have been written by
        // CardBase.writeToParcel; CardBank adds nothing to the stream.
        super(parcel);
    }
}
