/*
 * Stand-in for the brain app's trigger service (com.hihonor.brain/.BrainService, bound by the brain
 * client with action com.hihonor.brain.action.BIND_BRAIN_SERVICE). The brain runs its algorithms on
 * each trigger; this stand-in keeps every trigger it takes (the client's parameter map) and answers
 * a caller's callback with an empty result.
 */
package com.hihonor.brain.host;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.brain.IBrain;
import com.hihonor.brain.IBrainCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrainService extends Service {
    private final List<Map> mTriggers = new CopyOnWriteArrayList<>();

    private final IBrain.Stub mBrain = new IBrain.Stub() {
        {
            attachInterface(this, "com.hihonor.brain.IBrain");
        }

        @Override
        public void executeTrigger(Map params, IBrainCallback callback) throws RemoteException {
            mTriggers.add(params);
            if (callback != null) {
                callback.onResult(new HashMap<>());
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBrain;
    }

    /**
     * @return the triggers taken so far, each the parameter map the client sent
     */
    public List<Map> getTriggers() {
        return mTriggers;
    }
}
