package com.ralrodex.cm.business.page.reader;

/**
 * The row under a chapter that invites the reader to write a comment; a tap opens the input.
 */
public class CommentEntryInfo {
}
