/*
 * Callback pair that Utils.fileDownLoad posts to the main looper: one call per copied chunk, then
 * one call with the saved file's absolute path.
 */
package com.fenvabex.libraryxunfeiapi;

/**
 * Hears a download on the main thread: progress while it runs, the file's path at the end.
 */
public interface FileDownLoadListener {

    void onSuccess(String path);

    void onProgress();
}
