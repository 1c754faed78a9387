/*
 * Doctor account data returned by a successful login: id, display name, user name, balance and a
 * token string, each read back through its getter.
 */
package com.brimedex.doctor.common.network.bean;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 项目描述：登录返回的医生信息
 */
public class LoginData extends Entity {

    private int did;

    private String dname;

    private String username;

    private float money;

    private String token;

    public int getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public String getUsername() {
        return username;
    }

    public float getMoney() {
        return money;
    }

    public String getToken() {
        return token;
    }
}
