/*
 * Hosts one fragment, chosen by the integer "type" extra of the launching intent, and adds it to
 * fragment_container in onCreate. Each known type either sets a fixed title bar or, for type 5,
 * hides the top bar. Some types read further extras to build their fragment. Any type without a
 * case leaves the container empty with no title set.
 */
package com.ixtenia.ecdict;

import android.os.Bundle;
import android.view.View;

import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.frame.FragmentCurrency;
import com.ixtenia.ecdict.frame.FragmentDaily;
import com.ixtenia.ecdict.frame.FragmentDict;
import com.ixtenia.ecdict.frame.FragmentOppo;
import com.ixtenia.ecdict.frame.FragmentOral;
import com.ixtenia.ecdict.frame.FragmentPha;
import com.ixtenia.ecdict.frame.NewsFragment;

import java.io.Serializable;

/**
 * 承载Fragment的Activity
 */
public class ActivityFragment extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        // A missing "type" extra falls back to 1, so an intent without it opens FragmentPha.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                initTitleBar("单词例句");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                new FragmentPha()).commit();
                break;
            case 2:
                initTitleBar("同反义词");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                new FragmentOppo()).commit();
                break;
            case 3:
                initTitleBar("汇率转换");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                new FragmentCurrency()).commit();
                break;
            case 4:
                initTitleBar("情景口语");
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                new FragmentOral()).commit();
                break;
            case 5:
                // Type 5 hides the top bar instead of calling initTitleBar, so this screen shows
                // no title.
                findViewById(R.id.top_bar).setVisibility(View.GONE);
                // The "select" extra defaults to 2 and goes unchanged to FragmentDict.newInstance.
                int select = getIntent().getIntExtra("select", 2);
                FragmentDict fragment = FragmentDict.newInstance(select);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                fragment).commit();
                break;
            case 6:
                initTitleBar("每日一句");
                // The bundle is non-null here because reaching case 6 needs a "type" extra. If the
                // "data" key is absent, FragmentDaily.newInstance gets null content.
                Bundle bundle = getIntent().getExtras();
                Serializable content = bundle.getSerializable("data");
                FragmentDaily newInstance = FragmentDaily
                        .newInstance(content);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                newInstance).commit();
                break;
            case 11:
                // Type 11 takes its title from the "title" extra rather than a fixed string. The
                // "key" extra, 1800 if absent, goes to NewsFragment.newInstance.
                int i = getIntent().getIntExtra("key", 1800);
                initTitleBar(getIntent().getStringExtra("title"));
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container,
                                NewsFragment.newInstance(i)).commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViewsAndEvents() {

    }

}
