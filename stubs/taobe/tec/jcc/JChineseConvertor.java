/*
 * Stand-in for the JChineseConvertor library (simplified <-> traditional Chinese): hands on to
 * icu4j's Transliterator "Simplified-Traditional" and "Traditional-Simplified".
 * getInstance throws IOException when icu4j cannot load those transforms.
 */
package taobe.tec.jcc;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;

public class JChineseConvertor {

    private static JChineseConvertor instance;
    private final Transliterator toTraditional;
    private final Transliterator toSimplified;

    private JChineseConvertor() throws IOException {
        try {
            toTraditional = Transliterator.getInstance("Simplified-Traditional");
            toSimplified = Transliterator.getInstance("Traditional-Simplified");
        } catch (RuntimeException e) {
            throw new IOException("conversion tables not available", e);
        }
    }

    public static synchronized JChineseConvertor getInstance() throws IOException {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** Simplified to traditional; null stays null. */
    public synchronized String s2t(String text) {
        return text == null ? null : toTraditional.transliterate(text);
    }

    /** Traditional to simplified; null stays null. */
    public synchronized String t2s(String text) {
        return text == null ? null : toSimplified.transliterate(text);
    }
}
