/*
 * Times each phone call from the off-hook state to the next idle state and passes the length in
 * whole seconds to the shared call view model.
 */
package com.app.suvidhaaapp.Other;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.app.suvidhaaapp.models.CallViewModelHolder;

public class CallStateListener extends PhoneStateListener {
    /**
     * Zero means no call is being timed, so an idle state with no earlier off-hook state reports
     * nothing.
     */
    private long callStartTime = 0;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Call is active (dialing starts)
                callStartTime = System.currentTimeMillis();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Call ended
                if (callStartTime != 0) {
                    long callEndTime = System.currentTimeMillis();
                    // Integer division drops the remainder, e.g. 65,400 ms gives 65 s.
                    long duration = (callEndTime - callStartTime) / 1000; // in seconds
                    CallViewModelHolder.getInstance().getCallViewModel().setCallDuration(duration);
                    callStartTime = 0; // reset
                }
                break;
        }
    }
}
