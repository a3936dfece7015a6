/*
 * Dagger 1 binding that creates NetworkConnectivityReceiver instances and fills their androidBus
 * field. The linker calls attach first to resolve the AndroidBus binding by its key; get and
 * injectMembers read from that binding afterwards, so they depend on attach having run.
 */
package com.telteren.mobile.receivers;

import com.telteren.mobile.common.AndroidBus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NetworkConnectivityReceiver$$InjectAdapter extends Binding<NetworkConnectivityReceiver>
        implements Provider<NetworkConnectivityReceiver>, MembersInjector<NetworkConnectivityReceiver> {
    private Binding<AndroidBus> androidBus;

    public NetworkConnectivityReceiver$$InjectAdapter() {
        // Registers both the provide key and the members key for the receiver; the false flag
        // marks it as not a singleton.
        super("com.telteren.mobile.receivers.NetworkConnectivityReceiver", "members/com.telteren.mobile.receivers.NetworkConnectivityReceiver", false, NetworkConnectivityReceiver.class);
    }

    @Override
    public void attach(Linker linker) {
        androidBus = (Binding<AndroidBus>) linker.requestBinding("com.telteren.mobile.common.AndroidBus", NetworkConnectivityReceiver.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        // The bus is a field dependency, not a constructor one, so it goes only into the members
        // set.
        injectMembersBindings.add(androidBus);
    }

    @Override
    public NetworkConnectivityReceiver get() {
        NetworkConnectivityReceiver result = new NetworkConnectivityReceiver();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NetworkConnectivityReceiver object) {
        object.androidBus = androidBus.get();
    }

}
