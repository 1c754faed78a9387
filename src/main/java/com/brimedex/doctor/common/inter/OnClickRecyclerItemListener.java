package com.brimedex.doctor.common.inter;

import android.view.View;

public interface OnClickRecyclerItemListener {

    /**
     * recyclerView 的 item 点击事件回调
     *
     * @param view 被点击的 view
     * @param pos  位置
     */
    void onClick(View view, int pos);

}
