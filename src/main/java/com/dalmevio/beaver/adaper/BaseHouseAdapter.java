/*
 * Binds one house record per list row. getView inflates the row layout on first use, looks up its
 * child views into a holder of type H and stores that holder as the view tag. On every call it
 * converts the item to a HouseEntity and fills the holder through initHouseEntity. Subclasses
 * supply the holder, may add extra views through intOtherItemHolder, and fill those views in
 * intOtherItemDate after the shared fields are set. Unit strings and image options are loaded in
 * the constructor and used while binding.
 */
package com.dalmevio.beaver.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.HouseEntity;
import com.dalmevio.beaver.entity.RentPriceEntity;
import com.dalmevio.beaver.entity.SalePriceEntity;
import com.dalmevio.beaver.util.PriceDrawableUtil;
import com.dalmevio.beaver.util.ResourceUtil;
import com.dalmevio.beaver.vo.HouseEntityCreater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public abstract class BaseHouseAdapter<T extends HouseEntityCreater, H extends HolderHouseEntity> extends BaseListAdapter<T> {
    /**
     * Unit labels are read from resources in initResource. They are static, so every instance
     * shares them, and the last adapter constructed sets them from its context.
     */
    private static String meters;
    private static String hall;
    private static String room;
    private static String wanYuan;

    /**
     * Image options decode downsampled RGB_565 bitmaps, fade in over one second and cache to disk.
     * They show the default image while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;

    public BaseHouseAdapter(Context ctx) {
        super(ctx);
        initResource(ctx);
    }

    private void initResource(Context ctx) {
        meters = ctx.getString(R.string.calculator_meters);
        hall = ctx.getString(R.string.hall);
        room = ctx.getString(R.string.room);
        wanYuan = ctx.getString(R.string.calculator_unit);

        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.default_img)
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img).build();
    }

    /**
     * A new row has its shared fields bound before intOtherItemHolder runs, so subclass hooks can
     * already use them. A recycled row relies on its tag being the H built here. The shared fields
     * are always filled before intOtherItemDate, so a subclass can overwrite them there.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        H hold;
        if (view == null) {
            hold = getNewHolder();
            view = inflater.inflate(getItemLayout(), null);
            initHouseViewHold(view, hold);
            intOtherItemHolder(hold, view, viewGroup);
            view.setTag(hold);
        } else {
            hold = (H) view.getTag();
        }
        T info = getItem(position);
        // house item
        initHouseEntity(hold, info.createHouseEntity());
        intOtherItemDate(hold, info, position);
        return view;
    }

    /**
     * This is the layout of a single house row. BaseHousesAdapter also inflates it for each nested
     * entry, so overriding it changes both adapters.
     */
    int getItemLayout() {
        return R.layout.listitem_homefilter;
    }

    /**
     * The default ignores the parent and forwards to the two-argument hook, so a subclass can
     * override whichever form it needs.
     */
    void intOtherItemHolder(H hold, View converView, ViewGroup viewGroup) {
        intOtherItemHolder(hold, converView);
    }

    void intOtherItemHolder(H hold, View converView) {

    }

    abstract H getNewHolder();

    abstract void intOtherItemDate(H hold, T t, final int pos);

    /**
     * A null item returns without touching the views, so a recycled row keeps what it last showed.
     * Each optional field is set visible or hidden in both branches, which matters because holders
     * are reused across items.
     */
    protected void initHouseEntity(HolderHouseEntity hold, HouseEntity item) {
        if (item == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(item.getCover(), hold.homeImg, options);
        if (item.isNew_()) {
            hold.homeIsNew.setVisibility(View.VISIBLE);
        } else {
            hold.homeIsNew.setVisibility(View.INVISIBLE);
        }
        hold.homeAccess.setText(ResourceUtil.formatString(inflater.getContext(), item.getAccess()));
        // Area is the raw value followed by the meters label, e.g. 89 gives "89" plus that label.
        hold.homeArea.setText(item.getArea() + meters);
        hold.homeContractCode.setText(item.getContractCode());
        hold.homeDelegation.setText(item.getDelegateAgentEntity().getStore() + " - " + item.getDelegateAgentEntity().getName());
        RentPriceEntity rentPriceEntity = item.getRentPriceEntity();
        // Rent text is the cost directly followed by the unit, with no separator. The diff is
        // passed to PriceDrawableUtil together with the view.
        if(rentPriceEntity!=null){
        	hold.homeRentprice.setVisibility(View.VISIBLE);
            double diff = rentPriceEntity.getDiff();
            hold.homeRentprice.setText(rentPriceEntity.getCost() + rentPriceEntity.getUnit());
            PriceDrawableUtil.priceDrawable(hold.homeRentprice, diff);
		}else{
        	hold.homeRentprice.setVisibility(View.GONE);
        }
        // The label is hidden only when both counts are zero. Room 3 and hall 2 give "3" + room
        // label + "2" + hall label, while room 0 with hall 1 is still shown.
        if (item.getRoom() == 0 && item.getHall() == 0) {
            hold.homeRoomAndHall.setVisibility(View.GONE);
        } else {
            hold.homeRoomAndHall.setVisibility(View.VISIBLE);
            hold.homeRoomAndHall.setText(item.getRoom() + room + item.getHall() + hall);
        }
        // Rental state 2 hides the label; any other value is formatted by
        // ResourceUtil.formatSaleRent.
        if (item.getRentalState() == 2) {
            hold.homeSaleOrRent.setVisibility(View.GONE);
        } else {
            hold.homeSaleOrRent.setVisibility(View.VISIBLE);
            hold.homeSaleOrRent.setText(ResourceUtil.formatSaleRent(inflater.getContext(), item.getRentalState()));
        }
        hold.homeTitle.setText(item.getTitle());
        // Collected items get a drawable at the title's right end. The else branch clears it so a
        // reused row does not keep it.
        if (item.isCollected()) {
            hold.homeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.collection, 0);
        } else {
            hold.homeTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (item.isUrgent()) {
            hold.homeUrgent.setVisibility(View.VISIBLE);
        } else {
            hold.homeUrgent.setVisibility(View.GONE);
        }
        // The recommend icon is always hidden in this binding.
        hold.homeRecommend.setVisibility(View.GONE);

        SalePriceEntity sellPriceEntity = item.getSellPriceEntity();
        if (sellPriceEntity != null) {
            hold.homeSalePrice.setVisibility(View.VISIBLE);
            hold.homeSalePrice.setText(getFormat(sellPriceEntity.getAmount()));
            PriceDrawableUtil.priceDrawable(hold.homeSalePrice, sellPriceEntity.getDiff());
        } else {
            hold.homeSalePrice.setVisibility(View.GONE);
        }
        // Status is shown only when it is non-null, non-empty and not equal to the literal 有效.
        if (item.getStatus() == null || "".equals(item.getStatus()) || "有效".equals(item.getStatus())) {
            hold.homeStatus.setVisibility(View.GONE);
        } else {
            hold.homeStatus.setVisibility(View.VISIBLE);
            hold.homeStatus.setText(item.getStatus());
        }
    }

    /**
     * This also sets the holder as the view's tag, and getView sets the same tag again after its
     * hook.
     */
    protected void initHouseViewHold(View view, HolderHouseEntity hold) {
        hold.homeArea = (TextView) view.findViewById(R.id.home_area);
        hold.homeImg = (ImageView) view.findViewById(R.id.home_img);
        hold.homeIsNew = (TextView) view.findViewById(R.id.home_isnew);
        hold.homeStatus = (TextView) view.findViewById(R.id.home_status);
        hold.homeAccess = (TextView) view.findViewById(R.id.home_houseAccess);
        hold.homeContractCode = (TextView) view.findViewById(R.id.home_contractcode);
        hold.homeDelegation = (TextView) view.findViewById(R.id.home_delegation);
        hold.homeRoomAndHall = (TextView) view.findViewById(R.id.home_room);
        hold.homeRentprice = (TextView) view.findViewById(R.id.home_rentprice);
        hold.homeSalePrice = (TextView) view.findViewById(R.id.home_saleprice);
        hold.homeSaleOrRent = (TextView) view.findViewById(R.id.home_saleOrRent);
        hold.homeTitle = (TextView) view.findViewById(R.id.home_title);
        hold.homeUrgent = (TextView) view.findViewById(R.id.home_urgent);
        hold.homeRecommend = (ImageView) view.findViewById(R.id.iv_icon);
        view.setTag(hold);
    }

    /**
     * Appends the amount unit label to the sale amount, e.g. "120" becomes "120" followed by the
     * wanYuan label.
     */
    private String getFormat(String pMoney) {

        String aMoney = pMoney + "";

        StringBuffer sb = new StringBuffer(aMoney);
        sb.append(wanYuan);
        return sb.toString();
    }
}
