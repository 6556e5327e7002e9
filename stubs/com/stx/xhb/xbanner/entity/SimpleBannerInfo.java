package com.stx.xhb.xbanner.entity;

/**
 * Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner), which no registry serves: the base
 * class of a banner item. Its subclasses carry their own data; nothing is called on it.
 */
public class SimpleBannerInfo {
}
