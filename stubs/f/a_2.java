// Stand-in for androidx.activity.result.contract.ActivityResultContract under its short name
// f.a_2: a = createIntent, b = getSynchronousResult, c = parseResult, a_3 = SynchronousResult.
package f;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

public abstract class a_2<I, O> extends ActivityResultContract<I, O> {
    public abstract Intent a(Context context, I input);

    public a_3<O> b(Context context, I input) {
        return null;
    }

    public abstract O c(int resultCode, Intent intent);

    @Override
    public final Intent createIntent(Context context, I input) {
        return a(context, input);
    }

    @Override
    public final SynchronousResult<O> getSynchronousResult(Context context, I input) {
        return b(context, input);
    }

    @Override
    public final O parseResult(int resultCode, Intent intent) {
        return c(resultCode, intent);
    }

    public static final class a_3<T> extends SynchronousResult<T> {
        public a_3(T value) {
            super(value);
        }
    }
}
