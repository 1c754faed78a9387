/*
 * Result event carrying two ints, tag and pid, set at construction; type stays null because it
 * uses the no-argument parent constructor.
 */
package com.brimedex.doctor.common.network.event;

/**
 * 项目描述：诊断结论树，tag 为请求时的分组位置，pid 为父节点id
 */
public class SymptomListEvent<T> extends BaseDataEvent<T> {

    private int tag;

    private int pid;

    public SymptomListEvent(int tag, int pid) {
        this.tag = tag;
        this.pid = pid;
    }

    public int getTag() {
        return tag;
    }

    public int getPid() {
        return pid;
    }
}
