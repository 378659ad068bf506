/*
 * Callback through which an implementer receives each Alert.
 */
package com.welrilia;

public interface IAlert {

    /**
     * 报警事件通知
     */
    public void Process(Alert msg);
}
