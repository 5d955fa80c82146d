/*
 * Acts as the Android InCallService that receives calls from the telecom framework. onCallAdded
 * registers the shared callback, stores the call in CallManager and opens PhoneCallActivity for a
 * ringing or dialing call. onCallRemoved unregisters the callback and sets the stored call to
 * null. State changes reach the UI as the EventBus messages "pickUp" and "hangUp". The same two
 * strings, when they arrive as a "callType" extra in onStartCommand, lead to answerCall or hangUp
 * on a new CallManager.
 */
package com.evravio.callshow.ydlsdq.callshow.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import com.evravio.callshow.ydlsdq.callshow.bean.CallshowMessage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ActivityStackManager;
import unnamed.CallManager;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class PhoneCallService extends InCallService {
    /**
     * One instance is registered on every added call, so events from all calls reach this handler.
     */
    @NonNull
    public final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(@NonNull Call call, int state) {
            Intrinsics.checkNotNullParameter(call, "call");

            super.onStateChanged(call, state);
            Log.e("call show","call status other " + state);
            // Only ACTIVE and DISCONNECTED are acted on; any other state is only logged.
            switch (state){
                case Call.STATE_ACTIVE:
                    EventBus.getDefault().post(CallshowMessage.getInstance("pickUp"));
                    break;
                case Call.STATE_DISCONNECTED:
                    Log.e("call show","miss call 000");
                    // Closes the call screen if it is on the activity stack, then posts hangUp; an
                    // exception in either step is caught and ignored.
                    try {
                        Activity phoneCall = ActivityStackManager.Companion.getInstance().findActivity(PhoneCallActivity.class);
                        if (phoneCall != null){
                            ActivityStackManager.Companion.getInstance().finishActivity(phoneCall);
                        }
                        EventBus.getDefault().post(CallshowMessage.getInstance("hangUp"));
                    }catch (Exception e){}
                    break;
            }
        }
    };

    @Override
    public void onCallAdded(@NonNull Call call) {
        Intrinsics.checkNotNullParameter(call, "call");

        super.onCallAdded(call);
        Log.e("call show","call status " + call.getState());
        // The callback stays registered even when no screen is opened below; onCallRemoved
        // unregisters it.
        call.registerCallback(callback);
        CallManager.Companion.setCall(call);
        CallType callType = null;
        // Only a ringing call becomes CALL_IN and only a dialing one CALL_OUT; a call added in any
        // other state, such as already active, opens no screen.
        if (call.getState() == Call.STATE_RINGING) {
            callType = CallType.CALL_IN;
        } else if (call.getState() == Call.STATE_DIALING) {
            callType = CallType.CALL_OUT;
        }
        if (callType == null) {
            return;
        }
        // A withheld or restricted number has no handle, so the screen opens without one.
        Uri handle = call.getDetails().getHandle();
        // For a handle of tel:123456 the scheme-specific part is 123456.
        String mobile = handle == null ? null : handle.getSchemeSpecificPart();
        PhoneCallActivity.actionStart(this, mobile, callType);
    }


    @Override
    public void onCallRemoved( @NonNull Call call) {
        Intrinsics.checkNotNullParameter(call, "call");

        super.onCallRemoved(call);
        // Unregisters the shared callback from this call, then sets CallManager's stored call to
        // null.
        call.unregisterCallback(callback);
        CallManager.Companion.setCall(null);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Throws if the service is started with a null intent.
        Intrinsics.checkNotNull(intent);
        String callType = intent.getStringExtra("callType");
        Log.e("call show","call type " + callType);
        // The extra uses the same strings as the EventBus messages; an absent or other value only
        // gets logged.
        if ("hangUp".equals(callType)){
            CallManager callManager = new CallManager(this);
            callManager.hangUp();
        }else if ("pickUp".equals(callType)){
            CallManager callManager = new CallManager(this);
            callManager.answerCall();

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onCallAdded assigns CALL_IN or CALL_OUT from the call's ringing or dialing state.
     */
    public enum CallType {
        CALL_IN,
        CALL_OUT,
        CALL_ACTIVE,
        CALL_MAKE,
    }
}
