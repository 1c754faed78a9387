package com.brimedex.doctor.common.inter;

public interface ScrollerListener {

    /**
     * 滚动
     * @param scrollx 滚动距离
     */
    void onScroll(int scrollx);

}
