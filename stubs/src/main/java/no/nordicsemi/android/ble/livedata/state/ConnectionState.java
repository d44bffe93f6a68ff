// Stand-in for Nordic's ble-livedata ConnectionState (that module is not served; the core ble library is): the states a BLE link passes through.
package no.nordicsemi.android.ble.livedata.state;

import no.nordicsemi.android.ble.observer.ConnectionObserver;

public abstract class ConnectionState {

    public static final class Connecting extends ConnectionState {
    }

    /** Connected, services being discovered and initialised. */
    public static final class Initializing extends ConnectionState {
    }

    public static final class Ready extends ConnectionState {
    }

    public static final class Disconnecting extends ConnectionState {
    }

    /** Disconnected, or failed to connect, for a ConnectionObserver REASON_* code. */
    public static final class Disconnected extends ConnectionState {
        private final int reason;

        public Disconnected(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }

        public boolean isTimeout() {
            return reason == ConnectionObserver.REASON_TIMEOUT;
        }

        public boolean isNotSupported() {
            return reason == ConnectionObserver.REASON_NOT_SUPPORTED;
        }
    }
}
