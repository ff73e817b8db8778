/*
 * Represents one dedicated-customer entry on the home screen, mapped both to JSON by fastjson
 * (through the JSONField names) and to an ORMLite table. Its filter condition is a non-null
 * foreign reference to FilterEntity's IDS column, which ORMLite creates on insert and reloads on
 * query.
 */
package com.dalmevio.beaver.vo;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 主界面专属客户对象
 */
public class HomeSpecialItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the same ORMLite-generated key as getId.
     */
    public Integer getGeneratedId() {
        return this.id;
    }

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private Integer id;
    @JSONField(name = "condition")
    @DatabaseField(foreignAutoCreate = true, foreign = true, foreignAutoRefresh = true, foreignColumnName = "IDS", canBeNull = false)
    private FilterEntity condition;
    /**
     * Indexed in the table; fastjson fills it from the is_custom key.
     */
    @JSONField(name = "is_custom")
    @DatabaseField(index = true)
    private boolean isCustom;
    /**
     * Count of matching results, kept as a string from the JSON count key.
     */
    @JSONField(name = "count")
    @DatabaseField
    private String num; // 符合搜索条件的数量

    /**
     * Filled from the JSON title key; location below comes from description.
     */
    @JSONField(name = "title")
    @DatabaseField
    private String homeType;
    @JSONField(name = "description")
    @DatabaseField
    private String location; // 位置

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FilterEntity getCondition() {
        return condition;
    }

    public void setCondition(FilterEntity condition) {
        this.condition = condition;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getHomeType() {
        return this.homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;

    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNum() {
        return this.num;
    }

}
