/*
 * Shows a titled dialog that lists the iname of each given StyleDTO, using the dialog_brand
 * layout. Tapping a row passes its position to the listener and then closes the dialog. That
 * position indexes the list passed to the constructor.
 */
package com.melrimex.android.fashion.collocation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrimex.android.R;
import com.melrimex.android.common.adapter.CommonAdapter;
import com.melrimex.android.common.adapter.ViewHolder;
import com.melrimex.android.utils.LogUtil;

import java.util.List;

public class StyleDialog extends Dialog {
	private String name;
	private OnCustomDialogListener customDialogListener;
	private ListView _listview;
	private List<ReturnStyle.StyleDTO> _dataList;
	private Context _context;

	public StyleDialog(Context context, String name, List<ReturnStyle.StyleDTO> dataList, OnCustomDialogListener customDialogListener) {
		super(context);
		this.name = name;
		this.customDialogListener = customDialogListener;
		_context = context;
		_dataList = dataList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_brand);
		setTitle(name);
		ListView listview = (ListView) findViewById(R.id.dialog_brand_listview);

		// CommonAdapter fills each item_textview row through convert, which sets the row's text to
		// the style's iname.
		listview.setAdapter(new CommonAdapter<ReturnStyle.StyleDTO>(_context, _dataList, R.layout.item_textview) {
			@Override
			public void convert(ViewHolder helper, ReturnStyle.StyleDTO item, int position) {
				TextView textView = helper.getView(R.id.item_textview_text);
				textView.setText(item.getIname());
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e("tag", "click");
				// The listener runs before dismiss and receives the row index, which matches the
				// index into _dataList.
				customDialogListener.back(position);
				StyleDialog.this.dismiss();
			}
		});

	}

	/**
	 * Implemented by the caller to receive the index of the tapped style.
	 */
	public interface OnCustomDialogListener {
		void back(int position);
	}
}
