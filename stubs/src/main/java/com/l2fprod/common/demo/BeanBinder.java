// Stand-in for the binder that the host application ships: hands on to the served BeanBinder.
package com.l2fprod.common.demo;

import com.l2fprod.common.beans.DefaultBeanInfoResolver;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;

public class BeanBinder extends com.l2fprod.common.beans.BeanBinder {

    public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo info) {
        super(withBeanInfo(bean, info), sheet, info);
    }

    /** The served binder looks the bean info up by the bean's class, so the given one is filed there first. */
    private static Object[] withBeanInfo(Object bean, BeanInfo info) {
        DefaultBeanInfoResolver.addBeanInfo(bean.getClass(), info);
        return new Object[] { bean };
    }
}
