/*
 * Builds its view in code, with no layout file. The policy string sits in a padded TextView inside
 * a ScrollView, so long text can scroll.
 */
package prirebex.christmasgif.phframe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/** The privacy policy, opened from the exit screen's link. */
public class Privacy_Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policy = new TextView(this);
        // The padding is 32 raw pixels, not scaled for density.
        policy.setPadding(32, 32, 32, 32);
        policy.setText(R.string.privacy_policy);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policy);
        setContentView(scrollView);
    }
}
