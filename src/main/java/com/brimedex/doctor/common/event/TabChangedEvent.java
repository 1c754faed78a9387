package com.brimedex.doctor.common.event;

/**
 * 项目描述：首页tab切换
 */
public class TabChangedEvent extends Event {

}
