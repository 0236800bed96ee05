/*
 * Rebuilds the notifier's notification whenever this receiver gets any broadcast, using only the
 * context and ignoring the intent's contents.
 */
package com.selbenex.cagriyoneticisi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbenex.cagriyoneticisi.helper.BlockerNotifier;

public class BlockerBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	BlockerNotifier notifier = new BlockerNotifier(context);
        notifier.updateNotification();
    }
}
