package com.teltaza.ebk.book.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Which book list [com.teltaza.ebk.book.ui.list.BookListActivity] shows: [type] 1 new books, 2
 * complete books, 3 a fixed module, 4 a module, 5 a category's hot books (3 to 5 read [moduleId]),
 * under [title].
 */
class BookListProtocol(val type: Int, val moduleId: String, val title: String) : Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(moduleId)
        dest.writeString(title)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BookListProtocol> {
        override fun createFromParcel(parcel: Parcel) = BookListProtocol(parcel)

        override fun newArray(size: Int) = arrayOfNulls<BookListProtocol>(size)
    }
}
