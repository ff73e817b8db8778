/*
 * Maps each entry of the clients member of data onto ClientEntity with fastjson and stamps every
 * result with the recent and visitlog flags fixed when the parser was built.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import org.json.JSONException;

/**
 * 客源实体解析器
 */
public class ClientEntityParser extends AbstractJSONParser<ClientEntity> {

    /**
     * 是否是最近浏览类型
     */
    private boolean recent;

    /**
     * 是否是有无访客日志类型
     */
    private boolean visitlog;

    public ClientEntityParser() {
        super();
    }

    public ClientEntityParser(boolean recent,boolean visitlog) {
        this.recent = recent;
        this.visitlog = visitlog;
    }

    @Override
    protected ClientEntity parseInner(String json) throws JSONException, DalmevioJSONException {
        ClientEntity clientEntity = JSON.parseObject(json, ClientEntity.class);
        // These setters run after mapping, so they override any recent or visitlog values read
        // from the JSON. With the no-argument constructor both flags are false.
        clientEntity.setRecent(recent);
        clientEntity.setVisitlog(visitlog);
        return clientEntity;
    }

    @Override
    protected String getTitle() {
        return "clients";
    }



}
