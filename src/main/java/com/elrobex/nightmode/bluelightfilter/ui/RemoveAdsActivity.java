/*
 * Shows a buy button and a status line. showState runs at creation and after each purchase
 * attempt. Once AdHelper reports ads off, which it derives from billing's purchase query,
 * showState hides the button and shows the done text.
 */
package com.elrobex.nightmode.bluelightfilter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import billing.PlayBilling;
import com.elrobex.nightmode.bluelightfilter.R;
import q2.AdHelper;

/**
 * The remove-ads purchase. Ads go off only when billing answers that it was paid; the main screen
 * closed to open this one, so Back reopens it.
 */
public class RemoveAdsActivity extends AppCompatActivity {
    private TextView status;
    private View buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        status = findViewById(R.id.tv_remove_ads_status);
        buy = findViewById(R.id.btn_remove_ads);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result sets the not-paid text; showState may then replace it with the
                // done text if the purchase is already recorded.
                if (!PlayBilling.purchase(RemoveAdsActivity.this, AdHelper.SKU_REMOVE_ADS)) {
                    status.setText(R.string.remove_ads_not_paid);
                }
                showState();
            }
        });
        showState();
    }

    /**
     * Only moves one way: while ads are still on it leaves the text and the button as they are.
     */
    private void showState() {
        if (!AdHelper.isAdEnabled(this)) {
            status.setText(R.string.remove_ads_done);
            buy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
