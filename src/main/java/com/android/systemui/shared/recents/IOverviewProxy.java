/*
 * Defines the binder contract for overview, system-state, screen and keyguard events between two
 * processes, with a Stub that receives calls and a Proxy that makes them. A caller gets an
 * IOverviewProxy from Stub.asInterface. That returns the object itself when it lives in the same
 * process and a Proxy otherwise. Each Proxy method writes the interface token and then its
 * arguments in declaration order, sends them under a fixed transaction code and waits for the
 * reply. Stub.onTransact checks the token, reads the arguments back in that same order, calls the
 * matching abstract method and writes an empty success reply, so both sides must agree on every
 * code and every argument order.
 */
package com.android.systemui.shared.recents;

import android.graphics.Region;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;

/**
 * What SystemUI calls on the launcher (the overview service it binds): set-up, system state and
 * overview toggles.
 */
public interface IOverviewProxy extends IInterface {
    /**
     * The Proxy writes this string first into every request, onTransact checks it with
     * enforceInterface, and it is the answer to INTERFACE_TRANSACTION; if the two processes hold
     * different strings, every call fails the check.
     */
    String DESCRIPTOR = "com.android.systemui.shared.recents.IOverviewProxy";

    /**
     * The touchable region of the navigation bar changed.
     */
    void onActiveNavBarRegionChanges(Region activeRegion) throws RemoteException;

    /**
     * SystemUI connected; the bundle holds its proxies (ISystemUiProxy and the shell interfaces).
     */
    void onInitialize(Bundle params) throws RemoteException;

    /**
     * The recents button was pressed.
     */
    void onOverviewToggle() throws RemoteException;

    /**
     * Overview is to be shown.
     */
    void onOverviewShown(boolean triggeredFromAltTab) throws RemoteException;

    /**
     * Overview is to be hidden.
     */
    void onOverviewHidden(boolean triggeredFromAltTab, boolean triggeredFromHomeKey) throws RemoteException;

    /**
     * Whether an assistant is available.
     */
    void onAssistantAvailable(boolean available, boolean longPressHomeEnabled) throws RemoteException;

    /**
     * The visibility of the assistant changed.
     */
    void onAssistantVisibilityChanged(float visibility) throws RemoteException;

    /**
     * The dark intensity of the navigation buttons changed.
     */
    void onNavButtonsDarkIntensityChanged(float darkIntensity) throws RemoteException;

    /**
     * The SystemUI state flags (QuickStepContract) changed.
     */
    void onSystemUiStateChanged(int stateFlags) throws RemoteException;

    /**
     * A rotation is proposed to the user.
     */
    void onRotationProposal(int rotation, boolean isValid) throws RemoteException;

    /**
     * The status bar disable flags of a display changed.
     */
    void disable(int displayId, int state1, int state2, boolean animate) throws RemoteException;

    /**
     * The system bar behaviour of a display changed.
     */
    void onSystemBarAttributesChanged(int displayId, int behavior) throws RemoteException;

    /**
     * The surface of the navigation bar changed.
     */
    void onNavigationBarSurface(SurfaceControl surface) throws RemoteException;

    /**
     * The taskbar was toggled.
     */
    void onTaskbarToggled() throws RemoteException;

    /**
     * The running app is to enter split screen.
     */
    void enterStageSplitFromRunningApp(boolean leftOrTop) throws RemoteException;

    /**
     * The screen is turning on.
     */
    void onScreenTurningOn() throws RemoteException;

    /**
     * The screen is turning off.
     */
    void onScreenTurningOff() throws RemoteException;

    /**
     * The screen turned on.
     */
    void onScreenTurnedOn() throws RemoteException;

    /**
     * The keyguard goes away: the launcher animates the windows and then calls the callback.
     */
    void startKeyguardExitAnimation(RemoteAnimationTarget[] apps, RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps, IRemoteAnimationFinishedCallbackProxy finishedCallback) throws RemoteException;

