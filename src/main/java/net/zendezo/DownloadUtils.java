/*
 * Turns HTTP download headers and URLs into usable values. guessFileName takes a name from
 * Content-Disposition, then from the URL's last path segment, then falls back to "downloadfile",
 * and settles its extension from the MIME type, using parseDispositionFileName and decodeUrlSafely
 * along the way. parseContentRangeLength derives an entity length from a Content-Range value
 * through parseLongOrMinusOne, which maps unparseable numbers to -1.
 */
package net.zendezo;

import java.io.File;
import java.net.URLDecoder;

import logging.Logger;

/**
 * 下载相关的工具类。
 */
public class DownloadUtils {
    /**
     * 从 Content-Range 中解析提取实体数据的长度大小，无法识别时返回 -1。
     */
    public static long parseContentRangeLength(String contentRange) {
        if (contentRange == null || contentRange.isEmpty()) {
            return -1;
        }
        // Assumes the value begins with the six-character "bytes " unit, which is skipped without
        // checking; "bytes 0-499/1234" leaves "0-499/1234".
        String specifiers = contentRange.substring("bytes ".length());

        // 如 "*/SIZE"
        // 尾部获取到文件总长度
        int sep = specifiers.indexOf('/');
        int separator = specifiers.indexOf('-');

        // A known total after '/' wins, so "0-499/1234" returns 1234, while a "*" total falls
        // through to the range itself.
        if (sep > 0) {
            String fileLengthStr = specifiers.substring(sep + 1);
            if (!"*".equals(fileLengthStr)) {
                return parseLongOrMinusOne(fileLengthStr);
            }
        }

        // 无法解析出范围时返回 -1
        if ("*".startsWith(specifiers) || separator <= 0) {
            // "*".startsWith(specifiers) holds only for "" and "*", so an empty or "*" range, or
            // one whose '-' is missing or first, ends here.
            return -1;
        }

        // '-' 前的数字为开始的偏移量
        String from = specifiers.substring(0, separator);

        String to;
        if (sep > 0) {
            to = specifiers.substring(separator + 1, sep);
        } else {
            to = specifiers.substring(separator + 1);
        }

        // 获取范围长度
        long length = parseLongOrMinusOne(to) - parseLongOrMinusOne(from) + 1;
        return (length >= 0) ? length : -1;
    }

    /**
     * 根据内容类型或者扩展名判定服务器返回的数据是否为 HTML 页面。
     */
    public static boolean isHtmlContent(String contentType, String extension) {
        if ("text/html".equals(contentType) ||
                "html".equals(extension) || "htm".equals(extension)) {
            return true;
        }
        return false;
    }

