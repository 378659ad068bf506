/*
 * BaseFragmentSubject calls these methods on the observer registered under the matching type.
 */
package com.telvovan.view.fragment.home;

import com.telvovan.data.model.message.MessageBean;

public interface DeviceStateObserver {

    public void updateState(int type, int state);

    public void notifyExMsg(int device_type, int msg_type, MessageBean data);
}
