/*
 * Copies a View's drawing cache into a Bitmap, and writes a Bitmap as a quality-100 JPEG to a
 * fixed file, image.jpg, under a SareImage folder in the app's external files directory. Each save
 * therefore replaces the previous file. saveBitmap reports failure as false rather than throwing.
 */
package com.app.snap.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 画面のキャプチャをとるユーティリティ
 */

public class ScreenCapture {
    protected Context context;

    public ScreenCapture(Context context){
        super();
        this.context = context;

    }

    // Viewの内容をBitmapにして返す
    public Bitmap captureView(View view){
        Bitmap captured = null;

        if(view !=null){
            // The cache is drawn only while enabled. Null is returned when the view is null or no
            // cache bitmap is produced.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap =  view.getDrawingCache();
            if(bitmap!= null){
                captured = Bitmap.createBitmap(bitmap);
                view.setDrawingCacheEnabled(false);
            }
        }

        return captured;
    }

    //jpg形式で保存
    public boolean saveBitmap(Bitmap bitmap){
        FileOutputStream fileOutputStream  = null;
        try {
            //保存先ディレクトリ
            File dir = new File(context.getExternalFilesDir(null) + "/SareImage/");
            //なければ生成
            if(!dir.exists()){
                // mkdir creates only this last level; getExternalFilesDir creates the app
                // directory above it.
                dir.mkdir();
            }
            String path = dir.getAbsolutePath() + "/image.jpg";
            fileOutputStream  = new FileOutputStream(path);
            // 100 is the highest JPEG quality. The method returns true whenever no exception
            // occurs, whatever compress returns.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, fileOutputStream );
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.d("CreateScreenPhoto", "スクリーンショットの保存成功のはず！"+ path);


        } catch (Exception e) {
            Log.d("CreateScreenPhoto", "} catch (Exception e) {" + e);
            Log.d("CreateScreenPhoto", "スクリーンショットの保存失敗" + e);
            // A write that fails part way closes the file here.
            if (fileOutputStream != null) try { fileOutputStream.close(); } catch (IOException closeError) { }
            return false;
        }

        return true;
    }

}
