/*
 * Builds a phone dial pad: a grid of keys edits the number in a text field, and tapping the call
 * row opens the system dialer with that number. setPhoneNumber loads an image from a URL into the
 * top image view. If the loader fails, it swaps in a GifImageView read from the loader's disc
 * cache file. getView must run first, because it creates every view that the key handler,
 * setPhoneNumber and onClick use.
 */
package com.dalmevio.beaver.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.activity.GatherHouseDetailActivity;
import com.dalmevio.beaver.adaper.TelGridAdapter;
import com.dalmevio.beaver.widget.GifImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.GridView;

public class CallKeyboardView extends DetailBase implements View.OnClickListener {

    private TelGridAdapter telGridAdapter;
    private TextView tvPhone;
    private GridView gvKeyboard;
    private ImageView ivTel, ivClose;
    private GifImageView ivTelGif;
    private RelativeLayout rlCall;
    private LinearLayout rl_TopLayout;
    private DisplayImageOptions options;
    private Activity act;

    public CallKeyboardView(Activity context) {
        super(context);
        this.act = context;
        // Images fade in over 200 ms, are cached in memory and on disc, and are decoded as
        // ARGB_4444; the disc cache is what the failure handler reads back.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();

    }

    @Override
    public View getView() {

        mView = LayoutInflater.inflate(mContext, R.layout.keyboard_view);
        ivTel = (ImageView) mView.findViewById(R.id.iv_tel);
        tvPhone = (TextView) mView.findViewById(R.id.tel_input);

        ivClose = (ImageView) mView.findViewById(R.id.iv_close);
        // The close button reports to the hosting activity, so this view only works inside a
        // GatherHouseDetailActivity; any other Activity makes this cast throw.
        ivClose.setOnClickListener((GatherHouseDetailActivity) mContext);
        rl_TopLayout = (LinearLayout) mView.findViewById(R.id.rl_topLayout);
        gvKeyboard = (GridView) mView.findViewById(R.id.tel_keyboard_grid);
        telGridAdapter = new TelGridAdapter(mContext);
        gvKeyboard.setAdapter(telGridAdapter);
        gvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // 0-8: digits 1-9, 10: digit 0, 11: delete last digit
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String currentPhone = tvPhone.getText().toString();
                // For example, position 4 appends 5 to the text. Position 9 matches no branch and
                // changes nothing, and delete on an empty field does nothing.
                if (position == 11) {
                    if (currentPhone.length() > 0) {
                        tvPhone.setText(currentPhone.substring(0,
                                currentPhone.length() - 1));
                    }
                } else if (position < 9) {
                    tvPhone.setText(currentPhone + (position + 1));
                } else if (position == 10) {
                    tvPhone.setText(currentPhone + "0");
                }

            }
        });
        rlCall = (RelativeLayout) mView.findViewById(R.id.rl_call);
        // Taps on the call row go to this class's onClick.
        rlCall.setOnClickListener(this);

        return mView;
    }

    /**
     * This view shows no detail data, so setValue does nothing.
     */
    @Override
    public void setValue(Object detail) {
    }

    public void setPhoneNumber(String url) {
        ImageLoader.getInstance().displayImage(url, ivTel, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    // the image may be a GIF the loader cannot decode; show it from the disc cache instead
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason reason) {
                        InputStream is = null;
                        // If the cache has no file for this URI, FileNotFoundException is caught
                        // and the original image view stays in place.
                        try {
                            is = new FileInputStream(ImageLoader.getInstance()
                                    .getDiscCache().get(imageUri));

                            android.widget.RelativeLayout.LayoutParams rl = new android.widget.RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            ivTelGif = new GifImageView(act, is);
                            // Index 0 of the top layout is treated as the image slot; the GIF view
                            // replaces it at the same index, with full width and wrap-content
                            // height.
                            rl_TopLayout.removeViewAt(0);
                            rl_TopLayout.addView(ivTelGif, 0, rl);
                        } catch (FileNotFoundException e) {
                        }
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call:
                // The typed digits follow tel:, so an empty field gives a bare tel: URI.
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Uri uri = Uri.parse("tel:" + tvPhone.getText().toString());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                mContext.startActivity(intent);
                break;
        }
    }
}
