/*
 * Mutable record of one download: candidate URLs, current URL index, target file, id, size,
 * buffer.
 */
package com.ixlefen;

public class DownloadTask {
    public String[] url;
    public int urlCurIndex;
    public String fileName;
    public String filePath;
    public int taskID;
    public int size;
    public byte[] buf;

}
