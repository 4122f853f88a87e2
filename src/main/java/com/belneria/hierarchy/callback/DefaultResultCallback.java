/*
 * Supplies ResultCallback's result object by reflection, so subclasses only implement onSuccess
 * and onFailure.
 */
package com.belneria.hierarchy.callback;

import com.belneria.hierarchy.model.BaseResponse;

public abstract class DefaultResultCallback<T extends BaseResponse> implements ResultCallback<T> {
    private Class<T> resultTClass;

    public DefaultResultCallback(Class<T> resultTClass) {
        this.resultTClass = resultTClass;
    }

    @Override
    public T getResponseResultObject() {
        try {
            // Needs an accessible no-argument constructor; otherwise the stack trace is printed
            // and null is returned.
            return resultTClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
