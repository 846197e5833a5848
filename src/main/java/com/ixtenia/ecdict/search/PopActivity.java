/*
 * Shows FragmentDict full screen with the top bar hidden, passing it the intent's select extra (2
 * when absent) and 1.
 */
package com.ixtenia.ecdict.search;

import android.os.Bundle;
import android.view.View;

import com.ixtenia.ecdict.R;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.frame.FragmentDict;

public class PopActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        findViewById(R.id.top_bar).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, FragmentDict.newInstance(getIntent().getIntExtra("select", 2), 1)).commit();
    }

    @Override
    protected void initViewsAndEvents() {

    }
}
