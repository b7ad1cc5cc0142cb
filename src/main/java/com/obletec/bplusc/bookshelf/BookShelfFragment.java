package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bookshelf.dialog.BookshelfMenuDialog;
import com.obletec.bookshelf.layout.BookItemActions;
import com.obletec.bplusc.bookstore.BookStoreMainView;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.recentlyread.RecentlyReadBlock;
import com.obletec.utils.preferences.AppPreferences;
import com.renvilia.reader.ui.R;

/**
 * The shelf tab of the main screen: a toolbar (search, listening indicator, menu and the arrange
 * actions), the recently read block and the shelf of LocalBookShelfManager under a pull-to-sync
 * layout. The toolbar fades in as the shelf scrolls past its header.
 */
public class BookShelfFragment extends TabPagerFragement {

    /** Arrange mode of the shelf: checked items can be deleted or moved to a folder. */
    public final class EditController {
        public boolean isEditing() {
            return AppPreferences.isArrangeBookshelfState();
        }

        /** Unchecks every item and stays in arrange mode. */
        public void resetEdit() {
            if (itemActions != null) {
                itemActions.onEdit();
            }
        }

        /** Leaves arrange mode. */
        public void finishEdit() {
            if (itemActions != null) {
                itemActions.onCancel();
            }
        }
    }

    public final EditController editController = new EditController();

    /** The shelf's own view, and its arrange actions. */
    BookShelfView bookShelfView;
    BookItemActions itemActions;

    /** Scroll fading of the toolbar: ScrollAlphaListener keeps these. */
    boolean scrollAlphaEnabled = true;
    boolean lastCoverMode = AppPreferences.isCoverMode();
    int headerViewHeight;
    boolean readAndOperationVisible;

    private BookStoreMainView.BookShelfListener shelfListener;
    private LocalBookShelfManager shelfManager;
    private MainCenterBookShelfView rootView;
    private ViewGroup shelfContainer;
    private View toolbar;
    private ImageButton searchButton;
    private ImageButton actionButton;
    private ImageView listeningView;
    private TextView titleView;
    private RecentlyReadBlock recentBlock;

    /** Whether the shelf is in arrange mode. */
    public static boolean isInEditMode() {
        return AppPreferences.isArrangeBookshelfState();
    }

    public void setBookShelfListener(BookStoreMainView.BookShelfListener listener) {
        shelfListener = listener;
    }

