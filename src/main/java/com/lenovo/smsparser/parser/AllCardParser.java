/*
 * Finds structured cards in an SMS body in two stages. First a keyword search over the body
 * narrows the candidate rules, then each candidate's regular expression is tried against the full
 * text. The shared instance keeps a SmsRecordManager that supplies both the keyword index and the
 * rule lookup. parseCard stops at the first rule whose pattern matches. parseAllCards runs every
 * matching rule and keeps the result with the most cards, then the most data entries.
 */
package com.lenovo.smsparser.parser;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.smsparser.search.KeywordIndex.KeywordHit;
import com.lenovo.smsparser.model.CardBase;
import com.lenovo.smsparser.model.CardRule;
import com.lenovo.smsparser.storage.SmsRecordManager;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class AllCardParser implements CardParser {

	private static volatile AllCardParser instance;

	private SmsRecordManager index;

	/**
	 * Get a instance of AllCardParser.
	 * 
	 * @param context used to init parser.
	 * @return the shared parser.
	 */
	public static synchronized AllCardParser getInstance(Context context) {
		// Only the first caller's context is used; later calls get the same instance, whatever
		// context they pass.
		if (instance == null) {
			instance = new AllCardParser();
			instance.init(context);
		}

		return instance;
	}

	private List<String> findKeywords(String content,
			KeywordExtractor extractor) {
		List<String> keywords = new ArrayList<String>();
		// Returns an empty list, not null, when the content is empty, the index is not loaded or
		// no extractor is given. Callers then skip the rule lookup.
		if (!TextUtils.isEmpty(content) && index.getIndex() != null
				&& extractor != null) {
			keywords = extractor.extractKeywords(content);
		}
		return keywords;
	}

	private void init(Context context) {
		setupIndex(context);
	}

	private void setupIndex(Context context) {
		index = SmsRecordManager.getInstance(context);
	}

	@Override
	public CardBase parseCard(String sender, String content) {
		CardBase result = null;
		List<String> keywords = findKeywords(content, new KeywordSource());

		if (keywords != null && keywords.size() > 0) {
			// pattern list
			List<CardRule> records = index.findRecords(keywords);

			// match
			Pattern tempPattern = null;
			if (records != null && records.size() > 0) {
				// Rules are tried in the order findRecords returns them. The first regex match
				// ends the loop even if record.parse returns null.
				for (CardRule record : records) {
					// compare pattern to find match
					tempPattern = Pattern.compile(record.regex);
					if (tempPattern.matcher(content).find()) {
						Logger.log("AllCardParser", "find matched pattern id "
								+ record.id);
						result = record.parse(content);
						break;
					}
				}
			}
		}

		return result;
	}

	@Override
	public CardBase[] parseAllCards(String sender, String content) {
		CardBase[] result = null;
		MatchResult temp = null;
		List<MatchResult> results = new ArrayList<MatchResult>();

		List<String> keywords = findKeywords(content, new KeywordSource());

		if (keywords != null && keywords.size() > 0) {
			// pattern list
			List<CardRule> records = index.findRecords(keywords);

			// match
			Pattern tempPattern = null;
			if (records != null && records.size() > 0) {
				for (CardRule record : records) {
					// compare pattern to find match
					tempPattern = Pattern.compile(record.regex);
					if (tempPattern.matcher(content).find()) {
						Logger.log("AllCardParser", "find matched pattern id "
								+ record.id);
						temp = new MatchResult(record.parseAll(content));
						results.add(temp);
					}
				}

				// Sorting puts the richest result first, and Collections.sort is stable, so ties
				// keep rule order. Example: results (2 cards, 5 data), (3 cards, 1 data) and (2
				// cards, 7 data) sort to (3,1), (2,7), (2,5).
				Collections.sort(results);
			}
		}

		// Result stays null when no keyword, rule or pattern matched.
		if (results.size() > 0)
			result = results.get(0).getCards();

		return result;
	}

	private interface KeywordExtractor {
		/**
		 * Return the distinct keyword ids found in the content.
		 * 
		 * @param content
		 *            to be extracted.
		 * @return The list of keyword ids, empty if no keywords found.
		 */
		public List<String> extractKeywords(String content);
	}

	private class KeywordSource implements KeywordExtractor {

		@Override
		public List<String> extractKeywords(String content) {
			List<KeywordHit> kwHtList = index.getIndex().search(content);
			List<String> kwList = new ArrayList<String>();
			int start, end;
			String kw;
			for (KeywordHit kwHit : kwHtList) {
				start = kwHit.start;
				end = kwHit.end;
				kw = (String) kwHit.keywords;
				System.out.println("匹配词\t行号");
				System.out.println(content.substring(start, end) + "\t" + kw);
				// A hit may carry several comma-separated keyword ids. Each is added once in
				// first-seen order, so the list has no duplicates.
				for (String s : kw.split(",")) {
					if (!kwList.contains(s)) {
						kwList.add(s);
					}
				}
			}
			return kwList;
		}
	}

	private class MatchResult implements Comparable {
		private CardBase[] cards;
		private int cardCount = 0;
		private int dataCount = 0;

		MatchResult(CardBase[] cards) {
			this.cards = cards;
			// A null card array counts as zero cards and zero data.
			if (cards != null) {
				cardCount = cards.length;
				for (CardBase card : cards) {
					dataCount += card.getAllData().size();
				}
			}
		}

		public int compareCounts(MatchResult other) {
			// Orders descending: a negative result places this before other, so more cards wins
			// and data count breaks ties.
			if (this.cardCount > other.getCardCount()) {
				return -1;
			} else if (this.cardCount < other.getCardCount()) {
				return 1;
			} else {
				if (this.dataCount > other.getDataCount()) {
					return -1;
				} else if (this.dataCount < other.getDataCount()) {
					return 1;
				} else {
					return 0;
				}
			}
		}

		CardBase[] getCards() {
			return cards;
		}

		int getCardCount() {
			return cardCount;
		}

		int getDataCount() {
			return dataCount;
		}

		@Override
		public int compareTo(Object another) {
			return compareCounts((MatchResult) another);
		}
	}
}
