/*
 * Shows a book preview in a WebView by filling a bundled HTML template with the preview id and
 * with sizes taken from the screen and the view. The page is built in a posted runnable so it runs
 * after layout, when the measured height is known. The fragment sends no requests, ignores
 * responses and reports that it is never at a list top.
 */
package app.bookdetails;

import app.files.AppUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrodex.booxylibrary.connection.Response;
import com.lanrodex.booxylibrary.entities.info.BookInfo;

public class BookPreviewFragment extends BaseFragment {
  protected WebView webView;

  private String buildPreviewHtml(BookInfo info) {
    // The template file is picked by the enum constant's name, so each preview type needs its own
    // asset under book_preview.
    String previewType = info.getData().getPreviewType().name();
    String path = "book_preview/book_preview_" + previewType + ".html";

    // The id is HTML-escaped before insertion. The width is the screen width less 60 px and the
    // height is the measured height less 80 px, each converted to dp by pxToDp.
    String content = AppUtils.readAssetFile(getContext().getAssets(), path)
            .replace("{PreviewId}", TextUtils.htmlEncode(info.getData().getPreviewId()));

    int screenWidth = AppUtils.pxToDp(AppUtils.getScreenWidth(getContext()) - 60,
            getContext());
    return content
            .replace("{ContainerWidth}", String.valueOf(screenWidth))
            .replace("{Width}", String.valueOf(screenWidth))
            .replace("{Height}",
                    String.valueOf(
                            AppUtils.pxToDp(webView.getMeasuredHeight() - 80, getContext())));
  }

  private void configureWebView() {
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    setupWebViewClient();
  }

  private void setupWebViewClient() {
    webView.setWebViewClient(new WebViewClient() {
    });
  }

  private void createWebView() {
    webView = new WebView(getActivityInstance());
    configureWebView();
    setContentView(webView);

    // Build the page after layout so the measured height is known
    webView.post(new Runnable() {
      @Override
      public void run() {
        if (getBookInfo() != null) {
          // The asset base URL lets relative references in the template resolve against the
          // bundled assets; nothing loads while book info is null.
          webView.loadDataWithBaseURL("file:///android_asset/", buildPreviewHtml(getBookInfo()),
                  "text/html", "charset=UTF-8", "");
        }
      }
    });
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    createWebView();
  }

  @Override
  public void onResponse(Response response) {

  }

  @Override
  public boolean isListAtTop() {
    return false;
  }
}
