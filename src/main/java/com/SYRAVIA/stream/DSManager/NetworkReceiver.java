/*
 * Forwards connectivity-change broadcasts to the DSManager singleton and ignores every other
 * action; an InterruptedException from the handler is only printed.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 网络连接变化的广播接收者, 由 DSManager.Init 注册, 把变化交给 DSManager.OnNetConnectChange
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Because the literal is the receiver of equals, an intent with a null action yields false
        // instead of throwing.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            try {
                DSManager.Instance().OnNetConnectChange();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
