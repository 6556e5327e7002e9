/*
 * A mutable bean for one home-screen banner: its id, display name, picture reference, an integer
 * display type and the redirect to follow. The getters and setters only pass values through, so an
 * unset redirect stays null and an unset displayType reads as 0.
 */
package com.dalbetix.model.protocol.banner;

import com.dalbetix.model.protocol.navagate.ActivityRedirect;

/**
 * A home banner as the app keeps it, with its redirect.
 */
public class HomeBannerNew {

    private String id;
    private String name;
    private String pic;
    /**
     * A plain int, so a missing value reads as 0 and can't be told apart from an explicit 0.
     */
    private int displayType;
    private ActivityRedirect redirect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getDisplayType() {
        return displayType;
    }

    public ActivityRedirect getRedirect() {
        return redirect;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setRedirect(ActivityRedirect redirect) {
        this.redirect = redirect;
    }
}
