// Stand-in for Baidu map SDK's SDKInitializer: nothing to set up, the stand-ins need no native engine or key.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
