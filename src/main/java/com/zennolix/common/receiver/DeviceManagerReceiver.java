/*
 * Reacts to the admin being turned on or off by posting a new ServiceEvent on the default EventBus
 * after the base DeviceAdminReceiver handling; subscribers decide what to refresh.
 */
package com.zennolix.common.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import app.model.ServiceEvent;

/**
 * The device admin behind uninstall protection: while it is active the app cannot be uninstalled
 * without first turning it off. It asks for no policies; enabling or disabling it refreshes the
 * screens that show it.
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        // Broadcast callbacks arrive on the main thread, so the event is posted from there and
        // subscribers choose their own thread mode.
        EventBus.getDefault().post(new ServiceEvent());
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        EventBus.getDefault().post(new ServiceEvent());
    }
}
