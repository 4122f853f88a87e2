package com.ralsatec.bean;

/**
 * What the game shares: a title, a text and an optional link, sent as one plain text.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String url;
}
