/*
 * Shows one travel topic as swipeable pages, with one TravelFragment per scene in the topic. The
 * topic (TravelBean) and a language bean (oralTravelBean) arrive as intent extras under "data" and
 * "bean". onCreate reads the extras into fields, and the posted runnable in initViewsAndEvents
 * then builds the fragments and scene titles from them. A tab strip is added only when there are
 * at least two scenes. mDataList must hold the titles before initMagicIndicator runs, because the
 * navigator adapter reads it.
 */
package com.ixtenia.ecdict;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtenia.ecdict.adapter.MyFragmentPagerAdapter;
import com.ixtenia.ecdict.base.BaseActivity;
import com.ixtenia.ecdict.data.TravelBean;
import com.ixtenia.ecdict.data.TravelBean2;
import com.ixtenia.ecdict.data.oralTravelBean;
import com.ixtenia.ecdict.frame.TravelFragment;
import com.ixtenia.ecdict.util.CommonUtil;
import com.ixtenia.framework.ThemeUtil;
import com.ixtenia.framework.viewpager.ColorTransitionPagerTitleView;
import com.ixtenia.framework.viewpager.CommonNavigator;
import com.ixtenia.framework.viewpager.CommonNavigatorAdapter;
import com.ixtenia.framework.viewpager.IPagerIndicator;
import com.ixtenia.framework.viewpager.IPagerTitleView;
import com.ixtenia.framework.viewpager.LinePagerIndicator;
import com.ixtenia.framework.viewpager.MagicIndicator;
import com.ixtenia.framework.viewpager.SimplePagerTitleView;
import com.ixtenia.framework.viewpager.ViewPagerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TravelOralContent extends BaseActivity {

    private ViewPager mTabPager;
    private TravelBean travelBean;
    private oralTravelBean bean;
    public List<TravelBean2> mList = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.tools_phonetic);
        // The launching intent must carry both serializable extras. travelBean supplies the title
        // and the scene list, and bean supplies the language id used for every page.
        Bundle extras = getIntent().getExtras();
        travelBean = (TravelBean) extras.getSerializable("data");
        bean = (oralTravelBean) extras.getSerializable("bean");
        initTitleBar(travelBean.getName());
        mList = travelBean.getScene();
        mTabPager = (ViewPager) findViewById(R.id.tab_pager);
        // The pager keeps up to 5 pages alive on each side of the current one, so most topics keep
        // all their scene fragments in memory while swiping.
        mTabPager.setOffscreenPageLimit(5);

    }

    @Override
    protected void initViewsAndEvents() {
        // The page setup is posted to a Handler on the current looper, so it runs after the
        // current message finishes and not inline.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                ArrayList<Fragment> fragmentsList = new ArrayList<>();

                String[] strs = new String[mList.size()];

                // For each scene this records its name as a tab title and creates a fragment. The
                // fragment gets the scene, the language id as an int, a label such as
                // "Airport-Check in" made of the topic name and scene name, and an empty string.
                for (int i = 0; i < mList.size(); i++) {
                    String name = mList.get(i).getName();
                    strs[i] = name;
                    fragmentsList.add(TravelFragment.newInstance(mList.get(i), bean.getLangId().intValue(), travelBean.getName() + "-" + mList.get(i).getName(), ""));
                }

                mTabPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
                // The scene count picks the tab layout. For example, 5 scenes give a scrolling
                // strip (adjust mode off), 3 scenes give tabs that fill the width, and 1 scene
                // builds no strip and never makes it visible.
                if (fragmentsList.size() >= 4) {
                    mDataList = Arrays.asList(strs);
                    initMagicIndicator(false);  //顶部显示栏
                } else if (fragmentsList.size() >= 2) {
                    mDataList = Arrays.asList(strs);
                    initMagicIndicator(true);  //顶部显示栏
                }
            }
        });
    }


    /**
     * Holds the tab titles for the navigator adapter. It is set just before initMagicIndicator is
     * called.
     */
    private List<String> mDataList;

    /**
     * fill is passed to setAdjustMode and decides whether the tabs share the full width or scroll.
     */
    protected void initMagicIndicator(boolean fill) {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.parseColor("#ebebeb"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(fill);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_minor_hint));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.title_bg));
                if (!CommonUtil.isTablet(TravelOralContent.this))
                    simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mTabPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator line's colour comes from ThemeUtil.getNowColor(2), which is parsed
                // as a colour string.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(0);
                indicator.setLineBgColor(getResources().getColor(R.color.text_minor_hint));
                indicator.setColors(Color.parseColor(ThemeUtil.getNowColor(2)));
                return indicator;
            }
        });
        magicIndicator.setVisibility(View.VISIBLE);
        magicIndicator.setNavigator(commonNavigator);
        // Binding the indicator to the pager keeps the tab highlight in step with page swipes.
        ViewPagerHelper.bind(magicIndicator, mTabPager);
    }
}
