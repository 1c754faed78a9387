package com.brimedex.doctor.common.event;

/**
 * 项目描述：联系人刷新
 */
public class ContactsRefreshEvent extends Event {

}
