/*
 * Shows a horizontal strip of material images in a popup below an anchor view and reports the
 * picked item through CallBack. The constructor wraps each MaterialEntity in an ImageEntity, with
 * only the first one selected. Each call to show builds a new PopupWindow and adapter over that
 * same list, so selection changes made by the adapter carry over between shows. setData refills
 * the shared list in place and needs show to have run first, since only show creates the adapter.
 */
package com.melrimex.android.fashion.collocation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melrimex.android.R;
import com.melrimex.android.fashion.ImageEntity;

import java.util.ArrayList;
import java.util.List;

public class MaterialPopWindow {
	private static final String TAG = MaterialPopWindow.class.getSimpleName();
	private PopupWindow _pop;
	private View _rootView;
	private RecyclerView _recyclerView;
	private MaterialRecyclerViewAdapter _adapter;
	private Context _context;
	private CallBack _callBack;
	/**
	 * Public flag set by show and cleared only through the popup's dismiss listener.
	 */
	public boolean _isShowing = false;


	private List<ImageEntity> _entityList;
	private View _topView;

	public interface CallBack {
		void onSelected(ImageEntity entity);
	}

	public MaterialPopWindow(List<MaterialEntity> _entity, View topView, Context _context, CallBack callBack) {
		this._context = _context;
		this._topView = topView;
		this._callBack = callBack;
		_entityList = new ArrayList<ImageEntity>();
		// Example: three entities give flags true, false, false, and an empty list leaves nothing
		// selected.
		for (int i = 0; i < _entity.size(); i++) {
			ImageEntity ie = new ImageEntity();
			ie.setMaterialEntity(_entity.get(i));
			if (i == 0) ie.setIsSelected(true);
			else ie.setIsSelected(false);
			_entityList.add(ie);
		}
	}

	public List<ImageEntity> getData() {
		return _entityList;
	}

	public void setData(List<MaterialEntity> entity) {
		_entityList.clear();
		for (int i = 0; i < entity.size(); i++) {
			ImageEntity ie = new ImageEntity();
			ie.setMaterialEntity(entity.get(i));
			if (i == 0) ie.setIsSelected(true);
			else ie.setIsSelected(false);
			_entityList.add(ie);
		}
		_adapter.notifyDataSetChanged();
	}

	private void initContent() {
		// The cast requires the Context to be an Activity.
		_rootView = ((Activity) _context).getLayoutInflater().inflate(R.layout.popwindow_material, null);

		_recyclerView = (RecyclerView) _rootView.findViewById(R.id.id_recyclerview_horizontal);
		_adapter = new MaterialRecyclerViewAdapter(_context, _entityList, _callBack);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		_recyclerView.setLayoutManager(linearLayoutManager);
		_recyclerView.setAdapter(_adapter);

	}

	private void initPopWindow() {
		initContent();
		_pop = new PopupWindow(_rootView, WindowManager.LayoutParams.MATCH_PARENT, 200, false);
		// A background drawable is set so that touches outside the popup can dismiss it.
		_pop.setBackgroundDrawable(new PaintDrawable());
		_pop.setOutsideTouchable(true);
		_pop.setFocusable(true);
		_pop.update();
		_pop.showAsDropDown(_topView);
		_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				_isShowing = false;
			}
		});
	}


	public void show() {
		initPopWindow();
		_isShowing = true;
	}

	public void dismiss() {
		if (_pop != null) _pop.dismiss();
	}

}
