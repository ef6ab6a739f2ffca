package p2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the main screen: names the screen for the statistics, notes the language, then lays out
 * the content (getLayoutResId), binds the views and sets them up, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public String screenName;
    public String languageCode;

    public abstract int getLayoutResId();

    public abstract void bindViews();

    public abstract void setupContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenName = getClass().getSimpleName();
        languageCode = getResources().getConfiguration().locale.getLanguage();
        setContentView(getLayoutResId());
        bindViews();
        setupContent();
    }
}
