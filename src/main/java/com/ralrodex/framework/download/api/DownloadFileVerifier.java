package com.ralrodex.framework.download.api;

import com.ralrodex.framework.download.core.DownloadTask;

import java.io.File;

/**
 * Checks a downloaded file on the download thread; a task whose file is refused ends as failed.
 */
public interface DownloadFileVerifier {
    boolean verify(DownloadTask task, File file);
}
