package com.bratavik.ebk.read.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the bookshelf: up to three books.
 */
public class ShelfBookListBean {
    public List<BookShelfBean> list = new ArrayList<>();
}
