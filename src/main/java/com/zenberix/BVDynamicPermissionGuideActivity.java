/*
 * Shows a guide screen over the system settings page, listing the names of the permissions the
 * user still has to turn on. onCreate reads the serialized PermissionGroup list from the intent
 * and fills two text views in the guide view. It then posts GuideStartRunnable to start the guide.
 * onDestroy stops that work through the view's shared running flag and animator. Any touch on the
 * screen closes the guide.
 */
package com.zenberix;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dialog.BaseActivity;
import permission.core.GuideStartRunnable;
import permission.core.PermissionGroup;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class BVDynamicPermissionGuideActivity extends BaseActivity {

    public BVDynamicPermissionGuideView guideView;
    public List<PermissionGroup> permissionGroups;

    @Override public final boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so the first touch anywhere finishes the activity. The event is
        // still passed on to super.
        if (event.getAction() == 0) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_permission_guide);

        permissionGroups = (List<PermissionGroup>) getIntent().getSerializableExtra("permission_groups");
        // With no groups there is nothing to list, so the guide closes at once.
        if (permissionGroups == null || permissionGroups.isEmpty()) {
            finish();
            return;
        }

        guideView = findViewById(ViewIds.guide_view);
        // construct  app permission info
        Pair<String, String> perm_item = null;
        StringBuilder sb_perm = new StringBuilder();

        // The set removes duplicate labels, for example when two groups share one label. The order
        // of the list built from it follows the set's iteration order, not the order of
        // permissionGroups.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < permissionGroups.size(); i++) {
            set.add(getString(permissionGroups.get(i).labelResId));
        }
        List<String> permissions = new ArrayList<>(set);
        String perm_txt_1 = permissions.get(0);
        String perm_txt_desc = getString(StringIds.permission_item, perm_txt_1);
        String perm_txt_desc1 = sb_perm.append(getString(StringIds.permission_first_item, perm_txt_1)).toString();
        // The names text is the first-item string followed by one item string for each further
        // label. With two labels A and B it is first_item(A) then item(B). The hint text always
        // uses the first label only.
        if (permissions.size() > 1) {
            for (int i = 1; i < permissions.size(); i++) {
                String perm_temp = permissions.get(i);
                sb_perm.append(getString(StringIds.permission_item, perm_temp));
            }
            perm_item = Pair.create(sb_perm.toString(), perm_txt_desc);
        } else {
            perm_item = Pair.create(perm_txt_desc1, perm_txt_desc);
        }
        TextView namesText = guideView.findViewById(ViewIds.permission_names_text);
        TextView hintText = guideView.findViewById(ViewIds.permission_hint_text);
        namesText.setText(perm_item.first);
        hintText.setText(perm_item.second);
        // Posting runs the guide starter on a later pass of the main thread's loop, after onCreate
        // has returned.
        guideView.post(new GuideStartRunnable(guideView));
    }

    @Override public final void onDestroy() {
        // Listeners are removed before cancel so that cancelling does not call back into them.
        // Clearing running and the animator lets other code holding the view see that the guide
        // has stopped.
        if (guideView != null) {
            guideView.running = false;
            AnimatorSet animator = guideView.animator;
            if (animator != null) {
                animator.removeAllListeners();
                guideView.animator.cancel();
                guideView.animator = null;
            }
        }
        super.onDestroy();
    }
}
