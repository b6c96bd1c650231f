/*
 * Shows the opt-in screen that PushAlert.openPrompt starts. With the two_step extra set and a
 * TwoStepHelper configured, it inflates a custom layout: the accept button leads to the system
 * POST_NOTIFICATIONS request and the reject button closes the screen. Otherwise it asks the system
 * at once. A granted result triggers PushAlert.subscribe, and the activity finishes either way.
 * onDestroy clears the static promptOpen flag so a later prompt can open.
 */
package co.valvotia;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The opt-in prompt: the two-step prompt that TwoStepHelper describes, or Android's permission request alone. */
public class PAOptInActivity extends Activity {
    static final String TWO_STEP = "two_step";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom screen needs both conditions. Without a helper there is nothing to show, so
        // only the system request runs and no content view is set.
        if (!getIntent().getBooleanExtra(TWO_STEP, false) || PushAlert.instance.twoStepHelper == null) {
            askAndroid();
            return;
        }
        setContentView(R.layout.pushalert_optin_layout);
        TwoStepHelper helper = PushAlert.instance.twoStepHelper;
        bind(R.id.title, helper.title, helper.titleTextColor);
        bind(R.id.subtitle, helper.subTitle, helper.subTitleTextColor);
        bind(R.id.yesText, helper.acceptBtn, helper.acceptBtnTextColor);
        bind(R.id.noText, helper.rejectBtn, helper.rejectBtnTextColor);
        View yes = findViewById(R.id.yes);
        View no = findViewById(R.id.no);
        yes.setBackgroundColor(ContextCompat.getColor(this, helper.acceptBtnBgColor));
        no.setBackgroundColor(ContextCompat.getColor(this, helper.rejectBtnBgColor));
        yes.setOnClickListener(v -> askAndroid());
        no.setOnClickListener(v -> finish());
    }

    /**
     * color is a colour resource ID resolved through ContextCompat, not a packed ARGB value.
     */
    private void bind(int id, String text, int color) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(this, color));
    }

    private void askAndroid() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is requested. An empty
        // array, as after a cancelled request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PushAlert.instance.subscribe();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushAlert.promptOpen = false;
    }
}
