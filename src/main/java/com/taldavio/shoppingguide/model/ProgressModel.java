/*
 * Mutable record of one progress report, matching the arguments of
 * ProgressListener.notifyProgress.
 */
package com.taldavio.shoppingguide.model;

/**
 * One progress report: the bytes transferred so far, the total length, and whether it is done.
 */
public class ProgressModel {
    public long currentBytes;
    public long contentLength;
    public boolean done;
}
