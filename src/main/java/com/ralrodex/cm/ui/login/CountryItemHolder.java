/*
 * Renders one row of the country picker list and returns the tapped country to the screen that
 * opened the picker. createView inflates the row and keeps its views, the tap target and the
 * hosting activity. bind fills them from a bean, using the Chinese or English name by UI language,
 * and shows a letter header only for beans flagged as first of their letter. A tap on the row sets
 * the bean as the activity's result and finishes it.
 */
package com.ralrodex.cm.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

public class CountryItemHolder extends ItemRenderer<ListDataController, CountryInfoBean> {
    /**
     * Set by bind. It stays null until the first bind, which is why early clicks are ignored.
     */
    private CountryInfoBean country;
    private TextView nameView;
    private TextView areaCodeView;

    private View alphaLayout;
    private TextView alphaView;
    private Activity activity;

    @Override
    public View createView(Activity activity, ViewGroup vg, ListDataController dataController) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.country_item, null);
        // The view returned by bindClickListener, not the inflated root, is what createView hands
        // back as the row.
        View itemView = bindClickListener(view, R.id.country_item, this);

        alphaLayout = findView(view, R.id.alpha_index_layout);
        alphaView = (TextView) findView(view, R.id.alpha);

        nameView = (TextView) findView(view, R.id.country_name);
        areaCodeView = (TextView) findView(view, R.id.area_code);

        return itemView;
    }

    @Override
    public void bind(CountryInfoBean country) {
        this.country = country;
        String name = AppConfig2.getInstance().isChinese() ? country.cn_name : country.en_name;
        nameView.setText(name);
        areaCodeView.setText(country.area_code);

        // The header letter is the first character in upper case, e.g. pinyin "zhongguo" gives "Z"
        // and English "Japan" gives "J". The chosen field must be non-empty or substring throws.
        String alpha = (AppConfig2.getInstance().isChinese() ? country.cn_pinyin : country.en_name).substring(0, 1)
                .toUpperCase();
        // Both branches set visibility, so if this renderer is bound again a header from the
        // previous bean is not left showing.
        if (country.firstOfSameAlpha) {
            alphaLayout.setVisibility(View.VISIBLE);
            alphaView.setText(alpha);
        } else {
            alphaLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_item:
                finishWithSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Clicks before bind are ignored. The extra key must match what SignUpActivity reads on
     * request REQUEST_COUNTRY.
     */
    private void finishWithSelection() {
        if (country == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("key_country_info", country);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
