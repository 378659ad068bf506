/*
 * Stand-in for Umeng's com.umeng.update.UpdateResponse (the Umeng update SDK is not served by Maven
 * Central). The app only passes it on; the stand-in never reports an update, so none is made.
 */
package com.umeng.update;

public class UpdateResponse {
}
