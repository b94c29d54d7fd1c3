/*
 * Builds the editor's back-end objects by reflection, choosing a webtop or desktop implementation
 * class by name according to whether the editor runs on the web. Most managers are held in static
 * fields and created lazily on the first getter call, so every caller shares one instance. The
 * resource utility, workflow template manager and workflow instance manager are instead built anew
 * on each call. A failed creation leaves the field null, so the next getter call tries again.
 * reset clears state inside managers that already exist without replacing them.
 */
package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.help.WfHelpMgr;

public class EditorClassFactory {
    // Key classes whose instantiation is dynamic depending on if
    // code is running on desktop or web, these variables store the actual
    // object being used.
    protected static AliasInfoMgr s_aliasInfoMgr = null;
    protected static TypeInfoMgr s_typeInfoMgr = null;
    protected static UserGroupInfoMgr s_userGroupInfoMgr = null;
    protected static PackageOperationsMgr s_packageOperationsMgr = null;
    protected static SessionConfigMgr s_sessionConfigMgr = null;
    protected static DocbaseUtil s_docbaseUtil = null;
    /**
     * Unlike the other cached objects, the event server is not reached by reset, so it keeps
     * whatever state it holds.
     */
    protected static DfWorkflowEventServer s_eventServer = null;

    /**
     * Read again at every creation, but because most instances are cached, the environment seen on
     * the first getter call decides which implementation is kept for later calls.
     */
    public static boolean isWeb() {
        return WfHelpMgr.isForWeb();
    }

    /**
     * createClassInstance(String className)
     * Simply try to create an instance of a class with the given classname string
     *
     * @param className
     * @return the new object if successful, or null
     */
    protected static Object createClassInstance(String className) {
        Object object = null;

        try {
            // The thread's context class loader is tried first; when it is null, Class.forName
            // loads through the class loader of this class instead.
            ClassLoader classLoader = java.lang.Thread.currentThread().getContextClassLoader();

            if (classLoader != null) {
                Class c = classLoader.loadClass(className);
                // newInstance needs an accessible no-argument constructor; a missing class, an
                // abstract class or an inaccessible constructor ends in one of the three catches
                // below.
                object = (Object)c.newInstance();
            } else {
                Class c = Class.forName(className);
                object = (Object)c.newInstance();
            }
        } catch (java.lang.InstantiationException e) {
            Trace.traceMsg("EditorClassFactory.createClassInstance - InstantiationException " + e.getMessage());
        } catch (java.lang.ClassNotFoundException e) {
            Trace.traceMsg("EditorClassFactory.createClassInstance - ClassNotFoundException " + e.getMessage());
        } catch (java.lang.IllegalAccessException e) {
            Trace.traceMsg("EditorClassFactory.createClassInstance - IllegalAccessException " + e.getMessage());
        }

        // Null when one of the caught exceptions occurred, after its message has been traced, so
        // callers get null rather than an exception.
        return object;
    }

    /**
     * createResourceUtil
     *
     * Depending on whether Workflow Editor is running from desktop or web,
     * create a new ResourceUtil object
     *
     */
    public static Object createResourceUtil() {
        Object resourceUtil = null;
        String classname;

        // This object is not cached, so each call builds a fresh instance, returned as Object for
        // the caller to cast.
        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.ResourceUtilWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.ResourceUtilDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    protected static Object createDocbaseUtil() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.DocbaseUtilWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.DocbaseUtilDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }


    public static Object getDocbaseUtil() {
        if (s_docbaseUtil == null) {
            // The field is typed DocbaseUtil but the method returns Object, so callers cast again,
            // as DocbaseUtil.getInstance does; a loaded class that is not a DocbaseUtil fails here
            // with ClassCastException.
            s_docbaseUtil = (DocbaseUtil)EditorClassFactory.createDocbaseUtil();
        }

        return s_docbaseUtil;
    }

    public static Object createWorkflowTemplateMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.WorkflowTemplateMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.WorkflowTemplateMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    private static Object createWorkflowEventServer() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            // On the web the base class itself is instantiated, and its notification methods all
            // do nothing, so events are dropped; the desktop class must extend it to pass the cast
            // in getWorkflowEventServer.
            classname = "com.seldevia.workflow.docbase.DfWorkflowEventServer";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.DfWorkflowEventServerDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    public static DfWorkflowEventServer getWorkflowEventServer() {
        if (s_eventServer == null) {
            // If creation returned null, null is returned and the field stays null, so the next
            // call repeats the attempt.
            s_eventServer = (DfWorkflowEventServer)EditorClassFactory.createWorkflowEventServer();
        }

        return s_eventServer;
    }


