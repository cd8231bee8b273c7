/*
 * Thrown when a chapter's format is not txt, then turned into a failed chapter.
 */
package com.bratavik.ebk.read.presenter;

public class IllegalBookFormatException extends Exception {
    public IllegalBookFormatException(String message) {
        super(message);
    }
}
