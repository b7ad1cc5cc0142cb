/*
 * Lets the user write a book comment, attach pictures and publish both. Pictures come back from an
 * album picker with result code 8 and a "pathList" extra, or from ImagePicker after request code
 * 20, and are held as children of thumbnailLayout. prepareImages compresses each attached picture
 * into StoragePaths.compressDir and fills filePaths. publishComment then sends the text, pageId
 * and filePaths, so pictures go out only after prepareImages has built that list. The static
 * helpers take the activity so the separate listener classes can drive the upload dialog and
 * request.
 */
package com.obletec.comment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obletec.bplusc.bookshelf.BookshelfHelper;
import com.obletec.bplusc.bookshelf.AlbumCapturePopup;
import com.obletec.bplusc.bookshelf.ImagePicker;
import com.obletec.bplusc.presenter.upload.UploadUserCommentPicPresenter;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.comment.util.ImageCompressor;
import com.obletec.comment.view.ExitConfirmDialog;
import com.obletec.comment.view.ThumbnailItemView;
import com.obletec.comment.view.ThumbnailLayout;
import com.obletec.uilib.dialog.LoadingDialog;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.account.UserAccount;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.storage.StoragePaths;
import com.obletec.web.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 书评编辑界面
 *
 */
public class CommentEditActivity extends SupportActivity {
    ThumbnailLayout thumbnailLayout;
    ExitConfirmDialog exitDialog;
    Button publishButton;
    EditText commentEdit;
    /**压缩后的图片路径*/
    ArrayList<String> filePaths;
    /**
     * Read from the launching Intent's "pageId" extra and sent along with the comment; it is null
     * if the extra is missing.
     */
    String pageId;

    ImagePicker imagePicker;
    /** The album or camera choice that adding a picture opens. */
    AlbumCapturePopup picturePopup;
    LoadingDialog uploadDialog;

    BookshelfHelper bookshelfHelper;

    /**
     * Receives the upload reply. It is built at construction, so it is ready before publishComment
     * reads it.
     */
    RequestCallback uploadListener = new CommentSubmitCallback(this);

    /**
     * Creates the dialog once, non-cancelable, and reuses it on later calls.
     */
    static void showUploadDialog(CommentEditActivity activity) {
        if (activity.uploadDialog == null) {
            activity.uploadDialog = new LoadingDialog(activity, false);
            activity.uploadDialog.setMessage(activity.getString(R.string.uploading));
            activity.uploadDialog.setCancelableFlag(false);
        }
        if (activity.uploadDialog != null) {
            activity.uploadDialog.showDialog();
        }
    }

    // 上传书评内容及压缩后的图片
    static void publishComment(CommentEditActivity activity) {
        UploadUserCommentPicPresenter presenter = new UploadUserCommentPicPresenter(activity.uploadListener);
        Bundle bundle = new Bundle();
        bundle.putString("identityId", UserAccount.getIdentityId());
        bundle.putString("pageId", activity.pageId);
        bundle.putString("commentary", activity.commentEdit.getText().toString());
        // filePaths is whatever prepareImages last built, and it is null if prepareImages never
        // ran.
        bundle.putStringArrayList("filePathList", activity.filePaths);
        presenter.sendRequest(bundle);
    }

    static void dismissUploadDialog(CommentEditActivity activity) {
        if (activity.uploadDialog != null) {
            activity.uploadDialog.dismissDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.comment_edit_layout);
        thumbnailLayout = (ThumbnailLayout) findViewById(com.renvilia.reader.ui.R.id.linear_thumbnail);
        publishButton = (Button)findViewById(com.renvilia.reader.ui.R.id.btn_publish);
        commentEdit = (EditText)findViewById(com.renvilia.reader.ui.R.id.edit_comment);
        publishButton.setOnClickListener(new CommentSendListener(this));
        commentEdit.addTextChangedListener(textWatcher);
        thumbnailLayout.setAddClickListener(new ShowDialogListener(this));
        thumbnailLayout.setChangeListener(new ThumbnailChangeListener(this));
        pageId = getIntent().getStringExtra("pageId");

        imagePicker = new ImagePicker(this);
    }

