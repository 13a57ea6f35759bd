/*
 * Runs sample SMS bodies through SmsParserManager under Robolectric and checks the typed card that
 * comes back. parse takes the singleton for the application context and calls parseMessage with a
 * fixed sender number. It keeps only the first card, or null when no card array is returned. The
 * tests cover a flight booking, a flight cancellation, a train ticket, a hotel booking, a card
 * bill and a health check booking, and one chat message that must produce nothing.
 */
package com.lenovo.smsparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.smsparser.model.CardBank;
import com.lenovo.smsparser.model.CardBase;
import com.lenovo.smsparser.model.CardHealthCheck;
import com.lenovo.smsparser.model.CardHotel;
import com.lenovo.smsparser.model.CardPlaneTicket;
import com.lenovo.smsparser.model.CardTrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped rules (assets/sms_record.*) turn each kind of SMS into its card. */
@RunWith(RobolectricTestRunner.class)
public class SmsParserManagerTest {
    public static final String PLANE = "【东方航空】您已成功预订2027年01月20日MU5101航班，上海(虹桥T2)08:00起飞-北京(首都T3)10:15到达，乘机人张三。";
    public static final String PLANE_CANCEL = "【东方航空】您预订的2027年01月20日08:00MU5101航班（上海-北京）已退票成功。";
    public static final String TRAIN = "【铁路客服】订单E079546448,贺磊您已购2027年1月19日K1616次5车17号上铺成都16:12开。二环路北三段进站。";
    public static final String HOTEL = "【携程旅行】您已成功预订如家酒店(王府井店)，入住人李四，2027年01月20日入住，2027年01月22日离店，房型大床房，酒店地址：北京市东城区王府井大街1号，酒店电话010-12345678。";
    /**
     * Unlike the others, this body puts its bracketed signature at the end, and the health check
     * body below has none.
     */
    public static final String BILL = "您尾号7147交行信用卡06/05-07/04账单已生成，应还款￥3349.52，最低还款￥334.95，到期还款日2027年01月20日。【交通银行】";
    public static final String HEALTH = "王五您好，您已预约美年大健康体检，预约日期2027年01月21日，预约时间08:00-10:00，体检医院美年大健康望京分院，地址：北京市朝阳区望京街9号，预约号HC2027001。";

    private CardBase parse(String body) {
        Context context = RuntimeEnvironment.getApplication();
        // A message that no rule matches gives a null card array, which parse turns into null.
        CardBase[] cards = SmsParserManager.getInstance(context).parseMessage(1, "10086", body, 0).getCardBases();
        return cards == null ? null : cards[0];
    }

    @Test
    public void eachKindOfSmsBecomesItsCard() {
        // Each cast also checks the kind: a card of another type throws ClassCastException.
        CardPlaneTicket plane = (CardPlaneTicket) parse(PLANE);
        assertEquals("MU5101", plane.getFlightNo().getValue());
        assertEquals("2027年01月20日", plane.getStartDate().getValue());
        assertEquals("08:00", plane.getStartTime().getValue());
        // The place is the city alone; the terminal in brackets after it is dropped.
        assertEquals("北京", plane.getEndPlace().getValue());
        CardTrain train = (CardTrain) parse(TRAIN);
        assertEquals("K1616", train.getTrainNumber().getValue());
        assertEquals("16:12", train.getDepartureTime().getValue());
        assertEquals("成都", train.getStartPlace().getValue());
        CardHotel hotel = (CardHotel) parse(HOTEL);
        assertEquals("2027年01月20日", hotel.getHotelCheckinTime().getValue());
        assertEquals("如家酒店(王府井店)", hotel.getHotelName().getValue());
        CardBank bank = (CardBank) parse(BILL);
        assertEquals("2027年01月20日", bank.getDueDay().getValue());
        // The bill amount is the sum due without the currency sign, 3349.52, not the minimum
        // payment 334.95.
        assertEquals("3349.52", bank.getBillMoney().getValue());
        // The bank name is taken from the bracketed signature at the end of the body.
        assertEquals("交通银行", bank.getBankName().getValue());
        CardHealthCheck hc = (CardHealthCheck) parse(HEALTH);
        // The appointment start is the first half of the 08:00-10:00 range.
        assertEquals("08:00", hc.getHcAppointmentStartDate().getValue());
        assertEquals("北京市朝阳区望京街9号", hc.getHcHospitalAddress().getValue());
    }

    @Test
    public void aCancellationNamesTheFlightItCancels() {
        CardPlaneTicket cancel = (CardPlaneTicket) parse(PLANE_CANCEL);
        // The card holds this fixed label, not the word the message itself uses for the refund.
        assertEquals("退订", cancel.getTicketCancel().getValue());
        // Flight and time are split out of the run-together "2027年01月20日08:00MU5101".
        assertEquals("MU5101", cancel.getOriginalFlight().getValue());
        assertEquals("08:00", cancel.getOriginalTime().getValue());
    }

    @Test
    public void unrelatedSmsBecomesNoCard() {
        // This body carries words from the other messages, such as 订单 and 您已购, yet no rule accepts
        // it.
        assertNull(parse("今晚一起吃饭吗？订单已经帮你看过了，您已购买的书明天到。"));
    }
}
