// Stand-in for Nordic's ble-livedata ObservableBleManager (that module is not served; the core ble library it extends is): the BleManager's connection events as LiveData.
package no.nordicsemi.android.ble.livedata;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.livedata.state.ConnectionState;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public abstract class ObservableBleManager extends BleManager {
    /**
     * This stub keeps only the connection state and shows it through getState(), unlike Nordic's
     * ObservableBleManager, which has public state and bondingState LiveData fields.
     */
    private final MutableLiveData<ConnectionState> state = new MutableLiveData<>();

    public ObservableBleManager(Context context) {
        super(context);
        observeConnection();
    }

    public ObservableBleManager(Context context, Handler handler) {
        super(context, handler);
        observeConnection();
    }

    /** The link's latest state, posted as the manager reports it. */
    public LiveData<ConnectionState> getState() {
        return state;
    }

    private void observeConnection() {
        setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                state.postValue(new ConnectionState.Connecting());
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                state.postValue(new ConnectionState.Initializing());
            }

            @Override
            public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
                state.postValue(new ConnectionState.Disconnected(reason));
            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                state.postValue(new ConnectionState.Ready());
            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {
                state.postValue(new ConnectionState.Disconnecting());
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device, int reason) {
                state.postValue(new ConnectionState.Disconnected(reason));
            }
        });
    }
}
