package com.lenovo.smsparser.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row of the rule table "service". regex (already turned into a Java pattern by
 * RegexUtils.toRegex) finds the message; keyvs names its capture groups in order, comma-separated
 * (an empty name drops the group); type is the card type code; title and subtitle are fixed
 * entries "label" or "label=value" (several subtitle entries comma-separated) that every card
 * of the rule carries, e.g. "退订=退订" for a cancellation.
 */
public class CardRule {
    private static final Pattern SIGN = Pattern.compile("【([^】]+)】");
    public int id;
    public int status;
    public String regex;
    public String number;
    public String keyvs;
    public String type;
    public String title;
    public String subtitle;
    public String words;
    public String smstitle;
    public String uuid;

    /**
     * The card of the first match in the content, or null when the rule does not match.
     */
    public CardBase parse(String content) {
        Matcher matcher = Pattern.compile(regex).matcher(content);
        return matcher.find() ? toCard(matcher, content) : null;
    }

    /**
     * One card per match in the content, or null when the rule does not match.
     */
    public CardBase[] parseAll(String content) {
        List<CardBase> cards = new ArrayList<CardBase>();
        Matcher matcher = Pattern.compile(regex).matcher(content);
        while (matcher.find()) {
            cards.add(toCard(matcher, content));
        }
        return cards.isEmpty() ? null : cards.toArray(new CardBase[0]);
    }

    private CardBase toCard(Matcher matcher, String content) {
        CardBase card = CardFactory.createCard(type);
        // The sender's signature, the first 【...】 of the message (a bank card's bank name).
        Matcher sign = SIGN.matcher(content);
        if (sign.find()) {
            card.setSign(sign.group(1));
        }
        card.cardType = com.lenovo.smsparser.utils.CardTypeResolver.getCardType(type);
        card.setMatchedId(id);
        card.setUUID(uuid);
        card.setTitle(entries(title));
        card.setSubTitle(entries(subtitle));
        Map<String, String> data = new LinkedHashMap<String, String>();
        String[] names = keyvs == null ? new String[0] : keyvs.split(",", -1);
        for (int i = 0; i < names.length && i < matcher.groupCount(); i++) {
            String value = matcher.group(i + 1);
            if (!names[i].trim().isEmpty() && value != null) {
                data.put(names[i].trim(), value.trim());
            }
        }
        card.addData(data);
        return card;
    }

    private static Map<String, String> entries(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String entry : text.split(",")) {
                int eq = entry.indexOf('=');
                map.put(eq < 0 ? entry : entry.substring(0, eq), eq < 0 ? "" : entry.substring(eq + 1));
            }
        }
        return map;
    }
}
