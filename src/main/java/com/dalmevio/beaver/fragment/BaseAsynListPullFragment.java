/*
 * Abstract list screen that shows a ListView with a load-more footer plus loading, failure and
 * no-data panels, and switches among them when the control layer reports results. Subclasses
 * create mAdapter in onCreate, choose the no-data texts and mode, and request more data in
 * onScrollLast. Each public getDate callback reads rows from mModel: key GInteger(1) replaces the
 * adapter contents, and key GInteger(2) appends to them. The visibility of foot_loading marks
 * whether another page may be requested, because reaching the bottom calls onScrollLast only while
 * it is shown.
 */
package com.dalmevio.beaver.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.adaper.BaseListAdapter;
import com.dalmevio.beaver.control.BaseControl;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.AnimationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public abstract class BaseAsynListPullFragment<T extends BaseControl, E, T2 extends BaseListAdapter<E>>
        extends BaseAsynPullFragment<T> implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    private ListView pullToRefreshView;// 下拉刷新控件
    private RelativeLayout rl_faiLayout;// 加载错误的View
    private RelativeLayout rl_loadingLayout;// 加载Loading的View
    private RelativeLayout rl_nodate;
    private ImageView loadingImageView;
    protected T2 mAdapter;
    private View mFootView; // 底部加载更多
    /**
     * Set by onScroll when the last row, footer included, is on screen, and read by
     * onScrollStateChanged when scrolling stops.
     */
    private boolean islastRow;
    /**
     * Values returned by getMode to pick which no-data stub is shown; any other value falls back
     * to stub 1.
     */
    public final static int NODATE_MODE_1 = 0;
    public final static int NODATE_MODE_2 = 1;
    private static final String SHOWFOOT = "footshow";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pullrefresh_listview, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because initListener attaches listeners to the ListView it
        // finds; initFilter only calls empty hooks.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initFilter();

    }

    private void initFilter() {
        initFilterView();
        initFilterListener();

    }

    private void initFilterListener() {

    }

    private void initFilterView() {

    }

    public void setPosition(int position) {
        pullToRefreshView.setSelection(position);
    }

    private void initListener() {
        // PauseOnScrollListener pauses image loading while the list is dragged or flung, and
        // forwards every scroll event to this fragment's onScroll and onScrollStateChanged.
        pullToRefreshView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true, this));
        pullToRefreshView.setOnItemClickListener(this);
    }


    private void initView(View view) {
        rl_faiLayout = (RelativeLayout) view.findViewById(R.id.load_failed);
        rl_loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_rl);
        loadingImageView = (ImageView) view.findViewById(R.id.loading_img);
        pullToRefreshView = (ListView) view.findViewById(R.id.pull_refresh_list);
        mFootView = getLayoutInflater().inflate(R.layout.pull_to_refresh_footer, null);
        // The footer is passed as not selectable, so taps on it do not reach onItemClick.
        pullToRefreshView.addFooterView(mFootView, null, false);
        pullToRefreshView.setFooterDividersEnabled(false);
        // mAdapter must already exist here, because initAnimator and the getDate callbacks
        // dereference it; subclasses create it in onCreate, which runs earlier.
        pullToRefreshView.setAdapter(mAdapter);
        initNoDate(view);

    }

    private void initNoDate(View view) {
        // Mode 2 also shows a subtitle from getSubTitleNoDate; the title from getTitleNoDate is
        // set in every mode.
        switch (getMode()) {
            case NODATE_MODE_1:
                view.findViewById(R.id.stub_nodate_1).setVisibility(View.VISIBLE);
                break;
            case NODATE_MODE_2:
                view.findViewById(R.id.stub_nodate_2).setVisibility(View.VISIBLE);
                TextView tvSub = (TextView) view.findViewById(R.id.tv_no_date_sub);
                tvSub.setText(getSubTitleNoDate());
                break;
            default:
                view.findViewById(R.id.stub_nodate_1).setVisibility(View.VISIBLE);
                break;
        }
        rl_nodate = (RelativeLayout) view.findViewById(R.id.no_date);
        TextView tView1 = (TextView) rl_nodate.findViewById(R.id.tv_no_date);
        tView1.setText(getTitleNoDate());

    }

    abstract int getTitleNoDate();
    int getSubTitleNoDate(){
        return R.string.nodate_custom_prelook_subtitle;
    }
    abstract int getMode();

    @Override
    public void onResume() {
        super.onResume();
        initAnimator();

    }

    private void initAnimator() {
        // On each resume the spinner shows only while the adapter holds no rows; getDateComplete
        // later stops it.
        if (mAdapter.getDate().size() == 0) {
            rl_loadingLayout.setVisibility(View.VISIBLE);
            AnimationUtil.RotateLoadingAlways(loadingImageView);
        } else {
            rl_loadingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFootView != null) {
            // Saves whether foot_loading is visible, that is, whether loading more was still
            // allowed.
            outState.putBoolean(SHOWFOOT, mFootView.findViewById(R.id.foot_loading).getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Without saved state the footer spinner is hidden, so paging stays off until a getDate
        // callback shows it again.
        if (null != savedInstanceState && savedInstanceState.getBoolean(SHOWFOOT)) {
            mFootView.findViewById(R.id.foot_loading).setVisibility(View.VISIBLE);
        } else {
            mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 plus 5 visible reaches a total of 15, so the last row counts
        // as reached; a total of 0 gives false, so an empty list never pages.
        islastRow = (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount > 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollState 0 is SCROLL_STATE_IDLE. More data is requested only once scrolling stops at
        // the bottom while foot_loading is visible, so each callback that hides it ends paging.
        if (islastRow && scrollState == 0
                && mFootView.findViewById(R.id.foot_loading).getVisibility() == View.VISIBLE) {
            onScrollLast();
            return;
        }
    }
    /**
     * 滑动到底部
     */
    abstract void onScrollLast();


    /**
     * 获取数据成功
     */
    public void getDateInadequate() {
        // 隐藏调错误View
        rl_nodate.setVisibility(View.GONE);
        // Rows replace the adapter's contents; the footer stays visible but its spinner is hidden,
        // so the bottom does not trigger onScrollLast.
        rl_faiLayout.setVisibility(View.GONE);
        // 设置闲逛了底部加载更多
        mFootView.setVisibility(View.VISIBLE);
        mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
        List<E> date = (List<E>) mModel.getList(new ModelMap.GInteger(1));// 合并上级先前的数据
        mAdapter.getDate().clear();
        mAdapter.getDate().addAll(date);
        mAdapter.notifyDataSetChanged();// 通知数据更新
    }

    /**
     * 获取数据完毕
     */
    public void getDateComplete() {
        loadingImageView.clearAnimation();
        rl_loadingLayout.setVisibility(View.GONE);
        pullBack();

    }

    /**
     * 加载无数据
     */
    public void getDateNo() {
        // 清空条目，显示无数据，隐藏报错和底部加载更多的view
        mAdapter.clearAll();
        // Here the whole footer is hidden, unlike the other callbacks, which toggle only
        // foot_loading.
        mAdapter.notifyDataSetChanged();
        rl_faiLayout.setVisibility(View.GONE);
        rl_nodate.setVisibility(View.VISIBLE);
        mFootView.setVisibility(View.GONE);
    }


    /**
     * 获取失败
     */
    public void getDateFail() {
        // The failure panel appears only when no rows are shown; rows already listed stay and the
        // failure goes unshown. A null adapter also counts as empty.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            rl_nodate.setVisibility(View.GONE);
            rl_faiLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 獲取數據成功
     */
    public void getDateAdequate() {
        // 隐藏错误View
        rl_faiLayout.setVisibility(View.GONE);
        rl_nodate.setVisibility(View.GONE);
        // 设置显示底部加载更多
        mFootView.setVisibility(View.VISIBLE);
        // Does the same replacement as getDateInadequate, but keeps the spinner visible so
        // reaching the bottom requests more.
        mFootView.findViewById(R.id.foot_loading).setVisibility(View.VISIBLE);
        List<E> date = (List<E>) mModel.getList(new ModelMap.GInteger(1));// 合并上级先前的数据
        mAdapter.getDate().clear();
        mAdapter.getDate().addAll(date);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 加载更多无数据
     */
    public void getMoeDateNo() {
        // Hiding foot_loading after the toast stops further onScrollLast calls.
        Toast.makeText(getActivity(), R.string.nodate, Toast.LENGTH_LONG).show();
        // 隐藏底部加载更多
        mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
    }

    /**
     * 加载更多有新数据
     */
    public void getMoreDateAdequate() {
        // Appends the GInteger(2) list to the rows already shown and leaves paging on.
        List<E> date = (List<E>) mModel.getList(new ModelMap.GInteger(2));// 合并上级先前的数据
        mAdapter.getDate().addAll(date);
        mAdapter.notifyDataSetChanged();
        // 显示底部加载更多
        mFootView.findViewById(R.id.foot_loading).setVisibility(View.VISIBLE);

    }

    /**
     * 加载更多提示，数据不足，不需要显示下拉更多
     */
    public void getMoreDateInadequate() {
        List<E> date = (List<E>) mModel.getList(new ModelMap.GInteger(2));// 合并上级先前的数据
        mAdapter.getDate().addAll(date);
        // addAll has already copied the references into the adapter list, so clearing date
        // afterwards leaves the shown rows intact.
        date.clear();
        mAdapter.notifyDataSetChanged();
        // 隐藏底部加载更多
        mFootView.findViewById(R.id.foot_loading).setVisibility(View.GONE);
    }

}
