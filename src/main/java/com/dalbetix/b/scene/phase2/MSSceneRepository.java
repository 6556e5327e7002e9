/*
 * Lazily creates one process-wide instance that exposes a single DeviceSceneAction through
 * getAction.
 */
package com.dalbetix.b.scene.phase2;

import com.dalbetix.model.scene.DeviceSceneAction;

public class MSSceneRepository {

    private static MSSceneRepository instance;

    private DeviceSceneAction action;

    private MSSceneRepository() {

    }

    public static MSSceneRepository getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // class lock, stops two threads that race on first use from each constructing an instance.
        if (instance == null) {
            synchronized (MSSceneRepository.class) {
                if (instance == null) {
                    instance = new MSSceneRepository();
                }
            }
        }

        return instance;
    }

    public DeviceSceneAction getAction() {
        return action;
    }
}
