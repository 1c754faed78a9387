/*
 * Patient profile holder; uid, userName, age and face can only be read, while the editable details
 * have setters.
 */
package com.brimedex.doctor.common.bean;

/**
 * 项目描述：用户（患者）信息
 */
public class UserInfo extends Entity {

    private int uid;
    // 用户名（手机号）
    private String userName;
    private String nickName;
    // 1 男，2 女
    private int sex;
    /**
     * No setter, so changing birthday through setBirthday leaves age unchanged.
     */
    private int age;
    // yyyy-M-d
    private String birthday;
    // cm
    private int height;
    // kg
    private int weight;
    // 病史
    private String caseHistory;
    // 头像地址
    private String face;

    public int getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Any value besides 1 or 2, including the default 0, matches neither sex.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * height and weight are whole numbers, so fractional cm or kg cannot be stored.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCaseHistory() {
        return caseHistory;
    }

    public void setCaseHistory(String caseHistory) {
        this.caseHistory = caseHistory;
    }

    public String getFace() {
        return face;
    }
}
