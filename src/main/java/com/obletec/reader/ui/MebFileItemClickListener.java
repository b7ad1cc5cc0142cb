/*
 * Opens the clicked .meb file in BookReader, then dismisses the chooser. The intent carries a test
 * flag, the file's absolute path and a content id made from the file name with its extension
 * removed.
 */
package com.obletec.reader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.reader.BookReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class MebFileItemClickListener implements AdapterView.OnItemClickListener {
    final MebFileChooserDialog dialog;

    MebFileItemClickListener(MebFileChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {

        NBSEventTraceEngine.onItemClickEnter(itemView, position, this);

        // Starts the activity from the dialog's static context, not from the clicked view's
        // context.
        Intent intent = new Intent(MebFileChooserDialog.context, BookReader.class);
        String filePath = this.dialog.files.get(position).getAbsolutePath();
        intent.putExtra("is_from_test_meb", true);
        intent.putExtra("test_meb_file_path", filePath);
        String name = this.dialog.files.get(position).getName();
        // Both letter cases are stripped, and replace removes every occurrence. For example,
        // a.meb.meb becomes a, while x.Meb keeps its suffix.
        name = name.replace(".meb", "");
        name = name.replace(".MEB", "");
        intent.putExtra("CONTENT_ID_TAG", name);
        MebFileChooserDialog.context.startActivity(intent);
        this.dialog.dismiss();

        NBSEventTraceEngine.onItemClickExit();
    }
}
