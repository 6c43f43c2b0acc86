/*
 * Shows a titled dialog that lists brand entries by their getIname() text, reports the tapped
 * row's position to a listener and then closes. The list and listener are fixed in the constructor
 * and bound in onCreate, so the list is read when the dialog is first shown.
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

public class BrandDialog extends Dialog {
    private ListView _listview;
    private OnCustomDialogListener customDialogListener;
    private String name;
    private Context _context;
    private List<ReturnBrand.BrandDTO> _dataList;

    public BrandDialog(Context context,String name,List<ReturnBrand.BrandDTO> dataList,OnCustomDialogListener customDialogListener) {
        super(context);
        this.name = name;
        this.customDialogListener = customDialogListener;
        _context =  context;
        _dataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_brand);
        setTitle(name);
        
        ListView listView = (ListView) findViewById(R.id.dialog_brand_listview);
        // CommonAdapter inflates item_textview for each row and calls convert to fill it; only the
        // name text is set.
        listView.setAdapter(new CommonAdapter<ReturnBrand.BrandDTO>(_context, _dataList, R.layout.item_textview) {
            @Override
            public void convert(ViewHolder helper, ReturnBrand.BrandDTO item, int position) {
                TextView textView = helper.getView(R.id.item_textview_text);
                textView.setText(item.getIname());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("tag","click");
                // Only the position is passed back, so the caller looks up the entry in the list
                // it supplied; for example, tapping the third row sends 2.
                customDialogListener.back(position);
                dismiss();
            }
        });
    }

    /**
     * Receives the zero-based index of the chosen row in the supplied list.
     */
    public interface OnCustomDialogListener {
        public void back(int which);
    }
}
