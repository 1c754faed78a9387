package com.brimedex.doctor.common.base;

import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Child view cache for list items: keeps, per item view, the children already looked up.
 * The cache is static: call clearViewHolder when the screen is destroyed.
 */
public class ViewHolder {

    private static final Map<View, SparseArray<View>> holders = new HashMap<>();

    /**
     * Returns the child of convertView with this id, from the cache if looked up before.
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
