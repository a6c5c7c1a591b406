/*
 * Probes at run time whether Android classes are present. Each method touches a class that may be
 * missing and turns the failure into null or false instead of an error.
 */
package app.platform;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public class AndroidPlatform {

    public static Components newComponents() {
        try {
            // Reading the field makes the class load before it is instantiated.
            int probe = AndroidComponentsImpl.d;
            // Any failure, including a missing class or a failed cast to Components, is caught and
            // yields null.
            return (Components) AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isMainLooperAvailable() {
        try {
            Class cls = Class.forName("android.os.Looper");
            // getMainLooper is static, so invoke gets a null receiver; false is returned when
            // Looper or the method is missing or the call fails.
            Object looper = cls.getDeclaredMethod("getMainLooper").invoke(null);
            return looper != null;
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException ignored) {
        }
        return false;
    }

    public static boolean isAndroidAvailable() {
        try {
            // The dead throw lets the catch clause name ClassNotFoundException.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int probe = AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }
}
