/*
 * Turns an action id from 0 to 20 into its localized title by choosing a string resource and
 * resolving it through the given Context; any other id throws IllegalArgumentException.
 */
package app.settings;

import android.content.Context;

public class ActionTitles {
	public static String getActionTitle(Context context, int action) {
		int titleRes;
		switch (action) {
			case 0 -> titleRes = res.StringRes.q6;
			case 1 -> titleRes = res.StringRes.t6;
			case 2 -> titleRes = res.StringRes.u6;
			case 3 -> titleRes = res.StringRes.i6;
			case 4 -> titleRes = res.StringRes.n6;
			case 5 -> titleRes = res.StringRes.i;
			case 6 -> titleRes = res.StringRes.a;
			case 7 -> titleRes = res.StringRes.r6;
			case 8 -> titleRes = res.StringRes.s6;
			case 9 -> titleRes = res.StringRes.j6;
			case 10 -> titleRes = res.StringRes.o6;
			case 11 -> titleRes = res.StringRes.p6;
			case 12 -> titleRes = res.StringRes.k6;
			case 13 -> titleRes = res.StringRes.l6;
			case 14 -> titleRes = res.StringRes.ic;
			case 15 -> titleRes = res.StringRes.A;
			case 16 -> titleRes = res.StringRes.I4;
			case 17 -> titleRes = res.StringRes.H6;
			case 18 -> titleRes = res.StringRes.x6;
			case 19 -> titleRes = res.StringRes.v;
			case 20 -> titleRes = res.StringRes.y;
			// Both screens call this: the picker passes only listed ids, and the action list
			// passes stored values, which fall back to 0.
			default -> throw new IllegalArgumentException("No title for action: " + action);
		}
		return context.getString(titleRes);
	}
}
