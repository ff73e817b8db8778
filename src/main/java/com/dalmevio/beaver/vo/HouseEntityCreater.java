/*
 * Abstract base whose two factory methods return null unless a subclass overrides them.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.entity.HouseEntity;

import java.util.ArrayList;

/**
 * 创建房源对象的抽象类
 */
public abstract class HouseEntityCreater {

    public HouseEntity createHouseEntity() {
        return null;
    }


    public ArrayList<HouseEntity> createHouseEntitys() {
        return null;
    }
}
