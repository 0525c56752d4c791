package com.taltevo.android.services;

import android.content.Context;

import com.taltevo.android.events.AppVersionCheckerEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts a version check for one caller: the caller picks out its own AppVersionCheckerEvent by
 * identifier and hands it to VersionUpdateHelper, which runs VersionChecker.
 */
public class VersionCheckerService {

    public static void start(Context context, VersionCheckerIdentifier identifier, boolean silent) {
        EventBus.getDefault().post(new AppVersionCheckerEvent(identifier.getId(), silent));
    }

    public static class VersionCheckerIdentifier {
        private static final AtomicInteger sNextId = new AtomicInteger();
        private final int mId = sNextId.incrementAndGet();

        public int getId() {
            return mId;
        }
    }
}