    private TextWatcher textWatcher = new CommentTextWatcher(this);

    View.OnClickListener clickListener = new CommentEditClickListener(this);

    /**
     * 准备选中的图片资源
     * 压缩图片并准备路径列表
     */
    final boolean prepareImages() {
        // Without external storage nothing can be written to the compress folder, so it fails
        // early with a toast.
        if(!StoragePaths.hasExternalStorage()) {
            ToastUtils.show(this, getString(R.string.no_external_storage));
            return false;
        }
        try {
            ThumbnailLayout linearThumbnail = thumbnailLayout;
            ArrayList<String> selectedPaths = new ArrayList<String>();
            // Each thumbnail child except the last is read as a picture path; the last child is
            // left out of the list.
            for (int i = 0 ; i < linearThumbnail.getChildCount() - 1; i ++) {
                ThumbnailItemView viewGroup = (ThumbnailItemView)linearThumbnail.getChildAt(i);
                selectedPaths.add(viewGroup.getPath());
            }
            // A fresh list on each call, so paths from an earlier attempt are not carried over.
            filePaths = new ArrayList<String>();

            File compressFileFolder = new File(StoragePaths.compressDir);
            // Compressed files from an earlier attempt are deleted before new ones are written.
            FileUtil.clearDirectory(StoragePaths.compressDir);
            compressFileFolder.mkdirs();

            for (int i = 0; i < selectedPaths.size() ; i ++) {
                String path = selectedPaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    // 压缩后的图片名称设定
                    String imageSuffix = path.substring( path.lastIndexOf("."));
                    // The name is ten MMddHHmmss digits followed by the start of the random
                    // number, cut to 15 characters, plus the source suffix such as ".jpg". A path
                    // with no dot makes substring throw, and the catch below turns that into the
                    // failure toast.
                    File destFile = ImageCompressor.compress(path, StoragePaths.compressDir
                            + ((new SimpleDateFormat("MMddHHmmss")).format(new Date()) + new Random().nextInt()).substring(0, 15)
                            + imageSuffix);
                    if (destFile != null && destFile.exists() && !TextUtils.isEmpty(destFile.getAbsolutePath())) {
                        filePaths.add(destFile.getAbsolutePath());
                    }
                }
            }
            // Succeeds only if every selected path produced a file, because an empty path or a
            // failed compression leaves the counts unequal. No pictures at all gives 0 against 0
            // and returns true.
            if (filePaths.size() != selectedPaths.size()) {
                ToastUtils.show(this, getString(R.string.image_compression_failure));
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception during listing or compression reports the same failure as a count
            // mismatch.
            e.printStackTrace();
            ToastUtils.show(this, getString(R.string.image_compression_failure));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 8 is checked before the request code, so an album result is taken whatever
        // request started it.
        if (resultCode == 8) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                ArrayList<String> selectedImages = (ArrayList<String>) extras.getSerializable("pathList");
                thumbnailLayout.addImages(selectedImages);
            }
        } else if(20 == requestCode) {
            // For request code 20, ImagePicker resolves the picture path from the request code and
            // the returned data.
            String filePath = imagePicker.getImagePath(requestCode, data);
            thumbnailLayout.addImage(filePath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compressed copies are only needed for the upload, so they are removed when the page goes
        // away.
        FileUtil.clearDirectory(StoragePaths.compressDir);

        if (thumbnailLayout != null) {
            ThumbnailLayout.release();
        }

        exitDialog = null;
        if(null != uploadDialog) {
            uploadDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press asks for confirmation instead of leaving; held-key repeats fall
        // through to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackClickListener() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog and its confirm listener are built once and reused on later back presses.
        if(exitDialog == null) {
            exitDialog = new ExitConfirmDialog(this, getString(R.string.exit_the_editor));
            exitDialog.setOnConfirmListener(new CommentEditDialogListener(this));
        }
        exitDialog.show();
    }

    @Override
    protected boolean canTouchable() {
        return false;
    }

}
