/*
 * Hosts the user's notes screen. onCreate inflates a single-title layout, colours its content
 * frame and passes an empty parameter map to the inherited initContent. setupContent creates the
 * NoteBookController, registers it in contentMap under the given map and makes it the current
 * content. Lifecycle events are forwarded to that controller: a RESULT_FIRST_USER result triggers
 * refresh, onPause pauses it, and onDestroy runs clear, which releases the controller and drops
 * the views. The Back key is consumed here and closes the screen when the key is released.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.DrawableLoader;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.util.HashMap;

/**
 * 笔记本Activity
 */
public class NoteBookActivity extends SuperAbstractActivity {

        /**
         * 笔记本Controller
         */
        private NoteBookController noteBookController;

        /**
         * 主布局
         */
        private View rootView;

        /**
         * 布局装载器
         */
        private LayoutInflater inflater;

        /**
         * 内容布局
         */
        private FrameLayout contentLayout;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // contentLayout is assigned before initContent runs, so from then on
                // getContentContainer returns the frame rather than null.
                inflater = LayoutInflater.from(this);
                rootView = inflater.inflate(R.layout.single_title, null);
                contentLayout = (FrameLayout) rootView
                                .findViewById(R.id.activity_content);
                int curBackgroundColor = DrawableLoader
                                .getColor(R.color.background_color_oct);
                contentLayout.setBackgroundColor(curBackgroundColor);
                setContentView(rootView);
                // The map is empty; setupContent uses whichever map it receives as the key into
                // contentMap.
                HashMap<String, String> contentParams = new HashMap<String, String>();

                initContent(contentParams);

                setTitleBarText(getString(R.string.my_note));
                Logger.debug("Zhiwei", "setTitle : " + getClass());
                setTitleBarSearchVisibility(View.GONE);
        }

        @Override
        protected void onResume() {
                super.onResume();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only RESULT_FIRST_USER reloads the notes; RESULT_OK, RESULT_CANCELED and every
                // other code only reach the superclass.
                if (resultCode == RESULT_FIRST_USER) {
                        noteBookController.refresh();
                }
                super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onPause() {
                super.onPause();

                noteBookController.pause();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();

                clear();
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                        ContextMenu.ContextMenuInfo menuInfo) {
                // The null check covers a menu request that arrives after clear has released and
                // nulled the controller; in that case only the default menu handling runs.
                if (noteBookController != null) {
                        noteBookController.onCreateContextMenu(menu, v, menuInfo);
                }
                super.onCreateContextMenu(menu, v, menuInfo);
        }

        @Override
        protected final ViewGroup getContentContainer() {
                // After clear has run, this returns null.
                return contentLayout;
        }

        @Override
        protected final void setupContent(HashMap<String, String> map) {
                // Each call builds a new controller, stores it under map in contentMap and makes
                // it currentContent, replacing whatever noteBookController held before.
                noteBookController = new NoteBookController(this);

                contentMap.put(map, noteBookController);
                currentContent = noteBookController;
        }

        @Override
        public void clear() {
                super.clear();

                // The controller is released before the view references are dropped, and every
                // step checks for null, so a second call to clear only repeats super.clear and the
                // field nulling.
                if (null != noteBookController) {
                        noteBookController.release();
                        noteBookController = null;
                }

                inflater = null;
                rootView = null;

                if (null != contentLayout) {
                        // The frame's children and background are removed so they stop holding on
                        // to the views and drawables of the destroyed screen.
                        contentLayout.removeAllViews();
                        contentLayout.setBackgroundDrawable(null);
                        contentLayout = null;
                }
        }

        /**
         * 重写返回键处理，在KeyEvent.ACTION_DOWN、KeyEvent.ACTION_UP
         * 2个事件中进行分别处理
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
                // Back key events return true; other keys go to the default handling. For Back,
                // only ACTION_UP finishes the activity, so a press-and-release finishes it once
                // rather than twice.
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                                // 按下
                                Logger.info("gongtong", "按下");
                                break;
                        case KeyEvent.ACTION_UP:
                                // 抬起
                                Logger.info("gongtong", "抬起");
                                this.finish();
                                break;
                        }
                        return true;

                }
                return super.dispatchKeyEvent(event);

        }
}
