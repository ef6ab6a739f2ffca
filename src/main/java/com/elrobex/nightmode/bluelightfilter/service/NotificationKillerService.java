package com.elrobex.nightmode.bluelightfilter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by FilterService, which takes it through its binder to post the shared foreground
 * notification under the same id and withdraw it again (so it hides when "always show" is off).
 */
public class NotificationKillerService extends Service {

    public class KillerBinder extends Binder {
        public NotificationKillerService getService() {
            return NotificationKillerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new KillerBinder();
    }
}
