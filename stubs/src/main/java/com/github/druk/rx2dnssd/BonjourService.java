// Stand-in for rx2dnssd's BonjourService (rx2dnssd is not served): one DNS-SD service on the local network.
package com.github.druk.rx2dnssd;

import java.net.Inet4Address;
import java.util.Collections;
import java.util.Map;

public class BonjourService {
    private final String serviceName;
    private final String regType;
    private final String domain;
    private final String hostname;
    private final int port;
    private final Map<String, String> txtRecords;
    private final Inet4Address inet4Address;

    /**
     * This stub builds services through a public constructor, while rx2dnssd builds them with
     * BonjourService.Builder.
     */
    public BonjourService(String serviceName, String regType, String domain, String hostname, int port,
                          Map<String, String> txtRecords, Inet4Address inet4Address) {
        this.serviceName = serviceName;
        this.regType = regType;
        this.domain = domain;
        this.hostname = hostname;
        this.port = port;
        this.txtRecords = txtRecords == null ? Collections.<String, String>emptyMap() : txtRecords;
        this.inet4Address = inet4Address;
    }

    public String getServiceName() { return serviceName; }
    public String getRegType() { return regType; }
    public String getDomain() { return domain; }
    public String getHostname() { return hostname; }
    public int getPort() { return port; }
    public Map<String, String> getTxtRecords() { return txtRecords; }
    public Inet4Address getInet4Address() { return inet4Address; }
}
