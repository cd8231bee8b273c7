package com.teltaza.ebk.book.presenter

/**
 * The title row of a section of a book list; [isShowDiv] draws the divider above it.
 */
class SectionHeader(val title: String, val isShowDiv: Boolean)
