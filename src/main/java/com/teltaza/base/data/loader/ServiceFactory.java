/*
 * Turns annotated API interfaces into working objects by dynamic proxy, with one proxy per
 * interface kept in a shared map. Each proxy call goes through ApiHandler.invoke, which builds a
 * fresh DataRequest from the interface path and version, then the method's param annotations, its
 * arguments, and its cache annotations, in that order; later sources overwrite earlier ones on the
 * same key. The request is handed to a DataSrcBuilder, a DataSourceBuilder or a Completable, and
 * nothing reaches the server until that result is built or subscribed.
 */
package com.teltaza.base.data.loader;

import com.teltaza.base.data.net.Api;
import com.teltaza.base.data.net.Cache;
import com.teltaza.base.data.net.CacheTime;
import com.teltaza.base.data.net.DataSrcBuilder;
import com.teltaza.base.data.net.DefaultParam;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the implementation of an API interface: a proxy whose every method builds a DataRequest
 * for "path of the interface + method name" (the name cut at "$", so getDetail$Novel calls
 * getDetail), with the arguments under their @ParamKey names, the fixed params of the method,
 * and its cache settings. A method returns a DataSourceBuilder or DataSrcBuilder of the generic
 * type, or a Completable that sends the call when subscribed.
 */
public class ServiceFactory {

