/*
 * Bill list page whose data loader is an MDouBillPresenter built with the host activity and "2",
 * titled as income.
 */
package com.ralrodex.cm.ui.mdou;

import com.ralrodex.cm.business.MDouBillPresenter;
import com.ralrodex.cm.data.loader.BaseDataLoader;

public class MDouIncomeFragment extends AbsMDouFragment
{
    @Override
    protected BaseDataLoader createDataSource()
    {
        return new MDouBillPresenter(getActivity(), "2");
    }

    @Override
    public String getTitle() {
        return "M豆账单-收入";
    }
}
