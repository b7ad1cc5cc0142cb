/*
 * Handles the note detail page's network responses and updates the page by transaction id: 206
 * loads the note, 209 the reply list, 208 the like data, 210 toggles the like, 211 and 212 follow
 * adding and deleting a reply, and 90 follows deleting the note. Before the switch it stops both
 * pull-to-refresh spinners and runs requstExceptionHanle, whose result decides between error views
 * and data. Success is judged by comparing resCode, ignoring case, with
 * R.string.book_note_string0.
 */
package com.obletec.booknote.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.renvilia.reader.ui.R;

/**
 *
 * @内容概述:请求数据后得回调事件
 */
final class NoteRequestCallback  extends RequestCallback {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;


    /**
     * 创建NoteRequestCallback实例
     *
     * @param page 读书笔记详情页
     */
    NoteRequestCallback(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 请求成功后返回数据后的回调事件
     *
     * @param tid     事务处理Id
     * @param resCode 返回的code
     * @param res     返回的结果
     * @param bundle 业务需要穿的参数
     */
    @Override
    public final void onSuccess(int tid, String resCode, Object res, Bundle bundle) {
        // 判断得到的结果
        if (this.page.mSelf != null && tid == 206 && resCode.equals(this.page.getResources().getString(R.string.no_book_note))) {
            // A 206 response whose code matches R.string.no_book_note means the note is gone: the
            // user gets a toast and the page closes before any view or spinner is touched.
            ToastUtil.showToast(this.page.mSelf,this.page.getResources().getString(R.string.book_note_already_del));
            this.page.finish();
            return;
        }

        // 判断是否刷新
        if(this.page.errorSwipeRefresh != null && this.page.errorSwipeRefresh.isRefreshing())
        {
            // Both spinners are stopped before the switch, so neither keeps spinning whichever
            // branch follows.
            this.page.errorSwipeRefresh.setRefreshing(false);
        }
        if( this.page.swipeRefreshLayout != null && this.page.swipeRefreshLayout.isRefreshing())
        {
            this.page.swipeRefreshLayout.setRefreshing(false);
        }
        // 错误异常处理

        boolean errorExist = this.page.requstExceptionHanle(tid, resCode, res);
        switch (tid) {
            case 206:
                // The full error screen is used only on the first load; on later refreshes an
                // error leaves the existing content visible.
                if (errorExist && this.page.isFirst) {
                    this.page.isErrorShow = true;
                    this.page.noteErrorView.setVisibility(View.VISIBLE);
                    this.page.noteFailLayout.setVisibility(View.VISIBLE);
                }else {
                    this.page.isErrorShow = false;
                    this.page.bookNoteScrollView.setVisibility(View.VISIBLE);
                    this.page.bookNoteOperateLyout.setVisibility(View.VISIBLE);
                }
                if (!errorExist && resCode != null
                        && resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))) {
                    // A success code with no body on the first load also falls back to the error
                    // screen, hiding the content that the else branch above just showed.
                    if (res != null) {
                        this.page.loadingData(res);
                    } else if (this.page.isFirst) {
                        this.page.bookNoteScrollView.setVisibility(View.GONE);
                        this.page.bookNoteOperateLyout.setVisibility(View.GONE);
                        this.page.noteErrorView.setVisibility(View.VISIBLE);
                        this.page.noteFailLayout.setVisibility(View.VISIBLE);
                        this.page.isErrorShow = true;
                    }
                }

                break;
            case 211:
                if (resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))) {
                    this.page.isRefresh = true;
                    if (null != this.page.replyDialog) {
                        this.page.replyDialog.dismiss();
                    }
                    // After a reply is added or deleted, the reply list is reloaded from page 1 as
                    // a refresh.
                    this.page.mCurrentPage = 1;
                    this.page.getNoteReplyData(this.page.msisdn,this.page.getResources().getString(R.string.book_note_string0));
                }

                break;

            case 212:
                if (resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))) {
                    ToastUtil.showToast(this.page,this.page.getResources().getString(R.string.book_note_reply_delete_success));
                    this.page.isRefresh = true;
                    this.page.mCurrentPage = 1;
                    this.page.getNoteReplyData(this.page.msisdn,this.page.getResources().getString(R.string.book_note_string0));
                }


                break;

            case 90:
                if (resCode != null && resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))) {
                    // Only a caller marked BookNoteSecondPage gets result code 102, here with no
                    // extras; any other caller just sees the page finish. A failed delete leaves
                    // the page open with a toast.
                    if("BookNoteSecondPage".equals(this.page.mFrom)){
                        this.page.setResult(102);
                    }
                    this.page.finish();
                } else {
                    ToastUtil.showToast(this.page,this.page.getResources().getString(R.string.book_note_detial_delete_fail));
                }
                break;

            case 209:
                // On the first reply load, an error replaces the empty-reply layout with the reply
                // error view.
                if (errorExist && this.page.isReplyFirst) {
                    if (null != this.page.replyEmptyLayout) {
                        this.page.replyEmptyLayout.setVisibility(View.GONE);
                    }
                    if (this.page.replyEmptyLayout != null) {
                        this.page.mReplyError.setVisibility(View.VISIBLE);
                    }

                } else if (errorExist && "1".equals(this.page.mRequestType)) {
                    // For a failed load of a further page (mRequestType "1"), the loading flag is
                    // cleared and mCurrentPage steps back by one, for example from 3 to 2.
                    this.page.setLoading(false);
                    this.page.mCurrentPage -= 1;
                } else if (res != null) {
                    if (resCode != null
                            && resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))) {
                        // The first reply page is rendered at once. Later pages are kept in
                        // mResult and handed to mHandler as message 0 after 500 ms.
                        if (this.page.isReplyFirst) {
                            this.page.loadingReplyData(res);
                        } else {
                            this.page.mResult = res;
                            this.page.mHandler.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                } else if (null == res) {
                    // An empty body is treated like an error: a paging request is rolled back the
                    // same way, and on the first load the reply error view is shown.
                    if ("1".equals(this.page.mRequestType)) {
                        this.page.setLoading(false);
                        this.page.mCurrentPage -= 1;
                    }
                    if (this.page.isReplyFirst) {
                        if (null != this.page.replyEmptyLayout) {
                            this.page.replyEmptyLayout.setVisibility(View.GONE);
                        }
                        if (this.page.mReplyError != null) {
                            this.page.mReplyError.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;

            case 208:
                if (resCode != null && resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))&& res != null) {
                    this.page.loadingLikeData(res);
                }
                break;
            case 210:
                if (null != this.page.bookNoteLikeOprateLayout) {
                    // The like control is made clickable again before the result is checked, so it
                    // works again after both success and failure.
                    this.page.bookNoteLikeOprateLayout.setClickable(true);
                }
                if (!errorExist) {
                    if (resCode != null
                            && resCode.equalsIgnoreCase(this.page.getResources().getString(R.string.book_note_string0))&& this.page.bookNoteLikeIv != null) {
                        // On success, the icon and mAbetFlag flip to the other state, and a toast
                        // is shown only when a like is cancelled. The like data is then fetched
                        // again; any other flag value changes nothing but still triggers the
                        // fetch.
                        switch (this.page.mAbetFlag) {
                            case "1"://mAbetFlag为1是点赞状态
                                ToastUtil.showToast(this.page,this.page.getResources().getString(R.string.book_note_abet_cancel_success));
                                this.page.bookNoteLikeIv.setImageResource(R.drawable.book_detail_note_disliked_icon);
                                this.page.mAbetFlag = "2";
                                break;
                            case "2"://mAbetFlag为2是没有点赞状态
                                this.page.bookNoteLikeIv.setImageResource(R.drawable.book_detail_note_liked_icon);
                                this.page.mAbetFlag = "1";
                                break;
                            default:
                        }
                        this.page.getNoteLikeData(this.page.msisdn);
                    }
                } else {
                    // On error, the toast depends on which action was attempted, which is read
                    // from the unchanged flag.
                    if ("1".equals(this.page.mAbetFlag)) {
                        ToastUtil.showToast(this.page,this.page.getResources().getString(R.string.book_note_abet_cancel_fail));
                    }
                    if ("2".equals(this.page.mAbetFlag)) {
                        ToastUtil.showToast(this.page,this.page.getResources().getString(R.string.book_note_abet_fail));
                    }
                }

                break;
            default:
        }
    }
}
