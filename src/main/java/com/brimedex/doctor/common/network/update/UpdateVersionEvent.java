/*
 * Result event for version checks, built with the caller's tag.
 */
package com.brimedex.doctor.common.network.update;

import com.brimedex.doctor.common.network.event.BaseDataEvent;

/**
 * 项目描述：版本更新
 */
public class UpdateVersionEvent<T> extends BaseDataEvent<T> {

    public UpdateVersionEvent(String type) {
        super(type);
    }
}
