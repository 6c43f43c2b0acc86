/*
 * Builds the fixed lists of grid entries for the two profile screens, one for buyers and one for
 * sellers. Each entry gets an icon drawable, a title and description from string resources read
 * through the given context, and a page address made by appending query parameters to a shared
 * base address. Every call returns a new list, so callers can change counts on their own copy. The
 * seller screen relies on the seller list's order by index when it fills in counters.
 */
package com.melrimex.android.mine;

import android.content.Context;

import com.melrimex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * item数据结构
 */
public class MineItem{

    /**
     * The base address ends in the query separator, so each entry appends only its own parameters.
     */
    private static String url = "https://shop.example/index.php?";


    /**
     * Seven entries in display order: mine_order, mine_living, mine_fashion, mine_mission,
     * mine_msg, mine_coupon and mine_question. Titles and descriptions are resolved from the
     * context's resources at call time.
     */
    public static List<MineItemEntity> getCustomerItem(Context context) {
        List<MineItemEntity> dataList = new ArrayList<>();

        dataList.add(new MineItemEntity(R.drawable.mine_order, context.getResources().getString(R.string.mine_order),context.getResources().getString(R.string.mine_order_description),url+"sid=3463657&mod=order&act=buyerlist"));

        dataList.add(new MineItemEntity(R.drawable.mine_collect, context.getResources().getString(R.string.mine_living), context.getResources().getString(R.string.mine_living_description), url+"sid=3463657&mod=collect"));

        dataList.add(new MineItemEntity(R.drawable.mine_fashion, context.getResources().getString(R.string.mine_fashion), context.getResources().getString(R.string.mine_fashion_description), url+"sid=3463657&mod=pair&act=my"));
        dataList.add(new MineItemEntity(R.drawable.mine_publish, context.getResources().getString(R.string.mine_mission),context.getResources().getString(R.string.mine_mission_description),url+"sid=3463657&mod=want&act=my"));

        dataList.add(new MineItemEntity(R.drawable.mine_msg, context.getResources().getString(R.string.mine_msg),context.getResources().getString(R.string.mine_msg_description),url+"sid=3463657&mod=message"));
        dataList.add(new MineItemEntity(R.drawable.mine_coupon, context.getResources().getString(R.string.mine_coupon),context.getResources().getString(R.string.mine_coupon_description),url+"sid=3463657&mod=coupon&act=my"));
        dataList.add(new MineItemEntity(R.drawable.mine_question, context.getResources().getString(R.string.mine_question), context.getResources().getString(R.string.mine_question_description), url+"sid=3463657&mod=user&act=qa"));
        return dataList;
    }

    /**
     * 商家item
     */
    public static List<MineItemEntity> getBusinessItem(Context context) {
        // Nine entries. MineBusinessFragment sets counters at positions 0, 2, 3, 4, 5, 7 and 8, so
        // inserting, removing or moving an entry here changes which item receives which counter.
        List<MineItemEntity> dataList = new ArrayList<>();
        // Constructor order is icon, title, description, address. The seller screen later uses
        // these descriptions as format patterns for each entry's count.
        dataList.add(new MineItemEntity(R.drawable.mine_order, context.getResources().getString(R.string.mine_all_order),context.getResources().getString(R.string.mine_all_order_description),url+"sid=172173&mod=order&act=sellerlist"));
        dataList.add(new MineItemEntity(R.drawable.mine_publish_goods, context.getResources().getString(R.string.mine_publish_goods),context.getResources().getString(R.string.mine_publish_goods_description),url+"sid=172173&mod=product&act=listself"));
        dataList.add(new MineItemEntity(R.drawable.mine_balance,context.getResources().getString(R.string.mine_money_detail),context.getResources().getString(R.string.mine_money_detail_description),url+"sid=172173&mod=pay&act=listbalance"));
        dataList.add(new MineItemEntity(R.drawable.mine_delivery,context.getResources().getString(R.string.mine_manager_send),context.getResources().getString(R.string.mine_manager_send_description),url+"sid=172173&mod=order&act=listdelivery"));
        dataList.add(new MineItemEntity(R.drawable.mine_living,context.getResources().getString(R.string.mine_manager_living),context.getResources().getString(R.string.mine_manager_living_description),url+"sid=172173&mod=live&act=listself&pnskstatus=0&pnsm=1"));
        dataList.add(new MineItemEntity(R.drawable.mine_publish,context.getResources().getString(R.string.mine_manager_task),context.getResources().getString(R.string.mine_manager_task_description),url+"sid=172173&mod=want&act=mybit&bituserid=41"));
        dataList.add(new MineItemEntity(R.drawable.mine_fashion, context.getResources().getString(R.string.mine_fashion), context.getResources().getString(R.string.mine_fashion_description), url+"sid=172173&mod=pair&act=my"));
        dataList.add(new MineItemEntity(R.drawable.mine_msg, context.getResources().getString(R.string.mine_msg),context.getResources().getString(R.string.mine_msg_description),url+"sid=172173&mod=message"));
        dataList.add(new MineItemEntity(R.drawable.mine_complaint, context.getResources().getString(R.string.mine_complaint),context.getResources().getString(R.string.mine_complaint_description),url+"sid=172173&mod=complain&act=list"));

        return dataList;
    }
}
