/*
 * Lets the user pick pictures for a book comment from a grid of one folder's images. onCreate
 * starts ImageScanTask on a background thread under a progress dialog. showScanResult then fills
 * the grid from imageDir, and DirPopupWindow lists dirItems so onChosen can swap in another
 * folder. Each new ImageGridAdapter gets the same selectedImages list, the "max_size" extra as its
 * limit, and the finish button.
 */
package com.obletec.comment.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.comment.adapter.ImageGridAdapter;
import com.obletec.comment.bean.ImageFolder;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.web.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 书评图片选择界面
 *
 */
public class PhotoSelectActivity extends SupportActivity implements DirPopupWindow.DirChosenListener {

    /**
     * Screen height in pixels, read in onCreate; the folder popup is sized from it.
     */
    int screenHeight;

    ProgressDialog scanDialog;

    /**图片文件夹选择弹出框*/
    DirPopupWindow dirPopup;
    HashSet<String> selectedPaths = new HashSet<String>();

    List<ImageFolder> dirItems = new ArrayList<ImageFolder>();

    int selectedIndex = 0;

    /**
     * Handed to every grid adapter, so one list object is used across folder changes.
     */
    ArrayList<String> selectedImages = new ArrayList<String>();

    int gridColumns;

    /** Images found by the scan, and the most in one folder (that folder is shown first). */
    int totalCount;

    int maxCount;

    GridView gridView;
    RelativeLayout contentLayout;
    RelativeLayout bottomLayout;
    /**完成按钮*/
    Button finishButton;
    /**当前选中的图片文件夹名称*/
    private TextView chooseDirView;
    File imageDir;
    List<String> imageNames;
    ImageGridAdapter imageAdapter;

    Handler handler = new PhotoSelectHandler(this);

    // 扫描结束后显示当前文件夹中的图片
    static void showScanResult(PhotoSelectActivity activity) {
        // When imageDir is null after the scan, only a toast appears and the grid stays empty.
        if (activity.imageDir == null) {
            ToastUtils.show(activity.getApplicationContext(), activity.getString(R.string.cannot_scan_images));
        } else {
            // Only names accepted by ScanImageNameFilter are listed; the adapter pairs them with
            // the folder's absolute path.
            activity.imageNames = Arrays.asList(activity.imageDir.list(new ScanImageNameFilter(activity)));
            activity.imageAdapter = new ImageGridAdapter(activity.getApplicationContext(), activity.imageNames,
                    activity.imageDir.getAbsolutePath());
            activity.imageAdapter.setSelectedImages(activity.selectedImages);
            // A missing "max_size" extra gives a limit of 0. The finish label built in onCreate
            // shows the same limit, for example "( 0/9 )" for 9.
            activity.imageAdapter.setMaxSize(activity.getIntent().getIntExtra("max_size", 0));
            activity.imageAdapter.setFinishButton(activity.finishButton);
            activity.gridView.setAdapter(activity.imageAdapter);
        }
    }

    static void initDirPopup(PhotoSelectActivity activity) {
        // The popup takes 70% of the screen height, for example 1344 px on a 1920 px screen.
        activity.dirPopup = new DirPopupWindow((int) (activity.screenHeight * 0.7), activity.dirItems,
                LayoutInflater.from(activity.getApplicationContext())
                .inflate(com.renvilia.reader.ui.R.layout.list_dir, null));
        activity.dirPopup.setOnDismissListener(new PhotoSelectDismissListener(activity));
        activity.dirPopup.setListener(activity);
    }

    static HashSet<String> clearSelectedPaths(PhotoSelectActivity activity) {
        // Drops the set itself, so any later reader of selectedPaths sees null.
        activity.selectedPaths = null;
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.photoes_select_layout);

        //获取屏幕高度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        contentLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.relative_layout);
        gridView = (GridView) findViewById(com.renvilia.reader.ui.R.id.id_gridView);
        chooseDirView = (TextView)findViewById(com.renvilia.reader.ui.R.id.id_choose_dir);
        finishButton = (Button)findViewById(com.renvilia.reader.ui.R.id.btn_finish);
        bottomLayout = (RelativeLayout) findViewById(com.renvilia.reader.ui.R.id.id_bottom_ly);
        // show max size of selected images
        finishButton.setText(getString(R.string.done) + " ( 0/" + getIntent().getIntExtra("max_size", 0) + " )");

        // Without external storage no scan starts and no progress dialog is shown, but the click
        // listeners below are still set.
        if(!StoragePaths.hasExternalStorage()) {
            ToastUtils.show(this, getString(R.string.no_external_storage));
        } else {
            scanDialog = ProgressDialog.show(this, null, getString(R.string.loading));
            // Scanning runs off the main thread, so the UI stays responsive while folders are
            // read.
            new Thread(new ImageScanTask(this)).start();
        }
        bottomLayout.setOnClickListener(new PhotoSelectPopupClickListener(this));

        finishButton.setOnClickListener(new PhotoSelectDoneListener(this));

    }

    @Override
    public final void onChosen(ImageFolder floder) {

        // Rebuilds the grid for the chosen folder the same way showScanResult does, then shows the
        // folder name and closes the popup that initDirPopup created.
        imageDir = new File(floder.getPath());
        imageNames = Arrays.asList(imageDir.list(new ScanImageNameFilter(this)));

        imageAdapter = new ImageGridAdapter(getApplicationContext(), imageNames, imageDir.getAbsolutePath());

        imageAdapter.setSelectedImages(selectedImages);
        imageAdapter.setMaxSize(getIntent().getIntExtra("max_size", 0));
        imageAdapter.setFinishButton(finishButton);

        gridView.setAdapter(imageAdapter);
        chooseDirView.setText(floder.getName());
        dirPopup.dismiss();
    }

}
