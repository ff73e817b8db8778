/*
 * Turns editor descriptions from JSON into element objects, turns those into editor views, and
 * adds the views to a layout. getEditorElement or getElementsFromja pass each JSON object to
 * getElement, which reads its "type" field and parses it with fastjson into the matching element
 * class, recursing for "array" and "multi_column" children. tranformDataToView then maps each
 * element to a view in getEditorView, attaches the shared callback and leaves out elements with no
 * view. fillRootView adds each view to a parent, by default with the shared full-width,
 * wrap-height params.
 */
package com.dalmevio.beaver.module;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dalmevio.beaver.SharePreferenceWrap;
import com.dalmevio.beaver.view.EditorArrayView;
import com.dalmevio.beaver.view.EditorCloumnView;
import com.dalmevio.beaver.view.EditorContactView;
import com.dalmevio.beaver.view.EditorDatePickerView;
import com.dalmevio.beaver.view.EditorDistrictView;
import com.dalmevio.beaver.view.EditorInputRangeView;
import com.dalmevio.beaver.view.EditorInputSelectView;
import com.dalmevio.beaver.view.EditorInputView;
import com.dalmevio.beaver.view.EditorMutilInputView;
import com.dalmevio.beaver.view.EditorMutilSelectView;
import com.dalmevio.beaver.view.EditorSpinnerView;
import com.dalmevio.beaver.view.EditorSwitchView;
import com.dalmevio.beaver.view.EditorViewInterface;
import com.dalmevio.beaver.vo.EditorArrayElement;
import com.dalmevio.beaver.vo.EditorCloumnElement;
import com.dalmevio.beaver.vo.EditorDistrictElement;
import com.dalmevio.beaver.vo.EditorElement;
import com.dalmevio.beaver.vo.EditorInputElement;
import com.dalmevio.beaver.vo.EditorInputSelectElement;
import com.dalmevio.beaver.vo.EditorMutilInputElement;
import com.dalmevio.beaver.vo.EditorMutilSelecterElement;
import com.dalmevio.beaver.vo.EditorSpinnerElement;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于加载编辑界面的工厂
 */
public final class EditorViewFactory {

    /**
     * Shared by every fillRootView overload that takes no params argument, so every view added
     * that way gets this same LayoutParams instance; changing its fields affects all later
     * additions.
     */
    public static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    private EditorViewFactory() {

    }

    /**
     * 将编辑器集合加入rootView中
     *
     * @param rootView    根布局
     * @param viewsCreate 编辑器集合
     */
    public static void fillRootView(ViewGroup rootView, ArrayList<EditorViewInterface> viewsCreate) {
        for (EditorViewInterface viewCreate : viewsCreate) {
            addElementView(rootView, params, viewCreate);
        }
    }

    /**
     * 将编辑器集合加入rootView中
     *
     * @param rootView    根布局
     * @param viewsCreate 编辑器集合
     * @param params      布局参数
     */
    public static void fillRootView(org.holoeverywhere.widget.LinearLayout rootView, ArrayList<EditorViewInterface> viewsCreate,
                                    LinearLayout.LayoutParams params) {
        // Same as the ViewGroup overload but with caller-supplied layout params; null entries are
        // skipped by addElementView as in the other overloads.
        for (EditorViewInterface viewCreate : viewsCreate) {
            addElementView(rootView, params, viewCreate);
        }
    }

    /**
     * 将一个编辑器集合添加进入rootView
     *
     * @param rootView
     * @param viewsCreate
     */
    public static void fillRootView(ViewGroup rootView, EditorViewInterface[] viewsCreate) {
        for (EditorViewInterface viewCreate : viewsCreate) {
            addElementView(rootView, params, viewCreate);
        }
    }

    /**
     * 将一个view加入rootView
     *
     * @param rootView
     * @param params2
     * @param viewCreate
     */
    private static void addElementView(ViewGroup rootView, LinearLayout.LayoutParams params2,
                                       EditorViewInterface viewCreate) {

        // Null entries are skipped instead of added, so only real views reach the parent.
        if (viewCreate != null) {
            rootView.addView(viewCreate.getView(), params2);
        }
    }

