package com.telnorel.xiangqin.request;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Makes the HttpClient for one request. Request's GET path shuts the connection manager down when
 * it is done, so every call gets a new client instead of a shared one. The app's hosts are all
 * plain http; only that scheme is registered, since the platform's own org.apache.http.conn.ssl
 * classes clash with HttpClient 4.5's SSL set-up.
 */
public class HttpReqClient {

    /**
     * 10 s to connect and to lease the connection, 15 s of silence allowed while reading.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int SOCKET_TIMEOUT = 15 * 1000;

    public static HttpClient getHttpClientInstance() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();
        // A basic manager holds a single connection, enough for one request at a time. An https
        // URL fails here because no "https" scheme is registered.
        BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return HttpClientBuilder.create().setConnectionManager(manager).setDefaultRequestConfig(config).build();
    }
}
