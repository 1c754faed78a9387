/*
 * Doctor profile holder; most fields have a getter and a setter, but did can only be written, and
 * professionalTitle and both totals can only be read.
 */
package com.brimedex.doctor.common.bean;

/**
 * 项目描述：医生信息
 */
public class DoctorInfo extends Entity {

    /**
     * Has a setter but no getter, so nothing can read it back through this type.
     */
    private int did;
    // 用户名（手机号）
    private String name;
    // 医生姓名
    private String nick;
    // 健心币余额
    private float money;
    private String hospital;
    private String department;
    // 职称
    private String professionalTitle;
    private int age;
    // true 为男
    private boolean sex;
    // 诊断报告数
    private int analysisTotal;
    // 关注用户数
    private int attentionTotal;

    public void setDid(int did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * The balance is a float, so adding many amounts can pick up rounding error.
     */
    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * The boolean sex reads through isSex; UserInfo keeps sex as an int, so the two do not convert
     * directly.
     */
    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public int getAnalysisTotal() {
        return analysisTotal;
    }

    public int getAttentionTotal() {
        return attentionTotal;
    }
}
