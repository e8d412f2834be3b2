/*
 * AsyncTask that downloads a text resource line by line on a background thread, from a URL in the
 * app's string resources. On the UI thread it joins the lines with no separator and stores the
 * result through ShareTextStore. The execute arguments are ignored; results pass through the lines
 * field. Any failure sets that field to null, so nothing is saved and the earlier text stays.
 */
package com.app.snap.modules;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import jp.app.snap.R;

/*
    シェア用のモンゴンをネットワークから読み込んで保存する
 */
public class ShareTextFetcher extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {

    final private String logTag = "GetAsync";

    //引数の型、進捗表示するための型、戻り値の型

    private Context context;
    private String[] dateArray;
    private String text = "", line = "";
    private int count = 0;
    /**
     * Filled by doInBackground and read by onPostExecute. An AsyncTask runs only once, so it never
     * carries lines from an earlier run.
     */
    private ArrayList<String> lines = new ArrayList<String>();

    /**
     * 非同期で行う処理
     */
    @Override
    protected ArrayList<String> doInBackground(ArrayList<String>... params) {

        Log.d(logTag, "GetAsync ArrayList<String>");

        InputStream inputStream = null;
        try {

            // A missing resource or malformed URL lands in the catch like any read error.
            URL url = new URL(context.getResources().getString(R.string.share_mongon_url));

            URLConnection urlConnection = url.openConnection();//http接続を作成
            urlConnection.setDoInput(true);//インターネットのテキストデータを受信

            inputStream = urlConnection.getInputStream();//インターネットからくるテキストデータを取得

            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));//インターネットからのデータを読み取り

            // readLine strips line terminators, so the joined text has no breaks between lines.
            while ((line = bf.readLine()) != null) {
                lines.add(line);
            }
            inputStream.close();//InputStreamを閉じる
            bf.close();//BufferedReaderを閉じる

        } catch (Exception e) {
            lines = null;
            // A read that fails part way closes the stream here.
            if (inputStream != null) try { inputStream.close(); } catch (IOException closeError) { }
        }
        return lines;//テキスト内容を行ごとのリストで返す
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    /**
     * 取得した行を連結して保存する
     */
    @Override
    protected void onPostExecute(ArrayList<String> s) {
        // Checks the field, which is the same list passed in as s, or null after a failure.
        if (lines != null) {
            dateArray = new String[lines.size()];
            String mess = "";


            for (int index = 0; index < lines.size(); index++) {
                Log.d(logTag, "GetAsync dateList.get(" + index + "))+" + lines.get(index));
                mess += lines.get(index);
            }
            // An empty response is not saved, so the stored text stays as it was.
            if(lines.size() > 0){
                ShareTextStore.saveShareText(context,mess);
            }
        }
    }

    /**
     * 処理が始まる前の処理
     */
    @Override
    protected void onPreExecute() {

    }

    /**
     * The context is kept for the resource lookup and for saving after the download.
     */
    public ShareTextFetcher(Context context) {
        this.context = context;
        Log.d(logTag, "GetAsync");
    }
}
