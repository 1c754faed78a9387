/*
 * Subclass of CircleImageView that adds only the constructor used when inflating from XML, so
 * layouts can use this class for round images.
 */
package com.brimedex.doctor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round image.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
