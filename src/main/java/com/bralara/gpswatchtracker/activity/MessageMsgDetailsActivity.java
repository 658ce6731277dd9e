/*
 * Shows one message record passed as the "MessageMsgInfo" extra. initView fills the name, time,
 * title and content views and, for an http or https URI, loads that URI in an embedded WebView
 * behind a progress dialog. setRunnable must run before the page loads, because setWebView posts
 * its timeout runnable on that handler and the page-finished callback cancels it there. The
 * activity returns result 3 when closed from the header or when no record was passed, and result 2
 * after the record is deleted from the database.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bralara.gpswatchtracker.utils.DialogSelection;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bradavo.health.gpswatchtracker.R;

public class MessageMsgDetailsActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener, CommonHeadView.OnClickRightBtnListener {

    @ViewInject(R.id.messagedetails_tv_name)
    private TextView messagedetails_tv_name;
    @ViewInject(R.id.messagedetails_tv_date)
    private TextView messagedetails_tv_date;
    @ViewInject(R.id.messagedetails_tv_summary)
    private TextView messagedetails_tv_summary;
    @ViewInject(R.id.messagedetails_tv_content)
    private TextView messagedetails_tv_content;

    private MessageMsgInfo messageMsgInfo;
    private MessageMsgBiz messageMsgBiz;

 
    @ViewInject(R.id.wv_WebView)
	private WebView wv_WebView;
	private String pathString;
	private ProgressDialog progressBar;
	private Handler handler_web_View;
	private Runnable runnable_web_View;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.common_view, null);
		LinearLayout title = (LinearLayout) view.findViewById(R.id.common_view_title);
		 
        CommonHeadView mCommonHeadView=new CommonHeadView(this, 12,R.string.
        		messagemsgdetails_title);
        title.addView(mCommonHeadView);
        mCommonHeadView.setOnClickLeftListener(this);
        mCommonHeadView.setOnClickRightListener(this);
        LinearLayout body = (LinearLayout) view.findViewById(R.id.common_view_body);
        View main = View.inflate(this, R.layout.activity_messagedetails, null);
        body.addView(main);
		setContentView(view);

        // ViewUtils.inject fills the annotated views, including wv_WebView, so onKeyDown can use
        // the WebView even when no page was loaded.
        ViewUtils.inject(this);
        messageMsgBiz  = new MessageMsgBiz(this);
        initView();
    }

    

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
         messageMsgInfo = (MessageMsgInfo) getIntent().getSerializableExtra("MessageMsgInfo");
            // Without the extra there is nothing to show, so the activity closes at once with
            // result 3, the same code the header's back button uses.
            if (messageMsgInfo == null) {
                setResult(3);
                finish();
                return;
            }
        messagedetails_tv_name.setText(messageMsgInfo.getName());
        messagedetails_tv_date.setText(messageMsgInfo.getTime());
        messagedetails_tv_summary.setText(messageMsgInfo.getTitle());
        Log.e("infomacs","Title=="+messageMsgInfo.getTitle());
       
        messagedetails_tv_content.setText(messageMsgInfo.getContent());
        
        pathString =messageMsgInfo.getUri();
        Log.e("infomacs","pathString=0="+pathString);
		// The web view is set up only for a non-null, non-empty http or https URI. Otherwise it
		// stays unloaded, and the back key falls through to normal back.
		if(pathString!=null && !"".equals(pathString) && isWebUrl(pathString)){
			setWebView();
		}
    }

	public void setWebView() {
		setRunnable();
		// The progress dialog appears before loading starts. It is closed by onPageFinished or by
		// the 3000 ms timeout, whichever comes first.
		progressBar = ProgressDialog.show(MessageMsgDetailsActivity.this, "", "正在加载……");
		
		// Looks up the same view the injector already set, so both references point at the
		// layout's WebView.
		wv_WebView = (WebView) findViewById(R.id.wv_WebView);
		WebSettings settings = wv_WebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);

		settings.setDomStorageEnabled(true);
		// File access is turned off, while JavaScript and DOM storage are on for the remote page.
		settings.setAllowFileAccess(false);
		
		// Wide viewport together with overview mode fits a page laid out for a wide screen into
		// the view, and the built-in zoom controls let the user enlarge it.
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
        wv_WebView.requestFocus();
		
		settings.setLoadWithOverviewMode(true);
		wv_WebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
		wv_WebView.setWebViewClient(new WebViewClient() {
			// Web links open inside this same view; other schemes are not loaded. Returning true
			// marks it handled, so no external browser is launched.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				Log.e("Web View Activity", "Finished loading URL: " + url);
				// Dismisses the spinner and cancels the pending timeout, so a page that finishes
				// within 3 seconds shows no failure toast.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
				handler_web_View.removeCallbacks(runnable_web_View);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Each load error opens its own alert showing the WebView's description; the OK
				// button only closes it.
				AlertDialog alertDialog = new AlertDialog.Builder(MessageMsgDetailsActivity.this)
						.create();
				alertDialog.setTitle("异常加载！");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				alertDialog.show();
			}
		});
		wv_WebView.loadUrl(pathString);
		// Starts the 3-second timer after loadUrl. If onPageFinished has not run by then, the
		// runnable closes the spinner and shows a load-failure toast.
		handler_web_View.postDelayed(runnable_web_View, 3000);
	}

	public void setRunnable() {
		// The Handler is bound to the looper of the calling thread, which is the main thread
		// because setWebView is reached from onCreate.
		handler_web_View = new Handler();
		runnable_web_View = new Runnable() {
			@Override
			public void run() {
				// The toast is shown only when the progress dialog exists; setWebView creates it
				// right after calling setRunnable.
				if (progressBar != null) {
					if (progressBar.isShowing()) {
						progressBar.dismiss();
					}
					Toast.makeText(MessageMsgDetailsActivity.this, "网页打开失败", Toast.LENGTH_SHORT).show();
					handler_web_View.removeCallbacks(runnable_web_View);
				}
			}
		};
	}

	/**
	 * Accepts only the http and https schemes, compared case-insensitively. A scheme written HTTPS
	 * passes, while ftp, tel or a string with no scheme (a null scheme) fails.
	 */
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

    @Override
    public void onClickLeft() {
        setResult(3);
        finish();
    }

    @Override
    public void onClickRight() {
        showDialog();
    }

    private void showDialog() {
        DialogSelection.showSelectDialog(this, "删除此记录", new DialogSelection.DialogClickListener() {

            @Override
            public void confirm() {
                // Deletes the record by id from the database; result 2 then tells the list screen
                // to drop the same entry from its in-memory list.
                messageMsgBiz.removeMessagMsgInfo(messageMsgInfo.getId());
                setResult(2);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }
    
    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history. Only when there is no earlier page does the
		// normal back handling finish the activity, which leaves the default result instead of 3.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_WebView.canGoBack()) {
			wv_WebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler_web_View exists only when a web URI was loaded, hence the null check. Removing
        // the callback stops the timeout from firing after the activity is gone.
        if (handler_web_View != null) {
    		handler_web_View.removeCallbacks(runnable_web_View);
    	}
    }
    
}
