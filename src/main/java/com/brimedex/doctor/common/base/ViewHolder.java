package com.brimedex.doctor.common.base;

import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目描述：列表项子控件缓存，按列表项 View 保存其中查找过的子控件
 * 缓存是静态的，页面销毁时调用 clearViewHolder 清空
 */
public class ViewHolder {

    private static final Map<View, SparseArray<View>> holders = new HashMap<>();

    /**
     * 取 convertView 中 id 对应的子控件，查找过的直接从缓存取
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = holders.get(convertView);
        if (views == null) {
            views = new SparseArray<>();
            holders.put(convertView, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }

    public static void clearViewHolder() {
        holders.clear();
    }
}
