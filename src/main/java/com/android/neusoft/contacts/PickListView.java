/*
 * ListView that keeps one row's radio button checked across layouts: after each layout it scans
 * its visible children and checks and focuses the radio of the row whose hidden id text equals the
 * stored _id. loadData must be called before the first layout, since onLayout reads the stored
 * list reference.
 */
package com.android.neusoft.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

//自定义ListView，填充数据
public class PickListView extends ListView {

PickListView pickListView;

String _id;

public PickListView(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public PickListView(Context context,String _id) {
	super(context);
	this._id = _id;
}

public void loadData(String _id,PickListView pickListView){
	this._id = _id;
	this.pickListView = pickListView;
}


@Override
protected void onLayout(boolean changed, int l, int t, int r, int b) {
	super.onLayout(changed, l, t, r, b);
	
	ViewCache viewsTemp = new ViewCache();
	
	// The loop runs past the child count; getChildAt returns null outside the range, and the null
	// check skips those slots.
	for(int i=0;i<=pickListView.getCount()+1;i++){
		View vTemp=pickListView.getChildAt(i);
		
		if(vTemp!=null){
			// 取得这一ITEM中的RadioButton的对象
			viewsTemp.rd_btn = (RadioButton)vTemp.findViewById(R.id.isInGroup);
			
			viewsTemp._idTextView = (TextView)vTemp.findViewById(R.id._idTextView);
			
			if(_id.equals((String) viewsTemp._idTextView.getText())){
				viewsTemp.rd_btn.setChecked(true);
				viewsTemp.rd_btn.requestFocus();
			}
		}
	}
}

class ViewCache {

	public TextView name ;
	public TextView label ;
	public TextView number;
    public RadioButton rd_btn;
    public TextView _idTextView = null;   
}

					
}
