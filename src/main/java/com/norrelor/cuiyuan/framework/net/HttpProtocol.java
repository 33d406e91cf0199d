/*
 * Static helpers send HTTP GET, POST and multipart upload requests through HttpURLConnection and
 * wrap each outcome in an HttpResultNet holding a success flag, a code and the response text.
 * getConnection and postConnection both build their connection with getHttpConnection, which
 * applies the timeouts and rewrites the URL through toTestUrl. Uploads go from postWithFileByQueue
 * through uploadWithFiles to postWithFile, with a batching-and-retry path used only when the batch
 * size differs from UPLOAD_COUNT_DEF. Exceptions raised inside a request are caught and mapped to
 * codes such as 999 (connect or timeout), 998 (unknown host) and -1, so callers check the status
 * and code rather than catch.
 */
package com.norrelor.cuiyuan.framework.net;

import android.text.TextUtils;

import com.norrelor.cuiyuan.common.constants.SPConstant;
import com.norrelor.cuiyuan.common.utils.FileUtil;
import com.norrelor.cuiyuan.common.utils.SpConfig;
import com.norrelor.cuiyuan.framework.bean.FormFile;
import com.norrelor.cuiyuan.framework.common.SingTonInstance;
import com.norrelor.cuiyuan.framework.common.XL;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpProtocol {

    private final static String TAG = HttpProtocol.class.getSimpleName();
    /**
     * retryUpload makes up to this many extra attempts after a failed first post, so a batch is
     * sent at most 4 times.
     */
    private static final int RETRY_COUNT_DEF = 3;
    /**
     * Applied to both the connect and the read timeout in getHttpConnection. postWithFile sets
     * neither, so uploads keep the connection's default timeouts.
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    // Http请求类型
    private static final String GET_RQ = "GET";
    private static final String POST_RQ = "POST";
    // 默认上传个数
    private static final int UPLOAD_COUNT_DEF = 1;

    /**
     * @return HttpProtocol 返回类型
     * @Title: getInstance
     * @Description: HttpProtocol 实例获取函数
     */
    public static HttpProtocol getInstance() {
        // Every request method here is static and there are no instance fields, so the instance
        // carries no state.
        return SingTonInstance.getInstance(HttpProtocol.class);
    }

    /**
     * @Title: postConnection
     * @Description: Post请求
     */
    public static HttpResultNet postConnection(String uri, String params) {
        // isGet=false makes getHttpConnection enable output and keep params out of the URL, so
        // they travel as the body.
        return postConnection(uri, params, false);
    }

    /***
     * Post请求
     *
     * @param isGet
     * @return
     */
    private static HttpResultNet postConnection(String uri, String params, boolean isGet) {
        HttpResultNet httpResult = new HttpResultNet();
        // Stays -1 if an exception is thrown before a response code is read, though the catch
        // block then replaces it by exception type.
        int code = -1;
        DataOutputStream out = null;
        InputStream in = null;
        // Null or empty params become "", so a zero-length body with Content-Length 0 is still
        // written.
        if (TextUtils.isEmpty(params)) {
            params = "";
        }
        try {
            // Content-Length is computed from these same bytes, so the header matches what is
            // written even when characters take several bytes.
            byte[] mydata = params.toString().getBytes();
            HttpURLConnection conn = getHttpConnection(uri, params, isGet);
            // Headers must be set before getOutputStream opens the connection; after that they can
            // no longer be changed.
            conn.setRequestProperty("Content-Length", String
                    .valueOf(mydata.length));
            out = new DataOutputStream(conn.getOutputStream());
            /* 发送请求参数 */
            out.write(mydata);
            out.flush();

            /* 取得Response内容 */
            code = conn.getResponseCode();
            // Only 200 counts as success. Other 2xx codes and redirects (which are not followed)
            // take the failure branch.
            if (code == HttpURLConnection.HTTP_OK) {

                httpResult.setStatus(true);
                httpResult.setCode(code);

                InputStream inputStream = conn.getInputStream();
                byte[] b = FileUtil.readStream(inputStream);
                String json = new String(b);
                httpResult.setJson(json);

            } else {
                in = conn.getErrorStream();
                // getErrorStream can return null when the server sent no body, in which case json
                // stays unset.
                if (in != null) {
                    byte[] b = FileUtil.readStream(in);
                    String json = new String(b);
                    httpResult.setJson(json);
                }
                httpResult.setStatus(false);
                httpResult.setCode(conn.getResponseCode());
            }


        } catch (Exception ex) {
            httpResult.setCode(code);
            httpResult.setStatus(false);
            XL.e(TAG, "网络请求出错: code :" + code + ex.getMessage());
            // ConnectException is a subclass of SocketException, so it must be tested before the
            // SocketException branch or a refused connection would get -2 instead of 999.
            if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
                httpResult.setCode(999);
                XL.e(TAG, "SocketTimeoutException");
            } else if (ex instanceof UnknownHostException) {
                httpResult.setCode(998);
            } else if (ex instanceof SocketException) {
                httpResult.setCode(-2);
            } else if (ex instanceof FileNotFoundException) {
                // HttpURLConnection throws FileNotFoundException from getInputStream when the
                // server answers with an error status such as 404. Error bodies are read through
                // getErrorStream above, so only other such failures end up here as -4.
                httpResult.setCode(-4);
            } else {
                // Remaining exceptions, for example a MalformedURLException from a bad address,
                // end here as -1.
                httpResult.setCode(-1);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // Close failures are only logged, so the result already built is still returned.
                XL.e(TAG, e.toString());
            }
        }
        return httpResult;
    }

    /**
     * With the test server's address saved (SPConstant.URL_TEST_PREFERENCE), every request goes
     * there with its own path after /index.php/; without it the given URL stands.
     */
    private static String toTestUrl(String url) {
        String testUrl = SpConfig.getInstance().getString(SPConstant.URL_TEST_PREFERENCE);
        int index = url.indexOf("/index.php/");
        if (TextUtils.isEmpty(testUrl) || index < 0) {
            return url;
        }
        return testUrl + url.substring(index + "/index.php/".length());
    }

    /**
     * @throws Exception
     * @Title: getHttpConnection
     * @Description: 创建Http连接, Get请求时参数拼接到url后
     */
    private static HttpURLConnection getHttpConnection(String urlStr, String params, boolean isGet) throws Exception {

        URL url = null;
        HttpURLConnection conn = null;
        String requestUrl = null;
        String requestMethod = null;

        if (!isGet) {
            requestUrl = urlStr;
            requestMethod = POST_RQ;

        } else {
            requestMethod = GET_RQ;

            if (!TextUtils.isEmpty(params)) {
                StringBuilder builder = new StringBuilder();
                builder.append(urlStr).append("?").append(params);
                requestUrl = builder.toString();
            } else {
                requestUrl = urlStr;
            }
        }

        // The rewrite runs after the query is appended, so the query string moves to the test
        // address along with the path.
        url = new URL(toTestUrl(requestUrl));
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(REQUEST_TIMEOUT);
        conn.setReadTimeout(REQUEST_TIMEOUT);
        // Output is enabled only for POST, the only method whose caller writes a body.
        conn.setDoOutput(!isGet); // 使用 URL 连接进行输出
        conn.setDoInput(true); // 使用 URL 连接进行输入
        // Without following redirects, a 3xx answer reaches the caller as a non-200 failure code.
        conn.setInstanceFollowRedirects(false); // 忽略302
        conn.setRequestMethod(requestMethod);
        conn.setUseCaches(false); // 忽略cache

        // A null map adds no headers, so requests carry only the connection defaults plus whatever
        // the caller sets afterwards.
        setRequestProperty(conn, null);
        return conn;

    }

    /**
     * @param uri    url地址
     * @param params 参数
     * @return
     * @Title: getConnection
     * @Description: Get请求 返回类型
     */
    public static HttpResultNet getConnection(String uri, String params) {
        // isGet=true appends params to the URL; nothing is written as a body.
        return getConnection(uri, params, true);
    }

    /**
     * Get请求 返回类型
     */
    private static HttpResultNet getConnection(String uri, String params, boolean isGet) {
        InputStream in = null;
        HttpURLConnection conn = null;
        int code = -1;
        HttpResultNet httpResult = new HttpResultNet();
        try {

            // getHttpConnection either returns a connection or throws, so setup failures reach the
            // catch block.
            conn = getHttpConnection(uri, params, isGet);
            if (conn == null) {

                httpResult.setStatus(false);
                return httpResult;
            }
            code = conn.getResponseCode();
            // The code is recorded before the body is read. A failure while reading still goes to
            // the catch block, which replaces the code.
            httpResult.setCode(code);
            /* 取得Response内容 */
            if (code == HttpURLConnection.HTTP_OK) {

                httpResult.setStatus(true);
                String contentEncoding = conn.getContentEncoding();
                // The stream is wrapped only when the server declares gzip content encoding;
                // otherwise the raw stream is read.
                if ("gzip".equalsIgnoreCase(contentEncoding)) {
                    in = new GZIPInputStream(conn.getInputStream());
                } else {
                    in = conn.getInputStream();
                }
                byte[] by = FileUtil.readStream(in);
                String json = new String(by);
                httpResult.setJson(json);

            } else {
                // Unlike postConnection, no error body is read here, so json stays unset on
                // failure.
                XL.i("testhttp", "url " + conn.getURL() + "  code : " + code);
                httpResult.setStatus(false);

            }
        } catch (Exception ex) {
            httpResult.setCode(code);
            httpResult.setStatus(false);
            XL.e(TAG, "网络请求出错: " + ex.getMessage());
            if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
                httpResult.setStatus(false);
                httpResult.setCode(999);
            } else if (ex instanceof UnknownHostException) {
                httpResult.setStatus(false);
                httpResult.setCode(998);
            } else {
                httpResult.setStatus(false);
                httpResult.setCode(-1);
            }
            // conn is null when the URL or connection could not be created, so the original uri is
            // logged instead.
            XL.i("testhttp", "url " + (conn != null ? conn.getURL() : uri) + "  code : " + code);
        } finally {
            try {
                // Disconnecting releases the connection. An IOException while closing marks the
                // result failed even after a successful read.
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                httpResult.setStatus(false);
            }
        }

        return httpResult;
    }

    /**
     * @param conn
     * @param hears
     * @return void
     * @Title: setRequestProperty
     * @Description: 设置http头文件
     */
    private static void setRequestProperty(HttpURLConnection conn,
                                           Map<String, String> hears) {

        // A null or empty map is skipped. Each entry replaces any earlier value set for the same
        // header name.
        if (hears != null && hears.size() > 0) {

            Iterator<String> i = hears.keySet().iterator();
            while (i.hasNext()) {
                String key = i.next();
                conn.setRequestProperty(key, hears.get(key));
            }
        }
    }


    /**
     * @param path   上传路径
     * @param params 请求参数 key为参数名称 value为参数值
     * @param files  上传文件
     * @return HttpResultNet 返回类型
     * @Title: postWithFileByQueue
     * @Description: 提交数据(文件上传)
     */
    public static HttpResultNet postWithFileByQueue(String path,
                                                    Map<String, String> params, List<FormFile> files) {
        HttpResultNet httpResultNet = null;
        // Because UPLOAD_COUNT_DEF is passed, uploadWithFiles always takes its single-request
        // branch from here.
        httpResultNet = uploadWithFiles(path, params, files, UPLOAD_COUNT_DEF);
        return httpResultNet;
    }

    /**
     * Static synchronized, so only one upload runs at a time across threads; GET and POST requests
     * are not affected.
     */
    private static synchronized HttpResultNet uploadWithFiles(String path,
                                                              Map<String, String> params, List<FormFile> files, int singsize) {
        HttpResultNet httpResultNet = null;

        // singsize must be positive; 0 throws ArithmeticException on the division. Example: 5
        // files with singsize 2 give picnum 2, batches [f0,f1] and [f2,f3], then a remainder batch
        // [f4]. tempFiles is reused and cleared only on success, so files from a failed batch are
        // sent again with the next one.
        if (UPLOAD_COUNT_DEF != singsize) {
            List<FormFile> tempFiles = new ArrayList<FormFile>();
            int picnum = files.size() / singsize;
            int z = 0;
            for (int k = 0; k < picnum; k++) {
                for (int k2 = 0; k2 < singsize; k2++) {
                    tempFiles.add(files.get(z++));
                }
                HttpResultNet batchResult = uploadWithFile(path, params, tempFiles);
                // Once a batch fails its result is kept. While every batch succeeds, the last
                // success is returned.
                if (httpResultNet == null || httpResultNet.getStatus()) {
                    httpResultNet = batchResult;
                }
            }

            if (files.size() % singsize != 0) {
                for (int j = 0; j < files.size() % singsize; j++) {
                    tempFiles.add(files.get(z++));
                }
                HttpResultNet lastResult = uploadWithFile(path, params, tempFiles);
                if (httpResultNet == null || httpResultNet.getStatus()) {
                    httpResultNet = lastResult;
                }
            }
        } else {
            // One request with all files, without retry.
            httpResultNet = postWithFile(path, params, files);
        }

        return httpResultNet;
    }

    /**
     * Clearing tempFiles on success empties the shared list before uploadWithFiles adds the next
     * batch.
     */
    private static HttpResultNet uploadWithFile(String path, Map<String, String> params, List<FormFile> tempFiles) {
        HttpResultNet httpResultNet;
        httpResultNet = postWithFile(path, params, tempFiles);
        if (httpResultNet.getStatus()) {
            tempFiles.clear();
        } else {
            httpResultNet = retryUpload(path, params, tempFiles, httpResultNet);
            if (httpResultNet.getStatus()) {
                tempFiles.clear();
            }
        }
        return httpResultNet;
    }

    /**
     * Returns the result of the last attempt, stopping at the first success. The passed-in result
     * is returned unchanged only if RETRY_COUNT_DEF is 0.
     */
    private static HttpResultNet retryUpload(String path, Map<String, String> params, List<FormFile> tempFiles, HttpResultNet httpResultNet) {
        for (int j = 0; j < RETRY_COUNT_DEF; j++) {
            httpResultNet = postWithFile(path, params, tempFiles);
            if (httpResultNet.getStatus()) {
                break;
            }
        }
        return httpResultNet;
    }

    private static HttpResultNet postWithFile(String path, Map<String, String> params, List<FormFile> files) {

        InputStream in = null;
        HttpURLConnection conn = null;
        int code = -1;
        HttpResultNet mHttpResult = new HttpResultNet();
        // Fixed separator; no field value or file content may contain it, or the server would
        // split the body at that point.
        String BOUNDARY = "-----------------------------7da1ec344076c"; // 数据分隔线
        DataOutputStream outStream = null;
        try {
            URL url = new URL(toTestUrl(path));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(POST_RQ);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + BOUNDARY);
            // This is a process-wide system property, so it applies beyond this single request.
            System.setProperty("http.keepAlive", "false");

            outStream = new DataOutputStream(conn.getOutputStream());
            String end = "\r\n";
            String twoHyphens = "--";
            String boundary = BOUNDARY;
            // params must be non-null, as must each value. A null here throws
            // NullPointerException, which the catch block reports as -1.
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                // 第一行
                outStream.writeBytes(twoHyphens + boundary + end);
                outStream.write(("Content-Disposition: form-data; "
                        + "name=\"" + key + "\"" + end).getBytes("UTF-8"));

                // 第三行
                outStream.writeBytes(end);
                // 第四行
                outStream.write(value.getBytes("UTF-8"));
                outStream.writeBytes(end);

            }
            if (files != null && files.size() > 0) {
                for (FormFile file : files) {

                    // The "[]" suffix on the field name lets servers such as PHP collect
                    // same-named files into an array.
                    outStream.writeBytes(twoHyphens + boundary + end);// ----------------------------7da1ec344076c
                    // writeBytes keeps only the low byte of each char, so the field name, filename
                    // and content type must be ASCII to arrive intact, unlike text fields, which
                    // are written as UTF-8.
                    outStream
                            .writeBytes("Content-Disposition: form-data; " + "name=\""
                                    + file.getUploadFilname() + "[]\"" + "; filename=\"" + file.getFilname() + "\"\r\n");
                    outStream.writeBytes("Content-Type: " + file.getContentType()
                            + end);

                    // 第三行
                    outStream.writeBytes(end);
                    // 第四行
                    byte[] mypiddata = file.getData();
                    // Each file's whole content is held in memory as one byte array.
                    outStream.write(mypiddata);
                    outStream.writeBytes(end);
                }


            }
            // 请求结束标志
            outStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
            // 数据输出流的close方法会自动调用flush方法
            outStream.flush();

            // The closing boundary, with its trailing "--", must be written before the response is
            // requested.
            code = conn.getResponseCode();
            XL.e(TAG, "the response code is:" + code);
            // As with GET, only 200 is success, and no body is read on failure.
            if (code == HttpURLConnection.HTTP_OK) {

                String jsTemp;
                byte[] b = FileUtil.readStream(conn.getInputStream());
                jsTemp = new String(b);
                mHttpResult.setStatus(true);
                mHttpResult.setCode(HttpURLConnection.HTTP_OK);
                mHttpResult.setJson(jsTemp);

            } else {
                mHttpResult.setStatus(false);
                mHttpResult.setCode(code);

            }
        } catch (Exception ex) {
            // Exceptions are mapped to 999 (connect or timeout), 998 (unknown host) or -1, so the
            // retry loop sees a failed result rather than an exception.
            mHttpResult.setCode(code);
            mHttpResult.setStatus(false);
            XL.e(TAG, "网络请求出错: " + ex.getMessage());
            if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {
                mHttpResult.setStatus(false);
                mHttpResult.setCode(999);
            } else if (ex instanceof UnknownHostException) {
                mHttpResult.setStatus(false);
                mHttpResult.setCode(998);
            } else {
                mHttpResult.setStatus(false);
                mHttpResult.setCode(-1);
            }
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                XL.e(TAG, e.toString());
            }
        }
        return mHttpResult;
    }

}
