/*
 * Turns a Volley request into one HttpURLConnection exchange and a NetworkResponse. performRequest
 * opens the connection, copies timeout, method and headers, writes the body if there is one, then
 * reads the status, the body bytes and the header fields. read drains whichever stream the status
 * selects, so error replies keep their body. Non-2xx statuses are thrown as ServerError carrying
 * the full response, socket timeouts as TimeoutError and other I/O failures as NoConnectionError.
 * Once opened, the connection is disconnected in finally whatever the outcome.
 */
package com.taltevo.android.volley.vendor.impl;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Performs requests over HttpURLConnection. (Volley's BasicNetwork and HurlStack link the Apache HTTP classes,
 * which newer platforms no longer carry.)
 */
class HurlNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Start of the round-trip time stored in the response; elapsedRealtime is monotonic, so
        // wall-clock changes do not skew it.
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            // Only GET and POST are sent: any other Volley method, e.g. PUT or DELETE, goes out as
            // POST.
            connection.setRequestMethod(request.getMethod() == Request.Method.GET ? "GET" : "POST");
            // getHeaders may throw AuthFailureError, which the catch below rethrows unchanged
            // instead of wrapping it.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // A null body opens no output stream; without setDoOutput, getOutputStream would
            // throw.
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the header loop, so it replaces any Content-Type from getHeaders.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and up, getInputStream throws, so the error stream is read
            // instead; it can be null when there is no body, and read then returns an empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = read(in);
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                // getHeaderFields puts the status line under a null key; skipping it keeps only
                // real headers, with each value of a repeated header as its own Header.
                if (e.getKey() != null) {
                    for (String value : e.getValue()) {
                        headers.add(new Header(e.getKey(), value));
                    }
                }
            }
            // The false flag marks the reply as not a 304 revalidation; the last argument is the
            // elapsed milliseconds since start.
            NetworkResponse result = new NetworkResponse(status, data, false,
                    SystemClock.elapsedRealtime() - start, headers);
            // Any status outside 200..299, e.g. 404 or 500, becomes a ServerError that still
            // carries the response, so callers can read the error body.
            if (status < 200 || status > 299) {
                throw new ServerError(result);
            }
            return result;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (AuthFailureError e) {
            throw e;
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } finally {
            // Null when building the URL or opening the connection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * Copies the stream to its end in 4096-byte chunks and closes it even if reading fails; a null
     * stream gives an empty array.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
