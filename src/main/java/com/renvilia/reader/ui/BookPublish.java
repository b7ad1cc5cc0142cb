/*
 * Shows the publication details of one book, identified by the contentId intent extra, as a block
 * of labelled text lines. onCreate sends request 132, and the reply later arrives through
 * handleResult. handleResult either prompts a retry, closes the screen, or fills the text view
 * from a BookAbstractResponse. Two static helpers work alongside it: markDataError makes
 * handleResult drop the next 132 reply, and resendPublishRequest sends again only while
 * publishSent is false. handleResult clears publishSent on a -1 or 7071 status and on each 132
 * reply that gets past the status checks. The static instance keeps only the most recently created
 * screen, and onCreate finishes a different older one.
 */
package com.renvilia.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.NullResponseListener;
import com.renvilia.reader.midlayer.RequestBuilder;
import com.renvilia.reader.midlayer.RequestType;
import com.renvilia.reader.midlayer.Response;
import com.renvilia.reader.midlayer.ResponseListenerHolder;
import com.renvilia.reader.ui.common.NetworkUtil;
import com.renvilia.reader.ui.model.BookAbstractResponse;

public class BookPublish extends ScreenManager {

    private static BookPublish instance = null;
    /**
     * 1 from onCreate until onDestroy sets it back to 0; read through getActiveState.
     */
    private int activeState = 0;
    private TextView titleView;
    /**
     * Identifier sent in every publish request; read once from the contentId extra in onCreate, so
     * it is null when that extra is absent.
     */
    String contentId;
    private TextView contentView;
    /**
     * Text shown in contentView; every assignment starts it with the bookabstract_publish header
     * followed by a newline.
     */
    private String abstractText;
    ProgressHelper progressHelper;
    private com.renvilia.reader.ui.component.LoadingDialog loadingDialog;
    
    /**
     * Starts true and nothing in this class changes it; when false, a 132 reply leaves
     * abstractText as it was and only sets the view again.
     */
    boolean showDetails = true;
    /**
     * Set by markDataError; handleResult then discards exactly one 132 reply and clears the flag.
     */
    boolean pendingData = false;
    /**
     * Makes resendPublishRequest skip sending while a request is counted as outstanding.
     */
    boolean publishSent = false;
    
    private String tag = "Publish";
    /**
     * Latest values parsed from a 132 reply; each one goes into abstractText only when it is
     * non-empty.
     */
    private String isbn;
    private String publishDate;
    private String publisher;
    private String author;
    private String edition;
    private String printDate;
    private String printOrder;
    private String pageCount;
    private String format;
    private String chineseCharCount;
    private String paper;
    private String packaging;
    private String language;   
    
    /**
     * 获取该Activity的实例
     */
    public static BookPublish getInstance() {
        // Null until the first onCreate runs.
        return instance;
    }

    // 标记下一次返回的出版信息数据无效
    static void markDataError(BookPublish publish) {
        publish.pendingData = true;
    }

    /**
     * Lets the next resendPublishRequest send again even if a reply has not come in yet.
     */
    static void clearPublishSent(BookPublish publish) {
        publish.publishSent = false;
    }

    // 若请求尚未发出，则重新请求出版信息
    static void resendPublishRequest(BookPublish publish) {
        // Example: after a -1 status, handleResult has set publishSent to false, so a retry sends;
        // a second call made before any reply does nothing.
        if (!publish.publishSent) {
            // The spinner is shown before sending so it covers the wait; handleResult hides it on
            // every reply it processes.
            publish.progressHelper.show();
            RequestBuilder.getInstance();
            CM_Utility.sendRequest(132, RequestBuilder.buildPublishRequest(publish.contentId),
                    RequestType.PHYSICASL_BOOK_PUBLISH);
            publish.publishSent = true;
        }
    }