    /**
     * getAliasInfoMgr
     * get AliasInfoMgr object according to the environment
     */
    public static AliasInfoMgr getAliasInfoMgr() {
        // AliasInfoMgr.getInstance delegates here, so both routes reach this one shared instance.
        if (s_aliasInfoMgr == null) {
            s_aliasInfoMgr = (AliasInfoMgr)EditorClassFactory.createAliasInfoMgr();
        }

        return s_aliasInfoMgr;
    }

    private static Object createAliasInfoMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.AliasInfoMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.AliasInfoMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    /**
     * getTypeInfoMgr
     * get TypeInfoMgr object according to the environment
     */
    public static TypeInfoMgr getTypeInfoMgr() {
        // TypeInfoMgr's constructor loads its resource string and calls queryTypeNlsInfo, so the
        // first call here already queries the type labels.
        if (s_typeInfoMgr == null) {
            s_typeInfoMgr = (TypeInfoMgr)EditorClassFactory.createTypeInfoMgr();
        }

        return s_typeInfoMgr;
    }

    private static Object createTypeInfoMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.TypeInfoMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.TypeInfoMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    /**
     * getUserGroupInfoMgr
     * get UserGroupInfoMgr object according to the environment
     */
    public static UserGroupInfoMgr getUserGroupInfoMgr() {
        if (s_userGroupInfoMgr == null) {
            s_userGroupInfoMgr = (UserGroupInfoMgr)EditorClassFactory.createUserGroupInfoMgr();
        }

        return s_userGroupInfoMgr;
    }

    private static Object createUserGroupInfoMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.UserGroupInfoMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.UserGroupInfoMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    /**
     * getPackageOperationsMgr
     * get PackageOperationsMgr object according to the environment
     */
    public static PackageOperationsMgr getPackageOperationsMgr() {
        if (s_packageOperationsMgr == null) {
            s_packageOperationsMgr = (PackageOperationsMgr)EditorClassFactory.createPackageOperationsMgr();
        }

        return s_packageOperationsMgr;
    }

    private static Object createPackageOperationsMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.PackageOperationsMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.PackageOperationsMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    /**
     * getSessionConfigMgr
     * get SessionConfigMgr object according to the environment
     */
    public static SessionConfigMgr getSessionConfigMgr() {
        // AliasInfoMgr.isAliasSetEditable reaches the login user's privileges through this
        // instance; reset below leaves it untouched.
        if (s_sessionConfigMgr == null) {
            s_sessionConfigMgr = (SessionConfigMgr)EditorClassFactory.createSessionConfigMgr();
        }

        return s_sessionConfigMgr;
    }

    private static Object createSessionConfigMgr() {
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.SessionConfigMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.SessionConfigMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }

    /**
     * createWorkflowInstanceMgr
     * return WorkflowInstanceMgr object according to the environment
     */
    public static Object createWorkflowInstanceMgr() {
        // Like createResourceUtil, this returns a new uncached instance on every call, so state it
        // holds belongs to that caller alone.
        Object retObj = null;
        String classname = "";

        if (isWeb()) {
            classname = "com.seldevia.workflow.docbase.webtop.WorkflowInstanceMgrWebtop";
        } else {
            classname = "com.seldevia.workflow.docbase.desktop.WorkflowInstanceMgrDesktop";
        }

        Object obj = createClassInstance(classname);

        return obj;
    }


    /**
     * reset
     * reset all Manager objects that have been created
     */
    public static void reset() {
        // Each null check skips a manager that was never created, so reset creates nothing. Alias
        // caches are nulled and reloaded on next use, type labels are cleared and queried again at
        // once, and package-operation tables are emptied.
        if (s_aliasInfoMgr != null) {
            s_aliasInfoMgr.reset();
        }

        if (s_typeInfoMgr != null) {
            s_typeInfoMgr.reset();
        }

        if (s_userGroupInfoMgr != null) {
            s_userGroupInfoMgr.reset();
        }

        if (s_packageOperationsMgr != null) {
            s_packageOperationsMgr.reset();
        }

        // DocbaseUtil.reset has an empty body in the base class, so this step has effect only when
        // the loaded class overrides it.
        if(s_docbaseUtil != null) {
            s_docbaseUtil.reset();
        }
    }

}
