package com.lenovo.smsparser.index;

import com.hankcs.algorithm.AhoCorasickDoubleArrayTrie;
import com.lenovo.smsparser.search.KeywordIndex.KeywordHit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keyword index of the card rules: each title word of a rule maps to the comma-joined ids of the
 * rules that list it. An Aho-Corasick trie finds all words of a text in one pass.
 */
public class SmsIndex {
    private AhoCorasickDoubleArrayTrie<String> trie;

    /**
     * Every keyword occurring in the content, in order of their end; empty when nothing is
     * indexed.
     */
    public synchronized List<KeywordHit> search(String content) {
        List<KeywordHit> result = new ArrayList<KeywordHit>();
        if (trie == null || trie.size() == 0 || content == null) {
            return result;
        }
        for (AhoCorasickDoubleArrayTrie.Hit<String> hit : trie.parseText(content)) {
            result.add(new KeywordHit(hit.begin, hit.end, hit.value));
        }
        return result;
    }

    public synchronized void load(ObjectInputStream in) throws IOException, ClassNotFoundException {
        AhoCorasickDoubleArrayTrie<String> loaded = new AhoCorasickDoubleArrayTrie<String>();
        loaded.load(in);
        trie = loaded;
    }

    public synchronized void save(ObjectOutputStream out) throws IOException {
        if (trie == null) {
            update(new java.util.TreeMap<String, String>());
        }
        trie.save(out);
    }

    /**
     * Replaces the index with the given keyword to id-list map.
     */
    public synchronized void update(Map<String, String> keywords) {
        AhoCorasickDoubleArrayTrie<String> built = new AhoCorasickDoubleArrayTrie<String>();
        built.build(keywords);
        trie = built;
    }
}
