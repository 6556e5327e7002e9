package com.dalbetix.model.remote;

/**
 * Sign-in result: the session token, the account key, the user and the domains to use.
 */
public class ResultLogin extends BaseResultDomain {

    /**
     * Each field stays null when the response omits it. The domains are held by BaseResultDomain,
     * not here.
     */
    private String token;
    private String key;
    private String userid;
    private String email;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getUserid() {
        return userid;
    }

    public String getEmail() {
        return email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
