/*
 * Picks the card subclass for an SMS body from the integer code that CardTypeResolver.getCardType
 * returns, and hands back a newly constructed card of that class.
 */
package com.lenovo.smsparser.model;

import com.lenovo.smsparser.utils.CardTypeResolver;

public class CardFactory {
    public static CardBase createCard(String body){
        int type = CardTypeResolver.getCardType(body);
        // This is the result for any code the switch does not list, so null is never returned;
        // each subclass answers to two codes, e.g. 3 or 100003 both give CardPlaneTicket.
        CardBase cardBase = new CardBase();
        switch (type) {
            case 5:
            case 100005:
                cardBase = new CardHotel();
                break;
            case 3:
            case 100003:
                cardBase = new CardPlaneTicket();
                break;
            case 1:
            case 100001:
                cardBase = new CardBank();
                break;
            case 2:
            case 100002:
                cardBase = new CardTrain();
                break;
            case 4:
            case 100004:
                cardBase = new CardHealthCheck();
                break;
        }
        return  cardBase;
    }
}
