// Stand-in for Tuya's BizBundle service listener (closed BizBundle framework, not served): told when a service asked for is not there; the name is spelt as the framework spells it.
package com.tuya.smart.api.service;

public interface ServiceEventListener {
    void onFaild(String serviceName);
}
