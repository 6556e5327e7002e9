/*
 * Keeps a follower ViewPager scrolled in step with a leader: the leader's scroll in pixels is
 * rescaled by both pagers' page widths plus margins, then divided by ratio.
 */
package com.dalbetix.b.ui.msbgl.utils;

import androidx.viewpager.widget.ViewPager;

public class BaseLinkPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ViewPager follower;
    private final ViewPager leader;
    private final float ratio;

    public BaseLinkPageChangeListener(ViewPager leader, ViewPager follower, float ratio) {
        this.follower = follower;
        this.leader = leader;
        this.ratio = ratio;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The integer part truncates before the float division. Example: leader 1000 wide,
        // follower 500 wide, no margins, position 1, offset 500, ratio 2 gives 1500*500/1000/2 =
        // 375. A leader with zero width plus margin throws ArithmeticException.
        int followerScrollX = (int) (((leader.getWidth() + leader.getPageMargin()) * position + positionOffsetPixels) * (follower.getWidth() + follower.getPageMargin()) / (leader.getWidth() + leader.getPageMargin()) / ratio);
        if (follower.getScrollX() != followerScrollX) {
            follower.scrollTo(followerScrollX, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
