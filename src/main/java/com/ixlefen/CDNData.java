/*
 * Plain record filled by CDNDataManager.getData; curDownloadCount starts at 1 and maxDownloadCount
 * at 5.
 */
package com.ixlefen;

public class CDNData {
    public String[] UrlHosts;
    public String path;
    public String md5;
    public int size;
    public int progressSize;
    public int curDownloadCount = 1;
    public int maxDownloadCount = 5;
}