    /**
     * 将数据集合转换为视图集合
     *
     * @param activity
     * @param date     数据集合
     * @param ibridge  view相关的回调接口
     * @param <T>      数据类型
     * @return
     */
    public static <T extends EditorElement> ArrayList<EditorViewInterface> tranformDataToView(Activity activity, ArrayList<T> date, EditorViewInterface.Ibridge ibridge) {
        // Elements for which getEditorView finds no view are left out, so the result can be
        // shorter than the input; e.g. three plain EditorElement objects typed "check", "x" and
        // "date" give two views.
        ArrayList<EditorViewInterface> results = new ArrayList<EditorViewInterface>();
        for (T t : date) {
            EditorViewInterface viewInterface = getEditorView(activity, t);
            if (viewInterface != null) {
                // The callback is set before the view is added to the result, so every returned
                // view already carries it.
                viewInterface.setIbridge(ibridge);
                results.add(viewInterface);
            }
        }
        return results;
    }

    /**
     * 将数据集合转换为视图集合
     *
     * @param activity
     * @param date     数据集合
     * @param ibridge  view相关的回调接口
     * @return
     */
    public static <T extends EditorElement> ArrayList<EditorViewInterface> tranformDataToView(Activity activity, T[] date, EditorViewInterface.Ibridge ibridge) {

        // Wraps the array in a new ArrayList and reuses the list overload; an empty array gives an
        // empty list.
        return tranformDataToView(activity, new ArrayList<T>(Arrays.asList(date)), ibridge);
    }

    /**
     * 获取vo对应的视图
     *
     * @param <T>      数据类型
     * @param activity
     * @param t        数据
     * @return 返回null 意味着这个数据是不可用的数据
     */
    private static <T extends EditorElement> EditorViewInterface getEditorView(Activity activity, T t) {
        EditorViewInterface result = null;
        // Subclass checks come first; an EditorInputElement picks its view by type, "input" giving
        // EditorInputView and "range" EditorInputRangeView, while any other type leaves result
        // null here.
        if (t instanceof EditorInputElement) {
            if ("input".equals(t.getType())) {
                result = new EditorInputView(activity, (EditorInputElement) t);
            } else if ("range".equals(t.getType())) {
                result = new EditorInputRangeView(activity, (EditorInputElement) t);
            }
        } else if (t instanceof EditorMutilInputElement) {
            result = new EditorMutilInputView(activity, (EditorMutilInputElement) t);
        } else if (t instanceof EditorSpinnerElement) {
            result = new EditorSpinnerView(activity, (EditorSpinnerElement) t);
        } else if (t instanceof EditorArrayElement) {
            result = new EditorArrayView(activity, (EditorArrayElement) t);
        } else if (t instanceof EditorMutilSelecterElement) {
            result = new EditorMutilSelectView(activity, (EditorMutilSelecterElement) t);
        } else if (t instanceof EditorCloumnElement) {
            result = new EditorCloumnView(activity, (EditorCloumnElement) t);
        } else if (t instanceof EditorInputSelectElement) {
            result = new EditorInputSelectView(activity, (EditorInputSelectElement) t);
        } else if (t instanceof EditorDistrictElement) {
            result = new EditorDistrictView(activity, (EditorDistrictElement) t);
        }
        // 以上都不匹配时按类型字段选择通用视图
        if (result == null && t instanceof EditorElement){
            if ("check".equals(t.getType())) {
                result = new EditorSwitchView(activity, (EditorElement) t);
            } else if ("date".equals(t.getType())) {
                result = new EditorDatePickerView(activity, (EditorElement) t);
            }else if ("contact".equals(t.getType())){
                result = new EditorContactView(activity,(EditorElement) t);
            }
        }

        return result;
    }

    /**
     * 将jsonArray转换成集合
     *
     * @param ja
     * @return
     */
    public static ArrayList<EditorElement> getEditorElement(JSONArray ja) {
        int size = ja.length();
        ArrayList<EditorElement> result = new ArrayList<EditorElement>(size);

        // Elements whose type getElement does not know come back null and are skipped, so the list
        // can be shorter than the array.
        for (int i = 0; i < size; i++) {
            EditorElement editorTemp = getElement(ja.optJSONObject(i));
            if (editorTemp != null) {
                result.add(editorTemp);
            }
        }
        return result;
    }

