/*
 * Common base type for wallet record pages that hand out their list view.
 */
package com.ralrodex.cm.ui.pay.bill;

import com.ralrodex.cm.ui.base.loadview.AbsPageFragment;
import com.ralrodex.cm.ui.details.ListViewSupplier;

public abstract class AbsRecordFragment extends AbsPageFragment implements ListViewSupplier {

}
