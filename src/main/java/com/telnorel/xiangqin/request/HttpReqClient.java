package com.telnorel.xiangqin.request;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Makes the HttpClient for one request. Request's GET path shuts the connection manager down when
 * it is done, so every call gets a new client instead of a shared one.
 */
public class HttpReqClient {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int SOCKET_TIMEOUT = 15 * 1000;

    public static HttpClient getHttpClientInstance() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();
        return HttpClientBuilder.create().setDefaultRequestConfig(config).build();
    }
}
