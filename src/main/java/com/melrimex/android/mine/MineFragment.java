/*
 * Shows the buyer's profile screen: nickname, avatar, balance and a grid of buyer entries that
 * each open a web page. The view is only inflated in onCreateView, and all binding happens in
 * onResume. Every return to the screen therefore rereads the account, rebuilds the item list,
 * adapter and listeners, and refreshes the balance. onResume then asks the server for fresh user
 * info and, on success, reloads the avatar from the updated account. The rebuilt item list is
 * shared by the adapter and the item click handler.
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
import com.melrimex.android.login.business.UserInfoBusiness;
import com.melrimex.android.login.returnDTO.ReturnUpdateNum;
import com.melrimex.android.mine.setting.SettingActivity;
import com.melrimex.android.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = MineFragment.class.getSimpleName();

    private Account _account;
    private ImageView _avatarIV;
    private TextView _name;

    private List<MineItemEntity> _itemEntityList;

    /**
     * Kept so that onResume can rebind the same inflated view each time the fragment resumes.
     */
    private View _rootView;

    public static MineFragment newInstance() {
        MineFragment mIndexFragment = new MineFragment();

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
        // No binding happens here. initView runs from onResume, which follows view creation, so it
        // draws from the account as it stands at that moment.
        _rootView = inflater.inflate(R.layout.fragment_mine, null);

        return _rootView;
    }

    /**
     * Binds the whole screen from _account. It may run many times on the same view; each run
     * replaces the adapter and listeners rather than adding to them.
     */
    private void initView(View view) {
        view.findViewById(R.id.mine_edit_info).setOnClickListener(this);
        view.findViewById(R.id.mine_setting).setOnClickListener(this);

        _name = (TextView)view.findViewById(R.id.mine_user_name);
        _name.setText("" + _account.getNick());

        _avatarIV = (ImageView)view.findViewById(R.id.mine_protrait);

        ImageLoader.getInstance().displayImage(_account.getAvatar(),_avatarIV);

        LogUtil.e(TAG,"avatar: "+ _account.getAvatar());

        CustomGridView gridView = (CustomGridView)view.findViewById(R.id.mine_gridview);

        // Customer entries carry no counters, so the adapter below shows their descriptions as
        // plain text rather than as format patterns.
        _itemEntityList = MineItem.getCustomerItem(getActivity());

        refreshUpdateInfo(view);

        gridView.setAdapter(new CommonAdapter<MineItemEntity>(getActivity(),_itemEntityList,R.layout.item_mine) {
            @Override
            public void convert(ViewHolder helper,MineItemEntity item,int position) {
                helper.getView(R.id.item_mine_icon).setBackgroundResource(item.getIconId());
                ((TextView)helper.getView(R.id.item_mine_description)).setText(item.getDescription());
                ((TextView)helper.getView(R.id.item_mine_name)).setText(item.getName());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // The position indexes the list rebuilt in the latest initView run, which is the
                // same list the current adapter shows.
                intent.putExtra("url", _itemEntityList.get(position).getUrl());
                startActivity(intent);
            }
        });
    }



    /**
     * Only the balance field depends on the cached user data. If nothing is cached, the text keeps
     * what the layout or an earlier run left in it.
     */
    private void refreshUpdateInfo(View view) {
        ReturnUpdateNum returnUpdateNum = UserBusiness.getUserData(getActivity());
        if(returnUpdateNum != null){
            LogUtil.e(TAG,"update num");
            ((TextView)view.findViewById(R.id.mine_info_balance)).setText("" + returnUpdateNum.getMoney_balance());
        }else{
            LogUtil.e(TAG,"update num is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());

        // Reread on every resume so that changes made in the settings screen or the profile web
        // page appear when the user returns.
        _account = AccountSystem.instance(getActivity()).getAccount();

        initView(_rootView);

        LogUtil.e(TAG,"-------------------mine fragment onresume");

        // Asynchronous refresh. initView has already drawn the screen from the local account, and
        // only the avatar is redrawn once the server data arrives. The nickname and balance stay
        // as drawn until the next resume, and a failure leaves the screen unchanged.
        UserInfoBusiness.getUserInfo(getActivity(),new UserInfoBusiness.CallBack() {
            @Override
            public void onSuccess() {
                // The account is fetched again because the callback reports success without
                // passing any data.
                _account = AccountSystem.instance(getActivity()).getAccount();

                if(_avatarIV!=null){//会有空指针
                ImageLoader.getInstance().displayImage(_account.getAvatar(),_avatarIV);}
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }




    @Override
    public void onClick(View v) {
        // Only the edit-info case uses this intent; the settings case builds its own.
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        switch (v.getId()) {
            //修改资料
            case R.id.mine_edit_info:
                intent.putExtra("url","https://shop.example/index.php?mod=user&act=preedit");
                startActivity(intent);
                break;
            //设置
            case R.id.mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }


}
