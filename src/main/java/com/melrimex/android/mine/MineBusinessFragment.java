/*
 * Shows the seller's profile screen: nickname, avatar, order count, income and a grid of seller
 * entries that each open a web page. onCreateView reads the current account and passes the
 * inflated view to initView. initView builds the item list from MineItem.getBusinessItem, fills in
 * its counters from cached user data through refreshUpdateInfo, then binds the grid adapter and
 * click listener. The item list is shared by the adapter, the click handler and refreshUpdateInfo,
 * so its order must match the indexes used there. Analytics page timing follows onResume and
 * onPause.
 */
package com.melrimex.android.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.accountSystem.Account;
import com.melrimex.android.accountSystem.AccountSystem;
import com.melrimex.android.accountSystem.UserBusiness;
import com.melrimex.android.common.CustomGridView;
import com.melrimex.android.common.WebviewActivity;
import com.melrimex.android.common.adapter.CommonAdapter;
import com.melrimex.android.common.adapter.ViewHolder;
import com.melrimex.android.login.returnDTO.ReturnUpdateNum;
import com.melrimex.android.mine.setting.SettingActivity;
import com.melrimex.android.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商家主界面
 */
public class MineBusinessFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = MineBusinessFragment.class.getSimpleName();

    private Account _account;
    private TextView _name;

    private List<MineItemEntity> _itemEntityList;

    /**
     * Attaches an empty argument Bundle; nothing in this class reads any arguments.
     */
    public static MineBusinessFragment newInstance() {
        MineBusinessFragment mIndexFragment = new MineBusinessFragment();

        Bundle bundle = new Bundle();
        mIndexFragment.setArguments(bundle);

        return mIndexFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_business, null);

        // The account is read before initView, which needs it for the nickname and avatar. It is
        // read only when the view is created, so account changes made elsewhere appear only after
        // the view is rebuilt.
        _account = AccountSystem.instance(getActivity()).getAccount();


        initView(view);

        return view;
    }


    private void initView(View view) {
        _name = (TextView)view.findViewById(R.id.mine_user_name);

        view.findViewById(R.id.mine_setting).setOnClickListener(this);


        _name.setText("" + _account.getNick());
        ImageLoader.getInstance().displayImage(_account.getAvatar(),(ImageView)view.findViewById(R.id.mine_protrait));

        CustomGridView gridView = (CustomGridView)view.findViewById(R.id.mine_gridview);

        // getBusinessItem builds a new list on each call, so the counter changes below touch only
        // this fragment's copy.
        _itemEntityList = MineItem.getBusinessItem(getActivity());

        // Must run after the list is assigned, because it writes counts into list entries by
        // index.
        refreshUpdateInfo(view);

        gridView.setAdapter(new CommonAdapter<MineItemEntity>(getActivity(),_itemEntityList,R.layout.item_mine) {
            @Override
            public void convert(ViewHolder helper,MineItemEntity item,int position) {
                // The description serves as a format pattern filled with the item's count. Entries
                // never given a count show 0, since the field defaults to zero.
                helper.getView(R.id.item_mine_icon).setBackgroundResource(item.getIconId());

                ((TextView)helper.getView(R.id.item_mine_description)).setText(String.format(item.getDescription(),item.getCount()));
                ((TextView)helper.getView(R.id.item_mine_name)).setText(item.getName());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // The position indexes the same list the adapter displays, so it maps directly to
                // the tapped entry's page address.
                intent.putExtra("url", _itemEntityList.get(position).getUrl());
                startActivity(intent);
            }
        });
    }


    /**
     * Copies the cached counters from UserBusiness into the grid entries and the two header
     * fields. When no data is cached, the entries keep a count of 0 and the header texts keep
     * their layout defaults.
     */
    private void refreshUpdateInfo(View view) {
        ReturnUpdateNum returnUpdateNum = UserBusiness.getUserData(getActivity());
        if(returnUpdateNum != null){
            LogUtil.e(TAG,"update num");

            // Indexes follow the order of MineItem.getBusinessItem: 0 all orders, 2 money detail,
            // 3 delivery, 4 living, 5 task, 7 messages, 8 complaints. Entries 1 and 6 get no
            // counter. Reordering that list without changing these indexes attaches counts to the
            // wrong items, and a list shorter than nine entries throws here.
            _itemEntityList.get(0).setCount(returnUpdateNum.getOrder_count());
            _itemEntityList.get(2).setCount(returnUpdateNum.getMoney_balance());
            _itemEntityList.get(3).setCount(returnUpdateNum.getDelivery_count());
            _itemEntityList.get(4).setCount(returnUpdateNum.getLive_count());
            _itemEntityList.get(5).setCount(returnUpdateNum.getWant_count());
            _itemEntityList.get(7).setCount(returnUpdateNum.getMessage_count());
            _itemEntityList.get(8).setCount(returnUpdateNum.getComplain_count());
            ((TextView)view.findViewById(R.id.mine_business_order_count)).setText("" + returnUpdateNum.getOrder_count());
            ((TextView)view.findViewById(R.id.mine_income)).setText("" + returnUpdateNum.getOrder_sum_total());

        }else{
            LogUtil.e(TAG,"update num is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics agent can measure time spent on this
        // screen.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }




    @Override
    public void onClick(View v) {
        // Only the settings button is wired to this listener in initView.
        switch (v.getId()) {
            //设置
            case R.id.mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }


}
