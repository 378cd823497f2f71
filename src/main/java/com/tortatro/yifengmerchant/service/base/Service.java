/*
 * Contract for data services: paged lists and single objects, both delivered through listeners.
 */
package com.tortatro.yifengmerchant.service.base;

import java.util.Map;

public interface Service<T> {
	void getList(Map<String, Object> params, int pageNo, int pageSize, final BaseListListener listener);
	void getById(final String id, final Map<String, Object> params, final BaseObjectListener listener);
}
