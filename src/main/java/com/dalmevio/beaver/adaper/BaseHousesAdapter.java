/*
 * Lays out several houses inside one list row. Each item yields a list of HouseEntity, and getView
 * rebuilds the row's container from that list. For each entry it inflates and binds a fresh
 * single-house view, using the parent class's layout and binding. Subclasses supply the root row
 * layout and holder, and may treat the last entry differently through changeHouseItemSomeThing.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.vo.HouseEntityCreater;

import java.util.ArrayList;

public abstract class BaseHousesAdapter<T extends HouseEntityCreater, H extends HolderHouseEntitys> extends BaseHouseAdapter<T, H> {


    /**
     * A single LayoutParams object (full width, wrapped height) is reused for every child added.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    public BaseHousesAdapter(Context ctx) {
        super(ctx);
    }

    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        H hold;
        if (view == null) {
            hold = (H) getNewHolder();
            view = inflater.inflate(getRootItemLayout(), null);
            intOtherItemHolder(hold, view, viewGroup);
            view.setTag(hold);
        } else {
            hold = (H) view.getTag();
        }
        T info = getItem(position);
        // house item
        ArrayList<HouseEntity> createClientEntitys = info
                .createHouseEntitys();
        // Clearing first is needed because a recycled row still holds the children of its previous
        // item. Nested views are not reused; each bind inflates new ones.
        hold.containerLayout.removeAllViews();
        int size = createClientEntitys.size();
        for (int i = 0; i < size; i++) {
            HouseEntity entity = createClientEntitys.get(i);
            View iteamView = inflateSelf(entity);
            iteamView.setTag(entity);
            // 添加到父视图
            hold.containerLayout.addView(iteamView, params);
            // Only the final entry gets true. With three entries, indices 0 and 1 get false and
            // index 2 gets true. An empty list adds no children and never calls the hook.
            if (i == size - 1) {
                changeHouseItemSomeThing(iteamView, true);
            } else {
                changeHouseItemSomeThing(iteamView, false);
            }
        }
        intOtherItemDate(hold, info, position);
        return view;
    }

    /**
     * 最后一条与其它条目的区别
     */
    protected void changeHouseItemSomeThing(View iteamView, boolean b) {
    }

    /**
     * Uses a plain HolderHouseEntity rather than H, since the nested view only needs the shared
     * fields.
     */
    private View inflateSelf(HouseEntity entity) {
        HolderHouseEntity hold = new HolderHouseEntity();
        View resView = inflater.inflate(getItemLayout(), null);
        initHouseViewHold(resView, hold);
        initHouseEntity(hold, entity);
        return resView;
    }

    @Override
    void intOtherItemDate(H hold, T t, int pos) {

    }

    abstract int getRootItemLayout();
}
