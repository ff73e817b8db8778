/*
 * Binds client entities to list rows that each carry two checkboxes, and reacts when either box is
 * toggled. The left box adds or removes the row's entity in a selection collection and reports the
 * new selection size. The right box changes no state here; it asks the CheckedListener to mark or
 * unmark the entity, passing its position and id. Binding a row stores the position in each box's
 * tag, and the toggle handler reads that tag to find the entity.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.ClientEntity;
import com.dalmevio.beaver.vo.MutilMessageCollection;

import org.holoeverywhere.widget.CheckBox;

public class LvCustomFilterAdapter extends
        BaseClientAdapter<ClientEntity, HolderClientEntity> implements
        CompoundButton.OnCheckedChangeListener {

    public static interface CheckedListener {
        public void onCheckedListener(int position, String id);

        public void onUnCheckedListener(int position, String id);
    }

    /**
     * Holds the entities ticked with the left box; getMessageCollection returns this same
     * instance, not a copy.
     */
    private MutilMessageCollection mCollection = new MutilMessageCollection();

    private BaseListAdapter.OnAdapterItemCheckedChangeListener listener;
    private CheckedListener checkedListener;

    public void setOnAdapterItemCheckedChangeListener(BaseListAdapter.OnAdapterItemCheckedChangeListener checkedListener) {
        this.listener = checkedListener;
    }

    public void setCheckedListener(CheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public LvCustomFilterAdapter(Context c) {
        super(c);
    }

    public MutilMessageCollection getMessageCollection(){
        return mCollection;
    }

    @Override
    public void clearAll() {
        // Clearing the items also empties the selection and reports a count of 0, so no stale
        // count outlives the data.
        super.clearAll();
        mCollection.clear();
        if (listener != null) {
            listener.onCheckedLeftChanged(0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position was stored as the tag when the row was bound.
        Integer position = (Integer) buttonView.getTag();
        ClientEntity entity = getItem(position);
        switch (buttonView.getId()) {
            case R.id.left_checkbox:
                if (isChecked) {
                    // The contains checks make repeated events harmless: rebinding a selected row
                    // calls setChecked(true), finds the entity already present, and neither adds
                    // it again nor reports.
                    if (!mCollection.contains(entity)) {
                        mCollection.add(entity);
                        if (listener != null) {
                            listener.onCheckedLeftChanged(mCollection.size());
                        }
                    }
                } else {
                    if (mCollection.contains(entity)) {
                        mCollection.remove(entity);
                        if (listener != null) {
                            listener.onCheckedLeftChanged(mCollection.size());
                        }
                    }
                }
                break;
            case R.id.right_checkbox:
                if (isChecked) {
                    // The box state is only forwarded, and only when it differs from the entity's
                    // mark; the mark itself stays unchanged until updated elsewhere.
                    if (!entity.isMarked()) {
                        if (checkedListener != null) {
                            checkedListener.onCheckedListener(position, entity.getId());
                        }
                    }
                } else {
                    if (entity.isMarked()) {
                        if (checkedListener != null) {
                            checkedListener.onUnCheckedListener(position, entity.getId());
                        }
                    }
                }
                break;
        }
    }

    @Override
    int getItemLayout() {
        return R.layout.listitem_custom_item;
    }

    @Override
    void intOtherItemHolder(HolderClientEntity hold, View convertView) {
        hold.leftBox = (CheckBox) convertView.findViewById(R.id.left_checkbox);
        hold.rightBox = (CheckBox) convertView.findViewById(R.id.right_checkbox);
        hold.rightBox.setOnCheckedChangeListener(this);
        hold.leftBox.setOnCheckedChangeListener(this);
    }

    @Override
    void intOtherItemDate(HolderClientEntity hold, ClientEntity entity, int position) {
        // Tags are set before setChecked below, so any toggle event it fires reads this row's
        // current position rather than a recycled one.
        hold.leftBox.setTag(position);
        hold.rightBox.setTag(position);
        if (mCollection.contains(entity)){
            hold.leftBox.setChecked(true);
        }else{
            hold.leftBox.setChecked(false);
        }
        if (entity.isMarked()) {
            hold.rightBox.setChecked(true);
        } else {
            hold.rightBox.setChecked(false);
        }
    }

    @Override
    HolderClientEntity getNewHolder() {
        return new HolderClientEntity();
    }

}
