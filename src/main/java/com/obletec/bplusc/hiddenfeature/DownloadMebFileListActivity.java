package com.obletec.bplusc.hiddenfeature;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * A hidden test page, opened by a long press on the "software" item of the help page: lists the
 * test .meb files on the SD card (top level only), opens one in the reader on a tap, deletes one
 * with its row's button, and opens the page that downloads more test files.
 */
public class DownloadMebFileListActivity extends Activity {

    static final String MEB_SUFFIX = ".meb";

    /** The files' absolute paths; bookNames and contentIds hold the same rows in the same order. */
    final ArrayList<String> filePaths = new ArrayList<String>();
    /** The file names without the suffix, shown in the list. */
    final ArrayList<String> bookNames = new ArrayList<String>();
    /** The content ids the reader opens the files under: the file names without the suffix. */
    final ArrayList<String> contentIds = new ArrayList<String>();

    FileListAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        Button downloadButton = new Button(this);
        downloadButton.setText("Download test meb files");
        downloadButton.setOnClickListener(new OpenDownloadPageListener(this));
        root.addView(downloadButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(this);
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MebFileClickListener(this));
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFiles(Environment.getExternalStorageDirectory());
        adapter.notifyDataSetChanged();
    }

    /** Fills the three lists from the .meb files directly in the given folder, in name order. */
    final void loadFiles(File folder) {
        filePaths.clear();
        bookNames.clear();
        contentIds.clear();
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.toLowerCase().endsWith(MEB_SUFFIX)) {
                String bare = name.substring(0, name.length() - MEB_SUFFIX.length());
                filePaths.add(file.getAbsolutePath());
                bookNames.add(bare);
                contentIds.add(bare);
            }
        }
    }

    /** One row per file: its name and a delete button. */
    final class FileListAdapter extends BaseAdapter {

        final DownloadMebFileListActivity activity;

        FileListAdapter(DownloadMebFileListActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.bookNames.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.bookNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            TextView name = new TextView(context);
            name.setText(activity.bookNames.get(position));
            name.setPadding(16, 16, 16, 16);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button delete = new Button(context);
            delete.setText("Delete");
            delete.setFocusable(false);
            delete.setOnClickListener(new DeleteMebFileListener(this, position));
            row.addView(delete);
            return row;
        }
    }
}
