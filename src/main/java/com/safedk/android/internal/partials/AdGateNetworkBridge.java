/*
 * Records OkHttp requests made with the AdGate tag and carries each record from the request to its
 * response body, so the body's source can be handed to CreativeInfoManager along with the request
 * details. The three okhttp3 bridges share NetworkBridge.b, a map keyed by
 * System.identityHashCode. okhttp3CallEnqueue files a RequestInfo under the Request's hash,
 * okhttp3Response_body moves it to the ResponseBody's hash, and the source bridge looks it up
 * there. They must run in that order: if a step is skipped, the later lookup finds nothing and the
 * source is returned unwrapped. WebView URL loads are logged with the same tag before loading.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.i_2;
import com.safedk.android.utils.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class AdGateNetworkBridge {

	/**
	 * Both recording calls run before loadUrl, so they see the URL before the page starts loading.
	 */
	public static void webviewLoadUrl(WebView webView, String urlString){
		Logger.d("AdGateNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AdGateNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
		Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + urlString);
		NetworkBridge.logWebviewLoadURLRequest("com.adgatemedia.sdk", webView, urlString);
		i_2.a("com.adgatemedia.sdk", webView, urlString);
		webView.loadUrl(urlString);
	}


	public static void okhttp3CallEnqueue(Call call, Callback callback) {
		Logger.d("AdGateNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AdGateNetworkBridge;->okhttp3CallEnqueue(Lokhttp3/Call;Lokhttp3/Callback;)V");
		// The bookkeeping sits inside the try and the enqueue outside it, so a failure while
		// recording is only logged and the call is still enqueued with the caller's callback.
		try {
			Request request = call.request();
			int okhttp3CallId = System.identityHashCode(request);
			String urlString = request.url().toString();
			NetworkBridge.RequestInfo retroInfo = NetworkBridge.b.get(okhttp3CallId);
			// An entry already filed under this request's hash is kept and passed the URL through
			// a(urlString). Only a missing entry gets a new RequestInfo with the AdGate tag.
			if (retroInfo == null) {
				retroInfo = new NetworkBridge.RequestInfo("com.adgatemedia.sdk", urlString);
			} else {
				retroInfo.a(urlString);
			}
			NetworkBridge.b.put(okhttp3CallId, retroInfo);
			Logger.d("SafeDKNetwork", "retrofitokhttp3Call_enqueue request id:" + okhttp3CallId + ", RequestInfo:" + retroInfo);
		} catch (Throwable t) {
			Logger.d("SafeDKNetwork", "retrofit|okhttp3.Call enqueue error " + t.getMessage());
		}
       call.enqueue(callback);
	}



    public static ResponseBody okhttp3Response_body(Response response) {
        Logger.d("AdGateNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AdGateNetworkBridge;->okhttp3Response_body(Lokhttp3/Response;)Lokhttp3/ResponseBody;");
        // body() is taken outside the try, so the caller gets the same body whether or not moving
        // the record succeeds.
        ResponseBody responseBody = response.body();
		try {
			int okhttp3ResponseID = System.identityHashCode(response.request());
			// Removing the entry under the key of the response's request and putting it under the body
			// key means the entry is then looked up by the body. The source() bridge below relies on that.
			NetworkBridge.RequestInfo retroInfo = NetworkBridge.b.remove(okhttp3ResponseID);
			Logger.d("SafeDKNetwork","retrofitokhttp3Response_body response id " + okhttp3ResponseID + ", info " + retroInfo);
			if (retroInfo != null) {
				// move the request info from the response to its body
				int responseBodyId = System.identityHashCode(responseBody);
				NetworkBridge.b.put(responseBodyId, retroInfo);
				Logger.d("SafeDKNetwork","retrofitokhttp3Response_body, removing response Id:" + okhttp3ResponseID + ", adding  responseBodyId:" + responseBodyId  + ", RequestInfo:" + retroInfo);
			}
		} catch (Throwable t) {
			Logger.d("SafeDKNetwork","retrofitokhttp3Response_body error " + t.getMessage());
		}
		return responseBody;
    }

	public static BufferedSource retrofitExceptionCatchingRequestBody_source(ResponseBody responseBody) {
		Logger.d("AdGateNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/AdGateNetworkBridge;->retrofitExceptionCatchingRequestBody_source(Lokhttp3/ResponseBody;)Lokio/BufferedSource;");
		BufferedSource bufferedSource = responseBody.source();
		try {
			int bodyId = System.identityHashCode(responseBody);
			Logger.d("SafeDKNetwork", "retrofit|retrofitExceptionCatchingRequestBody_source bodyId " + bodyId + " retroReq " + NetworkBridge.b);
			NetworkBridge.RequestInfo retroInfo = NetworkBridge.b.get(bodyId);
			// With no record under this body's hash, the source from responseBody.source() is
			// returned as is. With a record, whatever CreativeInfoManager.a returns replaces it;
			// that call gets the record's a() and b() values and the body hash.
			if (retroInfo != null) {
				bufferedSource = CreativeInfoManager.a(retroInfo.a(), retroInfo.b(), bufferedSource, bodyId);
				Logger.d("SafeDKNetwork","retrofit|retrofitExceptionCatchingRequestBody_source found responseBodyId:" + bodyId  + ", RequestInfo:" + retroInfo + ", returning Source: " + bufferedSource);
			}
		} catch (Throwable t) {
			Logger.d("SafeDKNetwork","retrofit|retrofitExceptionCatchingRequestBody_source error " + t.getMessage());
		}
		return bufferedSource;
	}

}
