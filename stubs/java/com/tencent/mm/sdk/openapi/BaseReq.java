/*
 * Stand-in for the WeChat SDK's request base class (a sign-in and sharing service that is not
 * rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
