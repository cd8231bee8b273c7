package com.ralrodex.cm.business.page.reader.item.block;

/**
 * A block of content that a chapter section shows after its comments, as one row of the reader's
 * list (the acclaim row is one).
 */
public interface ChapterBlock {
}
