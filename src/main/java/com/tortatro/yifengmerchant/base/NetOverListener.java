/*
 * Callback for a network request: netOk receives the parsed result, netError signals failure.
 */
package com.tortatro.yifengmerchant.base;

public interface NetOverListener<T> {
public void  netOk(T result);
public void  netError();
}
