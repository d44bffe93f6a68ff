// Stand-in for Tuya's scene SDK service (closed cloud SDK, not served).
package com.tuya.smart.scene.api;

public interface ISceneService {
    IExecuteService executeService();
}
