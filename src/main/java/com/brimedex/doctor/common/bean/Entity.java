package com.brimedex.doctor.common.bean;

import java.io.Serializable;

/**
 * 项目描述：所有的bean的基类
 */
public class Entity implements Serializable {

}
