/*
 * Lists the .meb files lying directly in /sdcard/ in a dialog so one can be opened in the reader.
 * showDialog does nothing unless the static enabled flag is true. When enabled, it keeps one
 * static instance and rebuilds it whenever the context changes. Each show rescans the folder into
 * files and refreshes the adapter. The item click listener reads that same list and the static
 * context to start the reader.
 */
package com.obletec.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MebFileChooserDialog extends Dialog {
    /**
     * Backing list for the adapter. Each show replaces the list rather than changing it in place.
     */
    List<File> files = new ArrayList<File>();
    private String extension = ".meb";
    private ListView listView;
    private FileListAdapter adapter;
    /**
     * Cached dialog plus the context it was built with. The static context also creates list rows
     * and starts the reader activity.
     */
    static MebFileChooserDialog instance;
    static Context context;
    /**
     * While false, showDialog never creates or shows the dialog.
     */
    private static boolean enabled = false; // meb文件测试功能开关

    private MebFileChooserDialog(Context ctx) {
        super(ctx);

        context = ctx;

        this.listView = new ListView(ctx);
        this.adapter = new FileListAdapter();
        this.listView.setAdapter(this.adapter);

        this.setTitle("请选择文件，进入阅读");
        this.setContentView(this.listView);

        this.listView.setOnItemClickListener(new MebFileItemClickListener(this));
    }

    @Override
    public final void show() {
        // The scan runs before notifyDataSetChanged so the list redraws from the new files.
        this.files = findFiles(this.extension);
        this.adapter.notifyDataSetChanged();
        super.show();
    }

    /**
     * Only direct children are checked, and the suffix match is case-sensitive, so book.MEB is
     * skipped. If listFiles returns null because the folder is missing or unreadable, the loop
     * throws, the exception is printed and an empty list is returned.
     */
    private static List<File> findFiles(String extension) {
        List<File> result = new ArrayList<File>();
        try {
            String root = "/sdcard/";
            File dir = new File(root);
            File[] files = dir.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    if (file.getName().endsWith(extension)) {
                        result.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void showDialog(Context ctx) {
        if (enabled) {
            // A different context drops the cached dialog, because a Dialog belongs to the context
            // that created it.
            if (context != ctx) {
                instance = null;
            }
            if (instance == null) {
                instance = new MebFileChooserDialog(ctx);
            }
            instance.show();
        }
    }

    final class FileListAdapter extends BaseAdapter {
        public FileListAdapter() {
        }

        @Override
        public final int getCount() {
            return MebFileChooserDialog.this.files.size();
        }

        @Override
        public final Object getItem(int position) {
            return MebFileChooserDialog.this.files.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // Rows are recycled: a new centered TextView, 80 px high, is built only when no
            // convertView is offered.
            if (convertView == null) {
                view = new TextView(MebFileChooserDialog.context);
                view.setHeight(80);
                view.setGravity(Gravity.CENTER);
                convertView = view;
            } else {
                view = (TextView) convertView;
            }

            File file = MebFileChooserDialog.this.files.get(position);
            String name = file.getName();
            view.setText(name);

            return convertView;
        }
    }
}
