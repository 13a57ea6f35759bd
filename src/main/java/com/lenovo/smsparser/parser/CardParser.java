/*
 * Contract for turning an SMS sender and body into one card or several.
 */
package com.lenovo.smsparser.parser;

import com.lenovo.smsparser.model.CardBase;

public interface CardParser {

	CardBase parseCard(String sender, String content);

	CardBase[] parseAllCards(String sender, String content);

}
