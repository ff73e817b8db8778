/*
 * Abstract base for building client entities, one or a list; both methods return null unless a
 * subclass overrides them.
 */
package com.dalmevio.beaver.vo;

import com.dalmevio.beaver.entity.ClientEntity;

import java.util.ArrayList;

/**
 * 创建客源对象的抽象类
 */
public abstract class ClientEntityCreate {

    public ClientEntity createClientEntity() {
        return null;
    }

    public ArrayList<ClientEntity> createClientEntitys() {
        return null;
    }
}
