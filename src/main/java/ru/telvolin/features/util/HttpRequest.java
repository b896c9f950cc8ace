package ru.telvolin.features.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST built part by part over HttpURLConnection: the parts are written
 * as they are added, and code() or body() sends the request.
 */
public class HttpRequest {
    private static final String BOUNDARY = "----driver" + Long.toHexString(System.nanoTime());
    private final URL url;
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();
    private String contentType = "multipart/form-data";
    private int code = -1;
    private String body;

    private HttpRequest(String url) {
        try {
            this.url = new URL(url);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url);
    }

    public HttpRequest contentType(String value) {
        contentType = value;
        return this;
    }

    private void header(String name, String fileName, String mime) {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName != null ? "; filename=\"" + fileName + "\"" : "") + "\r\n"
                + (mime != null ? "Content-Type: " + mime + "\r\n" : "") + "\r\n";
        parts.write(head.getBytes(StandardCharsets.UTF_8), 0, head.length());
    }

    public HttpRequest part(String name, String value) {
        header(name, null, null);
        byte[] bytes = (value + "\r\n").getBytes(StandardCharsets.UTF_8);
        parts.write(bytes, 0, bytes.length);
        return this;
    }

    public HttpRequest numberPart(String name, Number value) {
        return part(name, String.valueOf(value));
    }

    public HttpRequest filePart(String name, String fileName, String mime, File file) throws IOException {
        header(name, fileName, mime);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) parts.write(buffer, 0, n);
        }
        parts.write('\r');
        parts.write('\n');
        return this;
    }

    private void send() {
        if (code != -1) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType + "; boundary=" + BOUNDARY);
            byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                parts.writeTo(out);
                out.write(end);
            }
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
                in.close();
            }
            body = reply.toString("UTF-8");
        } catch (IOException e) {
            code = 0;
            body = null;
        }
    }

    public int code() {
        send();
        return code;
    }

    public String body() {
        send();
        return body;
    }
}
