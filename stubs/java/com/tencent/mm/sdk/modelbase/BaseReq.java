/*
 * Stand-in for the WeChat open SDK's request base class (no WeChat app here): the type
 * IWXAPI.sendReq accepts.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
