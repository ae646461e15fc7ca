package com.fennedor.downloadmanager;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;

public class Url_Activity extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  MySimpleSearchAdapter mAdapter;
  ListView mListview;
  EditText mtxt;
  ArrayList<String> mAllData;
  ImageView btnSearch, btnLeft;
  String str;
  Cursor mCursor;
  Button image_button;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature((long) Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_search);

    mtxt = (EditText) findViewById(R.id.edSearch);

    // The watcher is attached after this text is set, so the prefilled address neither filters the
    // list nor switches the button, and setData at the end leaves it on Cancel.
    mtxt.setText(getIntent().getExtras().getCharSequence("url"));
    image_button = (Button) findViewById(R.id.image_button);
    image_button.setTag("cancel");
    mListview = (ListView) findViewById(R.id.mListView);
    mAdapter = new MySimpleSearchAdapter(this);

    mtxt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        // Every edit sets the tag to "go"; one that empties the field goes back to "cancel" in
        // setData.
        image_button.setText("Go");
        image_button.setTag("go");
        // An emptied field re-queries history through setData instead of reusing mAllData.
        if (mtxt.getText().length() != 0) {
          String text = mtxt.getText().toString();
          setSearchResult(text);

        } else {
          setData();
        }
      }
    });

    image_button.setOnClickListener(this);

    setData();
  }

  private void setData() {
    image_button.setText("Cancel");
    image_button.setTag("cancel");

    mAllData = new ArrayList<String>();
    mAdapter = new MySimpleSearchAdapter(this);
    // Rows are copied into the adapter and mAllData and the cursor is closed, so filtering later
    // never touches the database; an empty cursor leaves both lists empty.
    mCursor = Browser.getAllVisitedUrls(getContentResolver());
    if (mCursor.moveToFirst()) {
      int urlColumn = mCursor.getColumnIndex("url");
      do {
        str = mCursor.getString(urlColumn);
        mAdapter.addItem(str);
        mAllData.add(str);
      } while (mCursor.moveToNext());

    }
    mCursor.close();

    mListview.setOnItemClickListener(this);
    mListview.setAdapter(mAdapter);
  }

  private void setSearchResult(String str) {
    mAdapter = new MySimpleSearchAdapter(this);
    for (String temp : mAllData) {
      if (temp.toLowerCase().contains(str.toLowerCase())) {
        mAdapter.addItem(temp);
      }
    }
    mListview.setAdapter(mAdapter);

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    case R.id.image_button:
      // The tag is either "cancel" or "go", so at most one of these two branches runs.
      if (image_button.getTag().toString().equalsIgnoreCase("cancel")) {
        finish();
      }

      if (image_button.getTag().toString().equalsIgnoreCase("go")) {
        if (mtxt.getText().toString().startsWith("http")) {
          WebBrowserFragment.mWebView.loadUrl(mtxt.getText().toString());
        }
        if (!mtxt.getText().toString().startsWith("http")) {
          String urls = "https://" + mtxt.getText().toString();
          WebBrowserFragment.mWebView.loadUrl(urls);

        }
        finish();
      }

      break;
    case R.id.btnSearch:
      mtxt.setText("");
      setData();
      break;
    }

  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    // The position indexes the adapter now shown, which is either the filtered list or the full
    // one.
    String str = mAdapter.getItem(position);
    if (str != null) {
      if (str.startsWith("http")) {
        WebBrowserFragment.mWebView.loadUrl(str);
      }
      if (!str.startsWith("http")) {
        String url = "https://" + str;
        WebBrowserFragment.mWebView.loadUrl(url);

      }
    }
    finish();
  }

}
