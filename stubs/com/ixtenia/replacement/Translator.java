/*
 * Replacement web services (a stand-in on this machine, not the real services): the small
 * English–Chinese translator behind ReplacementServer's translation and dictionary answers. It
 * works from words.tsv (word, phonetics, meanings) and phrases.tsv (whole phrases): a known phrase
 * is translated as a unit, anything else word by word (English stems -s/-es/-ies/-ed/-ing are
 * tried; Chinese is matched longest first). Words it does not know stay as they are.
 */
package com.ixtenia.replacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Translator {

    /** One row of words.tsv. */
    static final class Entry {
        final String word;
        final String phEn;
        final String phAm;
        final List<String> meanings;
        final String primary;

        Entry(String word, String phEn, String phAm, List<String> meanings) {
            this.word = word;
            this.phEn = phEn;
            this.phAm = phAm;
            this.meanings = meanings;
            List<String> senses = senses(meanings.get(0));
            this.primary = senses.isEmpty() ? "" : senses.get(0);
        }
    }

    private static final Pattern CJK = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern EN_TOKEN = Pattern.compile("[A-Za-z]+(?:'[A-Za-z]+)?|\\s+|.");
    private static final int MAX_PHRASE_WORDS = 6;

    private final Map<String, Entry> words = new LinkedHashMap<>();
    private final Map<String, String> zhToEn = new HashMap<>();
    private final Map<String, String> phraseEnZh = new HashMap<>();
    private final Map<String, String> phraseZhEn = new HashMap<>();
    private int maxZhKey = 1;

    Translator(List<String[]> wordRows, List<String[]> phraseRows) {
        for (String[] r : wordRows) {
            if (r.length < 4) {
                continue;
            }
            List<String> meanings = new ArrayList<>();
            for (String m : r[3].split("\\s*\\|\\s*")) {
                if (!m.isEmpty()) {
                    meanings.add(m.trim());
                }
            }
            if (!meanings.isEmpty()) {
                words.put(r[0].toLowerCase(Locale.ROOT), new Entry(r[0], r[1], r[2], meanings));
            }
        }
        // Primary senses first, so "好" goes back to "good" and not to a word that only lists it later.
        for (Entry e : words.values()) {
            putZh(e.primary, e.word);
        }
        for (Entry e : words.values()) {
            for (String m : e.meanings) {
                for (String s : senses(m)) {
                    putZh(s, e.word);
                }
            }
        }
        // Adjectives are also found without their "的": "美丽的" also gives "美丽".
        for (Entry e : words.values()) {
            for (String m : e.meanings) {
                for (String s : senses(m)) {
                    if (s.length() > 1 && s.endsWith("的")) {
                        putZh(s.substring(0, s.length() - 1), e.word);
                    }
                }
            }
        }
        for (String[] r : phraseRows) {
            if (r.length >= 2) {
                phraseEnZh.put(normalise(r[0]), r[1].trim());
                phraseZhEn.put(normalise(r[1]), r[0].trim());
                maxZhKey = Math.max(maxZhKey, r[1].trim().length());
            }
        }
    }

    private void putZh(String zh, String en) {
        if (!zh.isEmpty() && !zhToEn.containsKey(zh)) {
            zhToEn.put(zh, en.equals("i") ? "I" : en);
            maxZhKey = Math.max(maxZhKey, zh.length());
        }
    }

    /** The Chinese senses of one meaning: "int. 你好；喂" gives [你好, 喂]; "……" marks are dropped. */
    static List<String> senses(String meaning) {
        String body = meaning.replaceFirst("^[a-z]+\\.\\s*", "");
        List<String> out = new ArrayList<>();
        for (String s : body.split("[；;，,]")) {
            s = s.replace("……", "").trim();
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    static boolean isChinese(String text) {
        return text != null && CJK.matcher(text).find();
    }

    private static String normalise(String s) {
        return s.trim().toLowerCase(Locale.ROOT).replaceAll("[\\s]+", " ")
                .replaceAll("[.!?。！？,，]+$", "").trim();
    }

    /** The entry of an English word or of its stem, or null. */
    Entry lookup(String word) {
        String w = word.trim().toLowerCase(Locale.ROOT);
        List<String> tries = new ArrayList<>();
        tries.add(w);
        if (w.endsWith("ies") && w.length() > 4) {
            tries.add(w.substring(0, w.length() - 3) + "y");
        }
        if (w.endsWith("es") && w.length() > 3) {
            tries.add(w.substring(0, w.length() - 2));
        }
        if (w.endsWith("s") && w.length() > 2) {
            tries.add(w.substring(0, w.length() - 1));
        }
        if (w.endsWith("ed") && w.length() > 3) {
            tries.add(w.substring(0, w.length() - 2));
            tries.add(w.substring(0, w.length() - 1));
        }
        if (w.endsWith("ing") && w.length() > 4) {
            tries.add(w.substring(0, w.length() - 3));
            tries.add(w.substring(0, w.length() - 3) + "e");
        }
        for (String t : tries) {
            Entry e = words.get(t);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** English words (with the meaning) that have this Chinese text, or it with "的", as a sense. */
    List<String> reverse(String zh) {
        List<String> out = new ArrayList<>();
        for (Entry e : words.values()) {
            for (String m : e.meanings) {
                List<String> senses = senses(m);
                if (senses.contains(zh.trim()) || senses.contains(zh.trim() + "的")) {
                    out.add(e.word + "  " + m);
                    break;
                }
            }
        }
        return out;
    }

    Iterable<Entry> entries() {
        return words.values();
    }

    /**
     * Translates text into Chinese (toChinese) or English. Lines are kept apart by "\n". Returns ""
     * when not one phrase or word of the text is known.
     */
    String translate(String text, boolean toChinese) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        boolean known = false;
        String[] lines = text.trim().split("\\r?\\n");
        for (int i = 0; i < lines.length; i++) {
            boolean[] hit = new boolean[1];
            String line = toChinese ? toZh(lines[i], hit) : toEn(lines[i], hit);
            known |= hit[0];
            if (i > 0) {
                out.append('\n');
            }
            out.append(line);
        }
        return known ? out.toString() : "";
    }

    private String toZh(String line, boolean[] hit) {
        String whole = phraseEnZh.get(normalise(line));
        if (whole != null) {
            hit[0] = true;
            return whole + zhPunct(line.trim().replaceAll("^.*?([.!?]*)$", "$1"));
        }
        List<String> tokens = new ArrayList<>();
        Matcher m = EN_TOKEN.matcher(line.trim());
        while (m.find()) {
            tokens.add(m.group());
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (!Character.isLetter(t.charAt(0))) {
                if (!t.trim().isEmpty()) {
                    sb.append(zhPunct(t));
                }
                i++;
                continue;
            }
            // Longest known phrase starting here: words separated by single whitespace tokens.
            int matchedEnd = -1;
            String matched = null;
            StringBuilder key = new StringBuilder(t.toLowerCase(Locale.ROOT));
            int j = i;
            for (int n = 2; n <= MAX_PHRASE_WORDS; n++) {
                if (j + 2 >= tokens.size() || !tokens.get(j + 1).trim().isEmpty()
                        || !Character.isLetter(tokens.get(j + 2).charAt(0))) {
                    break;
                }
                j += 2;
                key.append(' ').append(tokens.get(j).toLowerCase(Locale.ROOT));
                String zh = phraseEnZh.get(key.toString());
                if (zh != null) {
                    matched = zh;
                    matchedEnd = j;
                }
            }
            if (matched != null) {
                sb.append(matched);
                hit[0] = true;
                i = matchedEnd + 1;
                continue;
            }
            Entry e = lookup(t);
            if (e != null && !e.primary.isEmpty()) {
                sb.append(e.primary);
                hit[0] = true;
            } else {
                // An unknown word stays in English, kept apart from English next to it.
                if (sb.length() > 0 && Character.isLetter(sb.charAt(sb.length() - 1))
                        && sb.charAt(sb.length() - 1) < 128) {
                    sb.append(' ');
                }
                sb.append(t);
            }
            i++;
        }
        return sb.toString();
    }

    private static String zhPunct(String p) {
        switch (p) {
            case ",": return "，";
            case ".": return "。";
            case "?": return "？";
            case "!": return "！";
            case ";": return "；";
            case ":": return "：";
            default: return p;
        }
    }

    private String toEn(String line, boolean[] hit) {
        String s = line.trim();
        String whole = phraseZhEn.get(normalise(s));
        if (whole != null) {
            hit[0] = true;
            return capitalise(whole);
        }
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (CJK.matcher(String.valueOf(c)).matches()) {
                String en = null;
                int len = Math.min(maxZhKey, s.length() - i);
                for (; len >= 1; len--) {
                    String key = s.substring(i, i + len);
                    en = phraseZhEn.get(key);
                    if (en == null) {
                        en = zhToEn.get(key);
                    }
                    if (en != null) {
                        break;
                    }
                }
                if (en != null) {
                    parts.add(en);
                    hit[0] = true;
                    i += len;
                } else {
                    parts.add(String.valueOf(c));
                    i++;
                }
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (Character.isLetterOrDigit(c)) {
                int j = i;
                while (j < s.length() && Character.isLetterOrDigit(s.charAt(j)) && s.charAt(j) < 128) {
                    j++;
                }
                if (j == i) {
                    j++;
                }
                parts.add(s.substring(i, j));
                i = j;
            } else {
                parts.add("\u0000" + enPunct(c));
                i++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.startsWith("\u0000")) {
                sb.append(p.substring(1));
            } else {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(p);
            }
        }
        return capitalise(sb.toString());
    }

    private static String enPunct(char c) {
        switch (c) {
            case '，': return ",";
            case '。': return ".";
            case '？': return "?";
            case '！': return "!";
            case '；': return ";";
            case '：': return ":";
            case '、': return ",";
            default: return String.valueOf(c);
        }
    }

    private static String capitalise(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
