/*
 * Wraps a single mutable secret string set at construction.
 */
package com.ralrodex.cm.business.page.reader;

public class ChapterSecret {
    public String secret;

    public ChapterSecret(String secret) {
        this.secret = secret;
    }
}
