/*
 * Static checks that sort integer status codes into ranges and single special values.
 */
package download2;

public class DownloadStatus {

    public static boolean isStopped(int code) {
        return code == 0x5f;
    }

    public static boolean isInformational(int code) {
        // Covers 100 through 199; together with isSuccessful this spans 100 through 299.
        return 0x64 <= code && code < 0xc8;
    }

    public static boolean isInvalidCode(int code) {
        // True for 1 through 99 except 0x50, so zero is never invalid.
        return (code > 0x0 && code < 0x064) && !isSpecialCode(code);
    }

    public static boolean isSpecialCode(int code) {
        return code  == 0x50;
    }

    public static boolean isSuccessful(int statusCode) {
        return (statusCode >= 200 && statusCode < 300);
    }

    public static boolean isInformationalOrSuccessful(int statusCode){
        return isInformational(statusCode) || isSuccessful(statusCode);
    }

}