    /**
     * 解析下载的文件名，返回获取后的文件名称。
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        Logger.debug("DownloadUtils",
                "guess file name: " + url + ", content disposition: " + contentDisposition
                        + ", mime type: " + mimeType);

        String baseName = null;

        // 优先使用 HTTP 头部信息里的文件名称
        // Content-Disposition: attachment; filename="fname.ext"
        // Content-Disposition: attachment; filename="EURO rates"; filename*=utf-8''EURO%20rates
        if (contentDisposition != null) {
            baseName = parseDispositionFileName(contentDisposition);
        }

        // 其次看 URL 链接
        if (baseName == null) {
            String decodedUrl = decodeUrlSafely(url);

            if (decodedUrl != null) {
                int pos = decodedUrl.indexOf('?');
                // A '?' at index 0 is left in place; otherwise the query string is cut off before
                // the last path segment is taken.
                if (pos > 0) {
                    decodedUrl = decodedUrl.substring(0, pos);
                }

                // 忽略 '/' 结尾的情况
                // 获取 URL 最后一个 '/' 后的文件名称
                if (!decodedUrl.endsWith("/")) {
                    pos = decodedUrl.lastIndexOf('/') + 1;
                    if (pos > 0) {
                        baseName = decodedUrl.substring(pos);
                    }
                }
            }
        }

        // 如果还获取不到文件名称，那么使用默认的文件名
        if (baseName == null) {
            baseName = "downloadfile";
        }

        // 判定扩展名
        String extension = null;

        int lastDotIdx = baseName.lastIndexOf('.');
        // With no dot, the extension comes from the MIME type, with ".png" for an image type that
        // has no mapping and ".bin" otherwise, so "photo" with such an image type becomes
        // "photo.png".
        if (lastDotIdx < 0) {
            // 通过 mime type 查找对应的文件扩展名
            if (mimeType != null) {
                extension = MimeTypes.extensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                } else if (mimeType.startsWith("image/")) {
                    extension = ".png";
                }
            }

            // 生成一个不知道文件类型的后缀 ".bin"
            if (extension == null) {
                extension = ".bin";
            }
        } else {
            // 文件名中已经存在扩展名
            extension = baseName.substring(lastDotIdx);
            baseName = baseName.substring(0, lastDotIdx);

            // 验证是否能识别真实类型的扩展名
            if (!MimeTypes.isKnownExtension(extension.substring(1)) && mimeType != null) {
                // An extension MimeTypes does not recognise is replaced by the MIME-derived one,
                // unless that is "bin" or already matches ignoring case; with a null MIME type the
                // name's own extension is kept.
                String mimeExtension = MimeTypes.extensionFromMimeType(mimeType);
                if (mimeExtension != null
                        && !"bin".equalsIgnoreCase(mimeExtension)
                        && !mimeExtension.equalsIgnoreCase(extension.substring(1))) {
                    extension = "." + mimeExtension;
                }
            }
        }

        // 如果文件名中存在百分比编码字符那么则需要解码这样才能获取到真实的文件名
        if (baseName.contains("%")) {
            // Only the base part is decoded, after the extension was split off. Then the platform
            // separator is replaced in both parts, so "a/b" becomes "a_b" where the separator is
            // '/'.
            baseName = decodeUrlSafely(baseName);
        }

        // 将路径分隔符替换为下划线
        return baseName.replace(File.separatorChar, '_') + extension.replace(File.separatorChar, '_');
    }

    /**
     * 以 UTF-8 安全解码文本。
     *
     * @return 解码后的文本（如果解码失败，则返回原文本）。
     */
    public static String decodeUrlSafely(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws, and
            // the original text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * 从 Content-Disposition 解析文件名称。
     */
    public static String parseDispositionFileName(String contentDisposition) {
        if (contentDisposition == null || contentDisposition.isEmpty()) {
            return null;
        }

        // The extended filename*= parameter is searched first, so it wins over a plain filename=
        // in the same header.
        int startIdx = contentDisposition.indexOf("filename*=");
        if (startIdx < 0) {
            startIdx = contentDisposition.indexOf("filename");
            if (startIdx < 0) {
                return null;
            }
        }

        String fileName = contentDisposition.substring(startIdx);
        int pos;
        // Cutting at the last ';' beyond index 0 again and again leaves only the first parameter,
        // so "filename=a.txt; size=3" becomes "filename=a.txt".
        while (true) {
            pos = fileName.lastIndexOf(';');
            if (pos > 0) {
                fileName = fileName.substring(0, pos).trim();
            } else {
                break;
            }
        }

        pos = fileName.indexOf('=');
        if (pos > 0) {
            fileName = fileName.substring(pos + 1).trim();

            // For "utf-8''EURO%20rates" the part before '' is dropped, leaving "EURO%20rates",
            // which is later decoded to "EURO rates".
            pos = fileName.indexOf("''");
            if (pos > 0) {
                fileName = fileName.substring(pos + 2).trim();
            }

            pos = fileName.indexOf("' '");
            if (pos > 0) {
                fileName = fileName.substring(pos + 3).trim();
            }
        }

        if (fileName.isEmpty()) {
            return null;
        }

        // 删除左右的 "" 或者 ''
        if (fileName.charAt(0) == '"' || fileName.charAt(0) == '\'') {
            // One leading quote is removed, and the loop below strips every trailing quote, so a
            // double-quoted a.txt becomes a.txt.
            fileName = fileName.substring(1);
        }
        for (pos = fileName.length() - 1; pos >= 0; pos--) {
            char ch = fileName.charAt(pos);
            if (ch != '"' && ch != '\'') {
                break;
            }
        }
        fileName = fileName.substring(0, pos + 1);

        if (fileName.isEmpty()) {
            return null;
        }

        if (fileName.indexOf('%') > 0) {
            fileName = decodeUrlSafely(fileName);
        }

        return fileName;
    }

    /**
     * 将文本转换为整型数字。
     *
     * @return 转换后的数字。如果发生异常，则返回 -1。
     */
    public static long parseLongOrMinusOne(String text) {
        try {
            // Null or non-numeric text makes Long.parseLong throw NumberFormatException, which is
            // mapped to -1.
            return Long.parseLong(text);
        } catch (NumberFormatException ignored) {
        }
        return -1L;
    }
}
