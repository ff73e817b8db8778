/*
 * Builds a ParamsCollections from the param member of data. base goes through EditorViewFactory,
 * each entry of extra becomes its own list of ExtraElement, and supplement is copied only when
 * present.
 */
package com.dalmevio.beaver.module.parser;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.entity.ExtraElement;
import com.dalmevio.beaver.entity.ParamsCollections;
import com.dalmevio.beaver.module.EditorViewFactory;
import com.dalmevio.beaver.module.exception.DalmevioJSONException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorParamsParser extends AbstractJSONParser<ParamsCollections> {
    @Override
    protected ParamsCollections parseInner(String json)
            throws JSONException, DalmevioJSONException {
        ParamsCollections collections = new ParamsCollections();
        JSONObject tempData = new JSONObject(json);
        collections.setBase(EditorViewFactory.getEditorElement(tempData.optJSONArray("base")));
        ArrayList<ArrayList<ExtraElement>> extraList = new ArrayList<>();
        ArrayList<ExtraElement> extraEntitys;
        List<ExtraElement> tempList;
        // getJSONArray makes extra required: a missing or non-array extra throws JSONException,
        // which the base class reports as DalmevioJSONException. By contrast, optJSONArray passes
        // a missing base on as null.
        JSONArray extraArray = tempData.getJSONArray("extra");
        int length = extraArray.length();
        for (int i = 0; i < length; i++) {
            // Each extra entry is itself an array of ExtraElement objects, so extra [[a,b],[c]]
            // yields two inner lists of sizes 2 and 1.
            tempList = JSON.parseArray(extraArray.optString(i), ExtraElement.class);
            extraEntitys = new ArrayList<>(tempList);
            extraList.add(extraEntitys);
        }
        if (tempData.has("supplement")) {
            collections.setSuplement(tempData.optString("supplement"));
        }
        collections.setExtra(extraList);
        return collections;
    }

    @Override
    protected String getTitle() {
        return "param";
    }
}
