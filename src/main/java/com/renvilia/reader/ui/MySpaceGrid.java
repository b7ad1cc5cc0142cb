package com.renvilia.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Lets the user pick the head picture of the personal page: the index of the picture chosen
 * goes back under "DataKey" with RESULT_OK (male, female, unknown, as the personal pages list
 * them).
 */
public class MySpaceGrid extends Activity {

    private static final Integer[] HEADS = { R.drawable.cmcc_reader_male,
            R.drawable.cmcc_reader_female, R.drawable.cmcc_reader_unknown };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(HEADS.length);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return HEADS.length;
            }

            public Object getItem(int position) {
                return HEADS[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MySpaceGrid.this);
                image.setImageResource(HEADS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("DataKey", position));
                finish();
            }
        });
        setContentView(grid);
    }
}
