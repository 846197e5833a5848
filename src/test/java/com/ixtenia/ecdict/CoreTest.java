/*
 * Checks that the app starts under Robolectric and that the rules the dictionary depends on hold.
 * The running application must be the same object under both singleton accessors, load its name
 * string and carry a zip asset holding the three dictionary entries. Input text must map to a
 * per-letter table, to cedict or to dict_other. The online-config parser must keep only string
 * values from a long enough answer, and the evaluator XML must parse into scores per sentence and
 * word.
 */
package com.ixtenia.ecdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.util.ArrayMap;

import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.framework.CommonApplication;
import com.youdao.localtransengine.ReadSentenceResult;
import com.youdao.localtransengine.Result;
import com.youdao.localtransengine.XmlResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The application with its resources and assets, and the core rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationStartsWithResourcesAndAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof EnglishDictApp);
        // Both accessors must return the very application Robolectric built, not a second
        // instance.
        assertSame(app, EnglishDictApp.getInstance());
        assertSame(app, CommonApplication.getInstance());
        assertEquals("English Chinese Dictionary", app.getString(R.string.app_name));
        Set<String> names = new HashSet<>();
        // The asset is read as a zip stream and only entry names are collected; try-with-resources
        // closes both streams before the assertion runs.
        try (InputStream in = app.getAssets().open("playjoke.idx"); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        // The set is the failure message, so a failure lists every entry that was found.
        assertTrue(names.toString(), names.contains("ecdict") && names.contains("cedict") && names.contains("ect"));
    }

    @Test
    public void wordsGoToTheirTables() {
        assertEquals("dict_a", CommonUtil.seleceWhichDb("Apple"));
        // The leading space in " zoo" still leads to dict_z, so the input is expected to be
        // trimmed before its first letter is read.
        assertEquals("dict_z", CommonUtil.seleceWhichDb(" zoo"));
        assertEquals("cedict", CommonUtil.seleceWhichDb("苹果"));
        // Digits and the empty string both fall to dict_other, not to a letter table or cedict.
        assertEquals("dict_other", CommonUtil.seleceWhichDb("42"));
        assertEquals("dict_other", CommonUtil.seleceWhichDb(""));
    }

    @Test
    public void onlineConfigIsParsed() {
        // A 100-character filler makes the answer long enough to count as a config; the short
        // answer in the last assertion has no filler and yields an empty map.
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            pad.append('x');
        }
        ArrayMap<String, String> params = DataAccess.parseParamData(
                "{\"online_params\":{\"sp_de\":\"no\",\"count\":3,\"pad\":\"" + pad + "\"}}", null);
        assertEquals("no", params.get("sp_de"));
        // a value that is not a string is skipped
        assertFalse(params.containsKey("count"));
        // an answer too short to be a config is no config
        assertTrue(DataAccess.parseParamData("{\"online_params\":{\"sp_de\":\"no\"}}", null).isEmpty());
    }

    @Test
    public void evaluatorXmlGivesScoresPerWord() {
        String xml = "<xml_result><read_sentence lan=\"en\"><rec_paper>"
                + "<read_chapter content=\"good morning\" total_score=\"4.1\" except_info=\"0\" is_rejected=\"false\">"
                + "<sentence index=\"0\" content=\"good morning\" total_score=\"4.1\" word_count=\"2\">"
                + "<word index=\"0\" content=\"good\" total_score=\"4.5\" dp_message=\"0\"/>"
                + "<word index=\"1\" content=\"morning\" total_score=\"0\" dp_message=\"16\"/>"
                + "</sentence></read_chapter></rec_paper></read_sentence></xml_result>";
        Result result = new XmlResultParser().parse(xml);
        assertTrue(result instanceof ReadSentenceResult);
        assertEquals("en", result.language);
        assertEquals(4.1f, result.total_score, 0.001f);
        // The second word scores 0 yet keeps its dp_message of 16, so a word's flag is kept even
        // when its score is zero.
        assertEquals(2, result.sentences.get(0).words.size());
        assertEquals(16, result.sentences.get(0).words.get(1).dp_message);
    }
}
