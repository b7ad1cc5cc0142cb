package com.obletec.comment.ui;

import host.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import com.obletec.utils.AppConfig;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import host.Waits;

/**
 * Publishing a comment: the publish button sends the page id and the typed text to the server; the
 * add-picture button offers the album.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentEditActivityTest {

    private ServerSocket server;
    private final StringBuffer received = new StringBuffer();

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        Waits.restoreServer();
        AppConfig.applyEnvironmentConfig();
    }

    @Test
    public void publishSendsThePageIdAndTheComment() throws Exception {
        server = new ServerSocket(0);
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(300);
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (SocketTimeoutException e) {
                        // the client waits for an answer: what came so far is the request
                    }
                    received.append(out.toString("UTF-8"));
                } catch (Exception e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, "127.0.0.1:" + server.getLocalPort());
        AppConfig.applyEnvironmentConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class)
                .putExtra("pageId", "page-42");
        CommentEditActivity activity = Robolectric.buildActivity(CommentEditActivity.class, intent).setup().get();
        // the box shows its hint whole, takes a finger and the keyboard's words
        EditText box = activity.commentEdit;
        assertTrue(box.getHint() != null && box.getPaint().measureText(box.getHint().toString())
                <= box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight());
        AppLauncher.tap(box);
        assertTrue(box.hasFocus());
        box.onCreateInputConnection(new EditorInfo()).commitText("a good book", 1);
        AppLauncher.tap(activity.publishButton);

        for (int i = 0; i < 100 && received.indexOf("</UploadUserCommentPicReq>") < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String request = received.toString();
        assertTrue(request, request.contains("<pageId>page-42</pageId>"));
        assertTrue(request, request.contains("<commentary>a good book</commentary>"));
    }

    @Test
    public void theAddPictureButtonShowsAnImageAndOffersTheAlbum() {
        CommentEditActivity activity = Robolectric.buildActivity(CommentEditActivity.class).setup().get();
        ImageButton add = (ImageButton) activity.findViewById(com.renvilia.reader.ui.R.id.select_image_button);
        assertTrue(add.getDrawable() != null);

        AppLauncher.tap(add);
        assertTrue(activity.picturePopup.isShowing());
        AppLauncher.tap(activity.picturePopup.getContentView().findViewById(com.obletec.web.R.id.album_layout));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), album.getComponent().getClassName());
    }

    @Test
    public void aPictureFromTheAlbumShowsAButtonThatOffersToRemoveIt() throws Exception {
        CommentEditActivity activity = Robolectric.buildActivity(CommentEditActivity.class,
                new Intent().putExtra("pageId", "page-42")).setup().get();
        AppLauncher.tap(activity.findViewById(com.renvilia.reader.ui.R.id.select_image_button));
        AppLauncher.tap(activity.picturePopup.getContentView().findViewById(com.obletec.web.R.id.album_layout));
        java.io.File picture = new java.io.File(activity.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the album hands back the picked paths, as its Done does
        android.os.Bundle picked = new android.os.Bundle();
        picked.putStringArrayList("pathList", new java.util.ArrayList<String>(java.util.Arrays.asList(picture.getPath())));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 8, new Intent().putExtras(picked));
        shadowOf(Looper.getMainLooper()).idle();

        ImageButton remove = (ImageButton) activity.findViewById(com.renvilia.reader.ui.R.id.remove_image);
        assertTrue(remove.getDrawable() != null);
        AppLauncher.tap(remove);
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof com.obletec.comment.view.ConfirmDialog && asked.isShowing());
    }

    /** Back asks whether to leave the editor: the second answer says Cancel, and a finger on it keeps the editor. */
    @Test
    public void backAsksBeforeLeavingAndCancelKeepsTheEditor() {
        CommentEditActivity activity = Robolectric.buildActivity(CommentEditActivity.class,
                new Intent().putExtra("pageId", "page-42")).setup().get();
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.Button cancel = (android.widget.Button) asked.findViewById(com.obletec.web.R.id.button_cancel);
        assertEquals("Cancel", cancel.getText().toString());

        AppLauncher.tap(cancel);
        assertTrue(!asked.isShowing() && !activity.isFinishing());
    }
}
