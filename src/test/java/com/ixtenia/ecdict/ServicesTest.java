/*
 * Calls the app's own network helpers against the services configured for this machine and checks
 * the returned objects carry the data the app reads. Before each test, AppStart goes from the
 * splash screen to the next screen so the app's setup has run. Where DataAccess takes a boolean,
 * false fetches and true reads what an earlier fetch cached, and the tests compare the two reads.
 */
package com.ixtenia.ecdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.ixtenia.ecdict.data.DailyInfo;
import com.ixtenia.ecdict.data.DailyWord;
import com.ixtenia.ecdict.data.DataAccess;
import com.ixtenia.ecdict.data.LrcBean;
import com.ixtenia.ecdict.data.ParseJob;
import com.ixtenia.ecdict.data.TranslateBean;
import com.ixtenia.ecdict.util.AppConfig;
import com.ixtenia.ecdict.util.StringUtils;
import com.simple.widget.smartext.NetWordBean;
import com.simple.widget.smartext.NetWordDict;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The web services the app calls, answered by the replacement on this machine, through the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void start() throws Exception {
        AppStart.next(AppStart.splash());
    }

    @Test
    public void dictionaryServiceExplainsAWordNotInTheLocalData() {
        // NetWordDict makes the network lookup, and the explanation must contain the expected
        // Chinese gloss.
        NetWordBean bean = NetWordDict.getNetWordExplain("technology");
        assertEquals("technology", bean.getWord());
        assertTrue(bean.getDetail(), bean.getDetail().contains("技术"));
    }

    @Test
    public void translationServicesAnswerInTheShapesTheAppReads() {
        // A form-encoded body with source and target languages and the phrase, its space escaped
        // as %20.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                "&f=en&t=zh&w=good%20morning");
        // getKingData parses the POST response, and the translation is trimmed because it may
        // carry surrounding whitespace.
        TranslateBean iciba = NetWordDict.getKingData("good morning",
                StringUtils.getOkPost("http://fy.iciba.com/ajax.php?a=fy", body));
        assertEquals("早上好", iciba.getDst().trim());
        // getUrlData fetches the answer and ParseJob.getXmlInfo reads both source and translation
        // from its XML.
        TranslateBean youdao = ParseJob.getXmlInfo(DataAccess.getUrlData(StringUtils.youdao("good morning", "EN", "ZH_CN")));
        assertEquals("good morning", youdao.getSrc());
        assertEquals("早上好", youdao.getDst().trim());
    }

    @Test
    public void dailySentencesAndNewsComeFromTheContentService() {
        List<DailyWord> daily = DataAccess.getDailyWord(0, false);
        assertFalse(daily.isEmpty());
        // More than ten characters rules out an empty or placeholder sentence.
        assertTrue(daily.get(0).getContent().length() > 10);
        List<DailyInfo> news = DataAccess.getNewsInfo(1, 1788, false);
        assertFalse(news.isEmpty());
        // read again from the cache the first page left
        assertEquals(news.size(), DataAccess.getNewsInfo(1, 1788, true).size());
        List<LrcBean> lines = DataAccess.getTedVideoLrc(news.get(0).getContentid(),
                AppConfig.DB_TOPATH + "news_test_" + System.nanoTime(), 0);
        assertFalse(lines.isEmpty());
    }

    @Test
    public void currencyRatesAreFetchedAndCached() {
        Map<String, Double> rates = DataAccess.getCurrency(false);
        // USD at 1.0 means the rates are relative to the dollar, which puts CNY above 1.
        assertEquals(1.0, rates.get("USD"), 0.0001);
        assertTrue(rates.get("CNY") > 1);
        // Map equality compares every entry, so the cached read must match the fetched rates
        // exactly.
        assertEquals(rates, DataAccess.getCurrency(true));
    }

    @Test
    public void onlineConfigCarriesTheKeysTheAppReads() {
        ArrayMap<String, String> params = DataAccess.getParamInfo();
        assertNotNull(params);
        // Each key's name is the failure message when the online config lacks it.
        for (String key : new String[] { "sp_de", "showdict", "adinfo", "update" }) {
            assertTrue(key, params.containsKey(key));
        }
    }
}
