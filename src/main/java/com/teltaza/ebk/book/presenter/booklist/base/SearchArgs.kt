package com.teltaza.ebk.book.presenter.booklist.base

import android.os.Parcel
import android.os.Parcelable

/**
 * The arguments of a search result list: the page it was opened from, the key word and the tab
 * (the kind of books) to show.
 */
data class SearchArgs(val pageName: String, val keyword: String, val tabType: Int) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt())

    /** The key word to search for. */
    fun retrieveKeyWord(): String = keyword

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageName)
        dest.writeString(keyword)
        dest.writeInt(tabType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchArgs> {
        override fun createFromParcel(parcel: Parcel): SearchArgs = SearchArgs(parcel)

        override fun newArray(size: Int): Array<SearchArgs?> = arrayOfNulls(size)
    }
}
