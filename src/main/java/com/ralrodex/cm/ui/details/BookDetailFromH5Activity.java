package com.ralrodex.cm.ui.details;

/**
 * 漫画详情页
 */
public class BookDetailFromH5Activity extends BookDetailsActivity {
}
