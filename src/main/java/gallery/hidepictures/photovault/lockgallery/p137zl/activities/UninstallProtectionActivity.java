/*
 * Builds its screen in code: a title, a tip naming the app and one button that asks the system to
 * make the app a device administrator. The result arrives in onActivityResult, and onResume checks
 * it again. Either path sets RESULT_OK once DeviceAdminHelper reports admin as active. Only the
 * request path also shows a toast and closes the screen.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.protector.master.R;

import app.config.DeviceAdminHelper;

/**
 * Explains uninstall protection and turns it on: the app becomes a device administrator, so it
 * can't be uninstalled (and the vault lost) without first switching that off. Finishes with
 * RESULT_OK once protection is on.
 */
public class UninstallProtectionActivity extends AppCompatActivity {
    /**
     * Request code for the admin prompt; onActivityResult matches on it to tell its own answer
     * apart from others.
     */
    private static final int REQUEST_ADMIN = 301;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted with the screen density, so 16 dp gives 48 px at density 3.0; the cast
        // truncates any fraction. It is used on all four sides of the root and above and below the
        // tip.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(this);
        title.setText(R.string.how_prevent_uninstalling);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        TextView answer = new TextView(this);
        // The tip string is formatted with the short app name as its only argument.
        answer.setText(getString(R.string.uninstall_protection_enable_tip, getString(R.string.app_name_short)));
        answer.setPadding(0, padding, 0, padding);
        root.addView(answer);

        Button enable = new Button(this);
        enable.setText(R.string.uninstall_protection);
        // The prompt's outcome comes back to onActivityResult tagged with REQUEST_ADMIN.
        enable.setOnClickListener(v -> DeviceAdminHelper.getInstance().requestAdmin(this, REQUEST_ADMIN));
        root.addView(enable);
        setContentView(root);
        setTitle(R.string.uninstall_protection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also covers admin that is already active when the screen appears or returns, so the
        // caller gets RESULT_OK even if the user leaves with back; the screen stays open.
        if (DeviceAdminHelper.getInstance().isAdminActive(this)) {
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined or unrelated result sets nothing, so the screen stays open and the caller
        // keeps the default canceled result.
        if (requestCode == REQUEST_ADMIN && DeviceAdminHelper.getInstance().isAdminActive(this)) {
            Toast.makeText(this, R.string.turned_on_successfully, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
