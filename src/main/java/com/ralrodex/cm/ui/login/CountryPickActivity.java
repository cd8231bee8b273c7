/*
 * Country picker screen. createPresenter inflates the layout, sets up the list, the alphabet bar
 * and a floating letter overlay, and returns a CountryListLoader that delivers the data through
 * onCountriesLoaded. That callback fills the adapter and builds a map from each initial letter to
 * the first row starting with it. It then hands the map's letters to the alphabet bar. Touching a
 * letter scrolls the list to that row and shows the letter in the overlay until one second after
 * the last change. The overlay is attached to the window in onResume and detached in onPause.
 */
package com.ralrodex.cm.ui.login;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 国家选择页
 */
public class CountryPickActivity extends AbsPageActivity implements
        AlphabetSectionView.OnTouchingLetterChangedListener, CountryListView {
    /**
     * Posted through CMApp after each letter touch to hide the overlay again.
     */
    private class HideRunnable implements Runnable {
        @Override public void run() {
            floatLetterView.setVisibility(View.GONE);
        }
    }

    /**
     * LoginActivity matches this code in onActivityResult to read the chosen country.
     */
    public static final int REQUEST_COUNTRY = 101;

    WindowManager windowManager;
    private ListView listView;

    private AlphabetSectionView alphabetView;
    private TextView floatLetterView;

    private ListAdapter2 adapter;
    private ArrayList<CountryInfoBean> countries = new ArrayList<>();
    /**
     * Insertion order is the order in which letters first appear in the list, and this is the
     * order the bar draws them in.
     */
    private LinkedHashMap<String, Integer> sectionIndexes;
    private HideRunnable hideRunnable;
    private WindowManager.LayoutParams floatLayoutParams;

    private CountryListLoader countryListLoader;

    @NonNull @Override protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The content view is set here so that initViews can find its views before the loader is
        // created.
        setContentView(R.layout.activity_country_pick);
        initViews();
        return countryListLoader = new CountryListLoader(this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change reloads the page data, so the list and sections are rebuilt
        // through onCountriesLoaded.
        countryListLoader.loadPageData(true);
    }

    private void initViews() {
        setToolbarTitle(ViewUtils.getString(R.string.select_country));
        initListView();
        initAlphabetView();
        initFloatView();
    }

    @Override public void setToolbarTitle(String title) {
        findClickableView(R.id.toolbar_back);
        ((TextView) findView(cn.jzvd.R.id.toolbar_title)).setText(title == null ? "" : title);
    }

    private void initFloatView() {
        hideRunnable = new HideRunnable();

        LayoutInflater inflater = LayoutInflater.from(this);
        // The overlay is inflated without a parent because it is attached straight to the window
        // rather than to this layout.
        floatLetterView = (TextView) inflater.inflate(R.layout.float_alpha_view, null);
        floatLetterView.setVisibility(View.INVISIBLE);
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams = new WindowManager.LayoutParams(width
                , WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.TYPE_APPLICATION
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                , PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private void initAlphabetView() {
        alphabetView = findViewById(R.id.alpha_section_view);
        alphabetView.setOnTouchingLetterChangedListener(this);
    }

    private void initListView() {
        listView = findViewById(R.id.country_listview);
        adapter = new AdapterBuilder().addHolder(CountryInfoBean.class, CountryItemHolder.class).build(getActivity());
        listView.setAdapter(adapter);
    }

    @Override public void onCountriesLoaded(List<CountryInfoBean> data) {
        countries.clear();
        countries.addAll(data);
        // The index must be built before the keySet is passed to the alphabet bar.
        buildSectionIndex(data);
        alphabetView.setSections(sectionIndexes.keySet());
        adapter.setData(countries);
        adapter.notifyDataSetChanged();
        // Every reload scrolls back to the first row.
        listView.setSelection(0);
    }

    private void buildSectionIndex(List<CountryInfoBean> countriesData) {
        // Letters come from the pinyin name in Chinese and from the English name otherwise. Each
        // of these names must be non-empty for substring(0, 1).
        boolean isChinese = AppConfig2.getInstance().isChineseLanguage();
        if (sectionIndexes == null) {
            sectionIndexes = new LinkedHashMap<>();
        }
        sectionIndexes.clear();
        for (int i = 0; i < countriesData.size(); i++) {
            CountryInfoBean countryInfo = countriesData.get(i);
            String alphabet = (isChinese ? countryInfo.cn_pinyin : countryInfo.en_name).substring(0, 1)
                    .toUpperCase();
            // Row 0 is compared with the empty string, so it always starts a section.
            String lastAlphabet = "";
            if (i > 0) {
                CountryInfoBean lastCountryInfo = countriesData.get(i - 1);
                lastAlphabet = (isChinese ? lastCountryInfo.cn_pinyin : lastCountryInfo.en_name).substring(0, 1).toUpperCase();
            }
            // For example, "Albania", "Algeria" and "Bahamas" give A→0 and B→2, and they mark rows
            // 0 and 2 as firstOfSameAlpha. If a letter appears again after a gap, put overwrites
            // it with the later row.
            if (!lastAlphabet.equalsIgnoreCase(alphabet)) {
                countryInfo.firstOfSameAlpha = true;
                sectionIndexes.put(alphabet, i);
            }
        }
    }

    @Override public void onTouchingLetterChanged(String letter) {
        // A letter with no entry in the map, such as "#", is ignored.
        if (sectionIndexes.get(letter) == null) return;
        int sectionFirstIndex = sectionIndexes.get(letter);
        listView.setSelection(sectionFirstIndex);
        floatLetterView.setText(letter);
        floatLetterView.setVisibility(View.VISIBLE);
        // The pending hide is removed before reposting, so the overlay stays visible for 1000 ms
        // after the last letter change.
        CMApp.removeTask(hideRunnable);
        CMApp.postDelayed(hideRunnable, 1000);
    }

    @Override protected void onResume() {
        // The view is added here and removed in onPause, so it is attached only while the screen
        // is in the foreground and never added twice.
        windowManager.addView(floatLetterView, floatLayoutParams);
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        windowManager.removeView(floatLetterView);
    }

    @Override public String getPageName() {
        return "国家选择页";
    }
}
