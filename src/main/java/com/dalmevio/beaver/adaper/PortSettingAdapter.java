/*
 * Lists PortEntity items, each with a name and a switch, where a switch that is on means the port
 * is not excluded. getView binds each row and writes switch toggles back into the shared list
 * through setExclude. getEntities then hands that same list to the caller, so it reflects every
 * toggle.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.PortEntity;

import java.util.ArrayList;

import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.TextView;

public class PortSettingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PortEntity> ports;

    public PortSettingAdapter(Context context, ArrayList<PortEntity> ports) {
        inflater = LayoutInflater.from(context);
        this.ports = ports;
    }

    @Override
    public int getCount() {
        return ports.size();
    }

    @Override
    public PortEntity getItem(int position) {
        return ports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<PortEntity> getEntities() {
        return ports;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        PortEntity entity = getItem(position);
        if (view == null) {
            view = inflater.inflate(R.layout.gather_setting_list_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.gather_name);
            holder.switchSource = (Switch) view.findViewById(R.id.gather_switch);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(entity.getName());
        final ViewHolder finalHolder = holder;
        // A new listener replaces the old one on every bind and captures this row's position, so a
        // recycled switch updates the entity it now shows.
        holder.switchSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Stores the inverse of the switch: checked gives setExclude(false), unchecked
                // gives setExclude(true).
                ports.get(position).setExclude(!finalHolder.switchSource.isChecked());
            }
        });
        // Set only after the new listener is attached, so the callback this may fire writes the
        // entity's own value back instead of changing the row the view showed before.
        holder.switchSource.setChecked(!entity.isExclude());
        return view;
    }

    public class ViewHolder {
        public TextView tvName;
        public Switch switchSource;
    }

}
