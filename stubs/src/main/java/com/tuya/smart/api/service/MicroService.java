// Stand-in for Tuya's micro-service base (closed BizBundle framework, not served).
package com.tuya.smart.api.service;

public abstract class MicroService {
}
