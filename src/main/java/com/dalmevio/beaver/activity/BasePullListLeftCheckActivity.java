/*
 * List screen with check boxes on the left that adds a share panel on top of BasePullListActivity.
 * When the view is created, a mode flag decides whether the share grid is built; without it the
 * adapter, grid and panel stay null, and most methods here check for that. The bottom button opens
 * the panel only when recommendations were chosen, and picking a channel reports the shared ids
 * and share key through the control's shareBack. Activity results go to the share adapter first,
 * and a successful reply to request 1009 opens WeiboActivity with the token, open id and post
 * text.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.LvHomeLeftCheckAdapter;
import com.dalmevio.beaver.adaper.ShareAdapter;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.control.IShareControl;
import com.dalmevio.beaver.util.AnimationUtil;
import com.dalmevio.beaver.util.ShareTools;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HouseEntityCreater;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.holoeverywhere.widget.GridView;

/**
 * <p>
 * 带左边的选择框的，提供了分享功能的列表页面基类
 *
 * @param <T>
 * @param <E>
 * @param <T2>
 */
public abstract class BasePullListLeftCheckActivity<T extends BaseControl & IShareControl, E extends HouseEntityCreater, T2 extends LvHomeLeftCheckAdapter<E>> extends BasePullListActivity<T, E, T2>
        implements ShareAdapter.PrepareToShareListener {

    /**
     * Created by initBotmMenu1 from the adapter's chosen recommendations; null when the share menu
     * was not loaded.
     */
    private ShareAdapter mShareAdapter;
    private GridView gvShare;
    private View sharePanel;

    @Override
    protected void onViewCreate(Bundle savedInstanceState, int mode, int xmode,
                                boolean onCreate) {
        super.onViewCreate(savedInstanceState, mode, xmode, onCreate);

        // 加载分享菜单
        switch (mode & 0x18) {
            // mode & 0x18 keeps two bits, and only the value 8 loads the share menu; for example
            // mode 0x0C gives 8 and loads it, mode 0x1C gives 0x18 and does not.
            case 8:
                initBotmMenu1();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareAdapter != null) {
            // The share adapter sees every result before this class handles request 1009.
            mShareAdapter.onActivityResultCallback(requestCode, resultCode, data);
        }
        switch (requestCode) {

            case 1009:
                //腾讯发微博回调
                if (resultCode == RESULT_OK) {
                    // A new key is created and given both to WeiboActivity and to the post text
                    // the recommendations build with it.
                    String key = mShareAdapter.getShareManager().createNewKey();
                    Intent wi = new Intent(this, WeiboActivity.class);
                    wi.putExtra("title", getString(R.string.share_tengxun_title));
                    Bundle bundle = new Bundle();
                    bundle.putString("share_from", "qq");
                    bundle.putString("token", Util.getSharePersistent(this,
                            "ACCESS_TOKEN"));
                    bundle.putString("open_id",
                            Util.getSharePersistent(this, "OPEN_ID"));
                    bundle.putString("key", key);
                    bundle.putString("id", mAdapter.getRecommends().getIds());
                    bundle.putString("rent_type",
                            getIntent().getStringExtra("type"));
                    bundle.putString("content", mAdapter.getRecommends()
                            .createWeiBo(this, key));
                    wi.putExtra("weibo_data", bundle);
                    startActivity(wi);
                }
                break;
        }
    }

    private void initBotmMenu1() {
        // Shows the share container before the grid is bound to an adapter made from the current
        // recommendations.
        findViewById(R.id.share_gv).setVisibility(View.VISIBLE);
        gvShare = (GridView) findViewById(R.id.gv_share);
        sharePanel = findViewById(R.id.contentPanel);
        mShareAdapter = new ShareTools(this).getShareAdapter(mAdapter
                .getRecommends());
        // This activity is told when a channel is picked, through onItemClick.
        mShareAdapter.setPrepareToShareListener(this);
        gvShare.setAdapter(mShareAdapter);

    }

    @Override
    void onBottomClick() {
        // 底部按钮打开或者隐藏菜单
        hideAll();
        // Other panels are closed first; with no chosen recommendations only a toast appears.
        if (mAdapter.getRecommendCount() > 0) {
            showShare();
        } else {
            TipTool.onCreateToastDialog(this, getString(R.string.share_no));
        }
    }

    protected void showShare() {
        // The full-screen mask is shown before the panel animates into view.
        showFullMask();
        AnimationUtil
                .animateF(sharePanel, 200, 0, 1.0f, 0, 0,
                        sharePanel.getHeight(), 0, 1, 0);
        AnimationUtil.AnimateVisiableUp(sharePanel, 200, 0, 0, 1.0f, 0, 1);
    }

    @Override
    protected void hideAll() {
        super.hideAll();

        // The panel is hidden only when it exists and is on screen.
        if (sharePanel != null && sharePanel.isShown()) {
            AnimationUtil.AnimateVisiableUp(sharePanel, 200, 0, 0, 0, 1.0f, 1);
            sharePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open share panel is closed together with its mask instead of leaving the screen.
        if (sharePanel != null && sharePanel.isShown()) {
            AnimationUtil.AnimateVisiableUp(sharePanel, 200, 0, 0, 0, 1.0f, 1);
            sharePanel.setVisibility(View.GONE);
            hideFullMask();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(String channel) {
        hideAll();
        // Reports the recommendations' type and ids with the share manager's current key, passing
        // empty strings for the last two arguments.
        mControl.shareBack(mAdapter.getRecommends().getType(), mAdapter
                        .getRecommends().getIds(), mShareAdapter.getShareManager()
                        .getKey(), "",
                "");
    }

    protected void setFilterItem(FilterEntity filteredItemEntity) {
        // Ignored when the share menu was not loaded.
        if (mShareAdapter != null) {
            mShareAdapter.setFilterItem(filteredItemEntity);
        }
    }

}
