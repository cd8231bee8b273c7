/*
 * Turns each call on the ApiMethods proxy into an unstarted MtTask. The method name is cut at any
 * '$' and prefixed with the optional group, then used to pick the ApiType. Request parameters go
 * into a fresh map: first the fixed pairs from the method's @DefaultParam, then each argument
 * under its @Param name, so an argument overwrites a default with the same key. Empty keys and
 * null values are never added.
 */
package com.ralrodex.fk2.api;

import android.support.annotation.NonNull;

import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.fk2.api.config.DefaultParam;
import com.ralrodex.fk2.api.config.Param;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.utils.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Api 方法代理：将接口方法调用转换为 MtTask
 */
class ApiMethodsHandler implements InvocationHandler {

    private static final String TAG = ApiMethodsHandler.class.getSimpleName();
    /**
     * Empty by default, so the method name alone selects the ApiType.
     */
    private String mApiGroup = "";

    ApiMethodsHandler() {
    }

    ApiMethodsHandler(String apiGroup) {
        // A null or empty group both become "", adding no prefix.
        mApiGroup = StringUtils.isEmpty(apiGroup) ? "" : apiGroup;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ApiType apiType = getApiType(method);

        CloneableArrayMap<String, String> reqParams = new CloneableArrayMap<>();
        addDefaultParam(method, reqParams);
        addParam(method, args, reqParams);
        // The task is returned without being started; the caller must call start or startByMgr.
        return new MtTask(apiType, reqParams);
    }

    @NonNull
    private ApiType getApiType(Method method) {
        String methodName = method.getName();
        // For example, "User_getInfo$1" becomes "User_getInfo". The check is > 0, so a name that
        // begins with '$' is kept whole.
        int symbolIndex = methodName.indexOf("$");
        if (symbolIndex > 0) {
            methodName = methodName.substring(0, symbolIndex);
        }
        // A name with no matching constant yields UNDEFINED instead of throwing.
        return ApiType.nameOf(mApiGroup + methodName);
    }

    /**
     * 添加默认参数
     * 多个都只取第一个
     */
    private void addDefaultParam(Method method, CloneableArrayMap<String, String> reqParams) {
        Annotation[] annotations = method.getAnnotations();
        if (annotations == null || annotations.length == 0) {
            return;
        }
        for (Annotation an : annotations) {
            if (an instanceof DefaultParam) { //获取 参数类型
                DefaultParam param = (DefaultParam) an;
                String[] names = param.names();
                String[] values = param.values();
                // Only complete pairs are used: with three names and two values, only the first
                // two pairs are added.
                int count = Math.min(values.length, names.length);
                for (int i = 0; i < count; i++) {
                    putParam(names[i], values[i], reqParams);
                }
                break;
            }
        }
    }

    private void addParam(Method method,
                          Object[] values,
                          CloneableArrayMap<String, String> reqParams) {
        String[] names = getParamNames(method);
        int nameCount = names.length;
        // A proxy receives null args for a method with no parameters, which counts as zero values
        // here.
        int valueCount = values == null ? 0 : values.length;
        // A mismatch fails the call with a RuntimeException before any task is created.
        if (nameCount != valueCount) {
            throw new RuntimeException("IApi." + method.getName() +
                    "(): @param error! @paramCount:" + nameCount + " paramValueCount:" + valueCount);
        }
        for (int i = 0; i < names.length; i++) {
            putParam(names[i], values[i], reqParams);
        }
    }

    private static String[] getParamNames(Method method) {
        Annotation[][] allAnnotations = method.getParameterAnnotations();
        // A method with no parameters yields an empty name array.
        if (allAnnotations == null || allAnnotations.length == 0) {
            return new String[0];
        }
        // One slot per declared parameter; names are packed from the front in order of the
        // parameters that carry @Param, and unused slots stay null.
        String[] names = new String[allAnnotations.length];
        int index = 0;

        for (Annotation[] annotations : allAnnotations) { //获取参数注解
            for (Annotation an : annotations) {
                if (an instanceof Param) { //获取 参数类型
                    names[index] = ((Param) an).value();
                    index++;
                    // Only the first @Param on a parameter is used.
                    break;
                }
            }
        }
        return names;
    }

    private void putParam(String key, Object value, CloneableArrayMap<String, String> reqParams) {
        // Skipping here means a null argument or an empty key sends no parameter at all, rather
        // than an empty one.
        if (StringUtils.isEmpty(key) || value == null) {
            return;
        }
        // Values are sent as text via toString; for example, the int 3 becomes "3".
        reqParams.put(key, value.toString());
    }
}
