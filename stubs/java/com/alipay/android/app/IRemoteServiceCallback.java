// Stand-in for the Alipay service's callback interface: the stand-in service never calls back, so it has no methods.
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
