/*
 * Static file, URL and HTTP helpers that mostly absorb failures instead of throwing. The file
 * readers fall back to an empty array or a partial or null string. The HTTP helpers return null or
 * false and report through Logger, whose logAt writes nothing. fetchString and downloadFile both
 * send a GET with a 5-second read timeout and caching off. Both close their streams and disconnect
 * on the normal path and on the throwing path. Any throwable that escapes is rethrown unchecked
 * through sneakyThrow.
 */
package app.util3;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class IoUtils {
    /** Closes the stream, ignoring null and any error while closing. */
    public static void close(java.io.Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Same as close. */
    public static void closeQuietly(java.io.Closeable closeable) {
        close(closeable);
    }

    public static String resolveUrl(String path, String baseUri) {
        URL baseUrl = null;
        if (baseUri != null) {
            try {
                baseUrl = new URL(baseUri);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            return new URL(baseUrl, path).toURI().toString();
        } catch (URISyntaxException e2) {
            throw new RuntimeException(e2);
        } catch (MalformedURLException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1. A null file, a missing file and a read
     * failure all give an empty array, so the result cannot tell an empty file apart from an
     * error.
     */
    public static byte[] readBytes(File file) {
        if (file == null || !file.exists()) {
            return new byte[0];
        }
        byte[] buffer = new byte[4096];
        try {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            while (true) {
                int count = is.read(buffer, 0, 4096);
                if (count == -1) {
                    is.close();
                    return os.toByteArray();
                } else if (count > 0) {
                    os.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Returns null for a null or missing file. Every line gets "\n" appended, so "a\r\nb" becomes
     * "a\nb\n". On a read error, the lines collected so far are returned.
     */
    public static String readText(File file) {
        String resultString = null;
        if (file != null && file.exists()) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line).append("\n");
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultString = sb.toString();
        }
        return resultString;
    }

    /**
     * 用 GET 请求读取 url 的内容；失败时记录错误流并返回 null。
     */
    public static String fetchString(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            BomAwareReader reader = null;
            HttpURLConnection connection = null;
            String result;
            try {
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.connect();
                    // BomAwareReader decodes the response body into chars, which are accumulated
                    // in 4096-char reads until -1.
                    reader = new BomAwareReader(connection.getInputStream(), null);
                    while (true) {
                        int count = reader.read(buffer, 0, 4096);
                        if (count == -1) {
                            result = sb.toString();
                            break;
                        }
                        if (count > 0) {
                            sb.append(buffer, 0, count);
                        }
                    }
                } catch (Exception e) {
                    // On any failure the stack trace is logged first. If the server sent an error
                    // body, for example with a 404, that body is read and logged too. The method
                    // then returns null.
                    Logger.debugMessage("d.h.e.e.b", Log.getStackTraceString(e));
                    InputStream errorStream = connection != null ? connection.getErrorStream() : null;
                    if (errorStream != null) {
                        BomAwareReader errorReader;
                        try {
                            errorReader = new BomAwareReader(errorStream, null);
                        } catch (IOException e2) {
                            // A failure to wrap the error stream becomes a RuntimeException, which
                            // passes through the cleanup catch and is rethrown unchanged.
                            throw new RuntimeException(e2);
                        }
                        StringBuilder errorText = new StringBuilder();
                        while (true) {
                            int count = errorReader.read(buffer, 0, 4096);
                            if (count == -1) {
                                errorReader.close();
                                Logger.debugMessage("d.h.e.e.b", errorText.toString());
                                break;
                            }
                            if (count > 0) {
                                errorText.append(buffer, 0, count);
                            }
                        }
                    }
                    result = null;
                }
            } catch (Throwable t) {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw t;
            }
            if (reader != null) {
                reader.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            return result;
        } catch (Throwable e) {
            // Rethrows the original throwable itself rather than a wrapper.
            throw sneakyThrow(e);
        }
    }

    /**
     * 用 GET 请求把 url 的内容写入 file；成功返回 true。
     */
    public static boolean downloadFile(String url, File file) {
        try {
            // A null or empty url, or a null file, returns false without touching the disk or the
            // network.
            if (url != null && !url.isEmpty() && file != null) {
                byte[] buffer = new byte[4096];
                InputStream is = null;
                HttpURLConnection connection = null;
                BufferedOutputStream os = null;
                boolean success;
                try {
                    try {
                        // The output file is opened, and so truncated, before connecting. A failed
                        // download therefore returns false and leaves an empty or partial file
                        // behind.
                        os = new BufferedOutputStream(new FileOutputStream(file));
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setReadTimeout(5000);
                        connection.setRequestMethod("GET");
                        connection.setUseCaches(false);
                        connection.connect();
                        is = connection.getInputStream();
                        while (true) {
                            int count = is.read(buffer, 0, 4096);
                            if (count == -1) {
                                break;
                            }
                            if (count > 0) {
                                os.write(buffer, 0, count);
                            }
                        }
                        // True only when the copy loop reaches end of stream without an exception.
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debugMessage("d.h.e.e.b", Log.getStackTraceString(e));
                        success = false;
                    }
                } catch (Throwable t) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {}
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception e) {}
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    throw t;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {}
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {}
                }
                if (connection != null) {
                    connection.disconnect();
                }
                return success;
            }
            return false;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 重新抛出受检异常而无需在方法上声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave without being declared. The
        // RuntimeException return type exists only so callers can write "throw sneakyThrow(e)";
        // the method never returns normally.
        throw (T) thrown;
    }
}
