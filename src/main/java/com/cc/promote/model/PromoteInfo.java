package com.cc.promote.model;

/** One promoted app, as the exit dialog shows it (iconPath is a local image file). */
public class PromoteInfo {
    public String packageName;
    public String name;
    public String downloadCount;
    public String description;
    public String iconPath;
    /** 0..10: one star per two points, a half star for an odd value. */
    public int rating;
    public String marketUrl;
}
