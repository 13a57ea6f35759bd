/*
 * Presents a flight ticket SMS card as a set of labelled fields (cities, airports, times, flight
 * number, passenger, boarding details, rescheduled-flight data, cancel and change notes) on top of
 * the generic card data in CardBase. Every getter passes its key, usually an array of alternative
 * spellings, to the inherited find and returns the DataEntry found; callers here treat null as
 * "not present". Deprecated single-string keys still have getters but are skipped by both text
 * dumps. The Parcelable CREATOR and Parcel constructor rebuild the card, leaving all parcel
 * reading to CardBase. getShortNameOfFlightNo derives a two-character prefix from the flight
 * number entry.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CardPlaneTicket extends CardBase{
    // Key
    @Deprecated
    public final static String [] KEY_GATE = { "登机口", "新登机口" };
    public final static String [] KEY_AGENCY = { "代理公司" };
    public final static String [] KEY_START_PLACE = { "出发城市" };
    public final static String [] KEY_END_PLACE = { "到达城市" };
    public final static String [] KEY_START_AIRPORT = { "出发机场" };
    public final static String [] KEY_END_AIRPORT = { "到达机场" };
    public final static String [] KEY_ARRIVAL_DATE = { "到达日期"};
    public final static String [] KEY_ARRIVAL_TIME = { "到达时间" };
    /**
     * Arrays with several entries list alternative spellings for the same field, all handed to
     * find together; toDebugString prints element 0 as the label when the flight number is
     * missing.
     */
    public final static String [] KEY_FLIGHT = { "航班", "航班号"};
    public final static String [] KEY_ORDER = { "订单号" };
    public final static String [] KEY_AIRLINES = { "航空公司" };
    public final static String [] KEY_SEAT_NUMBER = { "座位号"};
    public final static String [] KEY_BOARDING_TIME = { "登机时间"};
    public final static String [] KEY_BOARDING_GATE = { "登机处" };
    public final static String [] KEY_BOARDING_TERMINAL = { "出发航站楼" };
    public final static String [] KEY_VIA_AIRPORT = { "经停机场" };
    public final static String [] KEY_CHECK_IN_OFFICE = { "值机办理处" };
    public final static String [] KEY_CHECK_IN_CODE = { "值机验证码" };
    public final static String [] KEY_DEPARTURE_DATE = { "起飞日期", "出发日期" };
    public final static String [] KEY_PASSENGER = { "乘客", "乘机人" };
    /**
     * The actual-carrier field has four accepted phrasings, the widest of any key here.
     */
    public final static String [] KEY_ACTUAL_RIDE = { "实际乘坐航班","实际乘坐","实际承运航班","实际航班"};
    public final static String [] KEY_DEPARTURE_TIME = { "起飞时间", "出发时间" };
    public final static String [] KEY_ORIGINAL_FLIGHT = { "原订航班", "原定航班" };
    public final static String [] KEY_ORIGINAL_DATE = { "原订日期", "原定日期" };
    public final static String [] KEY_ORIGINAL_TIME = { "原订时间", "原定时间" };
    public final static String [] KEY_ORIGINAL_START_PLACE = { "原订出发城市", "原定出发城市" };
    public final static String [] KEY_ORIGINAL_END_PLACE = { "原订到达城市", "原定到达城市" };
    public final static String [] KEY_CANCEL = { "退订" };
    public final static String [] KEY_CHANGE = { "改签" };
    
    /**
     * These deprecated keys are plain strings rather than arrays, so their getters call find with
     * a single key.
     */
    @Deprecated
    public final static String KEY_DELAY = "延误";
    @Deprecated
    public final static String KEY_DEDUCTIONS = "手续费";
    @Deprecated
    public final static String KEY_REFUND = "退款";
    @Deprecated
    public final static String KEY_TICKET_NUMBER = "票号";
    @Deprecated
    public final static String KEY_BOARDING_NUMBER = "登机序号";
    @Deprecated
    public final static String KEY_E_BOARDING = "电子登机牌";
    @Deprecated
    public final static String KEY_BUYER = "购票人";
    @Deprecated
    public final static String KEY_TOTAL = "总价";

    // Method
    @Deprecated
    public DataEntry getGate() {
        return find(KEY_GATE);
    }

    public DataEntry getActualRide() {
        return find(KEY_ACTUAL_RIDE);
    }

    public DataEntry getAgency() {
        return find(KEY_AGENCY);
    }

    public DataEntry getBoardingGate() {
        return find(KEY_BOARDING_GATE);
    }

    @Deprecated
    public DataEntry getBoardingNumber(){
        return find(KEY_BOARDING_NUMBER);
    }

    public DataEntry getBoardingTerminal() {
        return find(KEY_BOARDING_TERMINAL);
    }

    public DataEntry getBoardingTime() {
        return find(KEY_BOARDING_TIME);
    }

    @Deprecated
    public DataEntry getBuyer() {
        return find(KEY_BUYER);
    }

    public DataEntry getCheckInCode() {
        return find(KEY_CHECK_IN_CODE);
    }

    public DataEntry getCheckInOffice() {
        return find(KEY_CHECK_IN_OFFICE);
    }

    @Deprecated
    public DataEntry getDeductions() {
        return find(KEY_DEDUCTIONS);
    }
    
    @Deprecated
    public DataEntry getDelay(){
        return find(KEY_DELAY);
    }

    @Deprecated
    public DataEntry getEBoarding(){
        return find(KEY_E_BOARDING);
    }

    public DataEntry getEndAirport() {
        return find(KEY_END_AIRPORT);
    }

    /**
     * The "end" getters read the arrival keys and the "start" getters below read the departure
     * keys, so getEndDate and getEndTime are arrival date and time.
     */
    public DataEntry getEndDate() {
        return find(KEY_ARRIVAL_DATE);
    }

    public DataEntry getEndPlace() {
        return find(KEY_END_PLACE);
    }

    public DataEntry getEndTime() {
        return find(KEY_ARRIVAL_TIME);
    }

    public DataEntry getFlightNo() {
        return find(KEY_FLIGHT);
    }

    public DataEntry getKeyAirlines() {
        return find(KEY_AIRLINES);
    }

    public DataEntry getOrder() {
        return find(KEY_ORDER);
    }

    public DataEntry getOriginalDate() {
        return find(KEY_ORIGINAL_DATE);
    }

    public DataEntry getOriginalEndPlace() {
        return find(KEY_ORIGINAL_END_PLACE);
    }

    public DataEntry getOriginalFlight() {
        return find(KEY_ORIGINAL_FLIGHT);
    }

    public DataEntry getOriginalStartPlace() {
        return find(KEY_ORIGINAL_START_PLACE);
    }

    public DataEntry getOriginalTime() {
        return find(KEY_ORIGINAL_TIME);
    }

    public DataEntry getPassenger() {
        return find(KEY_PASSENGER);
    }

    @Deprecated
    public DataEntry getRefund(){
        return find(KEY_REFUND);
    }

    public DataEntry getSeatNumber() {
        return find(KEY_SEAT_NUMBER);
    }
    
    /**
     * Returns the first two characters of the flight number value, for example "AB123" gives "AB";
     * it returns "" when the entry is missing, its value is null or empty, or the value has only
     * one character.
     */
    public String getShortNameOfFlightNo(){
        String shortName = "";
        DataEntry flightNo = getFlightNo();
        if(flightNo != null){
            String value = flightNo.getValue();
            // TextUtils.isEmpty covers both null and "", so substring is reached only with a value
            // of at least two characters.
            if(!TextUtils.isEmpty(value) ){
                if( value.length() >= 2) {
                    shortName = value.substring(0, 2);
                }
            }
        }
        return shortName;
    }

    public DataEntry getStartAirport() {
        return find(KEY_START_AIRPORT);
    }

    public DataEntry getStartDate() {
        return find(KEY_DEPARTURE_DATE);
    }

    public DataEntry getStartPlace() {
        return find(KEY_START_PLACE);
    }

    public DataEntry getStartTime() {
        return find(KEY_DEPARTURE_TIME);
    }

    public DataEntry getTicketCancel() {
        return find(KEY_CANCEL);
    }

    public DataEntry getTicketChange() {
        return find(KEY_CHANGE);
    }

    @Deprecated
    public DataEntry getTicketNumber(){
        return find(KEY_TICKET_NUMBER);
    }

    @Deprecated
    public DataEntry getTotal() {
        return find(KEY_TOTAL);
    }

    public DataEntry getViaAirport() {
        return find(KEY_VIA_AIRPORT);
    }

    /**
     * Android calls this creator to rebuild a CardPlaneTicket from a Parcel or allocate an array
     * of them; both go through the helper methods.
     */
    public static final Parcelable.Creator<CardPlaneTicket> CREATOR
    = new Parcelable.Creator<CardPlaneTicket>() {

        @Override
        public CardPlaneTicket createFromParcel(Parcel source) {
            return createCard(source);
        }

        @Override
        public CardPlaneTicket[] newArray(int size) {
            return createArray(size);
        }

        public CardPlaneTicket createCard(Parcel parcel) {
            return new CardPlaneTicket(parcel);
        }

        public CardPlaneTicket[] createArray(int size) {
            return new CardPlaneTicket[size];
        }
    };

    /**
     * The class declares only static fields, so CardBase(parcel) reads everything; new instance
     * fields would need their own parcel handling.
     */
    public CardPlaneTicket(Parcel parcel) {
        super(parcel);
    }
    
    public CardPlaneTicket(){
        
    }
    
    /**
     * Builds a multi-line dump in a fixed order; flight number, departure date and departure time
     * always produce a line, using their first key spelling and "空" when absent, while every other
     * non-deprecated field appears only when found. For a card holding just a flight number the
     * result is the header, the flight line, two placeholder lines for date and time, and a
     * trailing newline.
     */
    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataEntry:");
    
        // Each field is looked up once for the null check and again for key and value, so find
        // runs up to three times per printed field.
        DataEntry agency = getAgency();
        if (agency != null) {
            sb.append("\n").append(getAgency().getKey()).append(":")
                    .append(getAgency().getValue());
        }
    
        DataEntry startPlace = getStartPlace();
        if (startPlace != null) {
            sb.append("\n").append(getStartPlace().getKey()).append(":")
                    .append(getStartPlace().getValue());
        }

        DataEntry endPlace = getEndPlace();
        if (endPlace != null) {
            sb.append("\n").append(getEndPlace().getKey()).append(":")
                    .append(getEndPlace().getValue());
        }

        DataEntry startAirport = getStartAirport();
        if (startAirport != null) {
            sb.append("\n").append(getStartAirport().getKey()).append(":")
                    .append(getStartAirport().getValue());
        }

        DataEntry endAirport = getEndAirport();
        if (endAirport != null) {
            sb.append("\n").append(getEndAirport().getKey()).append(":")
                    .append(getEndAirport().getValue());
        }

        DataEntry endDate = getEndDate();
        if (endDate != null) {
            sb.append("\n").append(getEndDate().getKey()).append(":")
                    .append(getEndDate().getValue());
        }

        DataEntry endTime = getEndTime();
        if (endTime != null) {
            sb.append("\n").append(getEndTime().getKey()).append(":")
                    .append(getEndTime().getValue());
        }

        // Required fields append their newline before the check so a placeholder line is written
        // even when nothing was found.
        DataEntry flightNo = getFlightNo();
        sb.append("\n");
        if (flightNo != null) {
            sb.append(getFlightNo().getKey()).append(":")
                    .append(getFlightNo().getValue());
        } else {
            sb.append(KEY_FLIGHT[0]).append(":").append("空");
        }

        DataEntry order = getOrder();
        if (order != null) {
            sb.append("\n").append(getOrder().getKey()).append(":")
                    .append(getOrder().getValue());
        }

        DataEntry airlines = getKeyAirlines();
        if (airlines != null) {
            sb.append("\n").append(getKeyAirlines().getKey()).append(":")
                    .append(getKeyAirlines().getValue());
        }

        DataEntry seatNumber = getSeatNumber();
        if (seatNumber != null) {
            sb.append("\n").append(getSeatNumber().getKey()).append(":")
                    .append(getSeatNumber().getValue());
        }

        DataEntry boardingTime = getBoardingTime();
        if (boardingTime != null) {
            sb.append("\n").append(getBoardingTime().getKey()).append(":")
                    .append(getBoardingTime().getValue());
        }

        DataEntry boardingGate = getBoardingGate();
        if (boardingGate != null) {
            sb.append("\n").append(getBoardingGate().getKey()).append(":")
                    .append(getBoardingGate().getValue());
        }

        DataEntry boardingTerminal = getBoardingTerminal();
        if (boardingTerminal != null) {
            sb.append("\n").append(getBoardingTerminal().getKey()).append(":")
                    .append(getBoardingTerminal().getValue());
        }

        DataEntry viaAirport = getViaAirport();
        if (viaAirport != null) {
            sb.append("\n").append(getViaAirport().getKey()).append(":")
                    .append(getViaAirport().getValue());
        }

        DataEntry checkInOffice = getCheckInOffice();
        if (checkInOffice != null) {
            sb.append("\n").append(getCheckInOffice().getKey()).append(":")
                    .append(getCheckInOffice().getValue());
        }

        DataEntry checkInCode = getCheckInCode();
        if (checkInCode != null) {
            sb.append("\n").append(getCheckInCode().getKey()).append(":")
                    .append(getCheckInCode().getValue());
        }

        DataEntry startDate = getStartDate();
        sb.append("\n");
        if (startDate != null) {
            sb.append(getStartDate().getKey()).append(":")
                    .append(getStartDate().getValue());
        } else {
            sb.append(KEY_DEPARTURE_DATE[0]).append(":").append("空");
        }

        DataEntry startTime = getStartTime();
        sb.append("\n");
        if (startTime != null) {
            sb.append(getStartTime().getKey()).append(":")
                    .append(getStartTime().getValue());
        } else {
            sb.append(KEY_DEPARTURE_TIME[0]).append(":").append("空");
        }

        DataEntry passenger = getPassenger();
        if (passenger != null) {
            sb.append("\n").append(getPassenger().getKey()).append(":")
                    .append(getPassenger().getValue());
        }

        // The actual-ride and original-flight entries describe a rebooked or code-shared flight
        // and are printed after the passenger, only when present.
        DataEntry actualRide = getActualRide();
        if (actualRide != null) {
            sb.append("\n").append(getActualRide().getKey()).append(":")
                    .append(getActualRide().getValue());
        }

        DataEntry originalFlight = getOriginalFlight();
        if (originalFlight != null) {
            sb.append("\n").append(getOriginalFlight().getKey()).append(":")
                    .append(getOriginalFlight().getValue());
        }

        DataEntry originalDate = getOriginalDate();
        if (originalDate != null) {
            sb.append("\n").append(getOriginalDate().getKey()).append(":")
                    .append(getOriginalDate().getValue());
        }

        DataEntry originalTime = getOriginalTime();
        if (originalTime != null) {
            sb.append("\n").append(getOriginalTime().getKey()).append(":")
                    .append(getOriginalTime().getValue());
        }

        DataEntry originalStartPlace = getOriginalStartPlace();
        if (originalStartPlace != null) {
            sb.append("\n").append(getOriginalStartPlace().getKey()).append(":")
                    .append(getOriginalStartPlace().getValue());
        }

        DataEntry originalEndPlace = getOriginalEndPlace();
        if (originalEndPlace != null) {
            sb.append("\n").append(getOriginalEndPlace().getKey()).append(":")
                    .append(getOriginalEndPlace().getValue());
        }

        // Cancellation and change notes come last, just before the closing newline.
        DataEntry ticketCancel = getTicketCancel();
        if (ticketCancel != null) {
            sb.append("\n").append(getTicketCancel().getKey()).append(":")
                    .append(getTicketCancel().getValue());
        }

        DataEntry ticketChange = getTicketChange();
        if (ticketChange != null) {
            sb.append("\n").append(getTicketChange().getKey()).append(":")
                    .append(getTicketChange().getValue());
        }
    
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Appends the CardBase text, then "CardPlaneTicket" and a tab-started line holding at most
     * four fields, departure time, arrival time, departure city and flight number, each as "  |
     * key:value" and skipped when absent.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        
        sb.append("CardPlaneTicket");
        sb.append("\n");
        
        sb.append("DataEntry:").append("\t");
        
        if (getStartTime() != null) {
            sb.append("  |  ").append(getStartTime().getKey())
                    .append(":").append(getStartTime().getValue());
        }
        
        if (getEndTime() != null) {
            sb.append("  |  ").append(getEndTime().getKey())
                    .append(":").append(getEndTime().getValue());
        }
        
        if (getStartPlace() != null) {
            sb.append("  |  ").append(getStartPlace().getKey())
                    .append(":").append(getStartPlace().getValue());
        }
        
        if (getFlightNo() != null) {
            sb.append("  |  ").append(getFlightNo().getKey())
                    .append(":").append(getFlightNo().getValue());
        }
        
        sb.append("\n");
        return sb.toString();
    }
    
}
