/*
 * Holds three object slots, all set to the same key string by the constructor.
 */
package app.model2;

import android.content.Context;

public class ValueHolder {
    public Object primary, secondary, tertiary;

    public ValueHolder(Context context, String v_key){
        primary = secondary = tertiary = v_key;
    }
}
