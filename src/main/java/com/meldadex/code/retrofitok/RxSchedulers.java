/*
 * Holds static state shared by reactive calls. Callers add Disposables to a set and remove them
 * from it, and disposeAll cancels every entry at once. A background Executor and the main-thread
 * Scheduler are created lazily, and one response transformer is cached per ServiceType. reset
 * disposes all registered subscriptions and empties the transformer cache, so the next getter call
 * builds a new transformer.
 */
package com.meldadex.code.retrofitok;

import com.meldadex.code.retrofitok.net.BackgroundExecutor;
import com.meldadex.code.retrofitok.transform.ApiServiceTransformer;
import com.meldadex.code.retrofitok.transform.ConfigServiceTransformer;
import com.meldadex.code.retrofitok.transform.ResponseTransformer;
import com.meldadex.code.retrofitok.transform.Transformable;
import com.meldadex.code.retrofitok.transform.UserServiceTransformer;

import io.reactivex.Scheduler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executor;

public class RxSchedulers {
    /**
     * Entries stay until removed, disposed by disposeAll or dropped by reset. Because this is a
     * set, adding the same Disposable twice keeps one entry.
     */
    private static HashSet<io.reactivex.disposables.Disposable> disposables = new HashSet<>();
    private static Map<ServiceType, Transformable> services = new HashMap<>();

    public static void addDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.add(disposable);
    }

    public static void disposeAll() {
        for (io.reactivex.disposables.Disposable disposable : disposables) {
            // Calls dispose() on every registered entry, then empties the set so no entry is handled
            // twice.
            disposable.dispose();
        }
        disposables.clear();
    }

    public static void removeDisposable(io.reactivex.disposables.Disposable disposable) {
        disposables.remove(disposable);
    }

    private static Executor executor;

    /**
     * Creates the executor on the first call, using double-checked locking on the class; later
     * calls return the same BackgroundExecutor.
     */
    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (RxSchedulers.class) {
                if (executor == null) {
                    executor = new BackgroundExecutor();
                }
            }
        }
        return executor;
    }

    private static Scheduler scheduler;

    /**
     * Follows the same lazy pattern as getExecutor and keeps the Android main-thread scheduler.
     */
    public static Scheduler getScheduler() {
        if (scheduler == null) {
            synchronized (RxSchedulers.class) {
                if (scheduler == null) {
                    scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
                }
            }
        }
        return scheduler;
    }

    public static void reset() {
        disposeAll();
        services.clear();
    }

    /**
     * Returns the cached transformer for the type, or creates the matching subclass, stores it and
     * returns it. For example, the first getSBaseService call creates a UserServiceTransformer,
     * and later calls reuse it until reset clears the map.
     */
    private static Transformable getService(ServiceType type) {
        if (services.get(type) != null) {
            return services.get(type);
        } else {
            ResponseTransformer service = null;
            switch (type) {
                case M_BASE:
                    service = new ConfigServiceTransformer();
                    break;
                case S_BASE:
                    service = new UserServiceTransformer();
                    break;
                case BASIC:
                    service = new ApiServiceTransformer();
                    break;
            }
            services.put(type, service);
            return service;
        }
    }

    /**
     * Each cast relies on getService mapping this type to exactly this subclass.
     */
    public static ConfigServiceTransformer getMBaseService() {
        return (ConfigServiceTransformer) getService(ServiceType.M_BASE);
    }

    public static UserServiceTransformer getSBaseService() {
        return (UserServiceTransformer) getService(ServiceType.S_BASE);
    }

    public static ApiServiceTransformer getBasicService() {
        return (ApiServiceTransformer) getService(ServiceType.BASIC);
    }

    public enum ServiceType {
        M_BASE, S_BASE, BASIC
    }
}