    /**
     * The receiving side: calls arriving over the binder are handed to the methods.
     */
    abstract class Stub extends Binder implements IOverviewProxy {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. The sending and the
         * receiving side must use the same numbers, so inserting or reordering a method shifts
         * every later code and makes a peer built with the old numbers run the wrong method on
         * misread arguments.
         */
        static final int TRANSACTION_onActiveNavBarRegionChanges = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onInitialize = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onOverviewToggle = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onOverviewShown = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onOverviewHidden = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onAssistantAvailable = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onAssistantVisibilityChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onNavButtonsDarkIntensityChanged = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onSystemUiStateChanged = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onRotationProposal = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_disable = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onSystemBarAttributesChanged = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onNavigationBarSurface = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onTaskbarToggled = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_enterStageSplitFromRunningApp = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onScreenTurningOn = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onScreenTurningOff = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onScreenTurnedOn = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * The highest offset used is 18, far below LAST_CALL_TRANSACTION, so every code here
         * passes the range check at the top of onTransact.
         */
        static final int TRANSACTION_startKeyguardExitAnimation = IBinder.FIRST_CALL_TRANSACTION + 18;

        public Stub() {
            // attachInterface stores this object with DESCRIPTOR so that
            // queryLocalInterface(DESCRIPTOR) on it returns this object, which is what lets
            // asInterface skip parceling for a caller in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface over a binder: the local object, or a proxy that calls across processes.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IOverviewProxy asInterface(IBinder obj) {
            // A null binder maps to null rather than to a Proxy around nothing, so callers of
            // asInterface must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields the attached interface only for a Binder living in this
            // process whose descriptor matches; for a binder from another process it yields null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Only a local object that really implements the interface is returned directly, and
            // its methods then run on the calling thread without any parcel; a null from the query
            // falls through to a Proxy.
            if (iin instanceof IOverviewProxy) {
                return (IOverviewProxy) iin;
            }
            // A fresh Proxy is built on every call, and two Proxies made from one binder both
            // forward to the same remote object.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // Returns the Binder itself, so passing the stub through a parcel hands the other
            // process this object, whose onTransact then serves its calls.
            return this;
        }

