/*
 * Shows a bottom popup menu with save, new, publish and cancel entries and reports choices to a
 * caller-supplied CallBack. Each show() call stores the callback, builds a new PopupWindow at the
 * bottom of the screen and sets _isShowing. Dismissing it through the cancel entry, an outside
 * touch or dismiss() clears the flag and calls onCancel. The other entries send action codes 1 for
 * publish, 2 for new and 3 for save without closing the popup.
 */
package com.melrimex.android.fashion.collocation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melrimex.android.R;
import com.melrimex.android.utils.Tip;

public class BottomMenu implements View.OnClickListener{
	private PopupWindow _pop;
	private CallBack _callBack;
	private Context _context;
	
	public boolean _isShowing = false;
	
	public BottomMenu(Context context){
		this._context = context;
	}
	
	private void initPopWindow(){
		// The context must be an Activity, because the layout inflater is taken from it; the cast
		// fails otherwise.
		View popView = ((Activity) _context).getLayoutInflater().inflate(R.layout.popwindow_collocation_menu, null);
		LinearLayout rootLayout = (LinearLayout) popView.findViewById(R.id.popwindow_collocation_menu_rootlayout);
		
		 _pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,false);

		popView.findViewById(R.id.collocation_menu_cancel).setOnClickListener(this);
		popView.findViewById(R.id.collocation_menu_new).setOnClickListener(this);
		popView.findViewById(R.id.collocation_menu_publish).setOnClickListener(this);
		popView.findViewById(R.id.collocation_save).setOnClickListener(this);
		
		// 0x90000000 is black at alpha 0x90 (144 of 255); setting a background drawable is also
		// what lets an outside touch close the popup.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		_pop.setBackgroundDrawable(dw);
		_pop.setOutsideTouchable(true);
		_pop.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				_isShowing = false;
				_callBack.onCancel();
			}
		});
	}
	
	public void show(CallBack callBack){
		// The callback is stored before the popup is built because the dismiss listener and the
		// click handler both call it.
		_callBack = callBack;
		initPopWindow();
		_isShowing = true;
	}
	
	public void dismiss(){
		if(_pop != null){
			_pop.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collocation_save:
			_callBack.onClicked(3); // 保存
			break;
		case R.id.collocation_menu_cancel:
			dismiss();
			Tip.show(_context, "click cancel");
			break;
		case R.id.collocation_menu_new:
			_callBack.onClicked(2); // 新建
			break;
		case R.id.collocation_menu_publish:
			_callBack.onClicked(1); // 发布
			break;
		default:
			break;
		}
	}
	
	public interface CallBack{
		public void onClicked(int action);
		
		public void onCancel();
	}
}
