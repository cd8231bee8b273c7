package com.teltaza.ebk.book.presenter

/**
 * The head of a section of the category page: the boys' categories when [isMale], else the
 * girls'.
 */
class RecoView(val isMale: Boolean)
