// Stand-in for dexmaker's ProxyBuilder (com.android.dx.stock.ProxyBuilder) under the name the code
// imports: builds an object of the given type whose methods all go to an InvocationHandler. Dexmaker
// makes such subclasses at run time from dex code, which can't run here; this stand-in makes
// interfaces with java.lang.reflect.Proxy and knows the print framework's two callback classes
// (PrintDocumentAdapter.LayoutResultCallback and WriteResultCallback), which it subclasses itself.
package proxy;

import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class CallbackProxyBuilder<T> {
    private final Class<T> type;
    private InvocationHandler handler;

    private CallbackProxyBuilder(Class<T> type) {
        this.type = type;
    }

    public static <T> CallbackProxyBuilder<T> forClass(Class<T> type) {
        return new CallbackProxyBuilder<>(type);
    }

    public CallbackProxyBuilder<T> handler(InvocationHandler handler) {
        this.handler = handler;
        return this;
    }

    public T build() throws IOException {
        if (handler == null) throw new IllegalArgumentException("handler == null");
        if (type.isInterface()) {
            return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
        if (type == PrintDocumentAdapter.LayoutResultCallback.class) {
            return type.cast(new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    call(this, "onLayoutFinished", new Class<?>[]{PrintDocumentInfo.class, boolean.class}, info, changed);
                }

                @Override
                public void onLayoutFailed(CharSequence error) {
                    call(this, "onLayoutFailed", new Class<?>[]{CharSequence.class}, error);
                }

                @Override
                public void onLayoutCancelled() {
                    call(this, "onLayoutCancelled", new Class<?>[0]);
                }
            });
        }
        if (type == PrintDocumentAdapter.WriteResultCallback.class) {
            return type.cast(new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    call(this, "onWriteFinished", new Class<?>[]{PageRange[].class}, (Object) pages);
                }

                @Override
                public void onWriteFailed(CharSequence error) {
                    call(this, "onWriteFailed", new Class<?>[]{CharSequence.class}, error);
                }

                @Override
                public void onWriteCancelled() {
                    call(this, "onWriteCancelled", new Class<?>[0]);
                }
            });
        }
        // Every other class ends here, while dexmaker's ProxyBuilder can generate a subclass of
        // any non-final class with an accessible constructor.
        throw new IOException("Cannot build a proxy for " + type.getName());
    }

    private void call(Object proxy, String name, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = type.getMethod(name, parameterTypes);
            handler.invoke(proxy, method, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
