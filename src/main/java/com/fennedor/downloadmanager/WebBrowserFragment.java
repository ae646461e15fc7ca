/*
 * Runs the app's in-app browser screen: a WebView with an address bar, a search field, back and
 * forward, bookmark, settings and fullscreen controls. Downloads go through the app's own
 * DownloadManager provider. onCreateView starts DownloadService, registers a receiver that opens
 * DownloadList when a download notification is clicked (onDestroy unregisters it), wires the views
 * and loads Prefs.homepage. Several views are static fields, so Url_Activity and showView reach
 * the views of whichever fragment was created last. The refresh button's tag ("go", "stop",
 * "reload") is set by the address listeners and AppWebViewClients and read by its click handler.
 * Each page start is saved with Browser.saveHistory, which feeds Url_Activity's history list.
 */
package com.fennedor.downloadmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.fennedor.downloadmanager.Utils.Prefs;
import com.fennedor.downloadmanager.providers.DownloadManager;
import com.fennedor.downloadmanager.providers.downloads.DownloadService;
import com.fennedor.downloadmanager.providers.downloads.ui.DownloadList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class WebBrowserFragment extends SherlockFragment {
  View view, convertview;
  static EditText mUrl;
  static EditText mSearch;
  static WebView mWebView;
  static LinearLayout bar, bottomMenu;
  static String filename;
  static RelativeLayout bottomUpMenu;
  private final static int mNotificationId = 1;
  static String foldername;
  static String bookmark_title;
  static ImageView btnzoom;
  Dialog dialog;
  Context context;
  String formattedDate, html, observation;
  SimpleDateFormat df;
  ImageView msearchicon, btnback, btnbkmark, btnsetting, btnforw, favimage;
  ImageView refreshimg;
  URL url;
  File file;
  DownloadManager mDownloadManager;
  BroadcastReceiver mReceiver;
  PendingIntent resultPendingIntent;
  NotificationCompat.Builder mBuilder;
  ImageView btndownloads, stopimg;
  Runnable runable;
  static EditText msg;
  CharSequence s;
  TextView geturl, textmsg, txtTitle, contentView, progress_text;
  ProgressDialog mProgressDialog;
  ProgressBar p_bar;
  NotificationManager mNotifyManager;
  int length;
  ArrayAdapter<String> adapter;
  Handler handler = new Handler();
  private boolean firstTime = true;
  SlidingMenu sm;

  /**
   * The sliding menu is kept so the menu icon can toggle it.
   */
  public WebBrowserFragment(SlidingMenu sl)
  {
	  this.sm=sl;
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Built from the app's content resolver and package name, and used by startDownload to enqueue
    // requests.
    mDownloadManager = new DownloadManager(getActivity().getContentResolver(), getActivity().getPackageName());
    startDownloadService();
    mReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        showDownloadList();
      }
    };
    // Any broadcast with this action opens the download list.
    getActivity().registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));
    view = inflater.inflate(R.layout.web_browser_premium, null);
    view.findViewById(R.id.menuIcon).setOnClickListener(new OnClickListener()
    {
		
		@Override
		public void onClick(View arg0) {
			 // Before KitKat, broadcasting ACTION_MEDIA_MOUNTED for external storage asks the
			 // system to rescan media. From KitKat on, only the system may send that broadcast, so
			 // the call is skipped.
			 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			 {
            context.sendBroadcast(new Intent(
            Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
			 }
            sm.toggle();
		}
    });
    // The menu listener above reads context only when clicked, by which time this assignment has
    // run.
    context = getActivity();
   
    mUrl = (EditText) view.findViewById(R.id.editURL);
    
    
    favimage = (ImageView) view.findViewById(R.id.imageView1);

    // Editing happens in Url_Activity, which loads the chosen address itself. startActivity
    // returns at once, so the refresh icon switches to "go" before the user picks anything.
    mUrl.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent urlactivity = new Intent(context, Url_Activity.class);
        String url = mUrl.getText().toString();
        urlactivity.putExtra("url", url);
        startActivity(urlactivity);
        refreshimg.setImageResource(R.drawable.url_aerrow_right);
        refreshimg.setTag("go");
      }

    });
    refreshimg = (ImageView) view.findViewById(R.id.refreshstop);
    refreshimg.setTag("stop");
    refreshimg.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        String str = refreshimg.getTag().toString();
        if (str.equalsIgnoreCase("go")) {
          // Loads the address as the keyboard's Go action does, https:// added.
          mUrl.onEditorAction(EditorInfo.IME_ACTION_GO);
        }

        else if (str.equalsIgnoreCase("stop")) {
          mWebView.stopLoading();
        }

        else if (str.equalsIgnoreCase("reload")) {
          mWebView.reload();
        }

      }
    });

    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.page_progress);
    btndownloads = (ImageView) view.findViewById(R.id.downloadsIcon);
    btndownloads.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Listview_downloading();
      }
    });

    mUrl.setText(Prefs.homepage);
    mUrl.setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        refreshimg.setImageResource(R.drawable.url_aerrow_right);
        refreshimg.setTag("go");
        if (actionId == EditorInfo.IME_ACTION_GO) {
          String url = mUrl.getText().toString();
          if (!url.startsWith("http")) {
            url = "https://" + url;
          }
          mWebView.loadUrl(url);

        }
        return true;
      }
    });

    mSearch = (EditText) view.findViewById(R.id.searchWeb);
    mSearch.setOnEditorActionListener(new OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This is the default engine. The query is added with Uri.encode, so "a b" is sent as
        // "a%20b". The base is swapped only when Prefs.Search names the alternative engine.
        String Search = "https://www.google.com/#hl=eng&output=search&q=";
        if (actionId == EditorInfo.IME_ACTION_GO) {
          if (Prefs.Search.equalsIgnoreCase("Yahoo!")) {
            Search = "http://search.yahoo.com/search?ei=utf-8&fr=aaplw&p=";
          }
          mWebView.loadUrl(Search + Uri.encode(mSearch.getText().toString()));
          return true;
        }
        return false;
      }
    });

    msearchicon = (ImageView) view.findViewById(R.id.searchwebicon);
    msearchicon.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // Searches as the keyboard's Go action does, with the engine chosen in settings.
        mSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
      }

    });

    btnback = (ImageView) view.findViewById(R.id.previous);
    btnforw = (ImageView) view.findViewById(R.id.next);
    btnbkmark = (ImageView) view.findViewById(R.id.showBookmarks);
    btnsetting = (ImageView) view.findViewById(R.id.setting);
    btnzoom = (ImageView) view.findViewById(R.id.zoom);
    // ImageView.setAlpha(int) takes 0–255, so 75 leaves the icon about 30% opaque.
    btnzoom.setAlpha(75);

    // "fullscreen" means the next click hides the bars; hideView and showView swap the tag.
    btnzoom.setTag("fullscreen");
    btnzoom.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (btnzoom.getTag().toString().equalsIgnoreCase("fullscreen")) {
          hideView();
        } else {
          showView();
        }
      }
    });
    btnsetting.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        final Intent setting = new Intent(context, PrefsActivity.class);
        startActivity(setting);
      }
    });

    btnbkmark.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        bookmarkdialog();
      }
    });

    mWebView = (WebView) view.findViewById(R.id.webview);

    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
   
      webSettings.setBuiltInZoomControls(true);
    
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    mWebView.requestFocus();
    mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // The client drives the progress bar and the refresh button's state.
    mWebView.setWebViewClient(new AppWebViewClients(progressBar));
    mWebView.loadUrl(Prefs.homepage);
   
    mWebView.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {

        final AlertDialog.Builder dtask = new AlertDialog.Builder(context);
        dtask.setTitle("Downloads");
        dtask.setMessage("Do you want to download this item?");
        dtask.setPositiveButton("Save", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(url);
            // Major MIME type, e.g. "video/mp4" gives "video". A mimetype without "/" names no
            // type, so the file is kept as a generic application file.
            foldername = mimetype.contains("/") ? mimetype.substring(0, mimetype.lastIndexOf("/")) : "application";
            if (!isSingleFolderName(foldername)) {
              Toast.makeText(context, "This item cannot be saved", Toast.LENGTH_SHORT).show();
              return;
            }
            // The folder is created only while external storage is mounted; the download is
            // enqueued either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
              file = new File(Environment.getExternalStorageDirectory(), "webdownload" + "/" + foldername);
              if (!file.exists()) {
                file.mkdirs();
              }
            }
            // The name is guessed from the URL, the Content-Disposition header and the MIME type.
            filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

            Toast.makeText(context, "Download Starting Successfully", Toast.LENGTH_SHORT).show();

            startDownload(uri, "webdownload" + "/" + foldername);

          }

        });
        dtask.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(context, "You have cancel download task", Toast.LENGTH_SHORT).show();
            dialog.cancel();
          }
        });
        dtask.show();

      }
    });

    btnback.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (mWebView.canGoBack()) {
          mWebView.goBack();
        }
      }
    });
    btnforw.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mWebView.canGoForward()) {
          mWebView.goForward();
        }
      }
    });

   
    return view;
  }

  @Override
  public void onDestroy() {
    // Pairs with the registerReceiver call in onCreateView.
    getActivity().unregisterReceiver(mReceiver);
    super.onDestroy();
  }

  private void showDownloadList() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), DownloadList.class);
    startActivity(intent);
  }

  private void startDownloadService() {
    Intent intent = new Intent();
    intent.setClass(getActivity(), DownloadService.class);
    getActivity().startService(intent);
  }

  /**
   * Accepts one path component only, e.g. "video" passes while "..", "." or "a\\b" fail, so the
   * download stays directly inside webdownload.
   */
  private static boolean isSingleFolderName(String name) {
    return !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
  }

  /**
   * The request goes to the app's provider, which writes it under the given public external
   * directory.
   */
  private void startDownload(Uri uri, String path) {
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setDestinationInExternalPublicDir(path, "");
    request.setDescription("Just for test");
    mDownloadManager.enqueue(request);
  }

  /**
   * Hides the top bar and the bottom menu and shows the hide_menu strip. It records fullscreen in
   * SlidingTitleBar.isfull and flips the tag so the next zoom click calls showView. The static bar
   * fields are assigned only here, so showView needs this to have run first.
   */
  private void hideView() {
    bar = (LinearLayout) view.findViewById(R.id.bar);
    bar.setVisibility(View.GONE);
    bottomMenu = (LinearLayout) view.findViewById(R.id.bottomMenu);
    bottomMenu.setVisibility(View.GONE);
    bottomUpMenu = (RelativeLayout) view.findViewById(R.id.hide_menu);
    bottomUpMenu.setVisibility(View.VISIBLE);
    SlidingTitleBar.isfull = true;
    btnzoom.setTag("nonfullscreen");
    btnzoom.setImageResource(R.drawable.zoom_in_s);
  }

  public static void showView() {
    bar.setVisibility(View.VISIBLE);
    bottomMenu.setVisibility(View.VISIBLE);
    // The hide_menu strip stays visible in both states.
    bottomUpMenu.setVisibility(View.VISIBLE);
    SlidingTitleBar.isfull = false;
    btnzoom.setTag("fullscreen");
    btnzoom.setImageResource(R.drawable.zoom_out_s);
  }

  private void Listview_downloading() {
    showDownloadList();
  }

  /**
   * The firstTime flag means icon, title and flags are set on the first call only; later calls
   * change only the text and progress. Progress is out of 100, so 40 shows the bar 40% full. It
   * posts under one fixed id, so each call replaces the last notification.
   */
  private void updateNotification(String message, int progress) {
    if (firstTime) {
      mBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle("My Notification").setOngoing(true).setAutoCancel(true)
          .setOnlyAlertOnce(true);
      firstTime = false;
    }
    mBuilder.setContentText(message).setProgress(100, progress, false);
    mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
    mNotifyManager.notify(mNotificationId, mBuilder.build());
  }

  /**
   * Builds a full-screen translucent dialog showing the current address. Post saves the typed
   * title, the address and today's date through Browser.saveBookmark; Cancel closes the dialog
   * without saving.
   */
  public void bookmarkdialog() {
    dialog = new Dialog(context, android.R.style.Theme_Translucent);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.setCancelable(true);
    dialog.setContentView(R.layout.bookmark_dialog);
    geturl = (TextView) dialog.findViewById(R.id.fill_url);
    geturl.setText("Url : " + mUrl.getText().toString());
    msg = (EditText) dialog.findViewById(R.id.Editmsg);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    txtTitle = (TextView) dialog.findViewById(R.id.share_title);
    txtTitle.setText("Bookmarks");
    textmsg = (TextView) dialog.findViewById(R.id.textmsg);
    textmsg.setText("Add this page to :");
    Button submitbtn = (Button) dialog.findViewById(R.id.btnPost);
    submitbtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        String title = msg.getText().toString();
        Browser.saveBookmark(context, title, mUrl.getText().toString(), getDateTime());
        dialog.dismiss();
      }
    });
    Button cancelbtn = (Button) dialog.findViewById(R.id.btnCancel);
    cancelbtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.cancel();
      }
    });
    dialog.show();
  }

  private String getDateTime() {
    // Gives the date only, as year-month-day with no time, for both history and bookmark records.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Date date = new Date();
    return dateFormat.format(date);
  }

  /**
   * Sends a HEAD request and returns true only for HTTP 200. Redirects are turned off, so a 301
   * gives false. setFollowRedirects is static, so the change holds for every HttpURLConnection in
   * the process. Any exception also gives false.
   */
  public static boolean exists(String urlName) {
    try {
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection con = (HttpURLConnection) new URL(urlName).openConnection();
      con.setRequestMethod("HEAD");
      return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops any page load while the fragment is not in front.
    mWebView.stopLoading();

  }

  @Override
  public void onResume() {
    super.onResume();
    // Picks up an engine change made in PrefsActivity on return.
    mSearch.setHint(Prefs.Search);

  }

  /**
   * Moves the progress bar and refresh button through each page load: "stop" while loading,
   * "reload" when done.
   */
  public class AppWebViewClients extends WebViewClient {
    private ProgressBar progressBar;

    public AppWebViewClients(ProgressBar progressBar) {
      this.progressBar = progressBar;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Bitmap favicon1 = view.getFavicon();
      // Without a favicon the image view keeps whatever it last showed.
      if (favicon1 != null) {
        favimage.setVisibility(View.VISIBLE);
        favimage.setImageBitmap(favicon1);

      }
      this.progressBar.setProgress(0);
      // Every page start is written to history with today's date.
      Browser.saveHistory(context, url, getDateTime());
      refreshimg.setImageResource(R.drawable.premium_icon_browser_load_cancel);
      refreshimg.setTag("stop");
      super.onPageStarted(view, url, favicon1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
      refreshimg.setImageResource(R.drawable.premium_icon_browser_load_cancel);
      refreshimg.setTag("stop");
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Stored in a field so onPageFinished can remove its pending posts.
          runable = new Runnable() {
            @Override
            public void run() {
              int progressStatus = view.getProgress();
              if (progressStatus >= 100) {
                progressBar.setProgress(100);

              } else {
                progressBar.setProgress(progressStatus);

                handler.post(this);
              }
            }
          };
          handler.post(runable);
        }
      }).start();
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      refreshimg.setImageResource(R.drawable.premium_icon_browser_reload);
      refreshimg.setTag("reload");
      // Removes pending posts of the runnable now stored; the bar goes back to 0 when the page is
      // done.
      handler.removeCallbacks(runable);
      progressBar.setProgress(0);
      bookmark_title = WebBrowserFragment.mWebView.getTitle();
      // Shows the address the page finished on. setText does not fire the editor action, so
      // nothing reloads.
      mUrl.setText(url);
      super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void setValue(int progress) {
      this.progressBar.setProgress(progress);
    }
  }

}
