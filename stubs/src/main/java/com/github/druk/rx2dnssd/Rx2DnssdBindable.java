// Stand-in for rx2dnssd's Rx2DnssdBindable (rx2dnssd is not served, and there is no multicast DNS here): browses a table of advertised services.
package com.github.druk.rx2dnssd;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * The "network" is the list that advertise() fills: browse finds the entries of a type and
 * domain by name only, resolve adds their host and port, queryIPV4Records their IPv4 address, as
 * the three DNS-SD steps do.
 */
public class Rx2DnssdBindable {
    private static final List<BonjourService> ADVERTISED = new CopyOnWriteArrayList<>();

    public Rx2DnssdBindable(Context context) {
    }

    /** A service now advertised on the local network. */
    public static void advertise(BonjourService service) {
        ADVERTISED.add(service);
    }

    public static void clearAdvertised() {
        ADVERTISED.clear();
    }

    public Flowable<BonjourService> browse(String regType, String domain) {
        return Flowable.defer(() -> {
            List<BonjourService> found = new ArrayList<>();
            for (BonjourService s : ADVERTISED) {
                if (s.getRegType().equals(regType) && s.getDomain().equals(domain)) {
                    found.add(new BonjourService(s.getServiceName(), s.getRegType(), s.getDomain(), null, 0, null, null));
                }
            }
            return Flowable.fromIterable(found);
        });
    }

    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return upstream -> upstream.concatMap(found -> {
            for (BonjourService s : ADVERTISED) {
                if (s.getServiceName().equals(found.getServiceName()) && s.getRegType().equals(found.getRegType())) {
                    return Flowable.just(new BonjourService(s.getServiceName(), s.getRegType(), s.getDomain(),
                            s.getHostname(), s.getPort(), s.getTxtRecords(), null));
                }
            }
            return Flowable.<BonjourService>empty();
        });
    }

    public FlowableTransformer<BonjourService, BonjourService> queryIPV4Records() {
        return upstream -> upstream.map(s -> new BonjourService(s.getServiceName(), s.getRegType(), s.getDomain(),
                s.getHostname(), s.getPort(), s.getTxtRecords(), ipv4(s.getHostname())));
    }

    // The table's hosts are address literals: nothing is looked up in DNS.
    private static Inet4Address ipv4(String hostname) throws UnknownHostException {
        if (hostname == null || !hostname.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return null;
        }
        return (Inet4Address) InetAddress.getByName(hostname);
    }
}
