/* Stand-in for the referral store screen, which no registry serves: it shows the app_id it got. */
package com.mobilenetwork.referralstore;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DMNReferralStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("More games for " + getIntent().getStringExtra("app_id"));
        setContentView(text);
    }
}
