/*
 * Network helper for the payment code: it detects a mobile-network HTTP proxy before each
 * operation and downloads files through it when present. Constructing an instance installs a
 * process-wide default HTTPS hostname verifier that delegates to the verifier in place before.
 * request only refreshes the proxy and returns null. downloadFile streams a URL into a local file.
 */
package com.taldavio.shoppingguide.payment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkManager {

    static final String TAG = "NetworkManager";
    /**
     * Both timeouts are in milliseconds, 30 seconds each, and apply to every download.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    Proxy proxy = null;
    Context context;

    public NetworkManager(Context context) {
        this.context = context;
        // setDefaultHostnameVerifier is static, so this affects every HttpsURLConnection created
        // afterwards in the process, not only those of this instance.
        installHostnameVerifier();
    }

    /**
     * Only ever assigns proxy. With no network, a non-mobile network or no proxy host it returns
     * early and leaves proxy null.
     */
    private void detectProxy() {
        // Reset first so that a proxy found by an earlier call is not reused after the network
        // changes.
        proxy = null;
        // 获取系统当前网络配置
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // 只在可用的移动网络下检测代理
        if (ni == null || !ni.isAvailable()) {
            return;
        }
        if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        // Reads the system default proxy settings; a null host means none is configured.
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();

        if (host == null) {
            return;
        }

        // 存在默认代理时，采用http代理的方式去访问网络
        InetSocketAddress inetSocketAddress = new InetSocketAddress(host, port);
        proxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
    }

    private void installHostnameVerifier() {
        HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier(
            this));
    }

    /**
     * 检测网络代理，不发送请求。
     * 
     * @param requestData
     *            交易请求数据
     * @param targetId
     *            请求目标
     * @return 始终返回null
     */
    public String request(String requestData, String targetId) {

        // The proxy is refreshed as a side effect even though nothing is sent.
        this.detectProxy();

        return null;
    }

    /**
     * 下载文件并保存到指定路径。
     * 
     * @param context
     * @param urlStr
     *            下载地址
     * @param stream
     *            保存文件的路径
     * @return 下载成功返回true，出现IO错误返回false
     */
    public boolean downloadFile(Context context, String urlStr, String stream) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            // Refreshed on each download so the current network type decides whether the proxy is
            // used.
            this.detectProxy();

            URL url = new URL(urlStr);
            HttpURLConnection urlConn = null;
            if (this.proxy != null)
                urlConn = (HttpURLConnection) url.openConnection(this.proxy);
            else
                urlConn = (HttpURLConnection) url.openConnection();

            urlConn.setConnectTimeout(this.connectTimeout);
            urlConn.setReadTimeout(this.readTimeout);
            urlConn.setDoInput(true);
            // Connection and response failures surface as IOException and make the method return
            // false.
            urlConn.connect();
            inputStream = urlConn.getInputStream();
            fileOutputStream = null;
            File file = new File(stream);
            try {

                // A failure here is only logged; the FileOutputStream below creates or truncates
                // the file itself, and throws IOException if it cannot.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop; data is copied in chunks of
            // at most 1024 bytes.
            while ((len = inputStream.read(buffer)) > 0)
                fileOutputStream.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed even after a failure; errors while closing are logged and do
            // not change the result.
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return true;
    }
}