    /**
     * 在该Activity中，在处理来自服务器的响应时进行调用
     * @param request 请求的类型
     */
    public final boolean handleResult(final int request) {
        String status;
        // Request 0 is ignored, and every path returns true.
        if (request != 0) {
            // Drops one 132 reply without reading its status, so the progress indicators stay open
            // and publishSent keeps its value.
            if (request == 132 && pendingData) {
                NLog.e(tag, "handleResult return, data is error");
                pendingData = false;
            } else {
                status = CM_Utility.getStatus(request);
                NLog.d(tag,"status===" + status);
                NLog.d(tag,"request===" + request);
                // equalsIgnoreCase on these digit strings acts like equals. Statuses -1 and 7071
                // lead to a retry prompt, while -2 closes the screen.
                if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071"))) {
                    // 错误处理方式，提示重试或者取消

                    if (progressHelper.isShowing()) {
                        progressHelper.hide();
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Cleared so that a retry through resendPublishRequest actually sends.
                    publishSent = false;

                    // Avoids stacking a second error dialog when several failures arrive.
                    if (!ErrorDialogHelper.isShowing(this)) {
                        new ErrorDialogHelper(this).show(status, new PublishRetryCallback(this));
                    }
                    return true;
                } else if (status != null && status.equals("-2")) {
                    if (progressHelper.isShowing()) {
                        progressHelper.hide();
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(this, CM_Utility.getStatusMessage(status), Toast.LENGTH_SHORT).show();
                    // -2 is also the status whose message onCreate shows when the network is down;
                    // here the screen closes instead of offering a retry.
                    finish();
                    return true;
                }
                // Replies with other request codes and a normal status are ignored.
                if (request == 132) {
                    // The 132 request has been answered, so another one may now be sent.
                    publishSent = false;
                    Response response = null;
                    response = CM_Utility.getResponse(request,"null");
                    // A null parsed response hides the progress indicators and shows a server-busy
                    // toast, but leaves the text unchanged.
                    if (response == null) {
                        if (progressHelper.isShowing()) {
                            progressHelper.hide();
                        }
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
                        return true;
                    }
                    BookAbstractResponse bookAbstractResponse = new BookAbstractResponse(response);
                    if (showDetails) {

                        isbn = bookAbstractResponse.getPublishInfo().getIsbn();
                        publishDate = bookAbstractResponse.getPublishInfo().getPublishDate();
                        publisher = bookAbstractResponse.getPublishInfo().getPublisher();
                        author = bookAbstractResponse.getPublishInfo().getAuthor();
                        edition = bookAbstractResponse.getPublishInfo().getEdition();
                        printDate = bookAbstractResponse.getPublishInfo().getPrintDate();
                        printOrder = bookAbstractResponse.getPublishInfo().getPrintOrder();
                        pageCount = bookAbstractResponse.getPublishInfo().getPageCount();
                        format = bookAbstractResponse.getPublishInfo().getFormat();
                        // Concatenating with an empty string makes this non-null, so only the
                        // empty and -1 checks below can skip it.
                        chineseCharCount = "" + bookAbstractResponse.getPublishInfo().getCharCount();
                        paper = bookAbstractResponse.getPublishInfo().getPaper();
                        packaging = bookAbstractResponse.getPublishInfo().getPackaging();
                        language = bookAbstractResponse.getPublishInfo().getLanguage();

                        // Rebuilt from the header on each reply, so repeated replies do not append
                        // twice. Example: if only publisher and author are non-empty, the text is
                        // three lines: the header, the publisher label with its value, then the
                        // author label with its value.
                        abstractText = appContext.getString(R.string.bookabstract_publish) + "\n";
                        if (isbn != null && !isbn.equals("")) {
                            abstractText = abstractText + appContext.getString(R.string.bookabstract_isbn_prefix_2)
                                    + isbn + "\n";
                        }
                        if (publishDate != null && !publishDate.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_date) + publishDate + "\n";
                        }
                        if (publisher != null && !publisher.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publisher_2) + publisher +"\n";
                        }
                        if (author != null && !author.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.abstract_book_author_physical) + author + "\n";
                        }
                        if (edition != null && !edition.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_edition) + edition + "\n";
                        }
                        if (printDate != null && !printDate.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_printdate) + printDate + "\n";
                        }
                        if (printOrder != null && !printOrder.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_printorder) + printOrder + "\n";
                        }
                        if (pageCount != null && !pageCount.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_pagenum) + pageCount + "\n";
                        }
                        if (format != null && !format.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_format) + format + "\n";
                        }
                        // A char count of -1 is skipped in the same way as an empty value.
                        if (chineseCharCount != null && !chineseCharCount.equals("")
                                && !"-1".equals(chineseCharCount)) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_chrnum) + chineseCharCount + "\n";
                        }
                        if (paper != null && !paper.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_paper) + paper + "\n";
                        }
                        if (packaging != null && !packaging.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_package) + packaging + "\n";
                        }
                        if (language != null && !language.equals("")) {
                            abstractText = abstractText
                                    + appContext.getString(R.string.bookabstract_publish_language) + language + "\n";
                        }
                    }
                    // Runs even when showDetails is false, in which case the previously built text
                    // is shown again.
                    contentView.setText(abstractText);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (progressHelper.isShowing()) {
                        progressHelper.hide();
                    }
                }
            }          
        }
        return true;
    }

    /**
     * Activity 所处的激活状态
     * 
     * 0 代表该Activity已被销毁 1 代表该Activity处于激活状态
     */
    public final int getActiveState() {
        return activeState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeState = 1;
        // finish() does not return early, so with no network the remaining setup and the request
        // below still run.
        boolean bFinish = false;
        if (instance != null && instance != this) {
            instance.finish();
            instance = null;
        }
        instance = this;
        if (NetworkUtil.isDisconnected(this)) {
            Toast.makeText(this, CM_Utility.getStatusMessage("-2"), Toast.LENGTH_SHORT).show();
            bFinish = true;
        }
        if (bFinish) {
            finish();
        }
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_publish);

        instance = this;

        Intent intent = getIntent();
        contentId = intent.getStringExtra("contentId");

        loadingDialog = LoadingDialogFactory.create(this);
        progressHelper = new ProgressHelper(this, false);
        progressHelper.prepare();

        progressHelper.setCallback(new LoaderCallback(this));

        titleView=(TextView) findViewById(R.id.publish_title);
        titleView.setText(R.string.bookabstract_publish_1);
        contentView = (TextView) findViewById(R.id.publish_content);
        // The header is set here so the view still shows it if handleResult does not rebuild the
        // text.
        abstractText = appContext.getString(R.string.bookabstract_publish) + "\n";

        progressHelper.show();

        RequestBuilder.getInstance();
        // publishSent stays false after this first send, so a resendPublishRequest call made
        // before the reply sends a second request.
        CM_Utility.sendRequest(132, RequestBuilder.buildPublishRequest(contentId), RequestType.PHYSICASL_BOOK_PUBLISH);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replaces the listener held by ResponseListenerHolder with a NullResponseListener.
        ResponseListenerHolder.setListener(new NullResponseListener());
        activeState = 0;
      
        if (progressHelper != null) {
            if (progressHelper.isShowing()) {
                progressHelper.hide();
            }
            // handleResult uses progressHelper without a null check, so it must not run for this
            // screen after this point.
            progressHelper = null;
        }
    }
}
