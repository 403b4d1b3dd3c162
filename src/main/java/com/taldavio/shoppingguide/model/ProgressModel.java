package com.taldavio.shoppingguide.model;

/**
 * 一次进度通知：已传输的字节数、总长度、是否完成
 */
public class ProgressModel {
    public long currentBytes;
    public long contentLength;
    public boolean done;
}
