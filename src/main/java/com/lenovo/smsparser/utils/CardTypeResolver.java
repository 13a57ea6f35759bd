package com.lenovo.smsparser.utils;

/**
 * The card type code of a rule's type column: 1 bank, 2 train, 3 plane, 4 health check, 5 hotel
 * (the same +100000 for rules of a later generation). Anything else is 0, a plain card.
 */
public class CardTypeResolver {
    public static int getCardType(String type) {
        if (type == null) {
            return 0;
        }
        try {
            int code = Integer.parseInt(type.trim());
            int base = code > 100000 ? code - 100000 : code;
            return base >= 1 && base <= 5 ? code : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
