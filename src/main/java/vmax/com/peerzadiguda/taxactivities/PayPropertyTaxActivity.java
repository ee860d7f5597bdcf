/*
 * Shows the property tax payment web page in an embedded WebView, titled with the stored
 * municipality name. onCreate reads the page address and the title from PrefManager and builds the
 * toolbar. It then creates the progress dialog before initWebView, which shows it. The page client
 * hides the dialog when a page finishes, swaps in a bundled error page when a load fails, and
 * keeps every followed link in the same WebView, so the back button can walk that history.
 */
package vmax.com.peerzadiguda.taxactivities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import vmax.com.peerzadiguda.R;
import vmax.com.peerzadiguda.classes.PrefManager;

public class PayPropertyTaxActivity extends AppCompatActivity {

    private String payPropertyTaxUrl = "";
    private WebView webView;
    private String municipalityName;
    private ProgressDialog progressDialog;

    /**
     * Shows the loading dialog, turns on JavaScript, zoom and wide-viewport fitting, starts
     * loading the stored address, then attaches the client that ends the loading state.
     */
    private void initWebView() {
        showpDialog();


        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(payPropertyTaxUrl);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page, including the error page and later followed links, ends
                // here, so the dialog is hidden and the WebView made visible once the first load
                // settles.
                hidepDialog();
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with a page shipped in the app's assets.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });


    }

    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    protected void initpDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages visited in the WebView first and closes the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_service);
        municipalityName = PrefManager.getInstance(PayPropertyTaxActivity.this).getPref("municipalityName");
        payPropertyTaxUrl = PrefManager.getInstance(PayPropertyTaxActivity.this).getPref("Pay_Property_Tax");
        Log.e("msgggg",municipalityName+"");




        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(municipalityName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = findViewById(R.id.webview);

        // initpDialog must run before initWebView, because initWebView calls showpDialog at once
        // and showpDialog uses progressDialog without a null check.
        initpDialog();
        initWebView();
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

}
