/*
 * Callback through which a scrolling view reports its new left offset.
 */
package com.brimedex.doctor.common.inter;

public interface EcgViewScrollListener {

    void onEcgViewScroll(int left);

}