    /**
     * 将JSONObject的数组转换为其对应的vo类的数组
     *
     * @param jaTemp
     * @return
     */
    public static EditorElement[] getElementsFromja(JSONArray jaTemp) {
        // Unlike getEditorElement, this keeps the array at full input length: parsed objects are
        // packed from index 0 through j, entries that are not JSON objects are logged and leave
        // trailing slots null, and a null from getElement for an unknown type is stored as is.
        // E.g. [obj, 5, obj] gives [e0, e2, null].
        int size = jaTemp.length();
        EditorElement[] elements = new EditorElement[size];
        int j = 0;
        for (int i = 0; i < size; i++) {

            JSONObject jObject = null;
            try {
                jObject = jaTemp.getJSONObject(i);
            } catch (JSONException e) {

                L.e(e);
            }
            if (jObject != null) {
                elements[j++] = getElement(jObject);
            }

        }
        return elements;

    }

    /**
     * 通过json对象来获取对应的vo类
     *
     * @param jsonObject
     * @return
     */
    private static EditorElement getElement(JSONObject jsonObject) {

        EditorElement editorTemp = null;

        // An absent "type" gives an empty string, which matches no branch, so the method returns
        // null.
        String type = jsonObject.optString("type");
        if ("input".equals(type) || "range".equals(type)) {

            EditorInputElement inputElementTemp = JSON.parseObject(jsonObject.toString(), EditorInputElement.class);
            String id = jsonObject.optString("id");
            // For the contact_name and contact_tel input fields, a missing current value is filled
            // from the saved "user_name" or "user_phone" preference, defaulting to an empty
            // string; a value present in the JSON is kept.
            if ("contact_name".equals(id)){
                if (inputElementTemp.getCurrent_value() == null){
                    SharePreferenceWrap sharepreference = new SharePreferenceWrap();
                    inputElementTemp.setCurrent_value(sharepreference.getString("user_name",""));
                }
            }else if ("contact_tel".equals(id)){
                if (inputElementTemp.getCurrent_value() == null){
                    SharePreferenceWrap sharepreference = new SharePreferenceWrap();
                    inputElementTemp.setCurrent_value(sharepreference.getString("user_phone",""));
                }
            }
            editorTemp = inputElementTemp;
        } else if ("select".equals(type)) {
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorSpinnerElement.class);
        } else if ("textarea".equals(type)) {
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorMutilInputElement.class);
        } else if ("array".equals(type)) {
            // Array and multi_column elements have nested lists ("elements" and "children") that
            // are parsed separately through getElementsFromja.
            editorTemp = getArrayElement(jsonObject);
        } else if ("multi_select".equals(type)) {
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorMutilSelecterElement.class);
        } else if ("multi_column".equals(type)) {
            editorTemp = getChildElement(jsonObject);

        } else if ("check".equals(type) || "date".equals(type) || "contact".equals(type)) {
            // These three types share the plain EditorElement class; getEditorView chooses their
            // views from the type string.
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorElement.class);

        } else if ("region".equals(type)) {
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorDistrictElement.class);
        } else if ("input_and_select".equals(type)) {
            editorTemp = JSON.parseObject(jsonObject.toString(), EditorInputSelectElement.class);
        }

        return editorTemp;
    }

    /**
     * 通过json对象来获取EditorArrayElement
     *
     * @param jsonObject
     * @return
     */
    private static EditorArrayElement getArrayElement(JSONObject jsonObject) {
        // fastjson fills the top-level fields, then the "elements" array is rebuilt through
        // getElement and set over them, so each nested object goes through the same type dispatch
        // as top-level ones.
        EditorArrayElement ArrayElementTemp = JSON.parseObject(jsonObject.toString(), EditorArrayElement.class);
        JSONArray jaTemp = jsonObject.optJSONArray("elements");

        EditorElement[] elements = getElementsFromja(jaTemp);
        ArrayElementTemp.setElements(elements);

        return ArrayElementTemp;
    }

    /**
     * 通过json对象来获取EditorCloumnElement
     *
     * @param jsonObject
     * @return
     */
    private static EditorCloumnElement getChildElement(JSONObject jsonObject) {
        // Same as getArrayElement but for the "children" array of a multi_column element.
        EditorCloumnElement ArrayElementTemp = JSON.parseObject(jsonObject.toString(), EditorCloumnElement.class);
        JSONArray jaTemp = jsonObject.optJSONArray("children");

        EditorElement[] elements = getElementsFromja(jaTemp);
        ArrayElementTemp.setChildren(elements);

        return ArrayElementTemp;
    }

}
