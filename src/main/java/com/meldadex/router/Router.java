/*
 * Process-wide route table that maps a scheme string to an ActionBean. Routes are added through
 * register, registerActivity and registerHandler, and they are also written to the database while
 * persistent is on. open rejects an empty scheme, and it rejects a call made while another open is
 * still running. route then looks the scheme up through RouterUtils.findAction. Type 1 entries
 * start the named activity class, type 4 entries delegate to their RouteHandler, and unknown
 * schemes fall back to a plain intent whose data is the scheme.
 */
package com.meldadex.router;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.databases.DBOperation;
import com.meldadex.router.bean.ActionBean;
import com.meldadex.router.bean.RouteResult;
import com.meldadex.router.bean.RouteResultFactory;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @描述:router
 */
public class Router {
    private static Router instance;
    /**
     * Keyed by scheme, so registering the same scheme again replaces the earlier entry in memory.
     */
    private HashMap<String, ActionBean> actions;//缓存所有的action
    /**
     * Checked by saveAction at each registration, so routes registered before setPersistent(true)
     * are never written.
     */
    private boolean persistent;
    /**
     * Stays true for the span of one open call, so an open made meanwhile gets code -1 instead of
     * being routed.
     */
    private AtomicBoolean dealing = new AtomicBoolean(false);
    /**
     * Optional; it is told only about registered schemes that contain a question mark.
     */
    private SchemaListener schemaListener;

    private Router() {
        actions = new HashMap<>(100);
    }

    public void setSchemaListener(SchemaListener schemaListener) {
        this.schemaListener = schemaListener;
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * 这个方法内如果有数据耗时，需要放到子线程进行。
     */
    public Router setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    /**
     * 调用此方法添加action
     *
     */
    public Router register(String scheme, int type, String destActivityName) {
        ActionBean actionBean = null;
        // Type 1 marks an activity target and so must carry a class name; any other type keeps
        // whatever name is given, even an empty one.
        if (type == 1) {
            if (TextUtils.isEmpty(destActivityName)) {
                throw new IllegalArgumentException("destActivityName can't be empty");
            }
            actionBean = new ActionBean(scheme, 1, destActivityName);
            actions.put(scheme, actionBean);
        } else {
            actionBean = new ActionBean(scheme, type, destActivityName);
            actions.put(scheme, actionBean);
        }
        // Runs after the in-memory put, so the route is already usable whether or not it gets
        // persisted.
        saveAction(actionBean);
        return this;
    }

    private void saveAction(ActionBean actionBean) {
        if (actionBean != null && persistent) {
            ContentValues cv = new ContentValues(6);
            cv.put("scheme", actionBean.scheme);
            cv.put("type", actionBean.type);
            // When no activity name is stored, the handler's class name fills that column instead.
            cv.put("destActivityName", TextUtils.isEmpty(actionBean.destActivityName) ? actionBean.handler.getClass().getName() : actionBean.destActivityName);
            DBOperation.getInstance().insertRouter(cv);
        }
    }


    /**
     * 调用此方法添加action
     *
     */
    public Router registerActivity(String scheme, Class<? extends Activity> destActivity) {
        // Only the class name is kept; route loads it again with Class.forName each time the
        // scheme is opened.
        return register(scheme, 1, destActivity.getName());
    }

    /**
     * 调用此方法添加action
     *
     */
    public Router registerHandler(String scheme, int type, RouteHandler handler) {
        // Type 1 is reserved for activity routes, which are resolved from a class name, so a
        // handler may not use it.
        if (type == 1) {
            throw new IllegalArgumentException("destActivityName can't be empty");
        }
        ActionBean actionBean = new ActionBean(scheme, type, handler);
        actions.put(scheme, actionBean);
        saveAction(actionBean);
        return this;
    }

    /**
     * 处理路由
     *
     * @param context
     * @param schema
     * @return 返回处理结果
     */
    public RouteResult open(Context context, String schema) {
        return open(context, schema, null);
    }

    /**
     * 处理路由
     *
     * @param context
     * @param schema
     * @param args
     * @return 返回处理结果
     */
    public RouteResult open(Context context, String schema, HashMap<String, String> args) {
        // An empty scheme returns null here, whereas route would return code -1 for the same
        // input.
        if (TextUtils.isEmpty(schema)) {
            return null;
        }

        if (dealing.get()) {
            RouteResult routeResult = RouteResultFactory.getInstance().create();
            routeResult.code = -1;
            routeResult.message = "is dealing lastSchema";
            return routeResult;
        }

        // The finally block clears the flag even when route throws, so one failed call does not
        // block every later open.
        dealing.compareAndSet(false, true);
        try {
            return route(context, schema, args);
        } finally {
            dealing.set(false);
        }
    }

    private RouteResult route(Context context, String schema, HashMap<String, String> args) {
        RouteResult routeResult = RouteResultFactory.getInstance().create();

        if (TextUtils.isEmpty(schema)) {
            routeResult.code = -1;
            routeResult.message = "schema can not be empty";
            return routeResult;
        }
        ActionBean actionBean = RouterUtils.findAction(schema);
        // With no registered action, canHandle decides between starting the intent with code 0 and
        // returning code -1.
        if (actionBean == null) {
            //TODO 没找到协议, 尝试通过系统跳转 这里有一个bug，这里如果传递了其他参数(非scheme中带有的)可能会丢失
            Intent intent = new Intent();
            intent.setData(Uri.parse(schema));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if(RouterUtils.canHandle(context, intent)){
                context.startActivity(intent);
                routeResult.code = 0;
            }else{
                routeResult.code = -1;
                routeResult.message = "schema not registered";
            }
        } else {
            // The listener fires before the target is started, and only for schemes with a query
            // part.
            if (schemaListener != null && schema.contains("?")) {
                schemaListener.onSchema(schema);
            }
            // Types other than 1 and 4 match neither branch and return the fresh result from the
            // factory as created.
            if (actionBean.type == 1) {
                try {
                    Intent intent = new Intent();
                    // A stored class name that cannot be loaded is reported as code -1, not
                    // registered, instead of being thrown.
                    intent.setClass(context, Class.forName(actionBean.destActivityName));
                    intent.setData(Uri.parse(RouterUtils.buildUri(schema, args)));
                    if(!(context instanceof Activity)){//context启动的时候要启动一个新的任务
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    routeResult.code = 0;
                    routeResult.message = null;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    routeResult.code = -1;
                    routeResult.message = "schema not registered";
                }
            } else if (actionBean.type == 4) {
                //就是handler
                routeResult = actionBean.handler.open(context, RouterUtils.buildUri(schema, args));
            }
        }
        return routeResult;
    }

    /**
     * Returns the live field, so callers see later registrations and can change the routes
     * directly.
     */
    protected HashMap<String, ActionBean> getActions() {
        return actions;
    }
}
