/*
 * Creates and caches the shared docbase helper objects. For each helper it picks a web or desktop
 * implementation class by name, depending on what WfHelpMgr.isForWeb reports. Each getter builds
 * its object on first use through createClassInstance, which loads the class by reflection and
 * returns null on failure, and then keeps the result in a static field. reset asks each cached
 * helper to clear its own data, drops the cached ResourceUtil, and resets the image cache; the
 * other helpers stay cached.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.desktop.ImageCacheManager;
import com.seldevia.bpd.help.WfHelpMgr;

public class EditorClassFactory
{
  // We need to create a different object depending on whether we are running desktop
  // or web.  Do this in a generic way.
  static public boolean isWeb()
  {
    // Checked each time a helper is created, so the web or desktop choice is made separately when
    // each helper is first built.
    return WfHelpMgr.isForWeb();
  }

  // Generic method to create one of our classes.
  // Do it this way so webtop classes don't need to be defined for desktop and vice versa.
  static protected Object createClassInstance(String strClassName)
  {
  	// Elapsed time is traced only when it is above zero milliseconds, so fast loads log nothing.
  	long startTime = System.currentTimeMillis();

  	Object newObject = null;

   try
   {
    // Uses the current thread's context class loader when one is set; otherwise Class.forName
    // loads through this class's own loader.
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    if (cl != null)
      newObject = (cl.loadClass(strClassName)).newInstance();
    else
      newObject = (Class.forName(strClassName)).newInstance();
    }
    catch(InstantiationException e)
    {
      // These three failures are traced and swallowed, leaving newObject null. Other exceptions,
      // including any thrown by the constructor, are not caught here and go to the caller.
      Trace.traceMsg("EditorClassFactory.createClassInstance - InstantiationException " + e.getMessage());	
    }
    catch (ClassNotFoundException e)
    {
      Trace.traceMsg("EditorClassFactory.createClassInstance - ClassNotFoundException " + e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      Trace.traceMsg("EditorClassFactory.createClassInstance - IllegalAccessException " + e.getMessage());
    }

    long totalTime = System.currentTimeMillis() - startTime;
    if (totalTime > 0)
      Trace.traceMsg("EditorClassFactory: createClassInstance: className: " + strClassName + " took: " + totalTime);
	  return newObject;
  }

///////////////////////////////////////////////////////////////////
//ResourceUtil
//

  static public Object getResourceUtil()
  {
    // If creation fails, null is stored and returned, so the next call tries again. The method
    // returns Object, so callers cast again to ResourceUtil.
    if ( s_resourceUtil==null )
      s_resourceUtil = (ResourceUtil)createResourceUtil();
    return s_resourceUtil;
  }

  private static Object createResourceUtil()
  {
  	Object newObject = null;

    String strClassName;
    // The two class names here, and in the other create methods, are only found at runtime;
    // renaming a class without changing its string gives a null helper and a traced
    // ClassNotFoundException.
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.ResourceUtilWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.ResourceUtilDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//DocbaseUtil
//
  protected static Object createDocbaseUtil()
  {
  	// Protected rather than private, so other classes in the package and subclasses can get a new
  	// instance that bypasses the cache.
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.DocbaseUtilWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.DocbaseUtilDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

  static public Object getDocbaseUtil()
  {
    // Same pattern as the other getters: one cached instance, created on the first call. The cast
    // throws ClassCastException if the loaded class is not a DocbaseUtil.
    if ( s_docbaseUtil==null )
      s_docbaseUtil = (DocbaseUtil)createDocbaseUtil();
    return s_docbaseUtil;
  }

///////////////////////////////////////////////////////////////////
//WorkflowTemplateMgr
//
  static public Object getWorkflowTemplateMgr()
  {
    if ( s_workflowTemplateMgr==null )
      s_workflowTemplateMgr = (WorkflowTemplateMgr)createWorkflowTemplateMgr();
    return s_workflowTemplateMgr;
  }

  private static Object createWorkflowTemplateMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.WorkflowTemplateMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.WorkflowTemplateMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//AliasInfoMgr
//
  public static AliasInfoMgr getAliasInfoMgr()
  {
    if (s_aliasInfoMgr == null)
      s_aliasInfoMgr =
        (AliasInfoMgr)createAliasInfoMgr();
    return s_aliasInfoMgr;
  }

  private static Object createAliasInfoMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.AliasInfoMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.AliasInfoMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//TypeInfoMgr
//
  public static TypeInfoMgr getTypeInfoMgr()
  {
    if (s_typeInfoMgr == null)
      s_typeInfoMgr =
        (TypeInfoMgr)createTypeInfoMgr();
    return s_typeInfoMgr;
  }

  private static Object createTypeInfoMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.TypeInfoMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.TypeInfoMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//UserGroupInfoMgr
//
  public static UserGroupInfoMgr getUserGroupInfoMgr()
  {
    if (s_userGroupInfoMgr == null)
      s_userGroupInfoMgr =
        (UserGroupInfoMgr)createUserGroupInfoMgr();
    return s_userGroupInfoMgr;
  }

  private static Object createUserGroupInfoMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.UserGroupInfoMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.UserGroupInfoMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//PackageOperationsMgr
//
// Currently same class for desktop and webtop
  public static PackageOperationsMgr getPackageOperationsMgr()
  {
    if (s_packageOperationsMgr == null)
      s_packageOperationsMgr =
        (PackageOperationsMgr)createPackageOperationsMgr();
    return s_packageOperationsMgr;
  }

  private static Object createPackageOperationsMgr()
  {
  	Object newObject = null;

    // The same class name is used in both modes, so isWeb is not checked.
    String strClassName = "com.seldevia.bpd.docbase.PackageOperationsMgr";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//SessionConfigMgr
//
  public static SessionConfigMgr getSessionConfigMgr()
  {
   // After the first call only the null check runs, so the elapsed time is usually zero and
   // nothing is traced.
   long startTime = System.currentTimeMillis();
   if (s_sessionConfigMgr == null)
      s_sessionConfigMgr =
        (SessionConfigMgr)createSessionConfigMgr();
    long totalTime = System.currentTimeMillis() - startTime;
    if (totalTime > 0)
      Trace.traceMsg("EditorClassFactory: getSessionConfigMgr: " + totalTime);
    return s_sessionConfigMgr;
  }

  private static Object createSessionConfigMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.SessionConfigMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

///////////////////////////////////////////////////////////////////
//WorkflowInstanceMgr
//
  public static Object createWorkflowInstanceMgr()
  {
  	Object newObject = null;

    String strClassName;
    if (isWeb())
      strClassName = "com.seldevia.bpd.docbase.webtop.WorkflowInstanceMgrWebtop";
    else
      strClassName = "com.seldevia.bpd.docbase.desktop.WorkflowInstanceMgrDesktop";

    newObject = createClassInstance(strClassName);
    return newObject;
  }

//////////////////////////////////////////////////////////////////////////////
//Reset
//
  static public void reset()
  {
    // It is up to the subclass to reset any of their data.
    if (s_aliasInfoMgr != null)
      s_aliasInfoMgr.reset();
    // Only helpers that already exist are reset; no helper is created here.
    if (s_typeInfoMgr != null)
      s_typeInfoMgr.reset();
    if (s_userGroupInfoMgr != null)
      s_userGroupInfoMgr.reset();
    if (s_packageOperationsMgr != null)
      s_packageOperationsMgr.reset();
    if (s_docbaseUtil != null)
      s_docbaseUtil.reset();
    if (s_sessionConfigMgr != null)
      s_sessionConfigMgr.reset();
    // ResourceUtil is set to null instead of being reset, so the next getResourceUtil builds a new
    // one, for the other mode if isWeb now gives a different answer.
    if (s_resourceUtil != null)
      s_resourceUtil = null;
    if (s_workflowTemplateMgr != null)
      s_workflowTemplateMgr.reset();

    // Runs in web and desktop modes alike, even though ImageCacheManager comes from the desktop
    // package.
    ImageCacheManager manager = ImageCacheManager.getInstance();
    manager.reset();
  }

///////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////
//   Private Data
//

  private static AliasInfoMgr s_aliasInfoMgr = null;
  /**
   * Each cached helper is null until its getter first succeeds; a failed creation leaves it null,
   * so the getter tries again.
   */
  private static TypeInfoMgr s_typeInfoMgr = null;
  private static UserGroupInfoMgr s_userGroupInfoMgr = null;
  private static PackageOperationsMgr s_packageOperationsMgr = null;
  private static SessionConfigMgr s_sessionConfigMgr = null;
  private static DocbaseUtil s_docbaseUtil = null;
  private static ResourceUtil s_resourceUtil = null;
  private static WorkflowTemplateMgr s_workflowTemplateMgr;

}
