/*
 * Binds filing entries to rows of the filing_item layout, filling in client name and phone,
 * project name, update date and status title from each entry. A status note, when present, appears
 * on the memo line, and the entry's status picks its label. Rows are recycled through a ViewHolder
 * kept in each row view's tag.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.FilingItemEntity;

import org.holoeverywhere.widget.TextView;

public class FilingListAdapter extends BaseListAdapter<FilingItemEntity>{
    public FilingListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The list comes from the inherited getDate(), and position must lie within its size.
        FilingItemEntity filingItemEntity = (FilingItemEntity) getDate().get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The findViewById lookups below run once per new row. Reused rows get their views
            // back from the holder stored in the tag.
            convertView = inflater.inflate(R.layout.filing_item,null);

            viewHolder.tvClientName = (TextView) convertView.findViewById(R.id.client_name);
            viewHolder.tvClientPhone = (TextView) convertView.findViewById(R.id.client_phone);
            viewHolder.tvProjectName = (TextView) convertView.findViewById(R.id.project_name);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.newest_date);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.current_status);
            viewHolder.tvMemo = (TextView) convertView.findViewById(R.id.memo);
            viewHolder.tvReject = (TextView) convertView.findViewById(R.id.reject);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvClientName.setText(filingItemEntity.getClient_name());
        viewHolder.tvClientPhone.setText(filingItemEntity.getClient_phone());
        viewHolder.tvProjectName.setText(filingItemEntity.getProject_name());
        viewHolder.tvDate.setText(filingItemEntity.getUpdate_date());
        viewHolder.tvStatus.setText(filingItemEntity.getStatus_title());
        // A null note and an empty note both count as absent, and either one hides the memo line.
        // Visibility is set in both branches because a recycled row may still show the memo of an
        // earlier entry.
        if (filingItemEntity.getStatus_note() != null && !"".equals(filingItemEntity
                .getStatus_note())) {
            viewHolder.tvMemo.setVisibility(View.VISIBLE);
            // status "-1" means the filing was rejected
            if ("-1".equals(filingItemEntity.getStatus())) {
                viewHolder.tvMemo.setText("驳回理由：" + filingItemEntity.getStatus_note());
            } else  {
                viewHolder.tvMemo.setText("备注：" + filingItemEntity.getStatus_note());
            }
        } else {
            viewHolder.tvMemo.setVisibility(View.GONE);
        }

        return  convertView;
    }

    /**
     * Holds the row's views so getView can rebind a recycled row without looking them up again.
     */
    class ViewHolder {
        TextView tvClientName;
        TextView tvClientPhone;
        TextView tvProjectName;
        TextView tvDate;
        TextView tvStatus;
        TextView tvMemo;
        TextView tvReject;
    }

}
