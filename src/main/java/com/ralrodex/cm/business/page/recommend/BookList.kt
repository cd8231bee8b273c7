/*
 * Gives a list of EBookItemBean its own named type, with no added members.
 */
package com.ralrodex.cm.business.page.recommend

import com.teltaza.ebk.provider.api.bean.comic.EBookItemBean

class BookList : ArrayList<EBookItemBean>()
