/*
 * Opens book details with BookDetailsActivity's behaviour unchanged, under its own activity class.
 */
package com.bratavik.ebk.read.ui.detail

class BookDetailsFromH5Activity:BookDetailsActivity()
