package com.evravio.callshow.ydlsdq.mine;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import unnamed.ImmersiveHelper;
import unnamed.MmkvKt;

public final class WebAgreeActivity extends BaseActivity {
   @Nullable
   public String mUrl;
   public int mType;
   @Nullable
   public String mInitTitle;
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   private final void getAgreementList() {
      this.loadWebView();
   }

   // Loads the agreement URL stored for a known key; anything else loads the error page.
   private final void loadWebView() {
      String url = this.mUrl;
      if (url != null) {
         switch(url.hashCode()) {
         case -1752090986:
            if (url.equals("user_agreement")) {
               CharSequence stored = MmkvKt.getMmkvString("user_agreement");
               boolean isEmpty = stored == null || stored.length() == 0;
               WebView agreementView = (WebView)this.findCachedViewById(R.id.webView);
               if (isEmpty) {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl("https://error/");
               } else {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl(MmkvKt.getMmkvString("user_agreement"));
               }
               return;
            }
            break;
         case 63206168:
            if (url.equals("detailed_list_agreement")) {
               CharSequence stored = MmkvKt.getMmkvString("detailed_list_agreement");
               boolean isEmpty = stored == null || stored.length() == 0;
               WebView agreementView = (WebView)this.findCachedViewById(R.id.webView);
               if (isEmpty) {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl("https://error/");
               } else {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl(MmkvKt.getMmkvString("detailed_list_agreement"));
               }
               return;
            }
            break;
         case 1331340819:
            if (url.equals("privacy_agreement")) {
               CharSequence stored = MmkvKt.getMmkvString("privacy_agreement");
               boolean isEmpty = stored == null || stored.length() == 0;
               WebView agreementView = (WebView)this.findCachedViewById(R.id.webView);
               if (isEmpty) {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl("https://error/");
               } else {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl(MmkvKt.getMmkvString("privacy_agreement"));
               }
               return;
            }
            break;
         case 1533986382:
            if (url.equals("sdk_list_agreement")) {
               CharSequence stored = MmkvKt.getMmkvString("sdk_list_agreement");
               boolean isEmpty = stored == null || stored.length() == 0;
               WebView agreementView = (WebView)this.findCachedViewById(R.id.webView);
               if (isEmpty) {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl("https://error/");
               } else {
                  if (agreementView == null) {
                     return;
                  }

                  agreementView.loadUrl(MmkvKt.getMmkvString("sdk_list_agreement"));
               }
               return;
            }
            break;
         default:
            break;
         }
      }

      WebView webView = (WebView)this.findCachedViewById(R.id.webView);
      if (webView == null) {
         return;
      }

      webView.loadUrl("https://error/");
   }

   public static final void onBackClicked(WebAgreeActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.finish();
   }

   @Override
   public void onBackPressed() {
      if (((WebView)this.findCachedViewById(R.id.webView)).canGoBack()) {
         ((WebView)this.findCachedViewById(R.id.webView)).goBack();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   public void onDestroy() {
      ((WebView)this.findCachedViewById(R.id.webView)).destroy();
      super.onDestroy();
   }

   @Override
   public void clearFindViewByIdCache() {
      this.viewCache.clear();
   }

   @Override
   @Nullable
   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            return null;
         }

         cache.put(id, view);
      }

