/*
 * Holds a user's contact profile (company, names, department, phones, avatar, gender and a few int
 * values) as a plain mutable bean that is Serializable and sortable. Identity rests on name alone.
 * Both equals and compareTo read only that field, so two entries with the same name count as the
 * same user whatever their other fields hold.
 */
package com.dalmevio.im.ui.entity;

import java.io.Serializable;

/**
 * 用户数据实体类
 */
public class UserEntity implements Comparable<UserEntity>, Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible class changes. Changing
     * it makes earlier serialized data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6701976711336574282L;

    /**
     * Every String field starts non-null: nickname and department hold placeholder text, and img
     * and gender hold "m". Getters therefore return non-null values until a setter stores null.
     */
    private String company = "";//公司
    private String name = "";//用户名
    private String nickname = "未知用户";//昵称
    private String pyname = "";//拼音
    private String department = "未知部门";//部门名称
    private String user_tel = "";//用户手机号
    private String dep_tel = "";//部门电话
    private String img = "m";//头像
    private int cross = 0;
    private int delTag = -1;
    private String gender = "m";//性别
    private int alert = 1;
    private String host = "";

    public UserEntity() {
    }

    /**
     * Sets ten fields; cross, delTag and host keep their defaults of 0, -1 and "".
     */
    public UserEntity(String company, String name, String nickname, String pyname, String department, String user_tel, String dep_tel, String img, String gender, int alert) {
        this.company = company;
        this.name = name;
        this.nickname = nickname;
        this.pyname = pyname;
        this.department = department;
        this.user_tel = user_tel;
        this.dep_tel = dep_tel;
        this.img = img;
        this.gender = gender;
        this.alert = alert;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPyname() {
        return pyname;
    }

    public void setPyname(String pyname) {
        this.pyname = pyname;
    }

    public int getDelTag() {
        return delTag;
    }

    public void setDelTag(int delTag) {
        this.delTag = delTag;
    }


    public int getCross() {
        return cross;
    }

    public void setCross(int cross) {
        this.cross = cross;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getDep_tel() {
        return dep_tel;
    }

    public void setDep_tel(String dep_tel) {
        this.dep_tel = dep_tel;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Only name is compared, with two null names counted as equal; nickname, phones and every
     * other field are ignored.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (object == this) {
            return true;
        }
        if (object instanceof UserEntity) {
            UserEntity u = (UserEntity) object;
            if (this.name == null ? u.name == null : this.name.equals(u.name)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Delegates to Object.toString, so the result is the class name and hash code, not any field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Orders by name using String.compareTo, which is lexicographic by UTF-16 code unit and
     * case-sensitive; pyname is not consulted. A null name on either side throws
     * NullPointerException.
     */
    public int compareTo(UserEntity another) {
        return this.name.compareTo(another.name);
    }
}
