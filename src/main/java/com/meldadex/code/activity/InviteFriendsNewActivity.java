/*
 * Shows an invitation page in a web view and turns links clicked in that page into native actions.
 * onCreate sets up the header, reads cached share text and starts loading a URL taken from
 * LinksCache. That URL gets a no_wx=1 query added when isWechatValid returns false. Navigation in
 * the page reaches shouldOverrideUrl, which first gives the parent class a chance and then picks
 * an action from the link's host. Two hosts save a promo alias, and five hosts fill share
 * templates with the link's code and url query values. Any other host is left for the web view to
 * load, and onPageLoaded hides the loading view that onCreate started.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.meldadex.code.R;
import com.meldadex.code.cache.FilesObjectStore;
import com.meldadex.code.cache.PrefsStore;
import com.meldadex.code.entity.ShareContent;
import com.meldadex.code.task.PromoCodeManager;
import com.meldadex.code.util.SocialLoginUtil;
import com.meldadex.code.util.Share.ShareExecutor;
import com.meldadex.code.util.Share.ShareRequestFactory;
import com.meldadex.code.util.StringUtils;
import com.meldadex.code.util.image.LinksCache;
import com.meldadex.code.view.CommDialogFactory;
import com.meldadex.code.view.CustomizationWebView;
import com.meldadex.code.view.RepeatLoadingView;

public class InviteFriendsNewActivity extends CommonWebViewActivity implements CustomizationWebView.UrlOverrideHandler {
  /*邀请的webview*/


  private RepeatLoadingView loadingView;
  PrefsStore configStore;
  /**
   * Holds the title and body templates that every share branch of shouldOverrideUrl reads.
   */
  ShareContent shareContent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nav_friends_layout);
    TextView invite_title = (TextView) this.findViewById(R.id.header_txt_title);
    title = this.getString(R.string.invitation_friend);
    invite_title.setText(R.string.invitation_friend);
    this.findViewById(R.id.header_left_back).setOnClickListener(this);
    this.loadingView = (RepeatLoadingView) this.findViewById(R.id.friends_view_loading_layout);
    this.initWebView(R.id.invite_webView);
    // Passes in this activity, which implements UrlOverrideHandler, so that links in the page
    // reach shouldOverrideUrl.
    webView.setWebViewClientDelegate(this);
    configStore = new PrefsStore(getApplication(),"config");
    FilesObjectStore jsonObjectStore = new FilesObjectStore("shareContent");
    // The loaded value is cast without a check; share links are ignored in shouldOverrideUrl
    // while no content has ever been stored.
    shareContent = (ShareContent) jsonObjectStore.load(getApplicationContext());
    // Only onPageLoaded hides this loading view, and it does so whether or not the load succeeded.
    loadingView.startLoading();
    loadInviteUrl();
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 101 ending with a result other than RESULT_OK closes the page; other request
    // codes, and successful results, leave it open.
    if (resultCode != RESULT_OK && requestCode == 101) {
      this.finish();
    }
  }

  /**
   * Builds the invite address and loads it. When isWechatValid is true the address is loaded
   * unchanged; otherwise a no_wx flag is appended as the only query.
   */
  public void loadInviteUrl() {
    String url = LinksCache.getInstance().loadUrls(this).myVipApprenticeCode;
    if (!SocialLoginUtil.isWechatValid(this)) {
      // A trailing slash is dropped first, so for example "code/" becomes "code?no_wx=1" rather
      // than "code/?no_wx=1".
      if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
        url = url.substring(0, url.length() - 1);
      }
      url += "?no_wx=1";
    }
    loadUrlWithPosition(url);


  }

  @Override
  public void onPageLoaded(WebView view, String url, boolean success) {
    super.onPageLoaded(view, url, success);
    loadingView.hideLoading();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.header_left_back:
        this.finish();
        break;
      default:
        break;
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  public boolean shouldOverrideUrl(String url) {
    // The parent class gets the first chance, so any link it handles is consumed before a host is
    // checked.
    boolean ok =  super.shouldOverrideUrl(url);
    if(ok){
      return true;
    }
    // Only the host selects the action; the code, url and promoAlias query parameters supply the
    // values.
    Uri params = Uri.parse(url);
    String host = params.getHost();
    // Besides ignoring share links, this guard keeps the share branches below from reading a null
    // shareContent.
    if (shareContent == null && host != null && host.startsWith("my-vip-share-")) {
      return true;
    }
    // Saves the promoAlias query value through a new PromoCodeManager; the my-vip-prize host below
    // does the same.
    if ("post".equals(host)){

        //store promoCode
        String promoCode = params.getQueryParameter("promoAlias");
        PromoCodeManager promoCodeManager = new PromoCodeManager(this);
        promoCodeManager.save(promoCode);

    } else if ("my-vip-share-weixin".equals(host) ){

      // If the storage permission check fails, each share branch returns true without sharing, so
      // the link is still consumed.
      if(!CommDialogFactory.checkStoragePermission(this)) return true;

      String code = params.getQueryParameter("code");
      String codeUrl = params.getQueryParameter("url");
      String title = shareContent.vipWeixinTitle;
      // {{code}} in the body template is replaced by the code query value; the url query value
      // becomes the link of the request rather than part of the text.
      String desc = shareContent.vipWeixin.replace("{{code}}",code);

      // When shareMiniProgramEnabled is set, the request is built from the inherited thumb and
      // path fields, and codeUrl is not used.
      ShareExecutor.share(shareMiniProgramEnabled ? ShareRequestFactory.createWechatMiniRequest(this,title,desc,shareMiniProgramThumb,shareMiniProgramPath): ShareRequestFactory
          .createWechatRequest(this, title, desc, codeUrl,
              "https://static.example/logo/logo2.png"));

    } else if ("my-vip-share-weibo".equals(host)){

      if(!CommDialogFactory.checkStoragePermission(this)) return true;

      String code = params.getQueryParameter("code");
      String codeUrl = params.getQueryParameter("url");
      // Fills both placeholders. For example, the template "use {{code}} at {{url}}" with
      // code=AB12 and url=x gives "use AB12 at x". The title passed is empty.
      String desc = shareContent.vipWeibo.replace("{{code}}",code).replace("{{url}}",codeUrl);
      ShareExecutor.share(ShareRequestFactory.createSinaRequest(this, "", desc, "https://static.example/logo/logo2.png"));

    } else if ("my-vip-share-sms".equals(host)){

      if(!CommDialogFactory.checkStoragePermission(this)) return true;

      String code = params.getQueryParameter("code");
      String codeUrl = params.getQueryParameter("url");
      String desc = shareContent.vipSms.replace("{{code}}",code).replace("{{url}}",codeUrl);
      // Passes the filled text with a null second argument in place of a recipient.
      StringUtils.sendSms(this, null, desc);

    } else if ("my-vip-share-pengyouquan".equals(host)){

      if(!CommDialogFactory.checkStoragePermission(this)) return true;

      String code = params.getQueryParameter("code");
      String codeUrl = params.getQueryParameter("url");
      // Only the title template is used. After {{code}} is filled, the same string is passed as
      // both title and description.
      String desc = shareContent.vipPengyouquanTitle;
      desc = desc.replace("{{code}}",code);
      ShareExecutor.share(ShareRequestFactory.createMomentsRequest(this,desc, desc, codeUrl, "https://static.example/logo/logo2.png"));

    } else if ("my-vip-share-qq".equals(host)){

      if(!CommDialogFactory.checkStoragePermission(this)) return true;

      String code = params.getQueryParameter("code");
      String codeUrl = params.getQueryParameter("url");
      String title = shareContent.vipQqTitle;
      String desc = shareContent.vipQq.replace("{{code}}",code);
      ShareExecutor.share(ShareRequestFactory.createQqRequest(this, title, desc, codeUrl, "https://static.example/logo/logo2.png"));

    } else if ("my-vip-prize".equals(host)){

      //store promoCode
      String promoCode = params.getQueryParameter("promoAlias");
      PromoCodeManager promoCodeManager = new PromoCodeManager(this);
      promoCodeManager.save(promoCode);

    } else {
      // Unmatched hosts return false so the web view loads the URL itself; every matched host
      // falls through to return true.
      return false;
    }
    return true;
  }
}
