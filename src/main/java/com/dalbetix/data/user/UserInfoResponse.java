/*
 * Serializable bean for user profile data as carried in a response: identity strings, site
 * strings, counts and integer flags, each with a getter and setter that copy the value straight
 * through. All numeric fields are primitive int, so a value never set reads as 0 and can never be
 * null, while the String fields read as null until set.
 */
package com.dalbetix.data.user;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {
    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }


    public String getDealSite() {
        return dealSite;
    }

    /**
     * Returns the primitive directly, so unlike the boxed counts in UserInfo there is no null case
     * to check.
     */
    public int getFollower() {
        return follower;
    }

    public int getFollowing() {
        return following;
    }

    public String getForumSite() {
        return forumSite;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * The isBind fields and mfaSwitch are ints rather than booleans, so callers compare them
     * against numbers. Nothing here restricts them to 0 or 1.
     */
    public int getIsBindAlexa() {
        return isBindAlexa;
    }

    public int getIsBindGoogle() {
        return isBindGoogle;
    }

    public int getIsBindSmartThings() {
        return isBindSmartThings;
    }

    public int getLevel() {
        return level;
    }

    public int getMfaSwitch() {
        return mfaSwitch;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPosts() {
        return posts;
    }

    public String getRegion() {
        return region;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public void setDealSite(String dealSite) {
        this.dealSite = dealSite;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public void setForumSite(String forumSite) {
        this.forumSite = forumSite;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    /**
     * guid is stored exactly as given, with no format or emptiness check.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIsBindAlexa(int isBindAlexa) {
        this.isBindAlexa = isBindAlexa;
    }

    public void setIsBindGoogle(int isBindGoogle) {
        this.isBindGoogle = isBindGoogle;
    }

    public void setIsBindSmartThings(int isBindSmartThings) {
        this.isBindSmartThings = isBindSmartThings;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMfaSwitch(int mfaSwitch) {
        this.mfaSwitch = mfaSwitch;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    private String avatar;
    private String birthday;

    private String dealSite;
    private int follower;
    private int following;
    private String forumSite;
    private int goldCoin;
    private String guid;
    /**
     * The three binding flags are set independently, and setting one leaves the others untouched.
     */
    private int isBindAlexa;
    private int isBindGoogle;
    private int isBindSmartThings;
    private int level;
    private int mfaSwitch;
    private String nickname;
    private int posts;
    private String region;
}
