package com.teltaza.base.statistics.umeng;

import com.teltaza.base.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns each call on the EventMethods proxy into one Umeng custom event: the method name is the
 * event id, every argument annotated with EventParam is reported under its paramName, the shared
 * params that ExtraParams names are added from CustomEventManager, and an unannotated Int
 * argument (count, du...) is the event's counted value.
 */
class EventsHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String eventId = method.getName();
        Map<String, String> params = new HashMap<>();
        Integer value = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            EventParam param = findParam(annotations[i]);
            if (param != null) {
                params.put(param.paramName(), String.valueOf(args[i]));
            } else if (args[i] instanceof Integer) {
                value = (Integer) args[i];
            }
        }
        ExtraParams extra = method.getAnnotation(ExtraParams.class);
        if (extra != null) {
            for (String name : extra.paramNames()) {
                String paramValue = CustomEventManager.getInstance().getParam(name);
                if (paramValue != null) {
                    params.put(name, paramValue);
                }
            }
        }
        if (value != null) {
            MobclickAgent.onEventValue(ViewUtils.getContext(), eventId, params, value);
        } else if (params.isEmpty()) {
            MobclickAgent.onEvent(ViewUtils.getContext(), eventId);
        } else {
            MobclickAgent.onEvent(ViewUtils.getContext(), eventId, params);
        }
        return null;
    }

    private static EventParam findParam(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof EventParam) {
                return (EventParam) annotation;
            }
        }
        return null;
    }
}
