/*
 * Mutable bean of user profile attributes: contact details, location, account flags and social
 * counts, kept as Strings and boxed Integers. Unlike the other user beans it does not implement
 * Serializable. Not every field has a getter. level, status, gender, weight, emailVerified,
 * accountType, follower, following, posts and isBindSmartThings have setters but no getter here.
 * signature is a public field, so besides its getter and setter it can also be read and written
 * directly.
 */
package com.dalbetix.data.user;

public class UserInfo {


    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }

    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setSmsVerified(Integer smsVerified) {
        this.smsVerified = smsVerified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * birthday is stored as a plain String, with no date parsing or validation.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * phone and mobile are separate fields with separate accessors, and setting one never touches
     * the other.
     */
    public String getPhone() {
        return phone;
    }

    public String getLanguage() {
        return language;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getVip() {
        return vip;
    }

    public Integer getVerified() {
        return verified;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getSmsVerified() {
        return smsVerified;
    }

    public String getEmail() {
        return email;
    }

    /**
     * countryCode and timezone are stored unparsed as given, so no format check happens in this
     * class.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAccount() {
        return account;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFollower(Integer follower) {
        this.follower = follower;
    }

    public void setFollowing(Integer following) {
        this.following = following;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    public void setIsBindSmartThings(Integer isBindSmartThings) {
        this.isBindSmartThings = isBindSmartThings;
    }

    /**
     * Every field here is a reference type and starts as null, so callers of any getter, such as
     * getPhone or getVip, must handle an unset value.
     */
    private String phone;
    private String language;
    private String city;
    private String region;
    private String avatar;
    private Integer level;
    private Integer status;
    private String address;
    /**
     * Public visibility lets any code bypass setSignature. Both paths write the same field, so
     * getSignature returns whichever write ran last.
     */
    public String signature;
    private Integer gender;
    private Integer weight;
    private String mobile;
    private Integer vip;
    private Integer verified;
    private Integer smsVerified;
    private String email;
    private Integer emailVerified;
    private String countryCode;
    private Integer accountType;
    private String timezone;
    private String account;
    private String birthday;
    /**
     * These counts are boxed, so a missing value is null. UserInfoResponse holds the same counts
     * as int, which default to 0.
     */
    private Integer follower;
    private Integer following;
    private Integer posts;
    private Integer isBindSmartThings;
}
