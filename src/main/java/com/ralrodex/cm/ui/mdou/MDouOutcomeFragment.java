/*
 * Bill list page whose data loader is an MDouBillPresenter built with the host activity and "1",
 * titled as expense.
 */
package com.ralrodex.cm.ui.mdou;

import com.ralrodex.cm.business.MDouBillPresenter;
import com.ralrodex.cm.data.loader.BaseDataLoader;

public class MDouOutcomeFragment extends AbsMDouFragment
{
    @Override
    protected BaseDataLoader createDataSource()
    {
        return new MDouBillPresenter(getActivity(), "1");
    }

    @Override
    public String getTitle() {
        return "M豆账单-支出";
    }
}