        /**
         * Runs on a binder thread of the receiving process for each incoming call; returning true
         * marks the code as handled, and whatever is written into reply is what the caller's
         * readException later inspects.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface the binder serves and carries no token,
            // so it must be answered before enforceInterface runs.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user call range belong to the Binder base class, which handles the
            // system codes it knows, such as dump requests.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the Proxy wrote first; if it differs from DESCRIPTOR this throws
            // SecurityException before any argument is read or any method is called.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onActiveNavBarRegionChanges: {
                    // readTypedObject first reads the presence marker written by writeTypedObject,
                    // so a Region sent as null arrives here as null and the method must accept
                    // that.
                    Region activeRegion = data.readTypedObject(Region.CREATOR);
                    onActiveNavBarRegionChanges(activeRegion);
                    // reply is null when the call came in one-way; the Proxy here always waits for
                    // a reply (flags 0), and writeNoException puts in the success header that the
                    // caller's readException consumes.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onInitialize: {
                    // The Bundle goes through the same presence marker, so onInitialize can
                    // receive null when the caller passed null.
                    Bundle params = data.readTypedObject(Bundle.CREATOR);
                    onInitialize(params);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOverviewToggle: {
                    // No arguments follow the token, so nothing is read before the call.
                    onOverviewToggle();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOverviewShown: {
                    // readBoolean reads an int and treats any non-zero value as true, matching
                    // writeBoolean's 1 or 0 on the sending side.
                    boolean triggeredFromAltTab = data.readBoolean();
                    onOverviewShown(triggeredFromAltTab);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onOverviewHidden: {
                    // The alt-tab flag is read before the home-key flag because the Proxy writes
                    // them in that order; swapping the two reads would silently swap their
                    // meanings, e.g. a hide from the home key would look like one from alt-tab.
                    boolean triggeredFromAltTab = data.readBoolean();
                    boolean triggeredFromHomeKey = data.readBoolean();
                    onOverviewHidden(triggeredFromAltTab, triggeredFromHomeKey);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onAssistantAvailable: {
                    // available comes first and longPressHomeEnabled second, in the order the
                    // Proxy writes them.
                    boolean available = data.readBoolean();
                    boolean longPressHomeEnabled = data.readBoolean();
                    onAssistantAvailable(available, longPressHomeEnabled);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onAssistantVisibilityChanged: {
                    // The float travels unchanged; no range is checked here, so any value the
                    // caller sends, including one outside 0 to 1, reaches the method.
                    float visibility = data.readFloat();
                    onAssistantVisibilityChanged(visibility);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onNavButtonsDarkIntensityChanged: {
                    float darkIntensity = data.readFloat();
                    onNavButtonsDarkIntensityChanged(darkIntensity);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSystemUiStateChanged: {
                    // The flags arrive as the raw int the caller wrote, with no masking or
                    // validation.
                    int stateFlags = data.readInt();
                    onSystemUiStateChanged(stateFlags);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onRotationProposal: {
                    // rotation is read before isValid to match the Proxy's write order.
                    int rotation = data.readInt();
                    boolean isValid = data.readBoolean();
                    onRotationProposal(rotation, isValid);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_disable: {
                    // Four values are read in the order displayId, state1, state2, animate; a call
                    // disable(0, 5, 2, true) therefore reaches the method with exactly those
                    // values in those positions.
                    int displayId = data.readInt();
                    int state1 = data.readInt();
                    int state2 = data.readInt();
                    boolean animate = data.readBoolean();
                    disable(displayId, state1, state2, animate);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onSystemBarAttributesChanged: {
                    // displayId is read before behavior, matching the write order, and both pass
                    // through unchanged.
                    int displayId = data.readInt();
                    int behavior = data.readInt();
                    onSystemBarAttributesChanged(displayId, behavior);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onNavigationBarSurface: {
                    // The SurfaceControl also goes through the presence marker, so the method can
                    // receive null.
                    SurfaceControl surface = data.readTypedObject(SurfaceControl.CREATOR);
                    onNavigationBarSurface(surface);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onTaskbarToggled: {
                    onTaskbarToggled();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_enterStageSplitFromRunningApp: {
                    // The single boolean is the only argument, read as an int where non-zero means
                    // true.
                    boolean leftOrTop = data.readBoolean();
                    enterStageSplitFromRunningApp(leftOrTop);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // The three screen events carry no arguments; the Proxy's calls block until the
                // method returns, so calls made one after another from one thread run here in that
                // same order.
                case TRANSACTION_onScreenTurningOn: {
                    onScreenTurningOn();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onScreenTurningOff: {
                    onScreenTurningOff();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_onScreenTurnedOn: {
                    onScreenTurnedOn();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_startKeyguardExitAnimation: {
                    // The arrays are read in the order apps, wallpapers, nonApps; createTypedArray
                    // returns null for an array sent as null and otherwise builds a new array of
                    // the sent length, so an empty array arrives as empty, not null.
                    RemoteAnimationTarget[] apps = data.createTypedArray(RemoteAnimationTarget.CREATOR);
                    RemoteAnimationTarget[] wallpapers = data.createTypedArray(RemoteAnimationTarget.CREATOR);
                    RemoteAnimationTarget[] nonApps = data.createTypedArray(RemoteAnimationTarget.CREATOR);
                    // readStrongBinder yields the callback binder sent by the caller, and
                    // asInterface turns it into the caller's object if it lives in this process or
                    // a Proxy that calls back across, keeping null as null.
                    IRemoteAnimationFinishedCallbackProxy finishedCallback = IRemoteAnimationFinishedCallbackProxy.Stub.asInterface(data.readStrongBinder());
                    startKeyguardExitAnimation(apps, wallpapers, nonApps, finishedCallback);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                // A code inside the call range but above offset 18 goes to the base class, which
                // returns false for codes it does not know, and the caller's transact then returns
                // false.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The calling side: each call is written to a parcel and sent over the binder.
         */
        private static class Proxy implements IOverviewProxy {
            /**
             * The binder of the other process; every call goes through its transact, and asBinder
             * returns it so this Proxy can be passed on as the same remote object.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onActiveNavBarRegionChanges(Region activeRegion) throws RemoteException {
                // Both parcels are taken from the pool and given back in the finally block, so
                // they are recycled even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come before every argument because onTransact checks it first
                    // with enforceInterface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedObject writes a 0 marker for null, or 1 followed by the region,
                    // and the 0 flag asks for no special write behaviour.
                    data.writeTypedObject(activeRegion, 0);
                    // Flags 0 makes the call synchronous: this thread blocks until the remote
                    // method returns and the reply is filled, and a dead remote process makes
                    // transact throw a RemoteException.
                    mRemote.transact(TRANSACTION_onActiveNavBarRegionChanges, data, reply, 0);
                    // readException rethrows here an exception the receiving side recorded in the
                    // reply, and returns quietly after writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInitialize(Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The Bundle is written with the same null marker, so passing null here is
                    // carried across as null.
                    data.writeTypedObject(params, 0);
                    mRemote.transact(TRANSACTION_onInitialize, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOverviewToggle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, and the call still waits for the reply like every
                    // other method here.
                    mRemote.transact(TRANSACTION_onOverviewToggle, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOverviewShown(boolean triggeredFromAltTab) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeBoolean stores the flag as an int, 1 or 0.
                    data.writeBoolean(triggeredFromAltTab);
                    mRemote.transact(TRANSACTION_onOverviewShown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onOverviewHidden(boolean triggeredFromAltTab, boolean triggeredFromHomeKey) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The alt-tab flag is written first and the home-key flag second; onTransact
                    // reads them in this order.
                    data.writeBoolean(triggeredFromAltTab);
                    data.writeBoolean(triggeredFromHomeKey);
                    mRemote.transact(TRANSACTION_onOverviewHidden, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAssistantAvailable(boolean available, boolean longPressHomeEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // available then longPressHomeEnabled; changing this order needs the same
                    // change in onTransact.
                    data.writeBoolean(available);
                    data.writeBoolean(longPressHomeEnabled);
                    mRemote.transact(TRANSACTION_onAssistantAvailable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAssistantVisibilityChanged(float visibility) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The float is written as is, with no clamping on this side.
                    data.writeFloat(visibility);
                    mRemote.transact(TRANSACTION_onAssistantVisibilityChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavButtonsDarkIntensityChanged(float darkIntensity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloat(darkIntensity);
                    mRemote.transact(TRANSACTION_onNavButtonsDarkIntensityChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSystemUiStateChanged(int stateFlags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flags are sent as one raw int.
                    data.writeInt(stateFlags);
                    mRemote.transact(TRANSACTION_onSystemUiStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRotationProposal(int rotation, boolean isValid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // rotation is written before isValid, the order onTransact reads them in.
                    data.writeInt(rotation);
                    data.writeBoolean(isValid);
                    mRemote.transact(TRANSACTION_onRotationProposal, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disable(int displayId, int state1, int state2, boolean animate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // These four writes must stay in the same order as the four reads in
                    // onTransact.
                    data.writeInt(displayId);
                    data.writeInt(state1);
                    data.writeInt(state2);
                    data.writeBoolean(animate);
                    mRemote.transact(TRANSACTION_disable, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSystemBarAttributesChanged(int displayId, int behavior) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // displayId first, then behavior.
                    data.writeInt(displayId);
                    data.writeInt(behavior);
                    mRemote.transact(TRANSACTION_onSystemBarAttributesChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNavigationBarSurface(SurfaceControl surface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null surface is written as the 0 marker and arrives as null.
                    data.writeTypedObject(surface, 0);
                    mRemote.transact(TRANSACTION_onNavigationBarSurface, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTaskbarToggled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the call blocks until the remote side has handled
                    // it.
                    mRemote.transact(TRANSACTION_onTaskbarToggled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enterStageSplitFromRunningApp(boolean leftOrTop) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is the only argument after the token.
                    data.writeBoolean(leftOrTop);
                    mRemote.transact(TRANSACTION_enterStageSplitFromRunningApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScreenTurningOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This and the next two screen calls wait for the remote method to return, so
                    // their order from one thread is kept on the receiving side.
                    mRemote.transact(TRANSACTION_onScreenTurningOn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScreenTurningOff() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onScreenTurningOff, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onScreenTurnedOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onScreenTurnedOn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startKeyguardExitAnimation(RemoteAnimationTarget[] apps, RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps, IRemoteAnimationFinishedCallbackProxy finishedCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedArray writes the length, or -1 for a null array, then each
                    // element, which is how createTypedArray on the other side tells null from
                    // empty.
                    data.writeTypedArray(apps, 0);
                    data.writeTypedArray(wallpapers, 0);
                    data.writeTypedArray(nonApps, 0);
                    // A null callback is sent as a null binder and comes back as null; otherwise
                    // its binder is sent, so a Stub from this process becomes a live object the
                    // remote side can call back when the animation ends.
                    data.writeStrongBinder(finishedCallback == null ? null : finishedCallback.asBinder());
                    mRemote.transact(TRANSACTION_startKeyguardExitAnimation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