      return view;
   }

   @Override
   @SuppressLint({"SetJavaScriptEnabled"})
   public void initData() {
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
         this.mUrl = extras.getString("url", "");
         this.mInitTitle = extras.getString("title", "");
         this.mType = extras.getInt("type", 0);
      }

      RelativeLayout topBar = (RelativeLayout)this.findCachedViewById(R.id.rl_top);
      Intrinsics.checkNotNullExpressionValue(topBar, "rl_top");
      ImmersiveHelper.fitStatusBar(this, topBar);
      this.initView();
      WebSettings settings = ((WebView)this.findCachedViewById(R.id.webView)).getSettings();
      Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
      ((WebView)this.findCachedViewById(R.id.webView)).clearCache(true);
      ((WebView)this.findCachedViewById(R.id.webView)).clearFormData();
      ((WebView)this.findCachedViewById(R.id.webView)).clearHistory();
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
      settings.setSupportZoom(true);
      settings.setUseWideViewPort(true);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      settings.setDisplayZoomControls(true);
      settings.setDefaultFontSize(12);
      WebView.setWebContentsDebuggingEnabled((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      ((WebView)this.findCachedViewById(R.id.webView)).setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(@Nullable WebView view, @Nullable String url) {
            super.onPageFinished(view, url);
         }
      });
      ((WebView)this.findCachedViewById(R.id.webView)).setWebChromeClient(new WebChromeClient() {
         @Override
         public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
            super.onReceivedTitle(view, title);
            TextView titleView;
            if (WebAgreeActivity.this.mInitTitle != null) {
               CharSequence initTitle = WebAgreeActivity.this.mInitTitle;
               if (initTitle != null && initTitle.length() != 0) {
                  titleView = (TextView)WebAgreeActivity.this.findCachedViewById(R.id.tv_title);
                  Intrinsics.checkNotNull(titleView);
                  title = WebAgreeActivity.this.mInitTitle;
                  titleView.setText(title);
                  return;
               }
            }

            titleView = (TextView)WebAgreeActivity.this.findCachedViewById(R.id.tv_title);
            Intrinsics.checkNotNull(titleView);
            titleView.setText(title);
         }
      });
      loaded: {
         fallback: {
            int type = this.mType;
            String url;
            WebView webView;
            if (type != 0) {
               if (type == 1) {
                  url = this.mUrl;
                  if (url != null) {
                     String key;
                     switch(url.hashCode()) {
                     case -1752090986:
                        if (!url.equals("user_agreement")) {
                           break loaded;
                        }

                        CharSequence userAgreement = MmkvKt.getMmkvString("user_agreement");
                        if (userAgreement == null || userAgreement.length() == 0) {
                           break fallback;
                        }

                        key = "user_agreement";
                        break;
                     case 63206168:
                        if (!url.equals("detailed_list_agreement")) {
                           break loaded;
                        }

                        CharSequence detailedListAgreement = MmkvKt.getMmkvString("detailed_list_agreement");
                        if (detailedListAgreement == null || detailedListAgreement.length() == 0) {
                           break fallback;
                        }

                        key = "detailed_list_agreement";
                        break;
                     case 1331340819:
                        if (!url.equals("privacy_agreement")) {
                           break loaded;
                        }

                        CharSequence privacyAgreement = MmkvKt.getMmkvString("privacy_agreement");
                        if (privacyAgreement == null || privacyAgreement.length() == 0) {
                           break fallback;
                        }

                        key = "privacy_agreement";
                        break;
                     case 1533986382:
                        if (!url.equals("sdk_list_agreement")) {
                           break loaded;
                        }

                        CharSequence sdkListAgreement = MmkvKt.getMmkvString("sdk_list_agreement");
                        if (sdkListAgreement == null || sdkListAgreement.length() == 0) {
                           break fallback;
                        }

                        key = "sdk_list_agreement";
                        break;
                     default:
                        break loaded;
                     }

                     webView = (WebView)this.findCachedViewById(R.id.webView);
                     if (webView != null) {
                        webView.loadUrl(MmkvKt.getMmkvString(key));
                     }
                  }
                  break loaded;
               }

               url = this.mUrl;
               if (url != null) {
                  webView = (WebView)this.findCachedViewById(R.id.webView);
                  if (webView != null) {
                     webView.loadUrl(url);
                  }
               }
               break loaded;
            }
         }

         this.getAgreementList();
      }

      ((ImageView)this.findCachedViewById(R.id.iv_back)).setOnClickListener((clickedView) -> {
         onBackClicked(this, clickedView);
      });
   }

   @Override
   public int setContentLayout() {
      return R.layout.activity_webview;
   }
}
