/*
 * Supplies the cells of the share grid. Each position maps to one icon in _iconList and one label
 * in _nameList, held as parallel arrays in a fixed order that SharePopWindow's SHARE_POSITION
 * constants rely on. getCount reads only the icon array, so both arrays must stay the same length,
 * eight entries now.
 */
package com.melrimex.android.share;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.common.CommonLogic;

public class PlatformAdapter extends BaseAdapter {
  private Context _context;
  private int[] _iconList;
  private String[] _nameList;

  public PlatformAdapter(Context context) {
    _context = context;
    // The order here and in _nameList below must match SharePopWindow's position constants,
    // because a tapped position is dispatched by its index.
    _iconList = new int[] {
        R.drawable.share_wechat,
        R.drawable.share_wechat_moments,
        R.drawable.share_weibo,
        R.drawable.share_qzone,
        R.drawable.share_qq,
        R.drawable.share_twitter,
        R.drawable.share_facebook,
        R.drawable.share_copylink,
    };

    _nameList = new String[] {
        "微信朋友",
        "朋友圈",
        "新浪微博",
        "QQ空间",
        "QQ",
        "Twitter",
        "FaceBook",
        "复制链接",
    };
  }
	
	@Override
	public int getCount() {
		return _iconList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
        convertView = ((Activity) _context).getLayoutInflater().inflate(R.layout.item_share_gridview, null);
        convertView.setTag(convertView);
    }		
        
		ImageView image = (ImageView) convertView.findViewById(R.id.item_nearby_index_image);
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonLogic.dp2px(_context, 60), CommonLogic.dp2px(_context, 60));
	    lp.gravity = Gravity.CENTER_HORIZONTAL;
	    image.setLayoutParams(lp);

	    image.setBackgroundResource(_iconList[position]);
		TextView text = (TextView)convertView.findViewById(R.id.item_nearby_index_text);
		text.setText(_nameList[position]);

		return convertView;
	}
  
}
