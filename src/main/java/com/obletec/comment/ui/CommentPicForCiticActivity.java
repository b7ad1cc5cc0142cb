package com.obletec.comment.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.bookshelf.ImagePicker;
import com.obletec.bplusc.presenter.model.comment.UploadCommentPicResq;
import com.obletec.bplusc.presenter.upload.UploadCommentPicPresenter;
import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.account.UserAccount;
import com.obletec.web.R;

import java.util.ArrayList;

/**
 * 评论配图 (网页的评论, type 2): 拍照或从相册选至多 num 张, 上传到 pageId 的评论, 上传成功后把结果交回网页.
 * extras pageId, num; 结果 RESULT_OK, 上传后的 contentId 在 "contentId".
 */
public class CommentPicForCiticActivity extends SupportActivity {

    ImagePicker photoHelper;
    /** 一次最多选的张数 */
    int maxSize;
    private String pageId;
    private TimeoutDialogManager loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvilia.reader.ui.R.layout.comment_pic_for_citic);
        pageId = getIntent().getStringExtra("pageId");
        maxSize = getIntent().getIntExtra("num", 1);
        photoHelper = new ImagePicker(this);
        findViewById(com.renvilia.reader.ui.R.id.comment_pic_capture).setOnClickListener(new CaptureClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.comment_pic_album).setOnClickListener(new AlbumClickListener(this));
        findViewById(com.renvilia.reader.ui.R.id.comment_pic_close).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = null;
        if (resultCode == 8 && data != null && data.getExtras() != null) {
            // the photo picker's selection
            paths = data.getExtras().getStringArrayList("pathList");
        } else if (resultCode == RESULT_OK) {
            // a photo just taken
            String path = photoHelper.getImagePathFromResult(requestCode, data);
            if (path != null) {
                paths = new ArrayList<String>();
                paths.add(path);
            }
        }
        if (paths != null && !paths.isEmpty()) {
            upload(paths);
        }
    }

    private void upload(ArrayList<String> paths) {
        if (loadingDialog == null) {
            loadingDialog = new TimeoutDialogManager(this, false);
            loadingDialog.setMessage(getString(R.string.uploading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("identityId", UserAccount.getIdentityId());
        bundle.putString("pageId", pageId);
        bundle.putStringArrayList("filePathList", paths);
        new UploadCommentPicPresenter(new PicUploadCallback(this), UploadCommentPicResq.class).sendRequest(bundle);
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** 图片已上传: 网页得到它们所属的 contentId */
    final void onUploadSuccess(UploadCommentPicResq resq) {
        Intent intent = new Intent();
        intent.putExtra("contentId", resq.getContentId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
