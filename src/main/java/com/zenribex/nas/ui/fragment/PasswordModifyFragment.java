/*
 * Shows a password-reset web page in a WebView under a title bar whose back button returns to the
 * previous screen. initData sets up the title bar, turns on JavaScript, exposes a bridge object to
 * the page and then loads the fixed reset address. The page reports completion by calling the
 * bridge, which waits one second, then shows a success snackbar and goes back. The Handler made in
 * initData is shared with the bridge, which uses it to move its work onto the thread that created
 * the Handler.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.present.PasswordModifyPresent;
import com.zenribex.nas.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;

public class PasswordModifyFragment extends SupportFragment<PasswordModifyPresent> {

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.webView)
    WebView webView;

    private Handler mHandler;

    private static final String resetUrl = "https://portal.example/api/mobile/reset.html";

    public static PasswordModifyFragment newInstance(){
        Bundle args = new Bundle();
        PasswordModifyFragment fragment = new PasswordModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        titleBar.setTitle("密码重置")
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View _v) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        // The Handler is created on the thread that runs initData. The bridge is called from the
        // WebView's own thread and relies on this field to post its UI work back here, so the
        // bridge only works after initData has run.
        mHandler = new Handler();

        WebSettings settings = webView.getSettings();
        //默认情况下Android系统的WebView是不支持JavaScript脚本的，需要手动开启
        settings.setJavaScriptEnabled(true);
        //禁止js脚本自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        //support zoom
        settings.setBuiltInZoomControls(true);

        webView.requestFocus();

        //如果版本在18及以下，取消密码记录功能
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { //Android 4.3 and lower
            settings.setSavePassword(false);
        }

        // The bridge is registered before loadUrl so the page's script can find the object under
        // this name from the first load.
        webView.addJavascriptInterface(new RegisterJavaScriptInterface(), "DMAirdiskJSBridge_For_Android");
        webView.loadUrl(resetUrl);

    }


    @Override
    public PasswordModifyPresent newP() {
        return new PasswordModifyPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_password_reset;
    }

    public void showToast(int type){
    }


    final class RegisterJavaScriptInterface {

        @JavascriptInterface
        public void callOnResetCompleted(String credential,String rawPassword){
            System.out.println("callOnResetCompleted");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(webView, "密码重置成功", Snackbar.LENGTH_SHORT).show();
                    _mActivity.onBackPressedSupport();
                }
            }, 1000);
        }
    }
}
