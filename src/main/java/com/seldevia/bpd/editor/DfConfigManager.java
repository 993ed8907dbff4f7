/*
 * Holds one shared ConfigDefinition for the editor and hands out typed settings from it.
 * getInstance() first checks whether the session's docbase name has changed, and a change drops
 * the cached instance. When no instance is cached, it builds one from the local file path given by
 * DfWorkflowEditor.getConfigFile(), or from the resource config data named "bpmconfig" when no
 * path is set. The accessors pass calls through to the definition and return null or false when
 * there is none. The typed getters parse parameter text and fall back to defaults when a value is
 * blank.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.docbase.common.ConfigDefinition;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DfConfigManager {

  // private //
  private static DfConfigManager s_instance = null;

  /**
   * The docbase name seen on the last getInstance() call, kept so the next call can detect a
   * switch.
   */
  private static String m_docbase = null;

  private String m_fileName;

  private ConfigDefinition m_configDef = null;

  // public //
  public static final String CONFIG_MANAGER_VERSION = "5.2.5";

  public static final String CONFIG_PARAM_TEMPLATE_SAVE_PATH = "template-save-path";

  public static final String CONFIG_PARAM_SHOW_PACKAGE_VERSION = "show-package-version";

  public static final String CONFIG_PARAM_SHOW_PACKAGE_TYPE = "show-package-type";

  public static final String CONFIG_PARAM_UNIQUE_TEMPLATE_NAME = "unique-template-name";

  public static final String CONFIG_PARAM_MAX_RECENT_FILE = "max-recent-file";

  private static final int DEFAULT_MAX_RECENT_FILES = 5;

  // constructor //
  DfConfigManager(ByteArrayInputStream stream) {
    // A null stream leaves both m_configDef and m_fileName null, so the accessors return null or
    // false.
    if (stream == null)
      return;

    m_configDef = new ConfigDefinition();
    try {
      // A load failure is only traced, and the definition object is kept in whatever state load
      // left it.
      m_configDef.load(stream);
    } catch (Exception ex) {
      Trace.traceMsg("Config file: from docbase"
          + " load error. " + ex.getMessage());
    }

  }

  DfConfigManager(String fileName) {
    // A null or empty name falls back to the "bpmconfig" resource.
    if (fileName == null || fileName.length() == 0)
      fileName = "bpmconfig";

    m_fileName = fileName;

    m_configDef = new ConfigDefinition();
    try {
      ResourceUtil resourceUtil =
          (ResourceUtil) EditorClassFactory.getResourceUtil();
      m_configDef.load(resourceUtil.getConfigData(m_fileName));

    } catch (Exception ex) {
      Trace.traceMsg("Config file: " + fileName
          + " load error. " + ex.getMessage());
    }

  }

  // method //
  private static DfConfigManager getInstance(ByteArrayInputStream stream) {
    // This builds an instance only when none is cached; after a docbase switch, isDocbaseChanged
    // has already set it to null.
    if (s_instance == null) {
      s_instance = new DfConfigManager(stream);
    }

    return s_instance;
  }

  public static DfConfigManager getInstance() {
    // This must run before the cache check, because it is what clears s_instance on a switch.
    boolean docbaseChanged = isDocbaseChanged();

    if (s_instance != null && !docbaseChanged)
      return s_instance;

    // A configured file path takes precedence over the bundled resource.
    String bpmConfigFilePath = DfWorkflowEditor.getConfigFile();
    if (bpmConfigFilePath == null) {
      return getInstance("bpmconfig");
    }

    else {
      // The stream is null when the path is not a regular file or reading it fails, which yields
      // an instance with no definition.
      ByteArrayInputStream stream = loadConfigFile(bpmConfigFilePath);
      return getInstance(stream);
    }
  }

  private static DfConfigManager getInstance(String fileName) {
    if (s_instance == null) {
      s_instance = new DfConfigManager(fileName);
    }

    return s_instance;
  }

  private static boolean isDocbaseChanged() {
    String currentDocbase = EditorClassFactory.getSessionConfigMgr().getDocbaseName();

    String myDocbase = m_docbase;

    // The name is stored before the comparison, so the next call compares against this one. For
    // example, "A" and then "B" returns true and clears the cache; "B" again returns false; the
    // very first call always returns false.
    m_docbase = currentDocbase;
    // a different docbase than before drops the cached instance
    if (myDocbase != null && !myDocbase.equals(m_docbase)) {
      s_instance = null;
      return true;
    }

    return false;
  }

  protected static ByteArrayInputStream loadConfigFile(String bpmConfigFilePath) {
    ByteArrayInputStream stream = null;
    File configFile = new File(bpmConfigFilePath);
    // Missing paths and directories skip the read and give null.
    if (configFile != null && configFile.isFile()) {
      byte[] content = null;
      try {
        content = EditorUtil.getBytesFromFile(configFile);
        if (content != null) {
          stream = new ByteArrayInputStream(content);
        }
      } catch (IOException e) {
        // Read errors are printed and null is returned.
        e.printStackTrace();
      }
    }
    return stream;
  }

  // accessor/mutator //
  public void setFileName(String value) {
    m_fileName = value;
  }

  public void setConfigDef(ConfigDefinition value) {
    m_configDef = value;
  }

  // method //

  public ConfigDefinition getConfigDef() {
    return m_configDef;
  }

  public String getConfigFileName() {
    return m_fileName;
  }

  public boolean isParamExists(String name) {
    if (m_configDef == null)
      return false;

    return m_configDef.isParamExists(name);
  }

  public String getParamType(String name) {
    if (m_configDef == null)
      return null;

    return m_configDef.getParamType(name);
  }

  public String getParamValue(String name) {
    if (m_configDef == null)
      return null;

    return m_configDef.getParamValue(name);
  }

  protected String getConfigVersion() {
    if (m_configDef == null)
      return null;

    return m_configDef.getConfigVersion();
  }

  public HashMap getAllParams() {
    if (m_configDef == null)
      return null;

    return m_configDef.getAllParams();
  }

  public String getTemplateSavePath() {
    String value = null;
    value = getParamValue(CONFIG_PARAM_TEMPLATE_SAVE_PATH);
    // A blank value is returned as it is, so "  " stays "  ", while " /tmp " becomes "/tmp".
    if (value == null || value.trim().length() == 0)
      return value;
    else {
      return value.trim();
    }
  }

  public boolean getShowPackageVersion() {
    String value = null;
    value = getParamValue(CONFIG_PARAM_SHOW_PACKAGE_VERSION);
    // A missing or blank value means true; any text other than "true" (in any case) gives false.
    if (value == null || value.trim().length() == 0)
      return true;
    else {
      return new Boolean(value).booleanValue();
    }
  }

  public boolean getShowPackageType() {
    String value = null;
    value = getParamValue(CONFIG_PARAM_SHOW_PACKAGE_TYPE);
    if (value == null || value.trim().length() == 0)
      return true;
    else {
      return new Boolean(value).booleanValue();
    }
  }

  public boolean getDuplicateTemplateNameAllowed() {
    String value = null;
    value = getParamValue(CONFIG_PARAM_UNIQUE_TEMPLATE_NAME);
    // The parameter states that names must be unique, so its value is inverted. A missing value
    // allows duplicates, and "true" returns false.
    if (value == null || value.trim().length() == 0)
      return true;
    else {
      return !new Boolean(value).booleanValue();
    }
  }

  public int getMaxRecentFiles() {
    String value = null;
    value = getParamValue(CONFIG_PARAM_MAX_RECENT_FILE);
    // A missing or blank value gives 5; numbers such as "-1" are returned unchanged.
    if (value == null || value.trim().length() == 0)
      return DEFAULT_MAX_RECENT_FILES;
    else {
      // The value is trimmed; a non-numeric value falls back to the default count.
      try {
        return new Integer(value.trim()).intValue();
      } catch (NumberFormatException ex) {
        return DEFAULT_MAX_RECENT_FILES;
      }
    }
  }

}
