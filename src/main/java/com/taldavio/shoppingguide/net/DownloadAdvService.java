/*
 * Fetches advertisement data from the server, downloads the image it names into the app cache, and
 * stores the image's link and the update time in the "settings" preferences. A start command
 * requests the data only when the network is available. Otherwise the connected flag stays false,
 * and a later EventBus "connected" event starts the request. Both requests run asynchronously on
 * the shared OkHttp client and are told apart by the request code given to AdvResponseCallback.
 * The data response leads to the image request, and writing the image stops the service.
 */
package com.taldavio.shoppingguide.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.event.TypeHolder;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAdvService extends Service {
    private static final int REQUEST_INDEX_IMG = 10;
    private static final int REQUEST_ADV_IMG = 11;

    /**
     * Holds the network state seen at the last start command. onNetworkStatus uses it to tell a
     * reconnect apart from a repeated "connected" event.
     */
    private boolean connected = true;
    /**
     * Set only after the image file is written. Until then, each "connected" event that arrives
     * while already online sends the data request again.
     */
    private boolean imageDownloaded = false;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be registered before the receiver posts events so onNetworkStatus sees them.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        prefs = getSharedPreferences("settings",Context.MODE_PRIVATE);
    }

    /**
     * 获取更新的广告图片
     */
    private void loadIndexImage(){
        FoodApplication.getInstance().getBus()
                .newCall(new Request.Builder().url(AppConfig.INDEX_URL + "GetIndexImg").build())
                .enqueue(new AdvResponseCallback(REQUEST_INDEX_IMG));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(NetworkUtil.isNetworkAvailable(this)){
            connected = true;
            loadIndexImage();
        }else{
            connected = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 下载图片
     * @param imgUrl
     */
    private void downloadImage(String imgUrl){
        OkHttpClient bus = FoodApplication.getInstance().getBus();
        LogUtil.log("imgUrl","imgUrl-->"+imgUrl);
        bus.newCall(new Request.Builder().url(imgUrl).build()).enqueue(new AdvResponseCallback(REQUEST_ADV_IMG));
    }

    /**
     * Example: a start while offline leaves connected false, and a later TypeHolder(0) sets it to
     * true and requests the data. Type 1, disconnected, is ignored here.
     */
    @Subscribe
    public void onNetworkStatus(TypeHolder typeHolder){
        // 0 表示网络已连接
        if(typeHolder.getType() == 0){
            if(connected){
                if(!imageDownloaded){
                    loadIndexImage();
                }
            }else{
                connected = true;
                loadIndexImage();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The request code alone decides whether the body is read as JSON data or written out as raw
     * image bytes.
     */
    class AdvResponseCallback implements com.squareup.okhttp.Callback{
        private int requestCode;

        public AdvResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onFailure(Request arg0, IOException arg1) {

        }

        @Override
        public void onResponse(Response arg0) throws IOException {
            if(requestCode == REQUEST_INDEX_IMG){
                // The body is read as a string on the OkHttp callback thread. Text that is not a
                // JSON object ends in the JSONException catch, and nothing is stored.
                String responseBody = arg0.body().string() ;
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    if(jsonObject != null){
                        String downloadUrl = jsonObject.optString("imgUrl");
                        if(downloadUrl.indexOf("http://") > -1){
                            if(!downloadUrl.equals("")){
                                try{
                                    // This only enqueues the image call. The bytes arrive later,
                                    // in a second callback with REQUEST_ADV_IMG.
                                    downloadImage(downloadUrl);
                                }catch (Exception e){
                                }
                            }
                            String url = jsonObject.optString("url");
                            String deptName = jsonObject.optString("name");
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("link_url",url);
                            editor.putString("",deptName);
                            editor.commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                // The path is fixed, so each download replaces the previous image.
                String fileName = DownloadAdvService.this.getCacheDir().getPath() + "/advImg";
                File file = new File(fileName);
                //如果已经存在文件的话
                if(file.exists()){
                    file.delete();
                }else{
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // The whole body is read into memory and then written in one call.
                fos.write(arg0.body().bytes());
                fos.close();
                imageDownloaded = true;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("update_time",System.currentTimeMillis());
                editor.commit();
                // update_time holds epoch milliseconds. Stopping the service leads to onDestroy,
                // which unregisters it from the EventBus.
                DownloadAdvService.this.stopSelf();
            }
        }

    }
}
