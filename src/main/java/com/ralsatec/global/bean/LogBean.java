package com.ralsatec.global.bean;

/**
 * One line of the app's log: when it was written (ms since the epoch), its tag, its text and its
 * level as logcat prints it (D, I, E).
 */
public class LogBean {
    private final long timeStamp;
    private final String tag;
    private final String message;
    private final String level;

    public LogBean(long timeStamp, String tag, String message, String level) {
        this.timeStamp = timeStamp;
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getLevel() {
        return level;
    }
}
