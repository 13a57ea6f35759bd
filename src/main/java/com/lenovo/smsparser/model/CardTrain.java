/*
 * Describes a train-ticket card whose getters each pass one fixed array of Chinese label
 * alternatives to the inherited find and return the DataEntry it yields; the formatters treat a
 * null entry as absent. getDepartureTimeMillis turns the departure-time entry into a millisecond
 * value through DateTimeParser. toString and toDebugString rebuild their text by calling the
 * getters again on every use. The nested CREATOR restores instances from a Parcel through the
 * Parcel constructor, which leaves the field layout to CardBase.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lenovo.smsparser.utils.DateTimeParser;

public class CardTrain extends CardBase{
    /**
     * Each KEY_ array holds the label spellings that one getter below hands together to the
     * inherited find. Element 0 is also the printed label in toDebugString when order number,
     * train number, departure date or departure time is missing, so reordering those four arrays
     * changes that output.
     */
    public final static String[] KEY_PASSENGER = new String[]{"乘客"}; // 乘客
    public final static String[] KEY_TRAIN_NUMBER = new String[]{"车次"};
    public final static String[] KEY_START_PLACE = new String[]{"出发车站", "出发地","出发站", "出发城市"}; // 出发地
    public final static String[] KEY_DEPARTURE_DATE = new String[]{"发车日期", "出发日期"}; //发车日期
    public final static String[] KEY_DEPARTURE_TIME = new String[]{"发车时间", "出发时间"}; //发车时间
    public final static String[] KEY_SEAT = new String[]{"座位号", "座位", "席位"}; // 座位号
    /**
     * The second label is a combined carriage-and-seat label, and it is looked up by getCarriage,
     * not by getSeat.
     */
    public final static String[] KEY_CARRIAGE = new String[]{"车厢号","车厢号座位号"}; // 车厢号座位号
    /**
     * getTicketOffice also passes a pickup-number label, so both labels are grouped under one
     * field.
     */
    public final static String[] KEY_TICKET_OFFICE = new String[]{"取票处", "取票号"}; // 取票处
    public final static String[] KEY_TICKET_CHECK = new String[]{"检票口"}; // 检票口
    public final static String[] KEY_ORDER_NUMBER = new String[]{"订单号"}; // 订单号
    public final static String[] KEY_CANCEL = new String[]{"退订", "退票"};
    public final static String[] KEY_CHANGE = new String[]{"改签"};
    public final static String[] KEY_SERIAL_NO = new String[]{"流水号"};
    /**
     * CardFactory.createCard calls this for type codes 2 and 100002.
     */
    public CardTrain(){
        super();
    }

    /**
     * Reads state through CardBase's Parcel constructor, so the parcel layout is whatever CardBase
     * defines; CREATOR.createFromParcel is the caller.
     */
    public CardTrain(Parcel source) {
        super(source);
    }

    public final DataEntry getPassenger() {
        return find(KEY_PASSENGER);
    }

    public final DataEntry getTrainNumber() {
        return find(KEY_TRAIN_NUMBER);
    }

    public final DataEntry getStartPlace() {
        return find(KEY_START_PLACE);
    }

    public final DataEntry getDepartureDate() {
        return find(KEY_DEPARTURE_DATE);
    }

    public final DataEntry getDepartureTime() {
        return find(KEY_DEPARTURE_TIME);
    }

    /**
     * 获取实际表达系统当前时间（ms）的火车出发时间（ms）
     */
    public long getDepartureTimeMillis() {
        // Yields -1 when there is no departure-time entry or its value is empty, so callers must
        // check for -1 before using the result as a time. Only the departure-time entry is parsed
        // and the departure-date entry is not consulted. The second argument comes from
        // System.currentTimeMillis at each call.
        DataEntry departureTime = getDepartureTime();
        return departureTime == null || TextUtils.isEmpty(departureTime.getValue()) ? -1 : DateTimeParser.parseDateTime(departureTime.getValue(), System.currentTimeMillis());
    }

    public final DataEntry getCarriage() {
        return find(KEY_CARRIAGE);
    }

    public final DataEntry getSeat() {
        return find(KEY_SEAT);
    }

    /**
     * Unlike the final getters, this one, getTicketCheck, getTicketCancel, getTicketChange and
     * getSerialNo can be overridden. An override also changes what toString and toDebugString
     * print, because both call these getters.
     */
    public DataEntry getTicketOffice() {
        return find(KEY_TICKET_OFFICE);
    }

    public DataEntry getTicketCheck() {
        return find(KEY_TICKET_CHECK);
    }

    public final DataEntry getOrderNumber() {
        return find(KEY_ORDER_NUMBER);
    }

    public DataEntry getTicketCancel() {
        return find(KEY_CANCEL);
    }

    public DataEntry getTicketChange() {
        return find(KEY_CHANGE);
    }

    public DataEntry getSerialNo() {
        return find(KEY_SERIAL_NO);
    }

    @Override
    public String toString() {
        // Appends CardBase's text, the class name and a newline, then a tab. It then adds one
        // |key:value segment per entry found, in the fixed order change, cancel, passenger, order
        // number, train number, ticket office, ticket check, start place, departure date,
        // departure time, carriage, seat, serial number; missing entries are skipped. E.g. with
        // only train number and seat found, the second line is DataEntry:, a tab, then
        // |K1:V1|K2:V2.
        StringBuilder result = new StringBuilder();
        result.append(super.toString());
        result.append("CardTrain");
        result.append("\n");
        result.append("DataEntry:");
        result.append("\t");
        // Each present field calls its getter three times, and each call repeats the find lookup
        // instead of reusing one result.
        if(getTicketChange()!= null){
            result.append("|");
            result.append(getTicketChange().getKey());
            result.append(":");
            result.append(getTicketChange().getValue());
        }
        if(getTicketCancel()!=null){
            result.append("|");
            result.append(getTicketCancel().getKey());
            result.append(":");
            result.append(getTicketCancel().getValue());
        }
        if(getPassenger()!=null){
            result.append("|");
            result.append(getPassenger().getKey());
            result.append(":");
            result.append(getPassenger().getValue());
        }
        if(getOrderNumber()!=null){
            result.append("|");
            result.append(getOrderNumber().getKey());
            result.append(":");
            result.append(getOrderNumber().getValue());
        }
        if(getTrainNumber()!= null){
            result.append("|");
            result.append(getTrainNumber().getKey());
            result.append(":");
            result.append(getTrainNumber().getValue());
        }
        if(getTicketOffice()!=null){
            result.append("|");
            result.append(getTicketOffice().getKey());
            result.append(":");
            result.append(getTicketOffice().getValue());
        }
        if(getTicketCheck()!=null){
            result.append("|");
            result.append(getTicketCheck().getKey());
            result.append(":");
            result.append(getTicketCheck().getValue());
        }
        if(getStartPlace()!=null){
            result.append("|");
            result.append(getStartPlace().getKey());
            result.append(":");
            result.append(getStartPlace().getValue());
        }
        if(getDepartureDate()!=null){
            result.append("|");
            result.append(getDepartureDate().getKey());
            result.append(":");
            result.append(getDepartureDate().getValue());
        }
        if(getDepartureTime()!=null){
            result.append("|");
            result.append(getDepartureTime().getKey());
            result.append(":");
            result.append(getDepartureTime().getValue());
        }
        if(getCarriage()!=null){
            result.append("|");
            result.append(getCarriage().getKey());
            result.append(":");
            result.append(getCarriage().getValue());
        }
        if(getSeat()!=null){
            result.append("|");
            result.append(getSeat().getKey());
            result.append(":");
            result.append(getSeat().getValue());
        }
        if(getSerialNo()!=null){
            result.append("|");
            result.append(getSerialNo().getKey());
            result.append(":");
            result.append(getSerialNo().getValue());
        }
        result.append("\n");
        return result.toString();
    }

    public String toDebugString() {
        // Builds a newline-separated listing without CardBase's text. The order differs from
        // toString: change, cancel and passenger come first, then order number, train number,
        // departure date and departure time, then ticket office, ticket check, start place,
        // carriage, seat and serial number.
        StringBuilder result = new StringBuilder();
        result.append("DataEntry:");
        if(getTicketChange()!= null){
            result.append("\n");
            result.append(getTicketChange().getKey());
            result.append(":");
            result.append(getTicketChange().getValue());
        }
        if(getTicketCancel()!= null){
            result.append("\n");
            result.append(getTicketCancel().getKey());
            result.append(":");
            result.append(getTicketCancel().getValue());
        }
        if(getPassenger()!= null){
            result.append("\n");
            result.append(getPassenger().getKey());
            result.append(":");
            result.append(getPassenger().getValue());
        }
        // These four fields are always listed. When one is missing, its line shows the first label
        // of its KEY_ array and the placeholder text 空, so their absence stays visible, while the
        // other fields simply vanish when missing.
        if(getOrderNumber()==null){
            result.append("\n");
            result.append(KEY_ORDER_NUMBER[0]);
            result.append(":");
            result.append("空");
        } else {
            result.append("\n");
            result.append(getOrderNumber().getKey());
            result.append(":");
            result.append(getOrderNumber().getValue());
        }
        if(getTrainNumber()==null){
            result.append("\n");
            result.append(KEY_TRAIN_NUMBER[0]);
            result.append(":");
            result.append("空");
        } else {
            result.append("\n");
            result.append(getTrainNumber().getKey());
            result.append(":");
            result.append(getTrainNumber().getValue());
        }
        if(getDepartureDate()==null){
            result.append("\n");
            result.append(KEY_DEPARTURE_DATE[0]);
            result.append(":");
            result.append("空");
        } else {
            result.append("\n");
            result.append(getDepartureDate().getKey());
            result.append(":");
            result.append(getDepartureDate().getValue());
        }
        if(getDepartureTime()==null){
            result.append("\n");
            result.append(KEY_DEPARTURE_TIME[0]);
            result.append(":");
            result.append("空");
        } else {
            result.append("\n");
            result.append(getDepartureTime().getKey());
            result.append(":");
            result.append(getDepartureTime().getValue());
        }
        if(getTicketOffice()!= null){
            result.append("\n");
            result.append(getTicketOffice().getKey());
            result.append(":");
            result.append(getTicketOffice().getValue());
        }
        if(getTicketCheck()!= null){
            result.append("\n");
            result.append(getTicketCheck().getKey());
            result.append(":");
            result.append(getTicketCheck().getValue());
        }
        if(getStartPlace()!= null){
            result.append("\n");
            result.append(getStartPlace().getKey());
            result.append(":");
            result.append(getStartPlace().getValue());
        }
        if(getCarriage()!= null){
            result.append("\n");
            result.append(getCarriage().getKey());
            result.append(":");
            result.append(getCarriage().getValue());
        }
        if(getSeat()!= null){
            result.append("\n");
            result.append(getSeat().getKey());
            result.append(":");
            result.append(getSeat().getValue());
        }
        if(getSerialNo()!= null){
            result.append("\n");
            result.append(getSerialNo().getKey());
            result.append(":");
            result.append(getSerialNo().getValue());
        }
        result.append("\n");
        return result.toString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a CardTrain from a
     * Parcel. createFromParcel delegates to the Parcel constructor, so CardBase fixes the read
     * order.
     */
    public final static Parcelable.Creator<CardTrain> CREATOR = new Parcelable.Creator<CardTrain>() {
        @Override
        public CardTrain createFromParcel(Parcel source) {
            return readCardTrain(source);
        }

        @Override
        public CardTrain[] newArray(int size) {
            // Allocates an array of the given size, filled with nulls, for the platform to fill.
            return newCardTrainArray(size);
        }

        private CardTrain readCardTrain(Parcel in) {
            return new CardTrain(in);
        }

        private CardTrain[] newCardTrainArray(int size) {
            return new CardTrain[size];
        }
    };

}
