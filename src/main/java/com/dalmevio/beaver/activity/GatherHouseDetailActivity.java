/*
 * Shows the detail of one gathered house listing that arrives as the "detail" intent extra, and
 * lets the user call the owner, open the source link, search other listings by the same number,
 * bookmark, report, publish to a port or enter the house into the ERP. Views are looked up and
 * filled only when the control layer calls back viewHouseCallback after the viewHouse request made
 * in onCreate, so before that callback every view field is null and the other callbacks check for
 * it. The entity is shared state that the callbacks change in place (viewed, bookmarked, reported
 * and counters). It is handed back to the caller as the "update_entity" result when the user
 * leaves by back or through a menu item that is not one of the four actions.
 */
package com.dalmevio.beaver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.control.NavigateManager;
import com.dalmevio.beaver.control.SingleControl;
import com.dalmevio.beaver.entity.HouseTransceiverEntity;
import com.dalmevio.beaver.proxy.ModelMap;
import com.dalmevio.beaver.util.IsNullOrEmpty;
import com.dalmevio.beaver.util.NetWorkUtil;
import com.dalmevio.beaver.util.StringUtils;
import com.dalmevio.beaver.util.TipDialog;
import com.dalmevio.beaver.util.TipTool;
import com.dalmevio.beaver.view.CallKeyboardView;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.widget.GifImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class GatherHouseDetailActivity extends BaseActivity<SingleControl> implements View.OnClickListener {
    private NetWorkUtil netWorkUtil;
    private HouseTransceiverEntity entity;
    /**
     * Dialog built by showAlert; its cancel button and each sale/rent button dismiss it through
     * this field.
     */
    private AlertDialog create;
    private Menu mMenu;
    private RelativeLayout ll_warning_title;
    private TextView tvbookmarked;
    private TextView tvsource;
    private TextView tvorigin;
    private TextView tvDate;
    private TextView tvTitle;
    private TextView tvCommunity;
    private TextView tvPurpose;
    private TextView tvType;
    private TextView tvClick;
    private TextView tvReport;
    private TextView tvGather;
    private TextView tvMoney;
    private TextView tvRoom;
    private TextView tvArea;
    private TextView tvFloor;
    private TextView tvMemo;
    private TextView tvPhoneNumber;
    private ImageView ivPhoneImage;
    private TextView tvPhoneName;
    private TextView btnlook;
    private LinearLayout call;
    /**
     * Menu item ids used by updateMenu and onOptionsItemSelected; INTO_ERP is also the request
     * code checked in onActivityResult.
     */
    private static final int INTO_ERP = 100;
    private static final int ANNOUNCE_PORT = 101;
    private static final int ADD_BOOKMARK = 102;
    private static final int REPORT = 103;
    private DisplayImageOptions options;
    /**
     * Built in initDate and shared by every button that addPhone inserts, so each gets full width
     * and a 20px bottom margin.
     */
    private android.widget.LinearLayout.LayoutParams paramsBtn;
    private LinearLayout fullLayout;
    private CallKeyboardView keyboardView;
    private LinearLayout bottomLayout;
    private View grayView;
    private GifImageView ivTelGif;
    /**
     * 同号码是否存在
     * 1:存在
     * 0:不存在
     */
    private int same_tel_exist = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_house_detail_layout);
        // Runs before the action bar is configured so the overflow menu is forced on from the
        // first menu creation.
        initMenu();
        // 为了把ActionBar左侧图标的点击事件带回Home功能
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.home_detail_title);

        netWorkUtil = new NetWorkUtil(this);
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)) // 设置显示动画
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                .build();
        // [1] 获取接收的entity
        entity = (HouseTransceiverEntity) getIntent().getSerializableExtra("detail");
        // [2] 网络判断
        if (entity != null && netWorkUtil.isNetConnected()) {
            showDialog();
            // [3] 接口调用
            if (entity.getTel_type() == 1) {
                mControl.viewHouse(entity.getId(), entity.getType(), entity.getOwner_tel());
            } else {
                mControl.viewHouse(entity.getId(), null, null);
            }
        } else {
            TipTool.onCreateToastDialog(this, getString(R.string.network_error));
        }
        MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE");
        // Prepares the button layout params now, before any menu action can open the dialog in
        // showAlert that needs them.
        initDate();
    }

    private void initDate() {
        paramsBtn = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsBtn.bottomMargin = 20;
    }

    private void initListener() {
        tvorigin.setOnClickListener(this);
        btnlook.setOnClickListener(this);
        call.setOnClickListener(this);
        grayView.setOnClickListener(this);
    }

    /**
     * 强制显示溢出菜单，忽略实体菜单键
     */
    private void initMenu() {
        // Clears the platform's cached permanent-menu-key flag by reflection so the action bar
        // shows the overflow button. If the field does not exist, getDeclaredField throws and the
        // empty catch leaves the default behaviour in place.
        try {
            ViewConfiguration mconfig = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(mconfig, false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The dial keyboard is created here, so it exists only after viewHouseCallback; the call
        // and showKeyboard paths in initValue and onClick run after that.
        keyboardView = new CallKeyboardView(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        ll_warning_title = (RelativeLayout) findViewById(R.id.warning_title);
        btnlook = (TextView) findViewById(R.id.look);
        call = (LinearLayout) findViewById(R.id.call);
        tvbookmarked = (TextView) findViewById(R.id.tvbookmarked);
        tvsource = (TextView) findViewById(R.id.tvsource);
        tvorigin = (TextView) findViewById(R.id.tvlink);
        tvDate = (TextView) findViewById(R.id.tvdate);
        tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvCommunity = (TextView) findViewById(R.id.tvcommunity);
        tvPurpose = (TextView) findViewById(R.id.tvpurpose);
        tvType = (TextView) findViewById(R.id.tvtype);
        tvClick = (TextView) findViewById(R.id.tv_click);
        tvReport = (TextView) findViewById(R.id.tv_report);
        tvGather = (TextView) findViewById(R.id.tv_collect);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvFloor = (TextView) findViewById(R.id.tv_floor);
        tvMemo = (TextView) findViewById(R.id.tv_memo);
        tvPhoneNumber = (TextView) findViewById(R.id.phone_num);
        ivPhoneImage = (ImageView) findViewById(R.id.phone_pic);
        tvPhoneName = (TextView) findViewById(R.id.phone_name);
        grayView = findViewById(R.id.gray_bk);
    }

    private void initValue() {
        // Shows the warning banner only when the server reported another listing with the same
        // number (value 1).
        if (same_tel_exist == 1) {
            ll_warning_title.setVisibility(View.VISIBLE);
        } else {
            ll_warning_title.setVisibility(View.GONE);
        }
        // Counts this visit once locally: an unviewed entity is marked viewed and its view count
        // goes up by one, and the changed entity is returned to the caller.
        if (entity.getViewed() == 0) {
            entity.setViewed(1);
            entity.setView_count(entity.getView_count() + 1);
        }
        if (entity.getBookmarked() == 1) {
            tvbookmarked.setVisibility(View.VISIBLE);
        } else {
            tvbookmarked.setVisibility(View.GONE);
        }
        tvsource.setText(entity.getPort_name());
        // Wraps the link text in full-width brackets followed by a comma; the span runs from index
        // 1 to length minus 2 so only the link text is coloured. For a 4-character link text the
        // string has 7 characters and the span covers indices 1 to 5.
        String origin = "（" + getString(R.string.origin_link) + "），";
        SpannableString spannableString = new SpannableString(origin);
        int color = Color.parseColor("#207DDA");
        spannableString.setSpan(new ForegroundColorSpan(color), 1, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvorigin.setText(spannableString);
        // Creation time is in seconds; multiplying by 1000L gives milliseconds, passed as a string
        // to the friendly-time formatter.
        tvDate.setText(StringUtils.friendly_time(entity.getCreate_time() * 1000L + "", this));
        tvTitle.setText(entity.getTitle());
        // City, the two district levels and community are joined with no separator, and the line
        // is shown only if at least one of them is non-empty.
        StringBuffer sb = new StringBuffer();
        boolean flagCommunity = false;
        if (!IsNullOrEmpty.isEmpty(entity.getCity())) {
            flagCommunity = true;
            sb.append(entity.getCity());
        }
        if (!IsNullOrEmpty.isEmpty(entity.getDistrict1())) {
            flagCommunity = true;
            sb.append(entity.getDistrict1());
        }
        if (!IsNullOrEmpty.isEmpty(entity.getDistrict2())) {
            flagCommunity = true;
            sb.append(entity.getDistrict2());
        }
        if (!IsNullOrEmpty.isEmpty(entity.getCommunity())) {
            flagCommunity = true;
            sb.append(entity.getCommunity());
        }
        if (flagCommunity) {
            tvCommunity.setVisibility(View.VISIBLE);
            tvCommunity.setText(" " + sb.toString());
        } else {
            tvCommunity.setVisibility(View.GONE);
        }

        if (IsNullOrEmpty.isEmpty(entity.getHouse_type())) {
            tvPurpose.setVisibility(View.GONE);
        } else {
            tvPurpose.setVisibility(View.VISIBLE);
            tvPurpose.setText(" " + entity.getHouse_type());
        }
        if (IsNullOrEmpty.isEmpty(entity.getType())) {
            tvType.setVisibility(View.GONE);
        } else {
            tvType.setVisibility(View.VISIBLE);
            // "sale" shows the sale label; any other non-empty type shows the rent label.
            tvType.setText(" " + ("sale".equals(entity.getType()) ? "出售" : "出租"));
        }
        tvClick.setText("点击 " + entity.getView_count());
        tvReport.setText("举报 " + entity.getReport_count());
        tvGather.setText("已录入 " + entity.getTo_erp_count());
        if (IsNullOrEmpty.isEmpty(entity.getTotal_price())) {
            tvMoney.setVisibility(View.GONE);
        } else {
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(StringUtils.getPriceFormat(entity.getType(), entity.getTotal_price()));
        }


        // Concatenating with "" turns room and hall into text before the emptiness check; the line
        // is hidden only when both checks pass.
        if (IsNullOrEmpty.isEmpty(entity.getRoom() + "") && IsNullOrEmpty.isEmpty(entity.getHall() + "")) {
            tvRoom.setVisibility(View.GONE);
        } else {
            tvRoom.setVisibility(View.VISIBLE);
            tvRoom.setText(entity.getRoom() + "室" + entity.getHall() + "厅");
        }
        if (IsNullOrEmpty.isEmpty(entity.getArea())) {
            tvArea.setVisibility(View.GONE);
        } else {
            tvArea.setVisibility(View.VISIBLE);
            tvArea.setText(StringUtils.getAreaFormat(entity.getArea()));
        }

        // Floor text by case: floor 3 and total 18 gives "3层/18层", only total 18 gives "总18层",
        // only floor 3 gives "3层"; both empty hides it.
        if (IsNullOrEmpty.isEmpty(entity.getFloor()) && IsNullOrEmpty.isEmpty(entity.getTotal_floor())) {
            tvFloor.setVisibility(View.GONE);
        } else {
            tvFloor.setVisibility(View.VISIBLE);
            if (IsNullOrEmpty.isEmpty(entity.getFloor())) {
                tvFloor.setText("总" + entity.getTotal_floor() + "层");
            } else if (IsNullOrEmpty.isEmpty(entity.getTotal_floor())) {
                tvFloor.setText(entity.getFloor() + "层");
            } else {
                tvFloor.setText(entity.getFloor() + "层/" + entity.getTotal_floor() + "层");
            }
        }

        if (IsNullOrEmpty.isEmpty(entity.getRemark())) {
            tvMemo.setVisibility(View.GONE);
        } else {
            tvMemo.setVisibility(View.VISIBLE);
            tvMemo.setText(entity.getRemark());
        }
        // Tel type 1 shows the number as text, type 3 shows it as an image, and type 2 shows it as
        // text but disables the call row; any other value leaves the call row as the layout
        // defines it.
        if (entity.getTel_type() == 1) {
            call.setVisibility(View.VISIBLE);
            tvPhoneNumber.setVisibility(View.VISIBLE);
            tvPhoneNumber.setText(entity.getOwner_tel());
            tvPhoneName.setText(entity.getOwner_name());
            ivPhoneImage.setVisibility(View.GONE);
        } else if (entity.getTel_type() == 3) {
            call.setVisibility(View.VISIBLE);
            tvPhoneNumber.setVisibility(View.GONE);
            ivPhoneImage.setVisibility(View.VISIBLE);
            tvPhoneName.setText(entity.getOwner_name());
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Loads the number image with fade-in and memory plus disc caching; only the failure
            // case is handled.
            imageLoader.displayImage(entity.getOwner_tel_img(), ivPhoneImage, options,new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				// 图片解码失败时，从磁盘缓存读取并以GIF形式显示
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
						// On failure, opens the file the disc cache holds for this URI and puts a
						// GifImageView in place of the call row's third child. If no cached file
						// exists, the FileInputStream constructor throws and the original image
						// view is kept.
						InputStream imageStream = null;
					try {
						imageStream = new FileInputStream(
								ImageLoader.getInstance().getDiscCache().get(imageUri));
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						ivTelGif = new GifImageView(GatherHouseDetailActivity.this, imageStream);
						call.removeViewAt(2);
						call.addView(ivTelGif,2,layoutParams);
					} catch (FileNotFoundException e) {
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
            	
            });
        } else if (entity.getTel_type() == 2) {
            // 中介不可拨打
            call.setVisibility(View.VISIBLE);
            // A disabled view does not deliver clicks, so the call case in onClick never runs for
            // this tel type.
            call.setEnabled(false);
            tvPhoneNumber.setVisibility(View.VISIBLE);
            tvPhoneNumber.setText(entity.getOwner_tel());
            tvPhoneName.setText(entity.getOwner_name());
            ivPhoneImage.setVisibility(View.GONE);
        }
        // A "showKeyboard" extra of 3 opens the dial keyboard at once, the same panel a call tap
        // opens for non-plain numbers; any other value, including the default 1, leaves it closed.
        if (getIntent().getIntExtra("showKeyboard", 1) == 3) {
            bottomLayout.removeAllViews();
            bottomLayout.addView(keyboardView.getView());
            // The keyboard gets the image URL of the number rather than a dialable string.
            keyboardView.setPhoneNumber(entity.getOwner_tel_img());
            bottomLayout.setVisibility(View.VISIBLE);
            grayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens a filtered house search keyed on the owner's number and limited to this
            // listing's sale/rent type.
            case R.id.look:
                FilterEntity filterEntity = new FilterEntity();
                filterEntity.setType(entity.getType());
                filterEntity.setKeyword_type("tel");
                filterEntity.setKeyword(entity.getOwner_tel());
                Intent intent = new Intent(this, HouseFilterResultActivity.class);
                intent.putExtra("filter", filterEntity);
                intent.putExtra("state", filterEntity.getType());
                intent.putExtra("title", getString(R.string.warning_title_string_2));
                startActivity(intent);
                break;
            // The source page opens only when the listing has a URL; removable false goes along
            // with the id to the web view.
            case R.id.tvlink:
                if (!IsNullOrEmpty.isEmpty(entity.getUrl())) {
                    Intent intent2 = new Intent(this, ViewOutDetailActivity.class);
                    intent2.putExtra("url", entity.getUrl());
                    intent2.putExtra("id", entity.getId());
                    intent2.putExtra("removable", false);
                    startActivity(intent2);
                }
                break;
            case R.id.call:
                MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE_CALL");
                // A plain-text number opens the system dialer prefilled through ACTION_DIAL, so
                // the user still confirms the call; other types open the keyboard panel over a
                // gray backdrop.
                if (entity.getTel_type() == 1) {
                    Uri uri = Uri.parse("tel:" + entity.getOwner_tel());
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent1);
                } else {
                    bottomLayout.removeAllViews();
                    bottomLayout.addView(keyboardView.getView());
                    keyboardView.setPhoneNumber(entity.getOwner_tel_img());
                    bottomLayout.setVisibility(View.VISIBLE);
                    grayView.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the backdrop closes the panel and removes its views; the next open adds the
            // keyboard view again.
            case R.id.gray_bk:
                bottomLayout.removeAllViews();
                bottomLayout.setVisibility(View.GONE);
                grayView.setVisibility(View.GONE);
                break;
            // Hides the panel and backdrop without removing the keyboard view; a later open clears
            // the layout first anyway.
            case R.id.iv_close:
                bottomLayout.setVisibility(View.GONE);
                grayView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu callbacks rebuild the items, so the bookmark label follows the entity's
        // current bookmarked flag each time the menu is prepared.
        updateMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Offline, every item, home included, only shows the network toast and goes to the
        // superclass without setting the update_entity result.
        if (netWorkUtil.isNetConnected()) {
            switch (item.getItemId()) {
                case INTO_ERP:
                    MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE_ADD");
                    gotoInputErp();
                    return true;
                case ANNOUNCE_PORT:
                    MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE_POST");
                    showAlert();
                    return true;
                case ADD_BOOKMARK:
                    MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE_BOOKMARK");
                    addToBookmark();
                    return true;
                case REPORT:
                    MobclickAgent.onEvent(this, "CLICK_COLLECT_POST_COLLECT_HOUSE_REPORT");
                    reportGatherHouse();
                    return true;
                default:
                    // Any item other than the four actions, such as the home button, sets the
                    // updated entity as the result before the superclass handles it.
                    Intent intent = new Intent();
                    intent.putExtra("update_entity", entity);
                    setResult(RESULT_OK, intent);
                    return super.onOptionsItemSelected(item);
            }
        } else {
            TipTool.onCreateToastDialog(this, getString(R.string.network_error));
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 采集房源，加入售卖平台和租赁平台提示框
     */
    private void showAlert() {
        // Builds a chooser with a sale button and a rent button. Each addPhone call inserts at
        // index 1, so rent, added second, sits above sale.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout containView = (LinearLayout) LayoutInflater.inflate(this, R.layout.alert_mutilphone);
        TextView tView = (TextView) containView.findViewById(R.id.title);
        tView.setText(R.string.pls_seltype);
        addPhone(containView, getString(R.string.sale2), "sale");
        addPhone(containView, getString(R.string.rent2), "rent");
        builder.setView(containView);
        create = builder.create();
        containView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                create.dismiss();
            }
        });
        create.show();
    }

    /**
     * 在弹出框中添加btn
     */
    private void addPhone(LinearLayout container, String text, String tag) {
        // The tag under R.id.tag_phone carries "sale" or "rent" into gotoAddGatherHouse with the
        // listing id; the plain tag holds the button text.
        TextView phone = (TextView) LayoutInflater.inflate(this, R.layout.layout_phone_btn);
        phone.setText(text);
        phone.setTag(text);
        phone.setTag(R.id.tag_phone, tag);
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigateManager.gotoAddGatherHouse(GatherHouseDetailActivity.this, (String) v.getTag(R.id.tag_phone), entity.getId(), "");
                create.dismiss();
            }

        });
        container.addView(phone, 1, paramsBtn);
    }


    /**
     * 跳转到ERP
     */
    private void gotoInputErp() {
        // Prefills the ERP entry screen with the listing's port name, type and owner contact,
        // marked as residential and linked by relate_house_id. The result comes back under
        // INTO_ERP.
        Intent intent = new Intent(this, AddFirstStepActivity.class);
        intent.putExtra("from", "gather");
        intent.putExtra("relate_house_id", entity.getId());
        intent.putExtra("media", entity.getPort_name());
        intent.putExtra("type", entity.getType());
        intent.putExtra("phone", entity.getOwner_tel());
        intent.putExtra("name", entity.getOwner_name());
        intent.putExtra("title", "房源－住宅");
        intent.putExtra("purpose", "住宅");
        startActivityForResult(intent, INTO_ERP);

    }

    /**
     * 更新menu
     */
    private void updateMenu(Menu menu) {
        // The menu is cleared first so repeated prepares do not pile up duplicate items. The ERP
        // item appears only when the stored "house_has_add_privilege" preference is true, with
        // false as the default.
        menu.clear();
        boolean hasPrivate = eallSharePreferenceWrap.getBoolean("house_has_add_privilege", false);
        if (hasPrivate) {
            menu.add(Menu.NONE, INTO_ERP, 0, "录入ERP");
        }
        menu.add(Menu.NONE, ANNOUNCE_PORT, 0, "发布到端口");
        // The same ADD_BOOKMARK id serves both add and remove; only the label changes with the
        // bookmarked flag.
        if (entity.getBookmarked() == 0) {
            menu.add(Menu.NONE, ADD_BOOKMARK, 0, "加入书签");
        } else {
            menu.add(Menu.NONE, ADD_BOOKMARK, 0, "移出书签");
        }
        menu.add(Menu.NONE, REPORT, 0, "举报");
        mMenu = menu;
    }

    /**
     * 采集房源浏览接口调用回调
     */
    public void viewHouseCallback() {
        // Reads the duplicate-number flag from the model and then binds the screen. initView must
        // come first because initListener and initValue use the fields it assigns.
        same_tel_exist = (Integer) mModel.get(new ModelMap.GString("same_tel_exist"));
        initView();
        initListener();
        initValue();
    }

    /**
     * 添加到书签
     */
    private void addToBookmark() {
        // One control call handles both directions; addBookmarkSuccess decides the direction from
        // the entity's current flag.
        mControl.addGatherHouseToBookmark(entity.getId());
    }

    /**
     * 添加书签/移除书签回调
     */
    public void addBookmarkSuccess() {
        // Flips the local flag and updates the bookmarked badge; the badge may still be null if
        // this arrives before viewHouseCallback.
        if (entity.getBookmarked() == 0) {
            entity.setBookmarked(1);
            if (tvbookmarked != null) {
                tvbookmarked.setVisibility(View.VISIBLE);
            }
            TipTool.onCreateToastDialog(this, "已加入书签");
        } else {
            entity.setBookmarked(0);
            if (tvbookmarked != null) {
                tvbookmarked.setVisibility(View.GONE);
            }
            TipTool.onCreateToastDialog(this, "已移出书签");
        }
    }

    /**
     * 举报
     */
    private void reportGatherHouse() {
        // A listing can be reported once from this screen. An unreported one asks for confirmation
        // before calling the control layer; an already reported one only shows a notice.
        if (entity.getReported() == 0) {
            TipDialog.onWarningDialog(this, "您确定要举报当前房源么？", "举报房源", "确定", new TipDialog.SureListener() {
                @Override
                public void onClick(View v) {
                    mControl.reportGatherHouse(entity.getId());
                }
            });
        } else {
            TipDialog.onOKDialog(this, "您已经举报过当前房源");
        }
    }

    /**
     * 举报回调
     */
    public void reportSuccess() {
        // Marks the entity reported so a second report is refused, and raises the count shown next
        // to the report label.
        entity.setReported(1);
        entity.setReport_count(entity.getReport_count() + 1);
        if (tvReport != null) {
            tvReport.setText("举报 " + entity.getReport_count());
        }
        TipTool.onCreateTip(this, "举报成功", TipTool.Status.RIGHT);
    }

    public void reportFailed() {
        TipTool.onCreateTip(this, "举报失败", TipTool.Status.WRONG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open keyboard panel. With no panel open, or before the views exist,
        // it returns the updated entity as the result and finishes; either way the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (grayView != null && grayView.getVisibility() == View.VISIBLE) {
                bottomLayout.removeAllViews();
                bottomLayout.setVisibility(View.GONE);
                grayView.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent();
                intent.putExtra("update_entity", entity);
                setResult(RESULT_OK, intent);
                finish();
            }
            return true;
        }
        // Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A successful ERP entry adds one to the entered count and refreshes its label if the
        // views are bound; other request codes and results are ignored.
        if (requestCode == INTO_ERP && resultCode == RESULT_OK) {
            entity.setTo_erp_count(entity.getTo_erp_count() + 1);
            if (tvGather != null) {
                tvGather.setText("已录入 " + entity.getTo_erp_count());
            }
        }
    }
}
