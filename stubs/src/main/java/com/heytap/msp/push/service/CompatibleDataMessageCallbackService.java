// Stand-in for the HeyTap push SDK's CompatibleDataMessageCallbackService: the real SDK is a vendor AAR in no registry.
package com.heytap.msp.push.service;

/** The same service for the older ColorOS push service's messages. */
public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