    @Override
    public View createContentView() {
        FragmentActivity activity = getActivity();
        rootView = (MainCenterBookShelfView) LayoutInflater.from(activity).inflate(R.layout.bookshelf_fragment, null);
        toolbar = rootView.findViewById(R.id.bookshelf_toolbar);
        titleView = (TextView) rootView.findViewById(R.id.bookshelf_title);
        searchButton = (ImageButton) rootView.findViewById(R.id.bookshelf_search);
        actionButton = (ImageButton) rootView.findViewById(R.id.bookshelf_menu);
        listeningView = (ImageView) rootView.findViewById(R.id.bookshelf_listening);
        recentBlock = (RecentlyReadBlock) rootView.findViewById(R.id.bookshelf_recent_block);
        shelfContainer = (ViewGroup) rootView.findViewById(R.id.bookshelf_container);
        rootView.initRefreshLayout();
        rootView.setRefreshListener(new SwipeRefreshChecker(this));
        actionButton.setOnClickListener(new ShelfActionClickListener(this));
        rootView.findViewById(R.id.bookshelf_edit_done).setOnClickListener(new EditClickListener(this));
        rootView.findViewById(R.id.bookshelf_select_all).setOnClickListener(new SelectAllClickListener(this));

        shelfManager = new LocalBookShelfManager(activity, (SuperAbstractActivity) activity);
        shelfManager.attachLayout(shelfContainer);
        bookShelfView = shelfManager.getShelfView();
        if (bookShelfView != null) {
            itemActions = bookShelfView.arrangerListener;
            bookShelfView.setScrollListener(new ScrollAlphaListener(this));
            rootView.setReadingLayout(bookShelfView.getReadingLayout());
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelfManager.openLocalSearch();
            }
        });
        if (LocalMainActivity.getInstance() != null) {
            LocalMainActivity.getInstance().setBookShelfFragment(this);
        }
        if (shelfListener != null) {
            shelfListener.onShelfOpened();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeShelf();
    }

    @Override
    public void onPause() {
        pauseShelf();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (shelfManager != null) {
            shelfManager.onDestroy();
        }
        if (recentBlock != null) {
            recentBlock.release();
        }
        LocalMainActivity main = LocalMainActivity.getInstance();
        if (main != null && main.getBookShelfFragment() == this) {
            main.setBookShelfFragment(null);
        }
        super.onDestroy();
    }

    public LocalBookShelfManager getBookShelfManager() {
        return shelfManager;
    }

    public BookShelfView getBookShelfView() {
        return bookShelfView;
    }

    RecentlyReadBlock getRecentBlock() {
        return recentBlock;
    }

    public ImageButton getSearchButton() {
        return searchButton;
    }

    public void resumeShelf() {
        if (shelfManager != null) {
            shelfManager.onResume();
        }
        if (recentBlock != null) {
            recentBlock.refresh();
        }
    }

    public void pauseShelf() {
        if (shelfManager != null) {
            shelfManager.onPause();
        }
    }

    /** Puts the shelf's views back into this fragment, e.g. after the drawer or a book cover borrowed them. */
    public void bindContext(Context context) {
        attachTo(context);
    }

    void attachTo(Context context) {
        if (shelfManager != null && shelfContainer != null && bookShelfView != null
                && bookShelfView.rootView != null && bookShelfView.rootView.getParent() == null) {
            shelfManager.attachLayout(shelfContainer);
        }
    }

    /** Reloads the shelf from the database; false when the shelf is not built yet. */
    boolean refresh() {
        if (bookShelfView == null) {
            return false;
        }
        bookShelfView.refresh();
        return true;
    }

    /** Whether the shelf asked for a reload while it was hidden. */
    boolean needsReload() {
        return BookShelfView.pendingRefresh;
    }

    /** Marks the shelf for a reload on its next resume; false when the shelf is not built yet. */
    boolean release() {
        if (bookShelfView == null) {
            return false;
        }
        BookShelfView.pendingRefresh = true;
        return true;
    }

    /** The book that was waiting for its download shows as downloaded. */
    void completePendingBook() {
        if (bookShelfView != null) {
            bookShelfView.completePendingBook();
        }
    }

    void logReaderEntry(String groupId) {
        if (bookShelfView != null) {
            bookShelfView.logReaderEntry(groupId);
        }
    }

    boolean isPopupShowing() {
        return bookShelfView != null && bookShelfView.isPopupShowing();
    }

    /** The indicator beside the title turns while a book is being listened to. */
    void startListeningAnimation() {
        if (listeningView != null && listeningView.getAnimation() == null) {
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setRepeatCount(Animation.INFINITE);
            listeningView.setVisibility(View.VISIBLE);
            listeningView.startAnimation(rotate);
        }
    }

    void stopListeningAnimation() {
        if (listeningView != null) {
            listeningView.clearAnimation();
            listeningView.setVisibility(View.GONE);
        }
    }

    /** BACK on the shelf: an open folder closes. */
    public void onBackKeyDown() {
        if (bookShelfView != null && bookShelfView.inFolderMode && !isInEditMode()) {
            BookShelfView.exitFolder(bookShelfView);
        }
    }

    public void onMenuKeyUp() {
        onShelfAction();
    }

    /** Opens the shelf menu: display mode, sorting, arranging, local import and Wi-Fi transfer. */
    void onShelfAction() {
        if (shelfManager == null || isInEditMode()) {
            return;
        }
        BookshelfMenuDialog menu = new BookshelfMenuDialog(getActivity(), actionButton);
        menu.setOnMenuItemClickListener(shelfManager);
        menu.show();
    }

    /** Shows the shelf under a category title; an empty name returns to the whole shelf. */
    public void showCategory(String categoryName) {
        if (categoryName == null || categoryName.length() == 0) {
            titleView.setText(R.string.bookshelf_title);
            if (bookShelfView != null) {
                bookShelfView.restoreFolder();
            }
            if (shelfListener != null) {
                shelfListener.onShelfClosed();
            }
        } else {
            titleView.setText(categoryName);
        }
    }

    public void setShelfVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    int getToolbarHeight() {
        return toolbar == null ? 0 : toolbar.getHeight();
    }

    /** Fades the toolbar's background: 0 over the header, 1 once the shelf has scrolled past it. */
    void applyAlpha(float alpha) {
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().mutate().setAlpha((int) (Math.min(1f, Math.max(0f, alpha)) * 255));
        }
    }
}
