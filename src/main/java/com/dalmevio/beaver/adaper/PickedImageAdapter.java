/*
 * Shows the picked images for upload as rows with a thumbnail, a delete cross, a comment box and a
 * position spinner, and writes the user's edits straight back into the UploadImageItemEntity list.
 * Each row's widgets carry the row index in their tags, refreshed on every bind. The listeners,
 * attached once per inflated view, read that tag to find which entity to change. All spinners
 * share one ImagePositionSpinnerAdapter built from positionList, and when that list is empty the
 * comment and position controls are hidden.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.CategoryImageEntity;
import com.dalmevio.beaver.entity.UploadImageItemEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;

public class PickedImageAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

    private LayoutInflater inflater;
    private ArrayList<UploadImageItemEntity> entities;
    private Context context;
    private DisplayImageOptions options;
    /**
     * One adapter shared by every row's spinner, built from positionList and the default-position
     * string.
     */
    public ImagePositionSpinnerAdapter ispAdapter;
    private ArrayList<String> positionList;

    public PickedImageAdapter(Context context, ArrayList<UploadImageItemEntity> entities, ArrayList<String> positionList) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
        this.context = context;
        this.positionList = positionList;
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)) // 淡入200ms
                .cacheInMemory(true)// 加载到内存
                .cacheOnDisc(true)// 加载到disc缓存
                .showImageOnLoading(R.drawable.default_img) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_img) // 设置图片加载或解码过程中发生错误显示的图片
                .build();
        ispAdapter = new ImagePositionSpinnerAdapter(context,
                R.layout.position_list_item, R.string.position_default, positionList);
        ispAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public UploadImageItemEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by equality through ArrayList.remove(Object) and does not call notifyDataSetChanged,
     * so the caller has to refresh the list itself.
     */
    public void remove(CategoryImageEntity entity) {
        entities.remove(entity);
    }

    /**
     * Returns the live list, so it holds every comment and position the row listeners have
     * written.
     */
    public ArrayList<UploadImageItemEntity> getEntities() {
        return entities;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        UploadImageItemEntity entity = entities.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.picked_list_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.upload_image);
            holder.deleteView = (ImageView) view.findViewById(R.id.cross);
            holder.etComments = (EditText) view.findViewById(R.id.image_comment);
            holder.spPosition = (Spinner) view.findViewById(R.id.filter_position);
            holder.spPosition.setAdapter(ispAdapter);
            // 设置监听
            setListener(holder);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Tags are refreshed on each bind, before getValue, because setText and setSelection there
        // can fire the text watcher and the selection listener, which look up the entity by these
        // tags; a recycled view would otherwise write into the row it showed before.
        holder.spPosition.setTag(position);
        holder.etComments.setTag(position);
        holder.deleteView.setTag(position);
        getValue(holder, entity);

        return view;
    }

    private void setListener(final ViewHolder holder) {
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes by index (the int overload), then rebinds so later rows shift down and
                // get new tags; e.g. deleting index 1 of three items makes the former index 2
                // become index 1.
                int i = (Integer) v.getTag();
                entities.remove(i);
                notifyDataSetChanged();
            }
        });
        MyTextWatcher mTextWatcher = new MyTextWatcher(holder.etComments);
        holder.etComments.addTextChangedListener(mTextWatcher);
        holder.spPosition.setOnItemSelectedListener(this);
    }

    private void getValue(ViewHolder holder, UploadImageItemEntity entity) {
        ImageLoader.getInstance().displayImage((entity.getImagePath().startsWith("/") ? "file://" : "") + entity.getImagePath(),
                holder.imageView, options);
        if (positionList.size() == 0) {
            holder.spPosition.setVisibility(View.GONE);
            holder.etComments.setVisibility(View.GONE);
        } else {
            holder.spPosition.setVisibility(View.VISIBLE);
            getSelection(holder, entity.getPosition());
            holder.etComments.setVisibility(View.VISIBLE);
            // This setText also fires afterTextChanged, which stores the same comment back into
            // this entity.
            holder.etComments.setText(entity.getComment());
        }
    }

    private void getSelection(ViewHolder holder, String selection) {
        // getPosition returns -1 when the entity's position string is not among the spinner
        // entries, and the spinner then falls back to the first entry.
        int select = ispAdapter.getPosition(selection);
        holder.spPosition.setSelection(select == -1 ? 0 : select);
    }

    public class ViewHolder {
        public ImageView deleteView;
        public Spinner spPosition;
        public EditText etComments;
        public ImageView imageView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // The spinner's tag is the list row; the position argument is the index inside the shared
        // spinner adapter.
        int pos = (Integer) adapterView.getTag();
        UploadImageItemEntity item = getItem(pos);
        String titleString = ispAdapter.getItem(position);
        // Picking the default entry clears the stored position to an empty string instead of
        // saving the default label.
        if (titleString.equals(context
                .getString(R.string.position_default))) {
            item.setPosition("");
        } else {
            item.setPosition(titleString);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private class MyTextWatcher implements TextWatcher {
        private EditText mTviewTextView;

        public MyTextWatcher(EditText mTviewTextView) {
            this.mTviewTextView = mTviewTextView;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 保存图片说明
            if (mTviewTextView != null) {
                // The tag is read on every change, so the comment goes to whichever row this
                // EditText is bound to at that moment.
                int position = (Integer) mTviewTextView.getTag();
                entities.get(position).setComment(s.toString());
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }
}
