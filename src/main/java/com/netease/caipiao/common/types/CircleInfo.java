/*
 * A plain holder of the user's community profile: a user id, an avatar flag and URL, a level and
 * two image limits. No field is checked or derived, so ints default to 0 and strings to null until
 * set.
 */
package com.netease.caipiao.common.types;

/** The signed-in user's community (circle) profile. */
public class CircleInfo {
    private int userId;
    private int avatarFlag;
    private String avatarUrl;
    /**
     * The two image limits are stored exactly as given; nothing here applies them or fixes their
     * units.
     */
    private int imageMaxSize;
    private int imageZipRate;
    private int level;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAvatarFlag() {
        return avatarFlag;
    }

    public void setAvatarFlag(int avatarFlag) {
        this.avatarFlag = avatarFlag;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public int getImageZipRate() {
        return imageZipRate;
    }

    public void setImageZipRate(int imageZipRate) {
        this.imageZipRate = imageZipRate;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
