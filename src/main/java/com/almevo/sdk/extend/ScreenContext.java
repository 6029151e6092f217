/*
 * Holds a single shared ScreenContext. Both inst methods overwrite all five fields of that same
 * object and return it. A context handed to one screen change is therefore altered by the next
 * inst call.
 */
package com.almevo.sdk.extend;

public class ScreenContext {
    /**
     * Resets the shared instance to empty strings, zero numbers and a null object.
     */
    public static ScreenContext inst() {
        ScreenContext ctx = inst;
        ctx.lastScreen = "";
        ctx.action = "";
        ctx.objParams = null;
        ctx.intParam = 0;
        ctx.floatParam = 0f;
        return ctx;
    }
    public static ScreenContext inst(String lastScreen,String action,int intParam,float floatParam,Object objParams) {
        ScreenContext ctx = inst;
        ctx.lastScreen = lastScreen;
        ctx.action = action;
        ctx.objParams = objParams;
        ctx.intParam = intParam;
        ctx.floatParam = floatParam;
        return ctx;
    }
    private ScreenContext() {}

    /**
     * The only instance, since the constructor is private.
     */
    static ScreenContext inst = new ScreenContext();
    public String lastScreen = "";
    public String action = "";
    public int intParam = 0;
    public float floatParam = 0f;
    public Object objParams = null;
}