    public static final ServiceFactory instance = new ServiceFactory();

    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Synchronized so that two threads asking for the same interface at once still get one proxy;
     * the handler holds only path and version, so one instance serves all calls.
     */
    public synchronized <A> A create(Class<A> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            service = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
                    new ApiHandler(getPath(serviceClass), getVersion(serviceClass)));
            services.put(serviceClass, service);
        }
        return serviceClass.cast(service);
    }

    private static String getPath(Class<?> serviceClass) {
        ApiPath apiPath = serviceClass.getAnnotation(ApiPath.class);
        if (apiPath != null) {
            // A non-empty value wins over path; @Api is consulted only when @ApiPath is absent.
            return apiPath.value().isEmpty() ? apiPath.path() : apiPath.value();
        }
        Api api = serviceClass.getAnnotation(Api.class);
        if (api != null) {
            return api.path();
        }
        throw new IllegalArgumentException(serviceClass.getName() + " has no @ApiPath");
    }

    private static int getVersion(Class<?> serviceClass) {
        ApiPath apiPath = serviceClass.getAnnotation(ApiPath.class);
        // Interfaces without @ApiPath, including @Api ones, count as version 1 and so send no
        // version param.
        return apiPath == null ? 1 : apiPath.version();
    }

    private static class ApiHandler implements InvocationHandler {

        private final String path;
        private final int version;

        ApiHandler(String path, int version) {
            this.path = path;
            this.version = version;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // toString, equals and hashCode are answered by the handler itself instead of becoming
            // requests.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            String name = method.getName();
            int symbolIndex = name.indexOf('$');
            // Cut only for an index above 0: getDetail$Novel calls getDetail, while a name with no
            // '$', or one starting with it, stays whole.
            if (symbolIndex > 0) {
                name = name.substring(0, symbolIndex);
            }
            final DataRequest request = new DataRequest(path + name);
            if (version != 1) {
                // Added first, so a method annotation or argument with the key "version" replaces
                // it.
                request.addFixedParam("version", String.valueOf(version));
            }
            addFixedParams(method, request);
            addArgs(method, args, request);
            // Arguments come after the annotation params, so when an argument and an annotation
            // share a key, the argument's value is sent.
            boolean checkEmpty = setCache(method, request);

            Class<?> returnType = method.getReturnType();
            if (returnType == Completable.class) {
                // The request is built once per method call, and each subscription to the
                // Completable loads that same request again; the result is discarded, so the
                // result type is left as String.
                return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        new DataLoader(request).load();
                    }
                });
            }
            Type genericType = method.getGenericReturnType();
            if (genericType instanceof ParameterizedType) {
                // The first type argument becomes the JSON target, so DataSrcBuilder<List<Book>>
                // parses into List<Book>; a raw return type keeps String, and the result is handed
                // back unparsed.
                request.setResultType(((ParameterizedType) genericType).getActualTypeArguments()[0]);
            }
            if (returnType == DataSrcBuilder.class) {
                return new DataSrcBuilder<>(request, checkEmpty);
            }
            // Every return type other than Completable and DataSrcBuilder gets a
            // DataSourceBuilder.
            return new DataSourceBuilder<>(request);
        }

        private static void addFixedParams(Method method, DataRequest request) {
            DefaultParam defaultParam = method.getAnnotation(DefaultParam.class);
            if (defaultParam != null) {
                request.addFixedParam(defaultParam.name(), defaultParam.value());
            }
            FixedParam fixedParam = method.getAnnotation(FixedParam.class);
            if (fixedParam != null) {
                request.addFixedParam(fixedParam.key(), fixedParam.value());
            }
            com.teltaza.base.data.net.FixedParam netFixedParam =
                    method.getAnnotation(com.teltaza.base.data.net.FixedParam.class);
            if (netFixedParam != null) {
                request.addFixedParam(netFixedParam.key(), netFixedParam.value());
            }
            FixedParams fixedParams = method.getAnnotation(FixedParams.class);
            if (fixedParams != null) {
                // Pairs stop at the shorter array: keys {a,b,c} with values {1,2} send a=1 and b=2
                // only.
                for (int i = 0; i < Math.min(fixedParams.keys().length, fixedParams.values().length); i++) {
                    request.addFixedParam(fixedParams.keys()[i], fixedParams.values()[i]);
                }
            }
            // Added last, so the params that tell a variant apart win over any earlier fixed param
            // with the same key.
            RepeatApi repeatApi = method.getAnnotation(RepeatApi.class);
            if (repeatApi != null) {
                for (int i = 0; i < Math.min(repeatApi.key().length, repeatApi.value().length); i++) {
                    request.addFixedParam(repeatApi.key()[i], repeatApi.value()[i]);
                }
            }
        }

        /**
         * The arguments go in as fixed params, so that reset() on the builder keeps them.
         */
        private static void addArgs(Method method, Object[] args, DataRequest request) {
            Annotation[][] annotations = method.getParameterAnnotations();
            // The loop is driven by the parameter count, so a method with no parameters never
            // touches args, which the proxy passes as null in that case.
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    // A null argument is left out, so its key is sent only if an annotation set
                    // it; other values go through String.valueOf, so Integer 3 becomes "3".
                    if (annotation instanceof ParamKey && args[i] != null) {
                        ParamKey key = (ParamKey) annotation;
                        // A non-empty value wins over name.
                        request.addFixedParam(key.value().isEmpty() ? key.name() : key.value(), String.valueOf(args[i]));
                    }
                }
            }
        }

        /**
         * Reads the cache annotation of the method into the request; returns whether an empty
         * result counts as an error (only @Cache turns that off).
         */
        private static boolean setCache(Method method, DataRequest request) {
            // Read in a fixed order, each annotation present overwriting the earlier ones; with
            // none, the request keeps 0 seconds, no invalidate labels and notify label 0.
            CacheStrategy strategy = method.getAnnotation(CacheStrategy.class);
            if (strategy != null) {
                request.setCacheSeconds(strategy.expires());
                request.setInvalidateLabels(strategy.invalidateOn());
                request.setNotifyLabel(strategy.event());
            }
            ApiCache apiCache = method.getAnnotation(ApiCache.class);
            if (apiCache != null) {
                request.setCacheSeconds(apiCache.cacheSeconds());
                request.setInvalidateLabels(apiCache.labels());
                request.setNotifyLabel(apiCache.label());
            }
            CacheConfig config = method.getAnnotation(CacheConfig.class);
            if (config != null) {
                // cacheable false forces 0 seconds even when cacheTime is set.
                request.setCacheSeconds(config.cacheable() ? config.cacheTime() : 0);
                request.setInvalidateLabels(config.clearOnEvents());
                request.setNotifyLabel(config.notifyEvent());
            }
            CacheTime cacheTime = method.getAnnotation(CacheTime.class);
            if (cacheTime != null) {
                // Sets only the seconds, so labels from an earlier annotation stay.
                request.setCacheSeconds(cacheTime.value());
            }
            Cache cache = method.getAnnotation(Cache.class);
            if (cache != null) {
                request.setCacheSeconds(cache.cacheTime());
                request.setInvalidateLabels(cache.labels());
                request.setNotifyLabel(cache.label());
                // The only place that can return false: @Cache(checkEmpty = false) lets a null or
                // empty result through.
                return cache.checkEmpty();
            }
            return true;
        }
    }
}
