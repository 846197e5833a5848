package com.youdao.localtransengine;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Parses the speech evaluator's XML result.
 * <p>
 * A final result, {@code <FinalResult><ret value="0"/><total_score value="4.2"/></FinalResult>},
 * gives a {@link FinalResult}.
 * <p>
 * Otherwise the first category element (read_sentence, read_word, read_chapter or read_syllable,
 * attribute lan = cn or en) gives a {@link ReadSentenceResult}; inside {@code <rec_paper>} the
 * category element carries the overall attributes (content, total_score, time_len, except_info,
 * is_rejected) and holds {@code <sentence>} elements, which hold {@code <word>} elements, which
 * hold {@code <syll>} elements. Each takes the attributes named like the fields of
 * {@link Sentence}, {@link Word} and {@link Syll}; a missing attribute leaves the field at 0 or
 * null. For example:
 * <pre>
 * &lt;xml_result&gt;&lt;read_sentence lan="en"&gt;&lt;rec_paper&gt;
 *   &lt;read_chapter content="good morning" total_score="4.1" except_info="0" is_rejected="false"&gt;
 *     &lt;sentence index="0" content="good morning" beg_pos="0" end_pos="120" total_score="4.1" word_count="2"&gt;
 *       &lt;word index="0" global_index="0" content="good" beg_pos="0" end_pos="50" dp_message="0" total_score="4.0"/&gt;
 *       ...
 * </pre>
 */
public class XmlResultParser {

    /**
     * Returns null when the text holds no result element, and what was read so far when the XML
     * breaks off.
     */
    public Result parse(String xml) {
        Result result = null;
        Sentence sentence = null;
        Word word = null;
        boolean inRecPaper = false;
        StringReader reader = new StringReader(xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("FinalResult".equals(tag)) {
                        result = new FinalResult();
                    } else if (result instanceof FinalResult) {
                        FinalResult finalResult = (FinalResult) result;
                        if ("ret".equals(tag)) {
                            finalResult.ret = getInt(parser, "value");
                        } else if ("total_score".equals(tag)) {
                            finalResult.total_score = getFloat(parser, "value");
                        }
                    } else if ("rec_paper".equals(tag)) {
                        inRecPaper = true;
                    } else if (isCategory(tag)) {
                        if (result == null) {
                            result = new ReadSentenceResult();
                            result.category = tag;
                            result.language = parser.getAttributeValue(null, "lan");
                        }
                        if (inRecPaper) {
                            result.content = parser.getAttributeValue(null, "content");
                            result.total_score = getFloat(parser, "total_score");
                            result.time_len = getInt(parser, "time_len");
                            result.except_info = parser.getAttributeValue(null, "except_info");
                            result.is_rejected = Boolean.parseBoolean(parser.getAttributeValue(null, "is_rejected"));
                        }
                    } else if ("sentence".equals(tag) && result != null) {
                        sentence = readSentence(parser);
                        result.sentences.add(sentence);
                    } else if ("word".equals(tag) && result != null) {
                        // A word outside any sentence gets a sentence of its own.
                        if (sentence == null) {
                            sentence = new Sentence();
                            sentence.words = new ArrayList<>();
                            result.sentences.add(sentence);
                        }
                        word = readWord(parser);
                        sentence.words.add(word);
                    } else if ("syll".equals(tag) && word != null) {
                        word.sylls.add(readSyll(parser));
                    }
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reader.close();
        }
        return result;
    }

    private static boolean isCategory(String tag) {
        return "read_sentence".equals(tag) || "read_word".equals(tag)
                || "read_chapter".equals(tag) || "read_syllable".equals(tag);
    }

    private static Sentence readSentence(XmlPullParser parser) {
        Sentence sentence = new Sentence();
        sentence.content = parser.getAttributeValue(null, "content");
        sentence.index = getInt(parser, "index");
        sentence.beg_pos = getInt(parser, "beg_pos");
        sentence.end_pos = getInt(parser, "end_pos");
        sentence.time_len = getInt(parser, "time_len");
        sentence.total_score = getFloat(parser, "total_score");
        sentence.word_count = getInt(parser, "word_count");
        sentence.words = new ArrayList<>();
        return sentence;
    }

    private static Word readWord(XmlPullParser parser) {
        Word word = new Word();
        word.content = parser.getAttributeValue(null, "content");
        word.symbol = parser.getAttributeValue(null, "symbol");
        word.index = getInt(parser, "index");
        word.global_index = getInt(parser, "global_index");
        word.beg_pos = getInt(parser, "beg_pos");
        word.end_pos = getInt(parser, "end_pos");
        word.dp_message = getInt(parser, "dp_message");
        word.time_len = getInt(parser, "time_len");
        word.total_score = getFloat(parser, "total_score");
        word.sylls = new ArrayList<>();
        return word;
    }

    private static Syll readSyll(XmlPullParser parser) {
        Syll syll = new Syll();
        syll.content = parser.getAttributeValue(null, "content");
        syll.symbol = parser.getAttributeValue(null, "symbol");
        syll.beg_pos = getInt(parser, "beg_pos");
        syll.end_pos = getInt(parser, "end_pos");
        syll.dp_message = getInt(parser, "dp_message");
        syll.time_len = getInt(parser, "time_len");
        return syll;
    }

    private static int getInt(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        return Integer.parseInt(value.trim());
    }

    private static float getFloat(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.trim().length() == 0) {
            return 0;
        }
        return Float.parseFloat(value.trim());
    }
}
