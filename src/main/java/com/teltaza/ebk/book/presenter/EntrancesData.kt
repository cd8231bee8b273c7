/*
 * Declares an empty EntrancesData class with no properties or methods.
 */
package com.teltaza.ebk.book.presenter

class EntrancesData
