package com.youdao.localtransengine;

import java.util.ArrayList;

/**
 * Turns the parsed sentences of a Result into display text and into per-word scores.
 */
public class ResultFormatUtil {

    /**
     * dp_message as the evaluator reports it: 0 normal, 16 left out, 32 added, 64 read again,
     * 128 read as something else.
     */
    private static String getDpMessage(int dpMessage) {
        switch (dpMessage) {
            case 0:
                return "正常";
            case 16:
                return "漏读";
            case 32:
                return "增读";
            case 64:
                return "回读";
            case 128:
                return "替换";
            default:
                return String.valueOf(dpMessage);
        }
    }

    /**
     * One block per sentence, then one line per word with its reading state and score.
     */
    public static String formatDetails_EN(ArrayList<Sentence> sentences) {
        StringBuffer sb = new StringBuffer();
        if (sentences == null) {
            return sb.toString();
        }
        for (Sentence sentence : sentences) {
            sb.append("\n句子[").append(sentence.index).append("]：").append(sentence.content)
                    .append("  得分：").append(sentence.total_score);
            if (sentence.words == null) {
                continue;
            }
            for (Word word : sentence.words) {
                sb.append("\n单词[").append(word.global_index).append("] ").append(word.content)
                        .append("  朗读：").append(getDpMessage(word.dp_message))
                        .append("  得分：").append(word.total_score);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * One block per sentence, then one line per word with its pinyin and time, and one line per
     * syllable with its reading state.
     */
    public static String formatDetails_CN(ArrayList<Sentence> sentences) {
        StringBuffer sb = new StringBuffer();
        if (sentences == null) {
            return sb.toString();
        }
        for (Sentence sentence : sentences) {
            sb.append("\n句子[").append(sentence.index).append("]：").append(sentence.content)
                    .append("  时长：").append(sentence.time_len)
                    .append("  得分：").append(sentence.total_score);
            if (sentence.words == null) {
                continue;
            }
            for (Word word : sentence.words) {
                sb.append("\n词语[").append(word.index).append("] ").append(word.content)
                        .append("(").append(word.symbol).append(")")
                        .append("  时长：").append(word.time_len);
                if (word.sylls == null) {
                    continue;
                }
                for (Syll syll : word.sylls) {
                    sb.append("\n    ").append(syll.content).append("(").append(syll.symbol).append(")")
                            .append("  朗读：").append(getDpMessage(syll.dp_message))
                            .append("  时长：").append(syll.time_len);
                }
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Each word of each sentence in order, with its total_score. Empty for null.
     */
    public static ArrayList<WordScore> getWordSocre(ArrayList<Sentence> sentences) {
        ArrayList<WordScore> scores = new ArrayList<>();
        if (sentences == null) {
            return scores;
        }
        for (Sentence sentence : sentences) {
            if (sentence.words == null) {
                continue;
            }
            for (Word word : sentence.words) {
                scores.add(new WordScore(word.content, word.total_score));
            }
        }
        return scores;
    }
}
