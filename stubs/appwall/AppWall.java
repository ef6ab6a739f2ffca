// Stand-in for the MobVista app-wall (offer wall) SDK, which is not rebuilt here: open shows a
// plain page in the wall's place; a tap or Back closes it.
package appwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AppWall {
    /** Readies the wall before it is opened (the stand-in has nothing to fetch). */
    public static void preload() {
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WallPage.class));
    }

    public static class WallPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView page = new TextView(this);
            page.setText("App wall");
            page.setGravity(Gravity.CENTER);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setContentView(page);
        }
    }
}
