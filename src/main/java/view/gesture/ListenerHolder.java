/*
 * Builds a GestureListener from a class name read from styled attributes, by reflection through a
 * no-argument constructor. A missing name or any exception leaves the listener null.
 */
package view.gesture;

import android.content.res.TypedArray;

import style.StyleAttrs;

public class ListenerHolder
{
    private GestureListener listener = null;

    public ListenerHolder(TypedArray attributes)
    {
        String listener_name = attributes.getString(StyleAttrs.className);

        if (listener_name != null)
        {
            try
            {
                listener = (GestureListener) Class.forName(listener_name).newInstance();
            }

            catch (Exception ignored)
            {

            }
        }
    }

    public GestureListener getListener()
    {
        return listener;
    }
}
