package com.lenovo.smsparser.search;

/**
 * Keyword search results of the rule index.
 */
public class KeywordIndex {

    /**
     * One keyword found in a text: its span [start, end) and the ids of the rules listing it,
     * comma-joined ("3,7").
     */
    public static class KeywordHit {
        public int start;
        public int end;
        public Object keywords;

        public KeywordHit(int start, int end, Object keywords) {
            this.start = start;
            this.end = end;
            this.keywords = keywords;
        }
    }
}
