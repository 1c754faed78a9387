/*
 * Adds no behaviour of its own: the constructor only forwards the adapter to the timehop
 * decoration, so every header comes from that adapter's header methods.
 */
package com.alnora.android.lib.adapter.expand;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * 悬浮分组头：每组第一项之上画出分组头，当前组的头停在列表顶部。
 * 绘制交给 timehop 的 stickyheadersrecyclerview；数据变化后须调用 invalidateHeaders() 清掉缓存的头。
 */
public class StickyRecyclerHeadersDecoration extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration {

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        super(adapter);
    }
}
