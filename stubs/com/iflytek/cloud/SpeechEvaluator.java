/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud). No speech service and no microphone:
 * what the user "said" comes from the system property iflytek.microphone (see Microphone).
 * SpeechEvaluator scores the given English text against what the microphone heard: each word of
 * the text is looked for, in order, among the heard words and scores 0..5 by spelling similarity
 * (0 and dp_message 16 when it was left out). startEvaluating answers on the main looper:
 * onBeginOfSpeech, onEndOfSpeech, then onResult(xml, true) with (CATEGORY: read_sentence or read_word)
 *   <xml_result><CATEGORY lan><rec_paper>
 *     <CATEGORY content total_score beg_pos end_pos time_len word_count is_rejected except_info>
 *       <sentence index content total_score beg_pos end_pos time_len word_count>
 *         <word index global_index content total_score beg_pos end_pos time_len dp_message/>
 * (positions in 10 ms frames); or onError(10118) when nothing was heard. A text starting with
 * "[word]" is read word by word (category read_word). The "recording", silence as long as the
 * words read, is written as a WAV file to the "ise_audio_path" parameter when it is set.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeechEvaluator {

    private static final String WORD_MODE = "[word]";
    private static final int SAMPLE_RATE = 16000;

    private final Map<String, String> parameters = new HashMap<String, String>();
    private volatile int session;
    private volatile boolean evaluating;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return evaluator;
    }

    /** Sets one parameter; a null value removes it, and ("params", null) clears them all. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public void startEvaluating(final String text, String params, final EvaluatorListener listener) {
        if (listener == null || text == null) {
            return;
        }
        final int id = ++session;
        evaluating = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id != session || !evaluating) {
                    return; // cancelled meanwhile
                }
                listener.onBeginOfSpeech();
                String heard = Microphone.heard();
                if (heard.length() == 0) {
                    evaluating = false;
                    listener.onError(new SpeechError(SpeechError.NO_SPEECH, "没有听到声音"));
                    return;
                }
                String xml = evaluate(text, heard);
                listener.onEndOfSpeech();
                evaluating = false;
                listener.onResult(new EvaluatorResult(xml), true);
            }
        });
    }

    public boolean isEvaluating() {
        return evaluating;
    }

    /** Ends listening; the result of the running session still arrives. */
    public void stopEvaluating() {
    }

    /** Ends the running session without a result. */
    public void cancel() {
        session++;
        evaluating = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private String evaluate(String text, String heardText) {
        boolean wordMode = text.startsWith(WORD_MODE);
        String reference = (wordMode ? text.substring(WORD_MODE.length()) : text).trim();
        String category;
        synchronized (this) {
            category = parameters.get("category");
        }
        if (category == null) {
            category = wordMode ? "read_word" : "read_sentence";
        }
        String[] heard = normalize(heardText).split(" ");
        String[] sentences = wordMode ? new String[]{reference} : reference.split("(?<=[.!?;])\\s+");

        StringBuilder body = new StringBuilder();
        int frame = 0;
        int heardPos = 0;
        int globalIndex = 0;
        int matched = 0;
        float allScores = 0;
        for (int s = 0; s < sentences.length; s++) {
            int sentenceBegin = frame;
            float sentenceScores = 0;
            List<String> words = new ArrayList<String>();
            for (String token : sentences[s].trim().split("\\s+")) {
                String word = token.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
                if (word.length() > 0) {
                    words.add(word);
                }
            }
            StringBuilder wordXml = new StringBuilder();
            for (int w = 0; w < words.size(); w++) {
                String word = words.get(w);
                String key = normalize(word);
                int best = -1;
                float bestSimilarity = 0;
                for (int h = heardPos; h < heard.length && h < heardPos + 4; h++) {
                    float similarity = similarity(key, heard[h]);
                    if (similarity > bestSimilarity) {
                        bestSimilarity = similarity;
                        best = h;
                    }
                }
                float score = 0;
                int begin = frame;
                int dpMessage = 16;
                if (best >= 0 && bestSimilarity >= 0.5f) {
                    score = 5 * bestSimilarity;
                    dpMessage = 0;
                    heardPos = best + 1;
                    frame += 8 * (word.length() + 2);
                    matched++;
                }
                sentenceScores += score;
                wordXml.append("<word index=\"").append(w).append("\" global_index=\"").append(globalIndex++)
                        .append("\" content=\"").append(escape(word)).append("\" total_score=\"").append(format(score))
                        .append("\" beg_pos=\"").append(begin).append("\" end_pos=\"").append(frame)
                        .append("\" time_len=\"").append(frame - begin).append("\" dp_message=\"").append(dpMessage)
                        .append("\"/>\n");
            }
            allScores += sentenceScores;
            body.append("<sentence index=\"").append(s).append("\" content=\"").append(escape(sentences[s].trim()))
                    .append("\" total_score=\"").append(format(words.isEmpty() ? 0 : sentenceScores / words.size()))
                    .append("\" beg_pos=\"").append(sentenceBegin).append("\" end_pos=\"").append(frame)
                    .append("\" time_len=\"").append(frame - sentenceBegin).append("\" word_count=\"")
                    .append(words.size()).append("\">\n").append(wordXml).append("</sentence>\n");
        }
        writeRecording(frame);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<xml_result><" + category + " lan=\"en\"><rec_paper>\n"
                + "<" + category + " content=\"" + escape(reference)
                + "\" total_score=\"" + format(globalIndex == 0 ? 0 : allScores / globalIndex)
                + "\" beg_pos=\"0\" end_pos=\"" + frame + "\" time_len=\"" + frame
                + "\" word_count=\"" + globalIndex + "\" is_rejected=\"" + (matched == 0)
                + "\" except_info=\"0\">\n" + body + "</" + category + ">\n"
                + "</rec_paper></" + category + "></xml_result>\n";
    }

    /** Lower case, only letters, digits and apostrophes, words separated by one space. */
    private static String normalize(String text) {
        return text.toLowerCase(Locale.ENGLISH).replaceAll("[^\\p{L}\\p{N}']+", " ").trim();
    }

    /** 1 for equal words, falling with the edit distance relative to the longer word. */
    private static float similarity(String a, String b) {
        if (a.length() == 0 || b.length() == 0) {
            return 0;
        }
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return 1f - (float) previous[b.length()] / Math.max(a.length(), b.length());
    }

    private static String format(float value) {
        return String.format(Locale.US, "%.6f", value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Writes frames * 10 ms of silence as 16 kHz mono 16-bit WAV to ise_audio_path, if set. */
    private void writeRecording(int frames) {
        String path;
        synchronized (this) {
            path = parameters.get("ise_audio_path");
        }
        if (path == null || path.length() == 0) {
            return;
        }
        int dataLength = frames * (SAMPLE_RATE / 100) * 2;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, 36 + dataLength);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, dataLength);
            out.write(new byte[dataLength]);
        } catch (IOException e) {
            // the recording is optional; the result is still delivered
        }
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
    }
}
